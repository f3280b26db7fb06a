/*
 * Each status pairs a display label with the server's status number as text. All, with -1, stands
 * for every order rather than one status.
 */
package com.galmevex.enumerate;

/**
 * Buyer-side order status; the value is the server status number as text.
 */
public enum OrderStatus {
    All("全部订单", "-1"),
    WAIT_PAY("待付款", "0"),
    WAIT_DELIVER("待发货", "1"),
    WAIT_DELIVERY("待收货", "2"),
    FINISH("待评价", "3"),
    EVALUATED("已完成", "4"),
    CANCEL("已取消", "5"),
    REFUND("退款/售后", "6"),
    REFUNDING("退款中", "61");

    private String mStatusName;
    private String nStatusValue;

    private OrderStatus(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    /**
     * getName gives the label to show, and getValue gives the text to compare or send.
     */
    public String getName() {
        return mStatusName;
    }

    public String getValue() {
        return nStatusValue;
    }
}

/*
 * Each shop-side status pairs a label with the server status as text. Values 6 and 61 carry labels
 * that differ from the buyer side.
 */
package com.galmevex.enumerate;

/**
 * Shop-side order status; the values are those of OrderStatus.
 */
public enum ShopOrderStatus {
    All("全部订单", "-1"),
    WAIT_PAY("待付款", "0"),
    WAIT_DELIVER("待发货", "1"),
    WAIT_DELIVERY("待收货", "2"),
    FINISH("待评价", "3"),
    EVALUATED("已完成", "4"),
    CANCEL("已取消", "5"),
    ALLREFUND("全部退款", "6"),
    REFUND("退款处理中", "61");

    private String mStatusName;
    private String nStatusValue;

    private ShopOrderStatus(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    public String getValue() {
        return nStatusValue;
    }
}

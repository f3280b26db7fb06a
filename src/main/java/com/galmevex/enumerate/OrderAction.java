/*
 * Each action carries the fixed string that getValue returns for the request.
 */
package com.galmevex.enumerate;

/**
 * "handle" of updateOrderStatus.
 */
public enum OrderAction {
    FINISH("finish"),//确认收货
    CANCEL("cancel"),
    SHIPPING("shipping"),//发货
    REFUND("refund");//申请退款

    private String nStatusValue;

    private OrderAction(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}

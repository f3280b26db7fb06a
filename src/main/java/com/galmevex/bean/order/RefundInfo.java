package com.galmevex.bean.order;

/**
 * The refund of an order. retund_type (sic) is a RefundType value, status a RefundStatus value.
 */
public class RefundInfo {

    private int retund_type;
    private int status;
    private String status_text;
    private String refund_money;

    public int getRetund_type() {
        return retund_type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getRefund_money() {
        return refund_money;
    }
}

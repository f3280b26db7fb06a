package com.galmevex.enumerate;

/**
 * pay_status of a union order.
 */
public enum PayStatus {
    WAIT_PAY("0"),//待预付: deposit not paid
    PRE_PAY("1");//已预付, 待付尾款

    private String nStatusValue;

    private PayStatus(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}

/*
 * Holds only the payment serial number of a recharge order.
 */
package com.galmevex.bean.user;

/**
 * 充值单
 */
public class Recharge {
    private String pay_sn;

    public String getPay_sn() {
        return pay_sn;
    }
}

/*
 * Holds one shop's recharge bonus rule, exposed read-only through getters; amounts are kept as
 * decimal strings such as "0.00", not numbers.
 */
package com.galmevex.bean;

/**
 * 门店充值赠送的金额以及规则
 */
public class RechargeGiving {

    /**
     * id : 17
     * shop_id : 19
     * money_min : 0.00
     * money_max : 0.00
     * giving_money : 120.00
     * add_time : 1524107440.290
     */

    private int id;
    private int shop_id;
    private String money_min;
    private String money_max;
    private String giving_money;
    /**
     * A double because the sample value has a fractional part, unlike RechargeRecord where times
     * are ints.
     */
    private double add_time;

    public int getId() {
        return id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getMoney_min() {
        return money_min;
    }

    public String getMoney_max() {
        return money_max;
    }

    public String getGiving_money() {
        return giving_money;
    }

    public double getAdd_time() {
        return add_time;
    }
}

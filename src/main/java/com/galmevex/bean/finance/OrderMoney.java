/*
 * Holds one amount as a double, exposed through its only getter.
 */
package com.galmevex.bean.finance;

/**
 * 店铺待入账金额
 */
public class OrderMoney {
    private double money;

    public double getMoney() {
        return money;
    }
}

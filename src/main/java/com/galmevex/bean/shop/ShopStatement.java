/*
 * Holds one shop statement: an id, a time in seconds, the order amount, the logistics, technical
 * and bank-service charges, and what the shop receives. Every money value is kept as text as it
 * arrived.
 */
package com.galmevex.bean.shop;

import java.io.Serializable;

/**
 * 店铺对账单. Serializable because ShopStatementDetail carries it in a Parcel.
 */
public class ShopStatement implements Serializable {
    private int id;
    /**
     * An int of seconds: multiply by 1000L, not 1000, before making milliseconds, since 1600000000
     * * 1000 overflows an int.
     */
    private int add_time; //秒
    private String amount; //订单金额
    private String logistics_money;
    private String technical_money;
    private String bankservice_money;
    private String shop_money; //店铺实收

    public int getId() {
        return id;
    }

    public int getAdd_time() {
        return add_time;
    }

    public String getAmount() {
        return amount;
    }

    public String getLogistics_money() {
        return logistics_money;
    }

    public String getTechnical_money() {
        return technical_money;
    }

    public String getBankservice_money() {
        return bankservice_money;
    }

    public String getShop_money() {
        return shop_money;
    }
}

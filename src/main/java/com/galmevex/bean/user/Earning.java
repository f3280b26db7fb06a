/*
 * Yesterday's wallet earnings and the total, both kept as text as received.
 */
package com.galmevex.bean.user;

/**
 * 钱包收益
 */
public class Earning {
    private String yesterday_money;
    private String sum_money;

    public String getYesterday_money() {
        return yesterday_money;
    }

    public String getSum_money() {
        return sum_money;
    }
}

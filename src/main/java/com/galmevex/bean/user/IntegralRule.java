/*
 * Holds the points-to-money rate as text, so parse it before dividing.
 */
package com.galmevex.bean.user;

/**
 * 积分规则
 */
public class IntegralRule {
    private String integral_rate; //多少积分抵1元

    public String getIntegral_rate() {
        return integral_rate;
    }
}

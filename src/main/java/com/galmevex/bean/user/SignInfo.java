package com.galmevex.bean.user;

/**
 * 我的积分
 */
public class SignInfo {
    private int integral;

    public int getIntegral() {
        return integral;
    }
}

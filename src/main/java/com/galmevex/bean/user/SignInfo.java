/*
 * The user's points total and whether they have signed in today.
 */
package com.galmevex.bean.user;

/**
 * 我的积分
 */
public class SignInfo {
    private int integral;
    private int is_sign; // 1 = signed in today

    public int getIntegral() {
        return integral;
    }

    public int getIs_sign() {
        return is_sign;
    }
}

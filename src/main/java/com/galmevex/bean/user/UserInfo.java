/*
 * Holds one user's account profile: login and display names, contact details, avatar and banner,
 * linked shop id and status, points, coins, balances, a parent account and a card number. It
 * implements Serializable so it can be stored or passed as a whole. It exposes getters only, so
 * within this class its fields keep whatever values it was deserialized with, or their defaults.
 */
package com.galmevex.bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private int id;
    private String user_login;
    private String user_nickname;
    private String realname;
    private String user_email;
    private String mobile;
    private String avatar;
    private int shop_id;
    private int shop_status;
    private int sex;
    private int birthday;
    private int score;
    private String commission;
    private int coin;
    private int create_time;
    private String signature;
    private String banner;
    private double balance;
    private int parent_id;
    private String parent_name;
    private double available_money;

    private String card_no;

    /**
     * Falls back to the text "0.00" when commission is null, so a missing value displays as zero;
     * a stored "12.50" is returned unchanged. No other getter here substitutes a value for null.
     */
    public String getCommission() {
        return commission ==null ? "0.00" : commission;
    }

    public String getCard_no() {
        return card_no;
    }

    public double getAvailable_money() {
        return available_money;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public String getBanner() {
        return banner;
    }

    public double getBalance() {
        return balance;
    }

    public int getShop_status() {
        return shop_status;
    }

    public int getShop_id() {
        return shop_id;
    }

    public int getId() {
        return id;
    }

    public int getSex() {
        return sex;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getScore() {
        return score;
    }

    public int getCoin() {
        return coin;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getUser_login() {
        return user_login;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getRealname() {
        return realname;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public String getMobile() {
        return mobile;
    }
}

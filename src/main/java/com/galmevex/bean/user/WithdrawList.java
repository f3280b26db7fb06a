package com.galmevex.bean.user;

/**
 * 一条提现记录 (a row of the withdrawal list; its adapter reads it)
 */
public class WithdrawList {
    private String money;
    /** a PayType value: alipay / wxpay / bank */
    private String type;
    private String bank_name;
    private String account;
    private String status_text;
    /** seconds */
    private long add_time;

    public String getMoney() {
        return money;
    }

    public String getType() {
        return type;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount() {
        return account;
    }

    public String getStatus_text() {
        return status_text;
    }

    public long getAdd_time() {
        return add_time;
    }
}

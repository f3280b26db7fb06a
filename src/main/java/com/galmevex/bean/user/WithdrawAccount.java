/*
 * The account last used to withdraw: its type, the holder's real name, the bank name and the
 * account number, all as text.
 */
package com.galmevex.bean.user;

/**
 * 上次提现用的账户
 */
public class WithdrawAccount {
    private String type; //PayType 的值
    private String realname;
    private String bank_name;
    private String account;

    public String getType() {
        return type;
    }

    public String getRealname() {
        return realname;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount() {
        return account;
    }
}

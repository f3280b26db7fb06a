package com.galmevex.bean.user;

import java.io.Serializable;

/**
 * 银行卡. Serializable: BankListActivity returns the picked card as the "data" extra.
 */
public class BankInfo implements Serializable {
    private String bank_name;
    private String bank_no;
    private String bankimage;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBankimage() {
        return bankimage;
    }
}

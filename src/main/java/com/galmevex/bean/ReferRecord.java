package com.galmevex.bean;

/**
 * A referral commission record (row of ReferMoneyActivity).
 */
public class ReferRecord {
    private String note;
    private String amount;
    private long add_time; // seconds

    public String getNote() {
        return note;
    }

    public String getAmount() {
        return amount;
    }

    public long getAdd_time() {
        return add_time;
    }
}

package com.galmevex.bean.order;

/**
 * One step of a refund's history.
 */
public class RefundLog {

    /** seconds */
    private long add_time;
    /** comma-separated picture urls */
    private String img;
    private String note;

    public long getAdd_time() {
        return add_time;
    }

    public String getImg() {
        return img;
    }

    public String getNote() {
        return note;
    }
}

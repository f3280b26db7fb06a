package com.galmevex.bean.user;

import java.util.List;

/**
 * 一天的积分记录
 */
public class IntegralInfo {
    private String date;
    private List<ListBean> list;

    public String getDate() {
        return date;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条积分记录 (its fields come with the row adapter that shows them)
     */
    public static class ListBean {
        private int integral; // negative for points used
        private String note;
        private long add_time; // seconds

        public int getIntegral() {
            return integral;
        }

        public String getNote() {
            return note;
        }

        public long getAdd_time() {
            return add_time;
        }
    }
}

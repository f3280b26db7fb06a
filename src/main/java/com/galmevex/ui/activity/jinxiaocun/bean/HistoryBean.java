/*
 * One page of the stock-out bill list: current_page, last_page and the bills on that page.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

import java.util.List;

/**
 * 出库账单列表 (one page)
 */
public class HistoryBean {
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String order_sn;
        private String customer_name;
        /**
         * amount and pay_type come as strings, so amount needs parsing before any arithmetic.
         */
        private String amount;
        private int add_time; //秒
        private String pay_type;
        private int is_pay; //欠款单: 0 未还, 1 已还

        public int getId() {
            return id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * Multiply as a long by 1000 before handing this to a millisecond time formatter, as
         * PrintUtil does for orders.
         */
        public int getAdd_time() {
            return add_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public int getIs_pay() {
            return is_pay;
        }

        /**
         * is_pay is the only field with a setter, so a loaded entry can be marked repaid on the
         * device without reloading.
         */
        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }
    }
}

package com.galmevex.bean.finance;

import java.util.List;

/**
 * 一个月的账单明细
 */
public class FinanceResult {
    private String month;
    private List<FinanceList> financeLists;

    public String getMonth() {
        return month;
    }

    public List<FinanceList> getFinanceLists() {
        return financeLists;
    }

    /**
     * 一条账单 (its fields come with the row adapter that shows them)
     */
    public static class FinanceList {
        /** a FinanceType value */
        private String type;
        private String note;
        /** seconds */
        private long add_time;
        /** signed: + in, - out */
        private String amount;

        public String getType() {
            return type;
        }

        public String getNote() {
            return note;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getAmount() {
            return amount;
        }
    }
}

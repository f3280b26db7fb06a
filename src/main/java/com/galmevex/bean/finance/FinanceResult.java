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
    }
}

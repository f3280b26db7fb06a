/*
 * Pairs each kind of finance record with a display name and a string code, and turns a code back
 * into its name. getNameById walks toList, which copies values() into a new list in declaration
 * order, and returns the name of the first constant whose code equals the argument.
 */
package com.galmevex.enumerate;

import java.util.ArrayList;
import java.util.List;

public enum FinanceType {
    RECHARGE("充值", "0"),
    WITHDRAW("提现", "1"),
    ORDER("订单", "2"),
    TUANGOU("团购预付费", "21"),
    SHOP("店铺套餐", "3"),
    SHOPFEE("技术服务费", "4"),
    TOPIC("话题", "5"),
    PROFIT("利率收益 ", "6");


    private String mStatusName;
    private String nStatusValue;

    private FinanceType(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    public void setName(String name) {
        this.mStatusName = name;
    }

    public String getValue() {
        return nStatusValue;
    }

    public void setValue(String value) {
        this.nStatusValue = value;
    }

    public static List<FinanceType> toList() {
        FinanceType[] typeArray = FinanceType.values();
        List<FinanceType> list = new ArrayList<FinanceType>();
        for (int i = 0; i < typeArray.length; i++) {
            list.add(typeArray[i]);
        }
        return list;
    }

    /**
     * A null or unmatched code returns the empty string, because equals on null is false and the
     * loop finds no match.
     */
    public static String getNameById(String bid) {
        List<FinanceType> list = toList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(bid)) {
                return list.get(i).getName();
            }
        }
        return "";
    }

}

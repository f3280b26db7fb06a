/*
 * Pairs each payment method with a display name and a string code; getNameById scans the constants
 * in declaration order and returns the name of the first whose code matches.
 */
package com.galmevex.enumerate;

import java.util.ArrayList;
import java.util.List;

public enum PayType {
    BALANCE("余额", "balance"),
    ALIPAY("支付宝", "alipay"),
    WXPAY("微信", "wxpay"),
    CASH("现金支付", "cash"),
    ARREAR("欠款", "arrear"),
    BANK("银行卡", "bank");


    private String mStatusName;
    private String nStatusValue;

    private PayType(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    /**
     * Mutates the shared constant, so every later getName call on it anywhere in the process sees
     * the new name.
     */
    public void setName(String name) {
        this.mStatusName = name;
    }

    public String getValue() {
        return nStatusValue;
    }

    public void setValue(String value) {
        this.nStatusValue = value;
    }

    public static List<PayType> toList() {
        PayType[] typeArray = PayType.values();
        List<PayType> list = new ArrayList<PayType>();
        for (int i = 0; i < typeArray.length; i++) {
            list.add(typeArray[i]);
        }
        return list;
    }

    /**
     * Matching is case-sensitive; null or unknown codes return the empty string.
     */
    public static String getNameById(String bid) {
        List<PayType> list = toList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(bid)) {
                return list.get(i).getName();
            }
        }
        return "";
    }

}

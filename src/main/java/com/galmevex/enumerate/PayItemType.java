/*
 * Pairs each payable item kind with a display name and a string code, and resolves a code back to
 * a name by scanning the constants in declaration order.
 */
package com.galmevex.enumerate;

import java.util.ArrayList;
import java.util.List;

public enum PayItemType {
    ORDER("订单支付", "order"),
    UNIONPRE("团购订单支付", "unionorder"),//预付订单
    /**
     * Shares its code with UNIONPRE, so a lookup of that code stops at UNIONPRE; both carry the
     * same name, so getNameById returns the same text either way.
     */
    UNIONLAST("团购订单支付", "unionorder"),//尾款订单
    TOPIC("话题会员充值", "topic"),
    SHOP("店铺等级套餐", "shop");


    private String mStatusName;
    private String nStatusValue;

    private PayItemType(String name, String value) {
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

    public static List<PayItemType> toList() {
        PayItemType[] typeArray = PayItemType.values();
        List<PayItemType> list = new ArrayList<PayItemType>();
        for (int i = 0; i < typeArray.length; i++) {
            list.add(typeArray[i]);
        }
        return list;
    }

    /**
     * Null or unknown codes yield the empty string.
     */
    public static String getNameById(String bid) {
        List<PayItemType> list = toList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(bid)) {
                return list.get(i).getName();
            }
        }
        return "";
    }

}

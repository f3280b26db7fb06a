/*
 * Two refund kinds, each with a display label and a value as text; getNameById maps a value back
 * to its label.
 */
package com.galmevex.enumerate;

import java.util.ArrayList;
import java.util.List;

/**
 * refund_type of a refund request.
 */
public enum RefundType {
    RETURN_GOODS("退款退货", "1"),
    RETURN_MONEY("仅退款", "2");


    private String mStatusName;
    private String nStatusValue;

    private RefundType(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    public String getValue() {
        return nStatusValue;
    }

    /**
     * Builds a new mutable list, in declaration order, on each call.
     */
    public static List<RefundType> toList() {
        RefundType[] typeArray = RefundType.values();
        List<RefundType> list = new ArrayList<RefundType>();
        for (int i = 0; i < typeArray.length; i++) {
            list.add(typeArray[i]);
        }
        return list;
    }

    /**
     * A linear scan that compares values with equals. An unknown or null id returns an empty
     * string; for example, "2" gives RETURN_MONEY's label.
     */
    public static String getNameById(String bid) {
        List<RefundType> list = toList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getValue().equals(bid)) {
                return list.get(i).getName();
            }
        }
        return "";
    }

}

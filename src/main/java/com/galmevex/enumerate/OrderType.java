package com.galmevex.enumerate;

/**
 * type of an order / order goods line.
 */
public enum OrderType {
    COMMON("0"),
    UNION("1");//团购

    private String nStatusValue;

    private OrderType(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}

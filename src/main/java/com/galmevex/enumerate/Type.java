package com.galmevex.enumerate;

/**
 * Yes / no flags sent to the server, e.g. is_shop.
 */
public enum Type {
    YES("1"),
    NO("0");

    private String nStatusValue;

    private Type(String value) {
        this.nStatusValue = value;
    }

    public String getValue() {
        return nStatusValue;
    }
}

/*
 * GET carries "1" and USE carries "2", each with a display label, for choosing a points history
 * list.
 */
package com.galmevex.enumerate;

/**
 * type of a points history list.
 */
public enum ScoreType {
    GET("获得积分", "1"),
    USE("使用积分", "2");

    private String mStatusName;
    private String nStatusValue;

    private ScoreType(String name, String value) {
        this.mStatusName = name;
        this.nStatusValue = value;
    }

    public String getName() {
        return mStatusName;
    }

    public String getValue() {
        return nStatusValue;
    }
}

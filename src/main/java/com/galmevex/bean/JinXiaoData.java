/*
 * Pairs a drawable resource id with a display name; both are fixed at construction and only read
 * afterwards.
 */
package com.galmevex.bean;

/**
 * One entry of the inventory function grid.
 */
public class JinXiaoData {

    private int drawable;
    private String name;

    public JinXiaoData(int drawable, String name) {
        this.drawable = drawable;
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}

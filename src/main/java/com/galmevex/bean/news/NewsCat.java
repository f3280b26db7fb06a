/*
 * Holds a category's id, catename and icon, each exposed through a plain getter with no setters.
 */
package com.galmevex.bean.news;

/**
 * A news or help category.
 */
public class NewsCat {

    private int id;
    private String catename;
    private String icon;

    public int getId() {
        return id;
    }

    public String getCatename() {
        return catename;
    }

    public String getIcon() {
        return icon;
    }
}

/*
 * Holds a company id and its logistics text, each returned by a plain getter.
 */
package com.galmevex.bean.order;

/**
 * A logistics company.
 */
public class Logistics {

    private int id;
    private String logistics;

    public int getId() {
        return id;
    }

    public String getLogistics() {
        return logistics;
    }
}

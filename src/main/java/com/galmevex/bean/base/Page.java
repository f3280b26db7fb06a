/*
 * Generic page holder whose T is the row type; a further page exists while current_page is below
 * last_page, e.g. page 2 of 5.
 */
package com.galmevex.bean.base;

import java.util.List;

/**
 * One page of a paged list: {"total":..,"current_page":..,"last_page":..,"data":[..]}.
 */
public class Page<T> {

    private int total;
    private int current_page;
    private int last_page;
    private List<T> data;

    public int getTotal() {
        return total;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<T> getData() {
        return data;
    }
}

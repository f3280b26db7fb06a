package com.galmevex.bean;

/**
 * One line of a stock-out order: goods id and quantity.
 */
public class LibraryBean {

    public int goods_id;
    public int goods_num;
}

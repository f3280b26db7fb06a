/*
 * Holds the listed fields of one goods item, with getters only and no setters. Instances come
 * either from the no-argument constructor, which leaves everything for field filling, or from the
 * four-argument one, which sets the basic card fields.
 */
package com.galmevex.bean.goods;

import java.io.Serializable;

/**
 * A goods item as listed; also sent in chat as a goods card (Gson) and passed in Intents.
 */
public class SimpleGoodsInfo implements Serializable {

    private int id;
    private String goods_name;
    private String goods_img;
    private String price;
    private String unit;
    private int sell_count;
    private int view_num;
    private String shop_name;
    /** a ShopGoodsStatus value */
    private int status;

    /**
     * Leaves every field at its Java default: 0 for the ints and null for the strings.
     */
    public SimpleGoodsInfo() {
    }

    /**
     * Sets only id, name, image and price; unit, shop_name, both counts and status stay null or 0.
     */
    public SimpleGoodsInfo(int id, String goods_name, String goods_img, String price) {
        this.id = id;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public int getId() {
        return id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getPrice() {
        return price;
    }

    public String getUnit() {
        return unit;
    }

    public int getSell_count() {
        return sell_count;
    }

    public int getView_num() {
        return view_num;
    }

    public String getShop_name() {
        return shop_name;
    }
}

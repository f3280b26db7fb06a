/*
 * Holds a cart item's name, image, freight text, min_sellnum and increase, plus its CartSpec
 * lines; everything is read-only through getters.
 */
package com.galmevex.bean.cart;

import java.util.List;

/**
 * A goods item in the cart with its chosen specs.
 */
public class CartGoods {
    private int goods_id;
    private String goods_name;
    private String goods_img;
    private String freight;

    private int min_sellnum;
    private int increase;
    /**
     * One CartSpec per chosen spec line; each repeats goods_id and carries its own price, num and
     * selection.
     */
    private List<CartSpec> list;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getFreight() {
        return freight;
    }

    public int getMin_sellnum() {
        return min_sellnum;
    }

    public int getIncrease() {
        return increase;
    }

    public List<CartSpec> getList() {
        return list;
    }
}

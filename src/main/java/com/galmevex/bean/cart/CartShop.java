package com.galmevex.bean.cart;

import java.util.List;

/**
 * One shop's part of the cart: its goods, each with its chosen specs.
 */
public class CartShop {
    private int shop_id;
    private String shop_name;
    private List<CartGoods> goods_list;

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public List<CartGoods> getGoods_list() {
        return goods_list;
    }
}

package com.galmevex.bean.cart;

import java.util.List;

/**
 * A goods item in the cart with its chosen specs.
 */
public class CartGoods {

    private int min_sellnum;
    private int increase;
    private List<CartSpec> list;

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

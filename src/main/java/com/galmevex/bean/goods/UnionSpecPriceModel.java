package com.galmevex.bean.goods;

/**
 * Union price and deposit of one spec of a group-buy goods item.
 */
public class UnionSpecPriceModel {

    private String union_price;
    private String union_presell;

    public UnionSpecPriceModel(String union_price, String union_presell) {
        this.union_price = union_price;
        this.union_presell = union_presell;
    }

    public String getUnion_price() {
        return union_price;
    }

    public String getUnion_presell() {
        return union_presell;
    }
}

/*
 * A cart spec line: spec1 and spec2 names, price text, quantity and selection flag; num and
 * is_select are the only mutable fields.
 */
package com.galmevex.bean.cart;

/**
 * One spec line of a cart goods item; specprice_id 0 means the goods has no specs.
 */
public class CartSpec {

    private int id;
    private int goods_id;
    private int specprice_id;
    private String spec1;
    private String spec2;
    private String price;
    private int num;
    private boolean is_select;

    public int getId() {
        return id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getSpecprice_id() {
        return specprice_id;
    }

    public String getSpec1() {
        return spec1;
    }

    public String getSpec2() {
        return spec2;
    }

    public String getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    /**
     * Updates only this object's copy of the quantity.
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Accessor named is_select() rather than isIs_select(), unlike GoodsCategory.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}

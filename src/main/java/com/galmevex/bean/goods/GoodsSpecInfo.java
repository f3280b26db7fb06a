package com.galmevex.bean.goods;

import java.io.Serializable;

/**
 * One spec1 x spec2 combination of a goods item, with its price and stock. quantity is the
 * amount chosen in the option popup, kept as integer text.
 */
public class GoodsSpecInfo implements Serializable {

    private int id;
    private int spec1;
    private int spec2;
    private String spec1_value;
    private String spec2_value;
    private String spec_img;
    private String price;
    private String union_price;
    private String union_presell;
    private String quantity = "0";

    public int getId() {
        return id;
    }

    public int getSpec1() {
        return spec1;
    }

    public int getSpec2() {
        return spec2;
    }

    public String getSpec1_value() {
        return spec1_value;
    }

    public String getSpec2_value() {
        return spec2_value;
    }

    public String getSpec_img() {
        return spec_img;
    }

    public String getPrice() {
        return price;
    }

    public String getUnion_price() {
        return union_price;
    }

    public String getUnion_presell() {
        return union_presell;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}

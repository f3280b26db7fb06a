package com.galmevex.ui.activity.jinxiaocun.bean;

import java.io.Serializable;

/**
 * 出库单里选中的一个商品. price1..price3 are the prices for customer type 0..2.
 */
public class ChoiceGoodsBean implements Serializable {
    public int goods_id;
    public String name;
    public int goods_num;
    public int type; //客户类型 0/1/2
    public double price1;
    public double price2;
    public double price3;
}

package com.galmevex.ui.activity.topic.bean;

import java.util.List;

/**
 * 商品单位列表
 */
public class GoodsUnitBean {
    private List<String> goods_unit;

    public List<String> getGoods_unit() {
        return goods_unit;
    }
}

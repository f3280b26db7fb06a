/*
 * Holds one list of goods_unit strings and returns it as stored.
 */
package com.galmevex.bean.goods;

import java.util.List;

public class GoodsUnit {

    private List<String> goods_unit;

    public List<String> getGoods_unit() {
        return goods_unit;
    }
}

package com.galmevex.bean.goods;

import java.util.List;

/**
 * A recommended category on the home page with some of its goods.
 */
public class RecomGoodsInfo {

    private int id;
    private String name;
    private String pic;
    /** colour text such as "#FF6600" */
    private String main_color;
    private List<SimpleGoodsInfo> goods_list;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getMain_color() {
        return main_color;
    }

    public List<SimpleGoodsInfo> getGoods_list() {
        return goods_list;
    }
}

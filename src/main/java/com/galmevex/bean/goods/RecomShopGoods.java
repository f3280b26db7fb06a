package com.galmevex.bean.goods;

import java.util.List;

/**
 * A recommended shop on the home page with some of its goods.
 */
public class RecomShopGoods {

    private Shop shop_info;
    private List<SimpleGoodsInfo> goods_list;

    public Shop getShop_info() {
        return shop_info;
    }

    public List<SimpleGoodsInfo> getGoods_list() {
        return goods_list;
    }

    public static class Shop {

        private int id;
        private String shop_name;
        /** comma-separated picture urls */
        private String pic;

        public int getId() {
            return id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getPic() {
            return pic;
        }
    }
}

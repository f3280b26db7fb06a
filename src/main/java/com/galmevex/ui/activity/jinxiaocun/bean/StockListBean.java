/*
 * One page of stocked goods, shaped like the other paged beans. current_page and last_page decide
 * whether UnSalableActivity keeps loading, and data holds that page's goods.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 库存商品列表 (one page)
 */
public class StockListBean {
    private int current_page;
    private int last_page;
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一个库存商品. Serializable: passed to EditGoodsActivity as the "data" extra.
     * price_1..price_3 are the prices for customer type 0..2. goods_num and is_select are
     * only set on the device, while goods are being picked.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String goods_name;
        private String goods_img;
        private String spec;
        private String unit;
        /**
         * The cost and the three sale prices stay as the server's strings; callers parse them
         * before arithmetic.
         */
        private String cost_price;
        private String price_1;
        private String price_2;
        private String price_3;
        /**
         * stock is an int but warn_stock is a string, so comparing the two needs a conversion
         * first.
         */
        private int stock;
        private String warn_stock;
        /**
         * goods_num and is_select are the only fields with setters; every other value is fixed
         * once the object is filled.
         */
        private int goods_num;
        /**
         * Read through isIs_select, the bean-style accessor name for a boolean field called
         * is_select.
         */
        private boolean is_select;

        public int getId() {
            return id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getSpec() {
            return spec;
        }

        public String getUnit() {
            return unit;
        }

        public String getCost_price() {
            return cost_price;
        }

        public String getPrice_1() {
            return price_1;
        }

        public String getPrice_2() {
            return price_2;
        }

        public String getPrice_3() {
            return price_3;
        }

        public int getStock() {
            return stock;
        }

        public String getWarn_stock() {
            return warn_stock;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(int goods_num) {
            this.goods_num = goods_num;
        }

        public boolean isIs_select() {
            return is_select;
        }

        public void setIs_select(boolean is_select) {
            this.is_select = is_select;
        }
    }
}

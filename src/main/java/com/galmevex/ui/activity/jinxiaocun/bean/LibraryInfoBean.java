/*
 * Full details of one stock-out order, read by PrintUtil to build the receipt text. Money values
 * are strings that PrintUtil parses with Double.valueOf, and goods_amount minus amount is printed
 * as the amount waived (抹零).
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

import java.util.List;

/**
 * 出库单详情
 */
public class LibraryInfoBean {
    private String order_sn;
    private String customer_name;
    private String goods_amount; //商品总价
    private String amount; //实收
    private String pay_type;
    private int add_time; //秒
    private String note;
    /**
     * May be null; PrintUtil then prints the order with no goods lines.
     */
    private List<GoodsListBean> goods_list;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public int getAdd_time() {
        return add_time;
    }

    public String getNote() {
        return note;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class GoodsListBean {
        private String goods_name;
        private int num;
        /**
         * price is per unit; the receipt multiplies it by num for the line total.
         */
        private String price;

        public String getGoods_name() {
            return goods_name;
        }

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }
    }
}

/*
 * One page of the customer list. current_page and last_page tell the caller whether more pages
 * follow, as with the other paged beans here, and data holds that page's customers; the fields
 * have getters only.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 客户列表 (one page)
 */
public class CustomerListBean {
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
     * 一个客户. Serializable: the customer picker returns it as the "data" extra.
     */
    public static class DataBean implements Serializable {
        /**
         * type is the same 0/1/2 customer type that picks one of the three goods prices, as
         * ChoiceGoodsBean's price1..price3 do.
         */
        private int id;
        private String name;
        private String mobile;
        private int type; //客户类型 0/1/2
        private String area_name; //所在地区, as ChooseCityActivity names it

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getType() {
            return type;
        }

        public String getArea_name() {
            return area_name;
        }
    }
}

package com.galmevex.ui.activity.jinxiaocun.bean;

import java.io.Serializable;

/**
 * 客户列表
 */
public class CustomerListBean {

    /**
     * 一个客户. Serializable: the customer picker returns it as the "data" extra.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private int type; //客户类型 0/1/2

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}

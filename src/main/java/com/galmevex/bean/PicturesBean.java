package com.galmevex.bean;

import java.util.List;

/**
 * Reply of the image upload used by the inventory and topic screens.
 */
public class PicturesBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}

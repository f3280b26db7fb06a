package com.galmevex.bean.order;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation of one goods item of an order, sent as JSON (ApiClient.toJsonArray). The local
 * image paths are uploaded first and stay out of the JSON; pic carries the uploaded urls.
 */
public class AddEvaModel {

    private transient List<String> imagePath = new ArrayList<>();
    private int goods_id;
    private String content;
    /** comma-separated picture urls */
    private String pic;

    public List<String> getImagePath() {
        return imagePath;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

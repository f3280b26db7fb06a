package com.galmevex.bean.order;

import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation of one goods item of an order, sent as JSON (ApiClient.toJsonArray). The local
 * image paths are uploaded first and stay out of the JSON; pic carries the uploaded urls.
 */
public class AddEvaModel {

    private transient List<String> imagePath = new ArrayList<>();
    /** comma-separated picture urls */
    private String pic;

    public List<String> getImagePath() {
        return imagePath;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

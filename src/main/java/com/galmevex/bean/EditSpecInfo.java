package com.galmevex.bean;

import java.io.Serializable;

/**
 * One entry of the goods spec editor: a main spec option (id, image, name), a secondary spec
 * option (id, name) or a combination (name, price). Carried in Intents as a Serializable.
 */
public class EditSpecInfo implements Serializable {

    private int spec_id;
    private String specName;
    private String specImg;
    private String price;

    public EditSpecInfo(int spec_id, String specImg, String specName) {
        this.spec_id = spec_id;
        this.specImg = specImg;
        this.specName = specName;
    }

    public EditSpecInfo(int spec_id, String specName) {
        this.spec_id = spec_id;
        this.specName = specName;
    }

    public EditSpecInfo(String specName, String price) {
        this.specName = specName;
        this.price = price;
    }

    public EditSpecInfo(String specName) {
        this.specName = specName;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public String getSpecName() {
        return specName;
    }

    public String getSpecImg() {
        return specImg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

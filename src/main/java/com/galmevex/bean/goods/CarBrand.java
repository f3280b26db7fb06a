package com.galmevex.bean.goods;

import java.io.Serializable;

/**
 * A car brand chosen for a goods listing; haveSaved marks a brand already in the listing.
 */
public class CarBrand implements Serializable {

    private String id;
    private String name;
    private boolean haveSaved;

    public CarBrand(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setHaveSaved(boolean haveSaved) {
        this.haveSaved = haveSaved;
    }
}

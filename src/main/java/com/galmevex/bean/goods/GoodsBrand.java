package com.galmevex.bean.goods;

import java.io.Serializable;

/**
 * A goods brand; is_select is the filter state on the search screens.
 */
public class GoodsBrand implements Serializable {

    private String id;
    private String name;
    private boolean is_select;

    public GoodsBrand(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}

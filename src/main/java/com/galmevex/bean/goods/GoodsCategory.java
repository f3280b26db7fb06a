/*
 * A Serializable goods category whose id, name, pic and selection flag all have setters.
 */
package com.galmevex.bean.goods;

import java.io.Serializable;

/**
 * A goods category; is_select is the filter state on the search screen.
 */
public class GoodsCategory implements Serializable {

    private int id;
    private String name;
    private String pic;
    private boolean is_select;

    /**
     * Empty constructor for building a category step by step through the setters.
     */
    public GoodsCategory() {
    }

    public GoodsCategory(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Named isIs_select, unlike the is_select() accessor of GoodsBrand and CartSpec; callers must
     * use this exact name.
     */
    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}

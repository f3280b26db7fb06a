/*
 * Holds the shop level list and a technical price. Both are read-only fields that are filled from
 * outside. Each Level pairs an id with a name, a price and a content text.
 */
package com.galmevex.bean.shop;

import java.util.List;

/**
 * 店铺等级列表 (answer of ShopApi.shoplevel_list)
 */
public class ShopLevelData {

    /**
     * Nothing here assigns this, so it stays null unless the incoming data sets it.
     */
    private List<Level> level_list;
    /**
     * Kept as text, like each Level price, so no number parsing happens here.
     */
    private String technical_price;

    public List<Level> getLevel_list() {
        return level_list;
    }

    public String getTechnical_price() {
        return technical_price;
    }

    public static class Level {
        private int id;
        private String level_name;
        private String price;
        private String content;

        public int getId() {
            return id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getPrice() {
            return price;
        }

        public String getContent() {
            return content;
        }
    }
}

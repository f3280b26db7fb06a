package com.galmevex.bean.shop;

/**
 * 收藏的店铺 (a row of the collected-shops list; its adapter reads it)
 */
public class ShopCollect {
    private int shop_id;
    private String shop_name;
    private String pic;
    private String city_text;

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPic() {
        return pic;
    }

    public String getCity_text() {
        return city_text;
    }
}

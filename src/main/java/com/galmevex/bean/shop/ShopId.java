package com.galmevex.bean.shop;

/**
 * 聊天对象的店铺 id, 0 when the user has no shop
 */
public class ShopId {
    public int shop_id;
}

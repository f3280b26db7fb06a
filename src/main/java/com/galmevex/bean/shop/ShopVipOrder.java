package com.galmevex.bean.shop;

/**
 * 加盟商申请的订单 (answer of ShopApi.setShopLevel, which nothing calls yet)
 */
public class ShopVipOrder {
}

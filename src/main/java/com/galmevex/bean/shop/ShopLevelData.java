package com.galmevex.bean.shop;

/**
 * 店铺等级列表 (answer of ShopApi.shoplevel_list, which nothing calls yet)
 */
public class ShopLevelData {
}

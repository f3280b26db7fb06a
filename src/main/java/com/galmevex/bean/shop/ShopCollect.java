package com.galmevex.bean.shop;

/**
 * 收藏的店铺 (a row of the collected-shops list; its adapter reads it)
 */
public class ShopCollect {
}

/*
 * Read-only pair of a goods status code and how many shop goods have it.
 */
package com.galmevex.bean.shop;

/**
 * 店铺某一商品状态下的商品数量
 */
public class ShopGoodsStatistics {
    private int status;
    private int total;

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }
}

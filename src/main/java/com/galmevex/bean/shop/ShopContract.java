package com.galmevex.bean.shop;

/**
 * 店铺合同 (answer of ShopApi.getContract, which nothing calls yet)
 */
public class ShopContract {
}

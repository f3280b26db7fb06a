package com.galmevex.bean.shop;

/**
 * 加盟商申请的订单 (answer of ShopApi.setShopLevel): what to pay for the chosen level
 */
public class ShopVipOrder {

    private String pay_sn;
    private String amount;
    private String level_name;

    public String getPay_sn() {
        return pay_sn;
    }

    public String getAmount() {
        return amount;
    }

    public String getLevel_name() {
        return level_name;
    }
}

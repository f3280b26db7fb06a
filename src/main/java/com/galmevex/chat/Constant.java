package com.galmevex.chat;

/**
 * 聊天常量
 */
public class Constant {
    /** 商品消息里的商品数据 (SimpleGoodsInfo 的 json) */
    public static final String MESSAGE_EXTRA_GOODS_DATA = "goods_data";
}

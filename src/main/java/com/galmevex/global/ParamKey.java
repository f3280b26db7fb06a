/*
 * Holds the integer request codes used across the app as shared named constants.
 */
package com.galmevex.global;

public class ParamKey {
    public final static int REQUEST_IMAGE = 4096;
    public final static int REQUEST_CAMERA = 4097;
    public final static int REQUEST_VIDEO = 2457;
    // 修改店铺名称
    public final static int REQUEST_EDIT_SHOP_NAME = 4098;
    //    修改店铺联系人
    public final static int REQUEST_EDIT_SHOP_CONTRACT = 4099;
    //    修改店铺联系人电话
    public final static int REQUEST_EDIT_SHOP_CONTRACT_MOBILE = 4100;
    //    修改店铺地址
    public final static int REQUEST_EDIT_SHOP_ADDRESS = 4101;
    //地址选择
    public final static int REQUEST_SELECT_ADDRESS = 4102;
    /**
     * Values are written partly in decimal and partly in hex, yet all are distinct: 0x1009 is 4105
     * and 0x1010 is 4112, both clear of 4096 to 4102, and 0x100 is 256.
     */
    public final static int CREATE_TOPIC = 0x9999;
    public final static int REQUEST_CAPTCHER_QRCODE = 0x1009;


    /**
     * A new code must differ from every existing one in either notation, or two requests could not
     * be told apart by their code.
     */
    public final static int REQUEST_CODE_GET_CITY = 0x100;
    public final static int REQUEST_CODE_CHOOSE_CITY = 0x1010;
    public final static int REQUEST_CODE_SELECT_BANK_CARD = 0x1011;
    public final static int REQUEST_CODE_SELECT_GOODS = 0x1012;
    public final static int REQUEST_GET_SHOP_COUPON = 0x1013;
    public final static int REQUEST_GET_ORDER_INTEGRAL = 0x1014;//提交订单积分扣除
    //编辑商品详情
    public final static int REQUEST_EDIT_GOODS_DESC = 0x1015;
    public final static int REQUEST_EDIT_PHOTO_GALLERY = 0x1016;
    public final static int REQUEST_EDIT_GOODS_VIDEO = 0x1017;
    public final static int REQUEST_SET_UNION_SPEC_PRICE = 0x1018;
}

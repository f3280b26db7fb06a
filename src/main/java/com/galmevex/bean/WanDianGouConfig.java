/*
 * Holds the switches and amounts that control shop and user registration, recharge, consumption
 * and bank card features. Int flags follow the 0 or 1 meanings in the field comments, and money
 * values are strings where 0 means nothing is given. Most fields have both a getter and a setter,
 * but bank_list, bind_code_flag, card_shop_flag and card_user_flag have getters only, so they can
 * be set only by whatever fills the object from data.
 */
package com.galmevex.bean;

import java.util.List;

/**
 * 万点购，各种控制开关等等信息
 */
public class WanDianGouConfig {

    /**
     * reg_code_flag : 1
     * consumption_code_flag : 1
     */
    //门店注册后是否赠送储值，0：不送，1：送
    private int shop_reg_flag;
    //门店注册赠送金额，0-不送
    private String shop_reg_recharge;
    //用户注册后是否赠送代金券，0：不送，1：送
    private int user_reg_flag;
    //用户注册赠送的代金券金额，0-不送
    private String user_reg_recharge;
    //门店推荐奖励金，0-不送
    private String commission_reg;
    //用户充值奖励金，0-不送
    private String commission_recharge;
    //用户推荐奖励金，0-不送
    private String commission_tuijian;
    //充值赠送的最高金额，0-能用多余的钱充值，1-只能用数组内面值充值
    private String max_recharge_giving;
    //是否允许门店扫用户的付款码进行消费，0-禁止，1-允许
    private int shop_consume_flag;
    //是否允许用户扫门店的付款码进行消费，0-禁止，1-允许
    private int user_consume_flag;

    /**
     * These two flags, unlike the others, have no comment; the sample above shows each as 1.
     */
    private int reg_code_flag;
    private int consumption_code_flag;
    private List<String> bank_list;
    //机构财务系统绑定状态接口，需要机构管理员id(uid) 0 未绑定 1绑定
    private int bind_code_flag;
    //店铺银行卡管理开关，0：关闭 1：开启
    private int card_shop_flag;
    //用户银行卡管理开关，0：关闭 1：开启
    private int card_user_flag;

    public int getCard_shop_flag() {
        return card_shop_flag;
    }

    public int getCard_user_flag() {
        return card_user_flag;
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change this object.
     */
    public List<String> getBank_list() {
        return bank_list;
    }

    public int getBind_code_flag() {
        return bind_code_flag;
    }

    public int getConsumption_code_flag() {
        return consumption_code_flag;
    }

    public int getReg_code_flag() {
        return reg_code_flag;
    }

    public int getShop_reg_flag() {
        return shop_reg_flag;
    }

    /**
     * Setters write the field directly with no range check, so values other than 0 or 1 are kept
     * as given.
     */
    public void setShop_reg_flag(int shop_reg_flag) {
        this.shop_reg_flag = shop_reg_flag;
    }

    public String getShop_reg_recharge() {
        return shop_reg_recharge;
    }

    public void setShop_reg_recharge(String shop_reg_recharge) {
        this.shop_reg_recharge = shop_reg_recharge;
    }

    public int getUser_reg_flag() {
        return user_reg_flag;
    }

    public void setUser_reg_flag(int user_reg_flag) {
        this.user_reg_flag = user_reg_flag;
    }

    public String getUser_reg_recharge() {
        return user_reg_recharge;
    }

    public void setUser_reg_recharge(String user_reg_recharge) {
        this.user_reg_recharge = user_reg_recharge;
    }

    public int getShop_consume_flag() {
        return shop_consume_flag;
    }

    public void setShop_consume_flag(int shop_consume_flag) {
        this.shop_consume_flag = shop_consume_flag;
    }

    public int getUser_consume_flag() {
        return user_consume_flag;
    }

    public void setUser_consume_flag(int user_consume_flag) {
        this.user_consume_flag = user_consume_flag;
    }

    public String getCommission_reg() {
        return commission_reg;
    }

    public void setCommission_reg(String commission_reg) {
        this.commission_reg = commission_reg;
    }

    public String getCommission_recharge() {
        return commission_recharge;
    }

    public void setCommission_recharge(String commission_recharge) {
        this.commission_recharge = commission_recharge;
    }

    public String getCommission_tuijian() {
        return commission_tuijian;
    }

    public void setCommission_tuijian(String commission_tuijian) {
        this.commission_tuijian = commission_tuijian;
    }

    public String getMax_recharge_giving() {
        return max_recharge_giving;
    }

    public void setMax_recharge_giving(String max_recharge_giving) {
        this.max_recharge_giving = max_recharge_giving;
    }

    public void setReg_code_flag(int reg_code_flag) {
        this.reg_code_flag = reg_code_flag;
    }

    public void setConsumption_code_flag(int consumption_code_flag) {
        this.consumption_code_flag = consumption_code_flag;
    }
}

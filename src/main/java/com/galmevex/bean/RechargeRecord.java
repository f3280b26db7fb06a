/*
 * Plain record of one recharge with public mutable fields and no methods; amounts are decimal
 * strings like "100.00", while status and both times are ints.
 */
package com.galmevex.bean;

/**
 * 充值记录
 */
public class RechargeRecord {
    /**
     * id : 31
     * uid : 51
     * shop_id : 19
     * money : 100.00
     * limit_money : 0.00
     * freeze_money : 0.00
     * status : 0
     * giving_money : 0.00
     * add_time : 1525160560
     * update_time : 1525160560
     */
    public int id;
    public int uid;
    public int shop_id;
    /**
     * Mobile and realname are not in the sample above.
     */
    public String mobile;
    public String realname;
    public String money;
    public String limit_money;
    public String freeze_money;
    public int status;
    public String giving_money;
    public int add_time;
    public int update_time;
}

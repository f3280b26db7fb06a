package com.galmevex.bean.user;

/**
 * 一条提现记录 (a row of the withdrawal list; its adapter reads it)
 */
public class WithdrawList {
}

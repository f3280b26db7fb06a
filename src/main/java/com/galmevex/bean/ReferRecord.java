package com.galmevex.bean;

/**
 * A referral commission record (row of ReferMoneyActivity).
 */
public class ReferRecord {
}

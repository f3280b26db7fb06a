/*
 * Carries one value, pay_sn, which is read through its getter only.
 */
package com.galmevex.bean;

public class MemberPayBean {

    private String pay_sn;

    public String getPay_sn() {
        return pay_sn;
    }
}

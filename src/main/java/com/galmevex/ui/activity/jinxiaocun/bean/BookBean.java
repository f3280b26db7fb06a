package com.galmevex.ui.activity.jinxiaocun.bean;

/**
 * 通讯录里的一个联系人 (name and phone), sent as a customer to import
 */
public class BookBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

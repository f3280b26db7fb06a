/*
 * Holds one customer's details for reading only: every field has a getter and none has a setter,
 * so the values arrive from outside, such as a JSON parser filling fields by reflection. province,
 * city and area are ints, while address is free text.
 */
package com.galmevex.ui.activity.jinxiaocun.bean;

/**
 * 客户详情
 */
public class CustomerInfoBean {
    private String name;
    private String mobile;
    private int province;
    private int city;
    private int area;
    private String address;
    private String note;
    private int type; //客户类型 0/1/2

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getNote() {
        return note;
    }

    public int getType() {
        return type;
    }
}

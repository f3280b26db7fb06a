/*
 * One delivery address: consignee, phone, and the province, city and area both as int codes and as
 * display text. It also holds the street address and a default flag. No field is set here, so
 * every value comes from outside and stays as it arrived.
 */
package com.galmevex.bean.user;

import java.io.Serializable;

/**
 * 收货地址. Serializable: passed to CreateAddressActivity as the "address" extra.
 */
public class AddressInfo implements Serializable {
    private int id;
    private String consignee;
    private String mobile;
    /**
     * The province, city and area codes identify the region, while the matching _text fields are
     * what a screen shows.
     */
    private int province;
    private int city;
    private int area;
    private String province_text;
    private String city_text;
    private String area_text;
    private String address;
    /**
     * An int flag, not a boolean, so callers compare it with a number.
     */
    private int is_default;

    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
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

    public String getProvince_text() {
        return province_text;
    }

    public String getCity_text() {
        return city_text;
    }

    public String getArea_text() {
        return area_text;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }
}

/*
 * A Serializable holder for a picked region: three region ids, a name and a map point, each with a
 * getter and setter. The two filling constructors set different parts, and fields left out keep
 * Java defaults: 0, null or 0.0.
 */
package com.galmevex.model;

import java.io.Serializable;

/**
 * A chosen region (province / city / area ids), its display name, and optionally a map point.
 * Passed back from the city and address pickers as a Serializable.
 */
public class AreaInfo implements Serializable {

    /**
     * The region ids are 0 when not set, as with the no-argument constructor.
     */
    private int province;
    private int city;
    private int area;
    private String addressName;
    private double longitude;
    private double latitude;

    public AreaInfo() {
    }

    /**
     * For a map pick: sets the ids and coordinates and leaves addressName null.
     */
    public AreaInfo(int province, int city, int area, double longitude, double latitude) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * For a named pick: sets the ids and name and leaves longitude and latitude at 0.0.
     */
    public AreaInfo(int province, int city, int area, String addressName) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.addressName = addressName;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}

/*
 * Holds a shop's car type as an int code and a name, created either with the public constructor or
 * from a Parcel. writeToParcel writes car_type then car_typename, and the Parcel constructor reads
 * them in that order, so CREATOR rebuilds a copy with the same values.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺主营车型
 */
public class ShopCarType implements Parcelable {
    private int car_type;
    private String car_typename;

    public int getCar_type() {
        return car_type;
    }

    public String getCar_typename() {
        return car_typename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.car_type);
        dest.writeString(this.car_typename);
    }

    public ShopCarType(int car_type, String car_typename) {
        this.car_type = car_type;
        this.car_typename = car_typename;
    }

    /**
     * Must read int then string, the same order writeToParcel writes, or both values come back
     * wrong.
     */
    protected ShopCarType(Parcel in) {
        this.car_type = in.readInt();
        this.car_typename = in.readString();
    }

    public static final Creator<ShopCarType> CREATOR = new Creator<ShopCarType>() {
        @Override
        public ShopCarType createFromParcel(Parcel source) {
            return new ShopCarType(source);
        }

        @Override
        public ShopCarType[] newArray(int size) {
            return new ShopCarType[size];
        }
    };
}

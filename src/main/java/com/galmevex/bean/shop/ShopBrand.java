/*
 * Holds a shop's brand as an id and a name, built either through the public constructor or from a
 * Parcel. writeToParcel writes brand_id then brand_name, and the Parcel constructor reads them in
 * that order, which CREATOR relies on to rebuild copies.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺主营品牌
 */
public class ShopBrand implements Parcelable {
    private int brand_id;
    private String brand_name;

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int first, then string; swapping these would make the reader take values of the wrong
        // type.
        dest.writeInt(this.brand_id);
        dest.writeString(this.brand_name);
    }

    public ShopBrand(int brand_id, String brand_name) {
        this.brand_id = brand_id;
        this.brand_name = brand_name;
    }

    protected ShopBrand(Parcel in) {
        this.brand_id = in.readInt();
        this.brand_name = in.readString();
    }

    public static final Creator<ShopBrand> CREATOR = new Creator<ShopBrand>() {
        @Override
        public ShopBrand createFromParcel(Parcel source) {
            return new ShopBrand(source);
        }

        @Override
        public ShopBrand[] newArray(int size) {
            return new ShopBrand[size];
        }
    };
}

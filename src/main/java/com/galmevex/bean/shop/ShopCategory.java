/*
 * Holds a category id and name; its only constructor takes a Parcel. writeToParcel writes
 * category_id then category_name, and the Parcel constructor reads them back in that order for
 * CREATOR.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺主营分类 (a goods category). Only carried along: nothing reads its fields yet.
 */
public class ShopCategory implements Parcelable {
    private int category_id;
    /**
     * category_name has no getter, but it is still written to and read from the Parcel, so copies
     * keep it.
     */
    private String category_name;

    public int getCategory_id() {
        return category_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.category_id);
        dest.writeString(this.category_name);
    }

    protected ShopCategory(Parcel in) {
        this.category_id = in.readInt();
        this.category_name = in.readString();
    }

    public static final Creator<ShopCategory> CREATOR = new Creator<ShopCategory>() {
        @Override
        public ShopCategory createFromParcel(Parcel source) {
            return new ShopCategory(source);
        }

        @Override
        public ShopCategory[] newArray(int size) {
            return new ShopCategory[size];
        }
    };
}

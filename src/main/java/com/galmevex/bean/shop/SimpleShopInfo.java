/*
 * Basic shop data that can travel in a Parcel. Callers may set the id, the name and the collect
 * flag, while the picture list, level icon and owner chat account are only read. writeToParcel and
 * the Parcel constructor handle six fields in one fixed sequence: int, four strings, int.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 店铺基本信息. ShopInfo extends it: its parcel starts with these fields, in this order.
 */
public class SimpleShopInfo implements Parcelable {
    private int id;
    private String shop_name;
    /**
     * Several pictures can sit in this one string, so split it on commas before loading one.
     */
    private String pic; //店铺图片，逗号分隔
    private String level_icon;
    private String username; //店主的聊天账号
    private int is_collect;

    /**
     * Public no-arg constructor for building the object with setters, beside the protected Parcel
     * one.
     */
    public SimpleShopInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getPic() {
        return pic;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public String getUsername() {
        return username;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These writes define the parcel layout. The Parcel constructor must read the same types
        // in the same sequence, so any new field goes at the same place in both methods.
        dest.writeInt(this.id);
        dest.writeString(this.shop_name);
        dest.writeString(this.pic);
        dest.writeString(this.level_icon);
        dest.writeString(this.username);
        dest.writeInt(this.is_collect);
    }

    /**
     * Protected so a subclass can call it to read these six fields before reading its own.
     */
    protected SimpleShopInfo(Parcel in) {
        this.id = in.readInt();
        this.shop_name = in.readString();
        this.pic = in.readString();
        this.level_icon = in.readString();
        this.username = in.readString();
        this.is_collect = in.readInt();
    }

    /**
     * Parcelable needs this public static CREATOR. It only handles this class, so a subclass needs
     * a CREATOR of its own.
     */
    public static final Creator<SimpleShopInfo> CREATOR = new Creator<SimpleShopInfo>() {
        @Override
        public SimpleShopInfo createFromParcel(Parcel source) {
            return new SimpleShopInfo(source);
        }

        @Override
        public SimpleShopInfo[] newArray(int size) {
            return new SimpleShopInfo[size];
        }
    };
}

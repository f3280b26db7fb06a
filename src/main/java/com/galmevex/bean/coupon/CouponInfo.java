/*
 * A coupon with its shop, validity window, counts and amounts, made Parcelable so it can travel in
 * an Intent or Bundle: writeToParcel writes the ten fields in a fixed order and the Parcel
 * constructor, called from CREATOR, reads them back in that same order.
 */
package com.galmevex.bean.coupon;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {

    private int id;
    private String name;
    private String shop_name;
    private String shop_pic;
    /** seconds */
    private long start_time;
    /** seconds */
    private long expire_time;
    private int coupon_num;
    private int surplus_num;
    private String money;
    private String min_money;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_pic() {
        return shop_pic;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public int getCoupon_num() {
        return coupon_num;
    }

    public int getSurplus_num() {
        return surplus_num;
    }

    public String getMoney() {
        return money;
    }

    public String getMin_money() {
        return min_money;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected CouponInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        shop_name = in.readString();
        shop_pic = in.readString();
        start_time = in.readLong();
        expire_time = in.readLong();
        coupon_num = in.readInt();
        surplus_num = in.readInt();
        money = in.readString();
        min_money = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild coupons; newArray supplies typed
     * arrays when a list or array is unparceled.
     */
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in the constructor;
        // writing money before surplus_num without matching the read would misalign every later
        // value.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(shop_name);
        dest.writeString(shop_pic);
        // Multiply by 1000 for millisecond APIs, e.g. 1600000000 becomes 1600000000000.
        dest.writeLong(start_time);
        dest.writeLong(expire_time);
        dest.writeInt(coupon_num);
        dest.writeInt(surplus_num);
        dest.writeString(money);
        dest.writeString(min_money);
    }
}

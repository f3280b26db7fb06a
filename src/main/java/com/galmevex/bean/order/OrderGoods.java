/*
 * Holds one goods line of an order and copies itself across Android Parcels, so that Order can
 * carry its lines inside its own Parcel. writeToParcel writes the nine fields in a fixed order and
 * the Parcel constructor reads them back the same way. Order reads its lines through this class's
 * CREATOR.
 */
package com.galmevex.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods line of an order. type is an OrderType value; union_goods_id is set for union lines.
 */
public class OrderGoods implements Parcelable {

    private int goods_id;
    private int union_goods_id;
    private String type;
    private String goods_name;
    private String goods_img;
    private String spec1_info;
    private String spec2_info;
    private String goods_price;
    private int num;

    public int getGoods_id() {
        return goods_id;
    }

    public int getUnion_goods_id() {
        return union_goods_id;
    }

    public String getType() {
        return type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getSpec1_info() {
        return spec1_info;
    }

    public String getSpec2_info() {
        return spec2_info;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public int getNum() {
        return num;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected OrderGoods(Parcel in) {
        // Positional reads: two ints, six strings, then num as an int, mirroring writeToParcel.
        goods_id = in.readInt();
        union_goods_id = in.readInt();
        type = in.readString();
        goods_name = in.readString();
        goods_img = in.readString();
        spec1_info = in.readString();
        spec2_info = in.readString();
        goods_price = in.readString();
        num = in.readInt();
    }

    /**
     * Order passes this to createTypedArrayList, which calls createFromParcel once per line.
     */
    public static final Creator<OrderGoods> CREATOR = new Creator<OrderGoods>() {
        @Override
        public OrderGoods createFromParcel(Parcel in) {
            return new OrderGoods(in);
        }

        @Override
        public OrderGoods[] newArray(int size) {
            return new OrderGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must also be made in the Parcel constructor. These bytes sit
        // inside the order's Parcel, so a mismatch also garbles the lines that follow this one.
        dest.writeInt(goods_id);
        dest.writeInt(union_goods_id);
        dest.writeString(type);
        dest.writeString(goods_name);
        dest.writeString(goods_img);
        dest.writeString(spec1_info);
        dest.writeString(spec2_info);
        dest.writeString(goods_price);
        dest.writeInt(num);
    }
}

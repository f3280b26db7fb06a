/*
 * Holds one chosen spec line as mutable fields, filled through setters and read back through
 * getters, and copies itself across Android Parcels. writeToParcel writes the ten fields in a
 * fixed order and the Parcel constructor reads them back in that same order, which is what lets
 * CREATOR rebuild a copy. Adding, removing or reordering a field means changing both methods
 * together. specprice_id, goods_id and goods_img have setters but no getters, so they are read
 * only through serialization.
 */
package com.galmevex.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chosen spec line of an order or cart request; specprice_id "0" for goods without specs.
 * Sent to the server as JSON (ApiClient.toJsonArray) and carried in SpecPriceModelList.
 */
public class SpecPriceModel implements Parcelable {

    private String specprice_id;
    private String num;
    private int goods_id;
    private String goods_name;
    private String goods_img;
    private String spec_price;
    private String spec_value1;
    private String spec_value2;
    private String union_price;
    private String union_presell;

    public SpecPriceModel() {
    }

    public void setSpecprice_id(String specprice_id) {
        this.specprice_id = specprice_id;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setSpec_price(String spec_price) {
        this.spec_price = spec_price;
    }

    public void setSpec_value1(String spec_value1) {
        this.spec_value1 = spec_value1;
    }

    public void setSpec_value2(String spec_value2) {
        this.spec_value2 = spec_value2;
    }

    public void setUnion_price(String union_price) {
        this.union_price = union_price;
    }

    public void setUnion_presell(String union_presell) {
        this.union_presell = union_presell;
    }

    public String getNum() {
        return num;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getSpec_price() {
        return spec_price;
    }

    public String getSpec_value1() {
        return spec_value1;
    }

    public String getSpec_value2() {
        return spec_value2;
    }

    public String getUnion_price() {
        return union_price;
    }

    public String getUnion_presell() {
        return union_presell;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected SpecPriceModel(Parcel in) {
        specprice_id = in.readString();
        num = in.readString();
        // goods_id is the only int, so it needs readInt at this exact position to match writeInt
        // in writeToParcel.
        goods_id = in.readInt();
        goods_name = in.readString();
        goods_img = in.readString();
        spec_price = in.readString();
        spec_value1 = in.readString();
        spec_value2 = in.readString();
        union_price = in.readString();
        union_presell = in.readString();
    }

    /**
     * The Android runtime looks up this static field to rebuild instances. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of the given size
     * filled with nulls.
     */
    public static final Creator<SpecPriceModel> CREATOR = new Creator<SpecPriceModel>() {
        @Override
        public SpecPriceModel createFromParcel(Parcel in) {
            return new SpecPriceModel(in);
        }

        @Override
        public SpecPriceModel[] newArray(int size) {
            return new SpecPriceModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads are positional, so this sequence must match the Parcel constructor exactly.
        // Swapping two writes would shift every later field and could pair a string read with the
        // int goods_id.
        dest.writeString(specprice_id);
        dest.writeString(num);
        dest.writeInt(goods_id);
        dest.writeString(goods_name);
        dest.writeString(goods_img);
        dest.writeString(spec_price);
        dest.writeString(spec_value1);
        dest.writeString(spec_value2);
        dest.writeString(union_price);
        dest.writeString(union_presell);
    }
}

/*
 * Holds one order's ids, status codes, money amounts, address, shop and buyer details and its
 * goods lines, and copies itself across Android Parcels. writeToParcel writes thirty fields in a
 * fixed order, and the Parcel constructor reads them back in that order. CREATOR rebuilds
 * instances from that constructor. The goods lines are nested Parcelables written with
 * writeTypedList and read with OrderGoods.CREATOR, so the parcel order inside OrderGoods must stay
 * consistent as well. pay_money is the only field with a setter; all other fields keep the values
 * they were loaded with.
 */
package com.galmevex.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An order with its goods lines. Parcelable only (not Serializable), so putExtra is unambiguous.
 */
public class Order implements Parcelable {

    private int id;
    private String order_sn;
    /** an OrderType value */
    private String type;
    /** an OrderStatus value */
    private int status;
    private String status_text;
    /** a PayStatus value (union orders) */
    private int pay_status;
    /** a PayType value */
    private String pay_type;
    /**
     * The one field with a setter, so this amount can be replaced after the order is loaded; it is
     * still written to the Parcel like the rest.
     */
    private String pay_money;
    /** deposit of a union order; empty for other orders */
    private String presell;
    /** 1 when the group buy has started */
    private int is_start;
    /** money amounts are decimal text such as "12.50" */
    private String goods_amount;
    private String delivery_fee;
    private String coupon_money;
    private String integral_reduce;
    private String remark;
    private String note;
    private String consignee;
    private String mobile;
    private String province_text;
    private String city_text;
    private String area_text;
    private String address;
    private int shop_id;
    private String shop_name;
    /** the shop's chat account */
    private String shop_user;
    private String shop_mobile;
    /** the buyer's account (phone) */
    private String user_username;
    private String user_nickname;
    /** seconds */
    private long add_time;
    /**
     * OrderGoods is Parcelable, which lets writeTypedList and createTypedArrayList carry these
     * lines inside the order's own Parcel.
     */
    private List<OrderGoods> order_goods;

    public int getId() {
        return id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public int getPay_status() {
        return pay_status;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPresell() {
        return presell;
    }

    public int getIs_start() {
        return is_start;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getIntegral_reduce() {
        return integral_reduce;
    }

    public String getRemark() {
        return remark;
    }

    public String getNote() {
        return note;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getMobile() {
        return mobile;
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

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_user() {
        return shop_user;
    }

    public String getShop_mobile() {
        return shop_mobile;
    }

    public String getUser_username() {
        return user_username;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public long getAdd_time() {
        return add_time;
    }

    public List<OrderGoods> getOrder_goods() {
        return order_goods;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected Order(Parcel in) {
        // Each read takes the next value of the type that the matching write used, so this list
        // must mirror writeToParcel field for field.
        id = in.readInt();
        order_sn = in.readString();
        type = in.readString();
        status = in.readInt();
        status_text = in.readString();
        pay_status = in.readInt();
        pay_type = in.readString();
        pay_money = in.readString();
        presell = in.readString();
        is_start = in.readInt();
        goods_amount = in.readString();
        delivery_fee = in.readString();
        coupon_money = in.readString();
        integral_reduce = in.readString();
        remark = in.readString();
        note = in.readString();
        consignee = in.readString();
        mobile = in.readString();
        province_text = in.readString();
        city_text = in.readString();
        area_text = in.readString();
        address = in.readString();
        shop_id = in.readInt();
        shop_name = in.readString();
        shop_user = in.readString();
        shop_mobile = in.readString();
        user_username = in.readString();
        user_nickname = in.readString();
        // add_time is the only long; readLong here pairs with writeLong in writeToParcel.
        add_time = in.readLong();
        // Rebuilds each goods line through OrderGoods.CREATOR. A list written as null comes back
        // as null, and an empty list comes back empty.
        order_goods = in.createTypedArrayList(OrderGoods.CREATOR);
    }

    /**
     * The Android runtime looks up this static field to rebuild orders. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field, including the nested goods lines, holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same sequence the Parcel constructor reads; a new field must be added at
        // the same position in both methods.
        dest.writeInt(id);
        dest.writeString(order_sn);
        dest.writeString(type);
        dest.writeInt(status);
        dest.writeString(status_text);
        dest.writeInt(pay_status);
        dest.writeString(pay_type);
        dest.writeString(pay_money);
        dest.writeString(presell);
        dest.writeInt(is_start);
        dest.writeString(goods_amount);
        dest.writeString(delivery_fee);
        dest.writeString(coupon_money);
        dest.writeString(integral_reduce);
        dest.writeString(remark);
        dest.writeString(note);
        dest.writeString(consignee);
        dest.writeString(mobile);
        dest.writeString(province_text);
        dest.writeString(city_text);
        dest.writeString(area_text);
        dest.writeString(address);
        dest.writeInt(shop_id);
        dest.writeString(shop_name);
        dest.writeString(shop_user);
        dest.writeString(shop_mobile);
        dest.writeString(user_username);
        dest.writeString(user_nickname);
        dest.writeLong(add_time);
        // writeTypedList stores only each element's fields, not its class name, so the reader must
        // be given OrderGoods.CREATOR to rebuild the lines.
        dest.writeTypedList(order_goods);
    }
}

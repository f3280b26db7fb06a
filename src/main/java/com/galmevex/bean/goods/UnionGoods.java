/*
 * Holds a group-buy goods record with its specs, joined users and linked common goods, and copies
 * itself across Android Parcels. writeToParcel writes ints, one long, strings, two lists and one
 * object in a fixed order. The Parcel constructor reads them back in the same order, and CREATOR
 * calls that constructor. The two lists go through writeList, so each element is stored by
 * Parcel's generic value writing; both element classes implement Serializable, which is how that
 * path handles them. Only is_collect has a setter, so it is the one field that can change after
 * the object is filled.
 */
package com.galmevex.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A group-buy ("union") goods item. id is the union record's id, goods_id the goods it sells.
 */
public class UnionGoods implements Parcelable {

    private int id;
    private int goods_id;
    private String goods_name;
    private String goods_pic;
    private String brand_name;
    private String content;
    private String price;
    private String market_price;
    private String presell;
    private String presell_tip;
    private String union_notice;
    private String freight;
    private int num;
    private int sign_num;
    private int order_num;
    private int min_sellnum;
    /** seconds */
    private long expire_time;
    private int is_start;
    private int is_collect;
    /** a ShopGoodsStatus value */
    private int status;
    private int is_spec;
    /**
     * GoodsSpecInfo implements Serializable, which lets writeList in writeToParcel store each
     * element of this list.
     */
    private List<GoodsSpecInfo> spec_info;
    private int shop_id;
    private String shop_name;
    private String shop_username;
    /**
     * UnionUser implements Serializable for the same reason: writeList stores each element as a
     * serialized value.
     */
    private List<UnionUser> user_order_list;
    private GoodsInfo common_goods_info;

    public int getId() {
        return id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getPresell() {
        return presell;
    }

    public String getPresell_tip() {
        return presell_tip;
    }

    public String getUnion_notice() {
        return union_notice;
    }

    public String getFreight() {
        return freight;
    }

    public int getNum() {
        return num;
    }

    public int getSign_num() {
        return sign_num;
    }

    public int getOrder_num() {
        return order_num;
    }

    public int getMin_sellnum() {
        return min_sellnum;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public int getIs_start() {
        return is_start;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * The only setter in the class, so is_collect can be updated on a loaded instance while every
     * other field stays as received.
     */
    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_spec() {
        return is_spec;
    }

    public List<GoodsSpecInfo> getSpec_info() {
        return spec_info;
    }

    public int getShop_id() {
        return shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_username() {
        return shop_username;
    }

    public List<UnionUser> getUser_order_list() {
        return user_order_list;
    }

    public GoodsInfo getCommon_goods_info() {
        return common_goods_info;
    }

    /**
     * A user who joined the group buy.
     */
    public static class UnionUser implements Serializable {
        /**
         * UnionUser has no Parcel code of its own. Inside user_order_list it travels by Java
         * serialization, so all four fields, add_time included, are carried that way.
         */
        private String user_nickname;
        private String avatar;
        private int num;
        private long add_time;

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getNum() {
            return num;
        }

        public long getAdd_time() {
            return add_time;
        }
    }

    /**
     * Reads in the order writeToParcel writes; the lists and common_goods_info travel as
     * Serializable values.
     */
    @SuppressWarnings("unchecked")
    protected UnionGoods(Parcel in) {
        id = in.readInt();
        goods_id = in.readInt();
        goods_name = in.readString();
        goods_pic = in.readString();
        brand_name = in.readString();
        content = in.readString();
        price = in.readString();
        market_price = in.readString();
        presell = in.readString();
        presell_tip = in.readString();
        union_notice = in.readString();
        freight = in.readString();
        num = in.readInt();
        sign_num = in.readInt();
        order_num = in.readInt();
        min_sellnum = in.readInt();
        expire_time = in.readLong();
        is_start = in.readInt();
        is_collect = in.readInt();
        status = in.readInt();
        is_spec = in.readInt();
        // The class loader lets the Parcel resolve the serialized element classes when reading
        // back. A list written as null comes back as null, and an empty list comes back empty.
        spec_info = in.readArrayList(GoodsSpecInfo.class.getClassLoader());
        shop_id = in.readInt();
        shop_name = in.readString();
        shop_username = in.readString();
        // Must come after shop_id, shop_name and shop_username, just as writeList(user_order_list)
        // follows those writes in writeToParcel.
        user_order_list = in.readArrayList(UnionUser.class.getClassLoader());
        // readSerializable returns null when null was written. The cast throws ClassCastException
        // if the stored object is not a GoodsInfo.
        common_goods_info = (GoodsInfo) in.readSerializable();
    }

    /**
     * Rebuilds instances through the Parcel constructor. newArray only allocates an array of the
     * given size.
     */
    public static final Creator<UnionGoods> CREATOR = new Creator<UnionGoods>() {
        @Override
        public UnionGoods createFromParcel(Parcel in) {
            return new UnionGoods(in);
        }

        @Override
        public UnionGoods[] newArray(int size) {
            return new UnionGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a read at the same position in the Parcel constructor. Because the
        // sequence mixes ints, a long, strings, lists and a serializable object, moving a field in
        // only one method misreads every field after it.
        dest.writeInt(id);
        dest.writeInt(goods_id);
        dest.writeString(goods_name);
        dest.writeString(goods_pic);
        dest.writeString(brand_name);
        dest.writeString(content);
        dest.writeString(price);
        dest.writeString(market_price);
        dest.writeString(presell);
        dest.writeString(presell_tip);
        dest.writeString(union_notice);
        dest.writeString(freight);
        dest.writeInt(num);
        dest.writeInt(sign_num);
        dest.writeInt(order_num);
        dest.writeInt(min_sellnum);
        // expire_time is the only long and is paired with readLong; reading it as an int would
        // take half its bytes and shift the rest.
        dest.writeLong(expire_time);
        dest.writeInt(is_start);
        dest.writeInt(is_collect);
        dest.writeInt(status);
        dest.writeInt(is_spec);
        dest.writeList(spec_info);
        dest.writeInt(shop_id);
        dest.writeString(shop_name);
        dest.writeString(shop_username);
        dest.writeList(user_order_list);
        dest.writeSerializable(common_goods_info);
    }
}

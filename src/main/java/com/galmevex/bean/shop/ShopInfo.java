/*
 * Extends the shop summary type with the full shop record: owner id, type, region codes and their
 * display names, address, level and flags, contact details, scores, counts, coordinates, images,
 * commission, a shop code, and three lists of category, brand and car-type entries. Nearly every
 * field has a plain getter and setter. Avatar, ad_pic and commission have getters only, so inside
 * this class they are assigned only when read from a parcel. Parcelling builds on the parent:
 * writeToParcel first lets the parent write its part and then appends these fields, and the Parcel
 * constructor calls super(in) before reading them back in the identical sequence.
 */
package com.galmevex.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShopInfo extends SimpleShopInfo implements Parcelable {
    private int uid;
    private String shop_type; //店铺类型，1：配件，2：资源广告，3：回收，4：车辆信息
    /**
     * These are numeric region codes. The readable names travel separately in province_text,
     * city_text and area_text, and nothing in this class keeps the codes and names in step.
     */
    private int province;
    private int city;
    private int area;
    private String address;
    private int shop_level;
    private int has_technical;
    private int goods_num;
    private String contact;
    private String mobile;
    private int is_recommend;
    private int is_pay;
    private int status;
    private int expire_time;
    /**
     * Balance and the three scores are held as strings, so any arithmetic on them needs parsing by
     * the caller.
     */
    private String balance;
    private int add_time;
    private String desc_score;
    private String logistics_score;
    private String service_score;
    private int dp_count;
    /**
     * Coordinates are doubles, each written with writeDouble and read with readDouble, so each
     * takes eight bytes in the parcel.
     */
    private double longitude;
    private double latitude;
    private String avatar;
    private String ad_pic;
    private String commission;
    private int list_order;
    private String province_text;
    private String city_text;
    private String area_text;

    private List<ShopCategory> category_infos; //店铺分类信息
    private List<ShopBrand> brand_infos; //品牌
    private List<ShopCarType> car_infos; //车型

    private String shop_code;

    /**
     * Returns an empty string instead of null, so callers can use the result directly: a null
     * field gives "", and a stored "A01" gives "A01". The other string getters here return their
     * field as stored, null included.
     */
    public String getShop_code() {
        return shop_code==null ? "" : shop_code;
    }

    public void setShop_code(String shop_code) {
        this.shop_code = shop_code;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommission() {
        return commission;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setShop_level(int shop_level) {
        this.shop_level = shop_level;
    }

    public void setHas_technical(int has_technical) {
        this.has_technical = has_technical;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExpire_time(int expire_time) {
        this.expire_time = expire_time;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setAdd_time(int add_time) {
        this.add_time = add_time;
    }

    public void setDesc_score(String desc_score) {
        this.desc_score = desc_score;
    }

    public void setLogistics_score(String logistics_score) {
        this.logistics_score = logistics_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public void setDp_count(int dp_count) {
        this.dp_count = dp_count;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setList_order(int list_order) {
        this.list_order = list_order;
    }

    public void setProvince_text(String province_text) {
        this.province_text = province_text;
    }

    public void setCity_text(String city_text) {
        this.city_text = city_text;
    }

    public void setArea_text(String area_text) {
        this.area_text = area_text;
    }

    public void setCategory_infos(List<ShopCategory> category_infos) {
        this.category_infos = category_infos;
    }

    public void setBrand_infos(List<ShopBrand> brand_infos) {
        this.brand_infos = brand_infos;
    }

    public void setCar_infos(List<ShopCarType> car_infos) {
        this.car_infos = car_infos;
    }


    /**
     * Static accessor that returns the same CREATOR instance declared below and adds no behaviour
     * beyond the field itself.
     */
    public static Creator<ShopInfo> getCREATOR() {
        return CREATOR;
    }

    public int getUid() {
        return uid;
    }

    public String getShop_type() {
        return shop_type;
    }

    public int getProvince() {
        return province;
    }

    public int getCity() {
        return city;
    }

    public int getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getShop_level() {
        return shop_level;
    }

    public int getHas_technical() {
        return has_technical;
    }

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public int getStatus() {
        return status;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public String getBalance() {
        return balance;
    }

    public int getAdd_time() {
        return add_time;
    }

    public String getDesc_score() {
        return desc_score;
    }

    public String getLogistics_score() {
        return logistics_score;
    }

    public String getService_score() {
        return service_score;
    }

    public int getDp_count() {
        return dp_count;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getList_order() {
        return list_order;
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

    public List<ShopCategory> getCategory_infos() {
        return category_infos;
    }

    public List<ShopBrand> getBrand_infos() {
        return brand_infos;
    }

    public List<ShopCarType> getCar_infos() {
        return car_infos;
    }

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so this
     * explicit one is what keeps new ShopInfo() available.
     */
    public ShopInfo() {
            //必须提供空构造
    }


    /**
     * The parent's data goes first via super.writeToParcel, then this class's fields follow in a
     * fixed order that the Parcel constructor mirrors one for one. Adding a field means adding a
     * write here and a read there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.uid);
        dest.writeString(this.shop_type);
        dest.writeInt(this.province);
        dest.writeInt(this.city);
        dest.writeInt(this.area);
        dest.writeString(this.address);
        dest.writeInt(this.shop_level);
        dest.writeInt(this.has_technical);
        dest.writeInt(this.goods_num);
        dest.writeString(this.contact);
        dest.writeString(this.mobile);
        dest.writeInt(this.is_recommend);
        dest.writeInt(this.is_pay);
        dest.writeInt(this.status);
        dest.writeInt(this.expire_time);
        dest.writeString(this.balance);
        dest.writeInt(this.add_time);
        dest.writeString(this.desc_score);
        dest.writeString(this.logistics_score);
        dest.writeString(this.service_score);
        dest.writeInt(this.dp_count);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.list_order);
        dest.writeString(this.province_text);
        dest.writeString(this.city_text);
        dest.writeString(this.area_text);
        // A null list is written as a length of -1 and comes back as null from
        // createTypedArrayList, so empty and missing lists stay distinct after the round trip.
        dest.writeTypedList(this.category_infos);
        dest.writeTypedList(this.brand_infos);
        dest.writeTypedList(this.car_infos);
        // These four strings sit after the lists in the stream, so their reads must also come
        // after the three createTypedArrayList calls.
        dest.writeString(this.avatar);
        dest.writeString(this.ad_pic);
        dest.writeString(this.commission);
        dest.writeString(this.shop_code);
    }

    /**
     * super(in) must run first because the parent's bytes lead the parcel; reading this class's
     * fields before it would pick up the parent's data instead. For example, uid is the first int
     * after the parent's part, so it is read right after super returns.
     */
    protected ShopInfo(Parcel in) {
        super(in);
        this.uid = in.readInt();
        this.shop_type = in.readString();
        this.province = in.readInt();
        this.city = in.readInt();
        this.area = in.readInt();
        this.address = in.readString();
        this.shop_level = in.readInt();
        this.has_technical = in.readInt();
        this.goods_num = in.readInt();
        this.contact = in.readString();
        this.mobile = in.readString();
        this.is_recommend = in.readInt();
        this.is_pay = in.readInt();
        this.status = in.readInt();
        this.expire_time = in.readInt();
        this.balance = in.readString();
        this.add_time = in.readInt();
        this.desc_score = in.readString();
        this.logistics_score = in.readString();
        this.service_score = in.readString();
        this.dp_count = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.list_order = in.readInt();
        this.province_text = in.readString();
        this.city_text = in.readString();
        this.area_text = in.readString();
        // Each list needs its element type's CREATOR to rebuild its entries; passing the wrong one
        // would misread the bytes that follow.
        this.category_infos = in.createTypedArrayList(ShopCategory.CREATOR);
        this.brand_infos = in.createTypedArrayList(ShopBrand.CREATOR);
        this.car_infos = in.createTypedArrayList(ShopCarType.CREATOR);
        this.avatar = in.readString();
        this.ad_pic = in.readString();
        this.commission = in.readString();
        this.shop_code = in.readString();
    }

    /**
     * Used by Parcel readers such as readParcelable or typed list reads to rebuild a ShopInfo.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size with every slot null.
     */
    public static final Creator<ShopInfo> CREATOR = new Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };

    /**
     * Returns 0 because none of the written fields is a file descriptor, so no special content
     * flag is reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}

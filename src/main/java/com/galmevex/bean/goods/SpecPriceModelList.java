/*
 * Bundles one shop, its list of spec/price/model entries, an optional coupon, a points amount with
 * its cash value, a buyer remark and a shipping fee into one Parcelable, so the whole set can be
 * handed between Android components. The constructor fills only the shop and the list, and the
 * rest arrive through setters. writeToParcel and the Parcel constructor go through the same seven
 * fields in the same order, and that shared order is the only thing linking the written bytes to
 * the read ones.
 */
package com.galmevex.bean.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.galmevex.bean.coupon.CouponInfo;
import com.galmevex.bean.shop.SimpleShopInfo;

import java.util.List;

/**
 * 规格 价格 型号 列表
 */
public class SpecPriceModelList implements Parcelable {
    //店铺信息
    private SimpleShopInfo mSimpleShopInfo;
    //规格 价格 型号
    private List<SpecPriceModel> mSpecPriceModels;
    //优惠券
    private CouponInfo mCouponInfo;
    // 积分
    private int mIntegral;
    // 积分兑换金额
    private double mIntegralPrice;
    //用户留言
    private String remark;
    /**
     * Shipping fee is kept as text rather than a number and is parcelled with writeString, so a
     * null value comes back as null.
     */
    private String shippingFee;

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIntegral() {
        return mIntegral;
    }

    public void setIntegral(int integral) {
        mIntegral = integral;
    }

    public double getIntegralPrice() {
        return mIntegralPrice;
    }

    public void setIntegralPrice(double integralPrice) {
        mIntegralPrice = integralPrice;
    }

    public CouponInfo getCouponInfo() {
        return mCouponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        mCouponInfo = couponInfo;
    }

    /**
     * Coupon, remark and shipping fee start as null and both points fields start as zero until
     * their setters are called.
     */
    public SpecPriceModelList(SimpleShopInfo simpleShopInfo, List<SpecPriceModel> specPriceModels) {
        mSimpleShopInfo = simpleShopInfo;
        mSpecPriceModels = specPriceModels;
    }

    public SimpleShopInfo getSimpleShopInfo() {
        return mSimpleShopInfo;
    }

    public void setSimpleShopInfo(SimpleShopInfo simpleShopInfo) {
        mSimpleShopInfo = simpleShopInfo;
    }

    public List<SpecPriceModel> getSpecPriceModels() {
        return mSpecPriceModels;
    }

    public void setSpecPriceModels(List<SpecPriceModel> specPriceModels) {
        mSpecPriceModels = specPriceModels;
    }

    /**
     * Each read must match the write at the same position in writeToParcel. Moving one line here
     * without its partner shifts every later field; for example, swapping the two integral reads
     * would take the int from the first bytes of the double.
     */
    protected SpecPriceModelList(Parcel in) {
        mSimpleShopInfo = in.readParcelable(SimpleShopInfo.class.getClassLoader());
        mSpecPriceModels = in.createTypedArrayList(SpecPriceModel.CREATOR);
        mCouponInfo = in.readParcelable(CouponInfo.class.getClassLoader());
        mIntegral = in.readInt();
        mIntegralPrice = in.readDouble();
        remark=in.readString();
        shippingFee=in.readString();
    }

    public static final Creator<SpecPriceModelList> CREATOR = new Creator<SpecPriceModelList>() {
        @Override
        public SpecPriceModelList createFromParcel(Parcel in) {
            return new SpecPriceModelList(in);
        }

        @Override
        public SpecPriceModelList[] newArray(int size) {
            return new SpecPriceModelList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSimpleShopInfo, flags);
        dest.writeTypedList(mSpecPriceModels);
        dest.writeParcelable(mCouponInfo, flags);
        dest.writeInt(mIntegral);
        dest.writeDouble(mIntegralPrice);
        dest.writeString(remark);
        dest.writeString(shippingFee);
    }
}

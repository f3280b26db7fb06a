/*
 * Wraps the coupon endpoints. Every call takes its form fields as one FieldMap, so the caller
 * builds the keys listed above each method, and a key left out of the map is simply not sent.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.coupon.CouponInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The delete and list pairs split between coupons a shop issues and coupons a user has claimed.
 * Both lists come back as a Page of CouponInfo, fetched one page at a time through the page key.
 */
public interface CouponApi {

    //店铺删除优惠券
    @FormUrlEncoded
    @POST("/api/coupon/delCoupon")
    void delCoupon(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //用户删除领取的优惠券
    @FormUrlEncoded
    @POST("/api/coupon/delUserCoupon")
    void delUserCoupon(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //用户领取的优惠券 {token, page[, shop_id]}
    @FormUrlEncoded
    @POST("/api/coupon/getUserCouponList")
    void getUserCouponList(@FieldMap Map<String, String> fields, Callback<Result<Page<CouponInfo>>> call);

    //店铺发放的优惠券 {token, page}
    @FormUrlEncoded
    @POST("/api/coupon/getShopCouponList")
    void getShopCouponList(@FieldMap Map<String, String> fields, Callback<Result<Page<CouponInfo>>> call);
}

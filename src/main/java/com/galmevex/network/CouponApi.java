package com.galmevex.network;

import com.galmevex.bean.base.Result;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface CouponApi {

    //店铺删除优惠券
    @FormUrlEncoded
    @POST("/api/coupon/delCoupon")
    void delCoupon(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //用户删除领取的优惠券
    @FormUrlEncoded
    @POST("/api/coupon/delUserCoupon")
    void delUserCoupon(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);
}

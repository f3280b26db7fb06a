/*
 * Fetches home-screen data: the ads for a city and position, the hot search terms and the image
 * set held by IndexIcon.
 */
package com.galmevex.network;

import com.galmevex.bean.BannerInfo;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.IndexIcon;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * getIndexIcon sends no field, so it is a bare POST without FormUrlEncoded. getAdList takes its
 * keys through a FieldMap, and category_id may be left out of it.
 */
public interface HomeApi {

    //广告 {city, position_id[, category_id]}
    @FormUrlEncoded
    @POST("/api/ad/getAdList")
    void getAdList(@FieldMap Map<String, String> fields, Callback<Result<List<BannerInfo>>> call);

    //热门搜索
    @FormUrlEncoded
    @POST("/api/index/getHotSearch")
    void getHotSearch(@Field("token") String token, Callback<Result<List<String>>> call);

    //登录页背景等图片
    @POST("/api/index/getIndexIcon")
    void getIndexIcon(Callback<Result<IndexIcon>> call);
}

/*
 * Serves group-buy goods: publishing, editing, deleting and favouriting them, plus the detail, the
 * public list and a shop's own list. All seven calls pass their fields as one FieldMap, so the
 * callers build the form keys. The writes answer with a Void Result, and the reads answer with
 * UnionGoods, either alone or in a Page.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.UnionGoods;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Publishing and editing are two separate endpoints here (addGoods and editGoods), unlike
 * GoodsApi, where one call does both. Each takes its whole form through the same FieldMap style.
 */
public interface UnionApi {

    //发布拼单商品
    @FormUrlEncoded
    @POST("/api/union/addGoods")
    void addGoods(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //收藏拼单商品
    @FormUrlEncoded
    @POST("/api/union/collect")
    void collect(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //删除拼单商品 {token, goods_id}
    @FormUrlEncoded
    @POST("/api/union/delGoods")
    void delGoods(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //编辑拼单商品
    @FormUrlEncoded
    @POST("/api/union/editGoods")
    void editGoods(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //拼单商品详情 {goods_id, token}
    @FormUrlEncoded
    @POST("/api/union/getGoodsInfo")
    void getGoodsInfo(@FieldMap Map<String, String> fields, Callback<Result<UnionGoods>> call);

    //拼单商品列表
    @FormUrlEncoded
    @POST("/api/union/getGoodsList")
    void getGoodsList(@FieldMap Map<String, String> fields, Callback<Result<Page<UnionGoods>>> call);

    //我的店铺拼单商品 {page, token}
    @FormUrlEncoded
    @POST("/api/union/getShopGoodsList")
    void getShopGoodsList(@FieldMap Map<String, String> fields, Callback<Result<Page<UnionGoods>>> call);
}

/*
 * Holds the product calls: publishing, editing, deleting and shelving a shop's goods, favourites,
 * and category, brand and vehicle lookups, plus detail and list queries. Every method posts
 * URL-encoded fields except getCarBrands. That method sends no field, and Retrofit 1 refuses a
 * FormUrlEncoded method without any field, so it carries no such annotation. The vehicle lookups
 * form a chain: a brand id from getCarBrands feeds getCarSeries, and a series id from that reply
 * feeds getCarStyles. Array parameters such as pics[], citys[] and carstyles[] are sent as one
 * repeated field per element.
 */
package com.galmevex.network;

import com.galmevex.bean.CarSeriesResponse;
import com.galmevex.bean.CarStylesResponse;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.CarBrand;
import com.galmevex.bean.goods.GoodsBrand;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.RecomShopGoods;
import com.galmevex.bean.goods.SimpleGoodsInfo;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * addGoods serves both publishing and editing, so goods_id alone decides which one happens.
 * Numeric values such as price, stock and shipping_fee go as strings, and spec is a JSON string
 * built by the caller. setGoodsStatus acts on several goods at once: ids {4, 9} with status 2 send
 * goods_id[]=4&goods_id[]=9&status=2. The list methods return a Page of SimpleGoodsInfo, while
 * getRecommentShopGoods returns a plain List grouped by shop.
 */
public interface GoodsApi {

    //发布/编辑商品 (goods_id empty = new)
    @FormUrlEncoded
    @POST("/api/goods/addGoods")
    void addGoods(@Field("token") String token, @Field("goods_id") String goods_id, @Field("pics[]") String[] pics,
                  @Field("goods_name") String goods_name, @Field("content") String content, @Field("cid") int cid,
                  @Field("brand_id") String brand_id, @Field("brand_name") String brand_name, @Field("citys[]") String[] citys,
                  @Field("unit") String unit, @Field("package_num") String package_num, @Field("stock") String stock,
                  @Field("package_unit") String package_unit, @Field("carstyles[]") String[] carstyles,
                  @Field("shipping_fee") String shipping_fee, @Field("price") String price,
                  @Field("min_sellnum") String min_sellnum, @Field("increase") String increase, @Field("spec") String spec,
                  @Field("video_url") String video_url, @Field("video_thumbnail") String video_thumbnail,
                  Callback<Result<Void>> call);

    //收藏/取消收藏商品
    @FormUrlEncoded
    @POST("/api/goods/collect")
    void collect(@Field("token") String token, @Field("goods_id") int goods_id, Callback<Result<Void>> call);

    //删除商品
    @FormUrlEncoded
    @POST("/api/goods/deleteGoods")
    void deleteGoods(@Field("token") String token, @Field("goods_id") int goods_id, Callback<Result<Void>> call);

    //商品分类
    @FormUrlEncoded
    @POST("/api/goods/getCategoryList")
    void getCategoryList(@Field("pid") int pid, Callback<Result<List<GoodsCategory>>> call);

    //收藏的商品
    @FormUrlEncoded
    @POST("/api/goods/getCollectList")
    void getCollcetList(@Field("token") String token, @Field("page") int page, Callback<Result<Page<SimpleGoodsInfo>>> call);

    //品牌
    @FormUrlEncoded
    @POST("/api/goods/getGoodsBrands")
    void getGoodsBrands(@Field("keyword") String keyword, Callback<Result<List<GoodsBrand>>> call);

    //车型数据: 品牌 / 车系 / 车款
    @POST("/api/goods/getCarBrands")
    void getCarBrands(Callback<Result<List<CarBrand>>> call);

    /**
     * This is the second step of the vehicle lookup. carbrand_id is passed as a string, and the
     * reply is a list of the series info type nested in CarSeriesResponse.
     */
    @FormUrlEncoded
    @POST("/api/goods/getCarSeries")
    void getCarSeries(@Field("carbrand_id") String carbrand_id, Callback<Result<List<CarSeriesResponse.CarSeriesInfo>>> call);

    /**
     * This is the third step. carseries_id comes from a series returned by getCarSeries, and the
     * reply lists the style info type nested in CarStylesResponse.
     */
    @FormUrlEncoded
    @POST("/api/goods/getCarStyles")
    void getCarStyles(@Field("carseries_id") String carseries_id, Callback<Result<List<CarStylesResponse.CarStyleInfo>>> call);

    //商品详情 {goods_id, token[, is_view]}
    @FormUrlEncoded
    @POST("/api/goods/getGoodsInfo")
    void getGoodsInfo(@FieldMap Map<String, String> fields, Callback<Result<GoodsInfo>> call);

    //商品列表 {page, shop_id, keyword, cid, brand_id, city_id, order_field, order_sort ...}
    @FormUrlEncoded
    @POST("/api/goods/getGoodsList")
    void getGoodsList(@FieldMap Map<String, String> fields, Callback<Result<Page<SimpleGoodsInfo>>> call);

    //分类下推荐的店铺商品 {city, cid, page}
    @FormUrlEncoded
    @POST("/api/goods/getRecommendShopGoods")
    void getRecommentShopGoods(@FieldMap Map<String, String> fields, Callback<Result<List<RecomShopGoods>>> call);

    //我的店铺商品
    @FormUrlEncoded
    @POST("/api/goods/getShopGoodsList")
    void getShopGoodsList(@Field("token") String token, @Field("status") String status, @Field("page") int page,
                          @Field("keyword") String keyword, Callback<Result<Page<SimpleGoodsInfo>>> call);

    //上架(1)/下架(2)
    @FormUrlEncoded
    @POST("/api/goods/setGoodsStatus")
    void setGoodsStatus(@Field("token") String token, @Field("goods_id[]") int[] goods_id, @Field("status") int status,
                        Callback<Result<Void>> call);
}

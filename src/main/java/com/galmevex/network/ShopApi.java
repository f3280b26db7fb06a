/*
 * Declares the shop endpoints: franchise level, naming, deductions, contracts, recharges,
 * catalogue settings, listings, statistics, statements and favourites. Every method posts to a
 * fixed path and hands its parsed Result to the Callback passed last. Three calls take no fields
 * at all and so carry no @FormUrlEncoded: getContract, shoplevel_list and getShopType. The
 * catalogue updates pass String arrays under names ending in brackets, and Retrofit sends one form
 * field per array element under that literal name. An empty array therefore sends only the token.
 * bindCard is grouped here although its path lies under /api/user.
 */
package com.galmevex.network;

import com.galmevex.bean.RechargeGiving;
import com.galmevex.bean.RechargeRecord;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsCategory;
import com.galmevex.bean.goods.RecomShopGoods;
import com.galmevex.bean.shop.ShopCollect;
import com.galmevex.bean.shop.ShopContract;
import com.galmevex.bean.shop.ShopGoodsStatistics;
import com.galmevex.bean.shop.ShopId;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.bean.shop.ShopLevelData;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.bean.shop.ShopStatementDetail;
import com.galmevex.bean.shop.ShopVipOrder;
import com.galmevex.bean.user.Recharge;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ShopApi {

    //申请/修改加盟商
    @FormUrlEncoded
    @POST("/api/shop/setShopLevel")
    void setShopLevel(@Field("token") String token, @Field("has_technical") int has_technical,
                      @Field("shop_level") int shop_level, Callback<Result<ShopVipOrder>> call);
    //验证店铺名
    @FormUrlEncoded
    @POST("/api/shop/checkShopName")
    void checkShopName(@FieldMap Map<String, String> map,Callback<Result<Void>> callback);

    //扣款
    @FormUrlEncoded
    @POST("/api/shop/deduction")
    void deduction(@FieldMap Map<String, String> map, Callback<Result<Void>> call);

    //获取店铺合同
    @POST("/api/shop/getContract")
    void getContract(Callback<Result<ShopContract>> call);

    //查看店铺编号
    @FormUrlEncoded
    @POST("/api/shop/getShopId")
    void getShopId(@FieldMap Map<String, String> fields, Callback<Result<ShopId>> call);

    //店铺等级列表
    @POST("/api/shop/shoplevel_list")
    void shoplevel_list(Callback<Result<ShopLevelData>> call);

    //为用户充值
    @FormUrlEncoded
    @POST("/api/shop/rechargeForUser")
    void rechargeForUser(@FieldMap Map<String, String> map, Callback<Result<Recharge>> call);

    //充代服充值记录
    @FormUrlEncoded
    @POST("/api/shop/rechargeList")
    void rechargeList(@FieldMap Map<String, String> map, Callback<Result<Page<RechargeRecord>>> call);

    //绑定银行卡
    @FormUrlEncoded
    @POST("/api/user/bindCard")
    void bindCard(@FieldMap Map<String, String> map, Callback<Result<Void>> call);

    //店铺类型
    @POST("/api/shop/getShopType")
    void getShopType(Callback<Result<List<String>>> callback);

    //更新店铺车品列表
    @FormUrlEncoded
    @POST("/api/shop/updateShopCartype")
    void updateShopCartype(@Field("token") String token, @Field("car_types[]") String[] car_types,
                           Callback<Result<Void>> callback);

    //更新店铺品牌列表
    @FormUrlEncoded
    @POST("/api/shop/updateShopBrands")
    void updateShopBrands(@Field("token") String token, @Field("brand_ids[]") String[] brand_ids,
                          Callback<Result<Void>> callback);

    //更新店铺商品类目
    @FormUrlEncoded
    @POST("/api/shop/updateShopCategory")
    void updateShopCategory(@Field("token") String token, @Field("category_ids[]") String[] category_ids,
                            Callback<Result<Void>> callback);

    //店铺商品类目
    @FormUrlEncoded
    @POST("/api/category/getShopCategoryList")
    void getShopCategoryList(@Field("shop_id") int shop_id, Callback<Result<List<GoodsCategory>>> callback);

    //获取推荐店铺
    @FormUrlEncoded
    @POST("/api/shop/getRecommendShop")
    void getRecommendShop(@FieldMap Map<String, String> fields, Callback<Result<Page<RecomShopGoods>>> call);

    //获取店铺列表
    @FormUrlEncoded
    @POST("/api/shop/getshoplist")
    void getShopList(@FieldMap Map<String, String> fields, Callback<Result<Page<ShopInfo>>> call);

    //店铺信息
    @FormUrlEncoded
    @POST("/api/shop/getMyShop")
    void getMyShop(@Field("token") String token, Callback<Result<ShopInfo>> call);

    //店铺信息
    @FormUrlEncoded
    @POST("/api/shop/getshopinfo")
    void getShopInfo(@FieldMap Map<String, String> fields, Callback<Result<ShopInfo>> call);

    //店铺统计
    @FormUrlEncoded
    @POST("/api/shop/getTotalGoods")
    void getTotalGoods(@Field("token") String token, Callback<Result<List<ShopGoodsStatistics>>> call);

    //店铺流水统计
    @FormUrlEncoded
    @POST("/api/shop/getShopStatementList")
    void getShopStatementList(@FieldMap Map<String, String> fields, Callback<Result<Page<ShopStatement>>> call);

    //店铺流水详情
    @FormUrlEncoded
    @POST("/api/shop/getShopStatementInfo")
    void getShopStatementInfo(@FieldMap Map<String, String> fields, Callback<Result<ShopStatementDetail>> call);

    //修改店铺信息
    @FormUrlEncoded
    @POST("/api/shop/updateShopInfo")
    void updateShopInfo(@Field("token") String token, @FieldMap Map<String, String> fields,
                        Callback<Result<Void>> call);

    //收藏/取消收藏
    @FormUrlEncoded
    @POST("/api/shop/collect")
    void collect(@Field("token") String token, @Field("shop_id") int shop_id, Callback<Result<Void>> call);

    //获取我收藏的店铺
    @FormUrlEncoded
    @POST("/api/shop/getCollcetList")
    void getCollcetList(@Field("token") String token, @Field("page") int page,
                        Callback<Result<Page<ShopCollect>>> call);

    //获取供应商充值赠送列表
    @FormUrlEncoded
    @POST("/api/shop/getRechargeGiving")
    void getRechargeGiving(@Field("shop_id") int shop_id, Callback<Result<List<RechargeGiving>>> call);

}

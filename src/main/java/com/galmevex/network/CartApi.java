/*
 * Declares the shopping-cart calls as Retrofit 1 form POSTs: each method sends the login token
 * plus its own fields URL-encoded and hands the parsed Result to an asynchronous Callback instead
 * of returning it. The writes (add, updateNum, delCart) all answer with a Void Result, so the cart
 * count or list only changes on screen after getShopCartNum or getShopCart is called again.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Result;
import com.galmevex.bean.cart.CartNum;
import com.galmevex.bean.cart.CartShop;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * delCart's int[] is sent as one repeated field per element, e.g. ids {3, 7} becomes
 * id[]=3&id[]=7.
 */
public interface CartApi {

    //加入购物车, spec = json array of SpecPriceModel
    @FormUrlEncoded
    @POST("/api/cart/addShopCart")
    void addShopCart(@Field("token") String token, @Field("goods_id") int goods_id, @Field("spec") String spec, Callback<Result<Void>> call);

    //购物车数量
    @FormUrlEncoded
    @POST("/api/cart/getShopCartNum")
    void getShopCartNum(@Field("token") String token, Callback<Result<CartNum>> call);

    //修改数量, spec = json array of {id, num}
    @FormUrlEncoded
    @POST("/api/cart/updateNum")
    void updateNum(@Field("token") String token, @Field("spec") String spec, Callback<Result<Void>> call);

    //购物车, per shop
    @FormUrlEncoded
    @POST("/api/cart/getShopCart")
    void getShopCart(@Field("token") String token, Callback<Result<List<CartShop>>> call);

    //删除购物车里的规格 (CartSpec ids)
    @FormUrlEncoded
    @POST("/api/cart/delCart")
    void delCart(@Field("token") String token, @Field("id[]") int[] ids, Callback<Result<Void>> call);
}

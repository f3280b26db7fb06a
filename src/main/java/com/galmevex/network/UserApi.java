/*
 * Declares the user-account endpoints as a Retrofit interface: messaging nicknames, pay-password
 * checks, profile, mobile change, bank cards, recharges, addresses, earnings, sharing, goods units
 * and shop creation. Each method posts a form-encoded body and returns nothing, and the parsed
 * Result reaches only the Callback given last. Five profile methods share the
 * /api/user/setUserInfo path. Four of them send the token plus one named field (avatar,
 * user_nickname, realname or sex), and setUserInfo sends an arbitrary map. getGoodsUnit and
 * createshop live here although their paths fall under /api/public and /api/shop.
 */
package com.galmevex.network;

import com.galmevex.bean.RechargeRecord;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsUnit;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.bean.user.BankInfo;
import com.galmevex.bean.user.Earning;
import com.galmevex.bean.user.EmUser;
import com.galmevex.bean.user.Recharge;
import com.galmevex.bean.user.ShareInfo;
import com.galmevex.bean.user.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * addAddress and editAddress send the same fields, except that editAddress adds the record id.
 * Province, city and area are sent as int ids, and is_default as an int. delAddress and setDefault
 * expect a list of AddressInfo back, while add and edit return an empty Result. In createshop,
 * longitude and latitude are doubles converted to their string form for the form body. The three
 * pay-password calls all take a FieldMap, so the fields each one needs are built by the caller.
 * getEaseUser sends its batch of user keys through that map as well.
 */
public interface UserApi {

    //环信用户信息
    @FormUrlEncoded
    @POST("/api/user/batchGetUserNickname")
    void getEaseUser(@FieldMap Map<String, String> fields, Callback<Result<List<EmUser>>> call);

    //校验设置支付密码凭证
    @FormUrlEncoded
    @POST("/api/user/checkSetPaypassword")
    void checkSetPaypassword(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //验证用户支付密码
    @FormUrlEncoded
    @POST("/api/user/checkPaypassword")
    void checkPaypassword(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //设置支付密码
    @FormUrlEncoded
    @POST("/api/user/setPaypassword")
    void setPaypassword(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //获取他人信息
    @FormUrlEncoded
    @POST("/api/user/getOtherUserinfo")
    void getOtherUserinfo(@FieldMap Map<String, String> fields, Callback<Result<UserInfo>> call);

    //个人信息
    @FormUrlEncoded
    @POST("/api/user/getuserinfo")
    void getUserInfo(@Field("token") String token, Callback<Result<UserInfo>> call);

    //验证旧手机号、提交新手机号
    @FormUrlEncoded
    @POST("/api/user/modifymobile")
    void modifymobile(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //验证支付密码、确认绑定银行卡
    @FormUrlEncoded
    @POST("/api/user/addBank")
    void addBank(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //充值
    @FormUrlEncoded
    @POST("/api/user/recharge")
    void recharge(@FieldMap Map<String, String> fields, Callback<Result<Recharge>> call);

    //充值列表
    @FormUrlEncoded
    @POST("/api/user/rechargeList")
    void rechargeList(@FieldMap Map<String, String> fields, Callback<Result<Page<RechargeRecord>>> call);

    //银行列表
    @FormUrlEncoded
    @POST("/api/user/getBankList")
    void getBankList(@FieldMap Map<String, String> fields, Callback<Result<Page<BankInfo>>> call);

    //添加收货地址
    @FormUrlEncoded
    @POST("/api/user/addAddress")
    void addAddress(@Field("token") String token, @Field("province") int province, @Field("city") int city,
                    @Field("area") int area, @Field("address")String address, @Field("consignee")String consignee,
                    @Field("mobile")String mobile, @Field("is_default")int is_default, Callback<Result<Void>> call);

    //编辑收货地址
    @FormUrlEncoded
    @POST("/api/user/editAddress")
    void editAddress(@Field("token") String token,@Field("id") int id, @Field("province") int province, @Field("city") int city,
                     @Field("area") int area, @Field("address")String address, @Field("consignee")String consignee,
                     @Field("mobile")String mobile, @Field("is_default")int is_default, Callback<Result<Void>> call);

    //收货地址列表
    @FormUrlEncoded
    @POST("/api/user/getUserAddressList")
    void getUserAddressList(@Field("token") String token, Callback<Result<List<AddressInfo>>> call);

    //删除收货地址
    @FormUrlEncoded
    @POST("/api/user/delAddress")
    void delAddress(@Field("token") String token, @Field("id") int id,Callback<Result<List<AddressInfo>>> call);

    //设置默认地址
    @FormUrlEncoded
    @POST("/api/user/setDefault")
    void setDefault(@Field("token") String token, @Field("id") int id,Callback<Result<List<AddressInfo>>> call);

    //修改个人头像
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    void setUserAvatar(@Field("token") String token, @Field("avatar")String avatar, Callback<Result<Void>> call);

    //修改昵称
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    void setUserNickName(@Field("token") String token, @Field("user_nickname")String nickname,
                         Callback<Result<Void>> call);

    //修改真实姓名
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    void setUserTrueName(@Field("token") String token, @Field("realname")String realname,
                         Callback<Result<Void>> call);

    //修改性别
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    void setUserSex(@Field("token") String token, @Field("sex")int sex, Callback<Result<Void>> call);

    //修改个人信息
    @FormUrlEncoded
    @POST("/api/user/setUserInfo")
    void setUserInfo(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //收益列表
    @FormUrlEncoded
    @POST("/api/user/getEarningList")
    void getEarningList(@FieldMap Map<String, String> fields, Callback<Result<Earning>> call);

    //获取分享信息
    @FormUrlEncoded
    @POST("/api/user/getShareInfo")
    void getShareInfo(@Field("token") String token, Callback<Result<ShareInfo>> call);

    //获取商品单位列表
    @FormUrlEncoded
    @POST("/api/public/getGoodsUnit")
    void getGoodsUnit(@Field("token") String token, Callback<Result<GoodsUnit>> call);

    // 创建店铺
    @FormUrlEncoded
    @POST("/api/shop/createshop")
    void createshop(@Field("token") String token, @Field("contact") String contact, @Field("mobile") String mobile,
                    @Field("shop_name") String shop_name, @Field("province") int province,
                    @Field("city") int city, @Field("area") int area, @Field("address") String address,
                    @Field("longitude") double longitude, @Field("latitude") double latitude,
                    @Field("shop_type") String shop_type, Callback<Result<Void>> call);
}

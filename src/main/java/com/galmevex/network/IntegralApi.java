/*
 * Reaches the points endpoints with the login token: a paged ledger filtered by type, the current
 * balance, the rules and the daily sign-in.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.IntegralInfo;
import com.galmevex.bean.user.IntegralRule;
import com.galmevex.bean.user.SignInfo;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * getMyIntegral and signIn both answer with SignInfo, so one parsing path serves both replies.
 * getIntegralList alone takes its token, type and page through a FieldMap and returns a Page of
 * IntegralInfo.
 */
public interface IntegralApi {

    //积分明细 {token, type, page}
    @FormUrlEncoded
    @POST("/api/integral/getIntegralList")
    void getIntegralList(@FieldMap Map<String, String> fields, Callback<Result<Page<IntegralInfo>>> call);

    //我的积分
    @FormUrlEncoded
    @POST("/api/integral/getMyIntegral")
    void getMyIntegral(@Field("token") String token, Callback<Result<SignInfo>> call);

    //积分规则
    @FormUrlEncoded
    @POST("/api/integral/getRule")
    void getRule(@Field("token") String token, Callback<Result<IntegralRule>> call);

    //签到
    @FormUrlEncoded
    @POST("/api/integral/signIn")
    void signIn(@Field("token") String token, Callback<Result<SignInfo>> call);
}

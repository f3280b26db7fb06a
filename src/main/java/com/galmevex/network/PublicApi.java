/*
 * Declares the public endpoints behind the PublicApi client: feedback, help, upload credentials,
 * login and registration, area lookup, news and system configuration. Each call is asynchronous,
 * and the answer reaches only the Callback. Most callbacks take a Result wrapper, but the
 * login-family calls take LoginResponse directly.
 */
package com.galmevex.network;

import com.galmevex.bean.AreaId;
import com.galmevex.bean.AreaListInfo;
import com.galmevex.bean.Feedback;
import com.galmevex.bean.LoginResponse;
import com.galmevex.bean.QustionData;
import com.galmevex.bean.WanDianGouConfig;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.file.QiniuUplodaInfo;
import com.galmevex.bean.news.NewsCat;
import com.galmevex.bean.news.NewsData;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * 公共
 */
public interface PublicApi {

    /**
     * 添加意见反馈
     */
    @FormUrlEncoded
    @POST("/api/feedback/addFeedback")
    void addFeedback(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    /**
     * 意见反馈列表
     */
    @FormUrlEncoded
    @POST("/api/feedback/getlist")
    void getFeedbackList(@FieldMap Map<String, String> fields, Callback<Result<Page<Feedback>>> call);

    /**
     * 获取帮助列表
     */
    @FormUrlEncoded
    @POST("/api/help/getList")
    void getHelpList(@FieldMap Map<String, String> fields, Callback<Result<Page<QustionData>>> call);

    /**
     * 提交对帮助的评价
     */
    @FormUrlEncoded
    @POST("/api/help/evaluateHelp")
    void evaluateHelp(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    /**
     * 获取七牛上传图片token
     */
    @FormUrlEncoded
    @POST("/api/file/getQiniuUploadInfo")
    void getQiniuUploadInfo(@Field("token") String token, Callback<Result<QiniuUplodaInfo>> call);

    /**
     * Password login sends the mobile and password as plain form fields. The callback is typed to
     * LoginResponse rather than Result, so its parsing differs from the wrapped endpoints.
     */
    @FormUrlEncoded
    @POST("/api/public/login")
    void getlogin(@Field("mobile") String mobile, @Field("password") String password, Callback<LoginResponse> call);

    /**
     * Logs in with an SMS code in place of a password, and shares its response type with getlogin.
     */
    @FormUrlEncoded
    @POST("/api/public/verifylogin")
    void verifylogin(@Field("mobile") String mobile, @Field("code") String code, Callback<LoginResponse> call);

    /**
     * The type string is passed through unchanged; its accepted values are decided by the server,
     * not checked here.
     */
    @FormUrlEncoded
    @POST("/api/public/sendsms")
    void getVerify(@Field("mobile") String mobile, @Field("type") String type, Callback<LoginResponse> call);

    /**
     * Registration sends six named form fields in the order declared, and pMobile is sent under
     * the key parent_mobile.
     */
    @FormUrlEncoded
    @POST("/api/public/register")
    void getRegister(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code,
                     @Field("parent_mobile") String pMobile, @Field("card_no") String cardNo, @Field("realname") String realname,
                     Callback<LoginResponse> call);

    /**
     * Resets the password for the mobile using an SMS code, and answers with LoginResponse like
     * the other account calls.
     */
    @FormUrlEncoded
    @POST("/api/public/forgetpwd")
    void forgetpwd(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code, Callback<LoginResponse> call);

    /**
     * Sends the city as text and gets a single AreaId back.
     */
    @FormUrlEncoded
    @POST("/api/public/getAreaId")
    void getAreaId(@Field("city") String city, Callback<Result<AreaId>> call);

    /**
     * pid is sent as an int form field, and the reply is a plain List of AreaListInfo with no
     * paging.
     */
    @FormUrlEncoded
    @POST("/api/public/getArea")
    void getArea(@Field("pid") int pid, Callback<Result<List<AreaListInfo>>> call);

    /**
     * News categories come back as a full List, while the news list below is paged.
     */
    @FormUrlEncoded
    @POST("/api/news/getNewsCategory")
    void getNewsCategory(@FieldMap Map<String, String> fields, Callback<Result<List<NewsCat>>> call);

    /**
     * Paging and filter keys for the news list are supplied entirely through the field map.
     */
    @FormUrlEncoded
    @POST("/api/news/getList")
    void getNewsList(@FieldMap Map<String, String> fields, Callback<Result<Page<NewsData>>> call);

    @POST("/api/public/getSysConf")
    void getWanDianGouSysConf(Callback<Result<WanDianGouConfig>> call);

}

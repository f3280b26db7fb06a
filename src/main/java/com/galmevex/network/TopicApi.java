/*
 * Acts on a single discussion topic and its support data: replying, favouriting and liking,
 * reading a topic's details, the topic categories and the paid plan list. The replies of addReply,
 * collect, praise and getTopicInfo are parsed straight into TopicInfoResponse rather than into the
 * Result wrapper that getPayList and getTopicCategory use.
 */
package com.galmevex.network;

import com.galmevex.bean.TopicInfoResponse;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.topic.TopicCategory;
import com.galmevex.bean.topic.TopicVipResult;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * topic_id is passed as a String in every call that takes it. getPayList is the only method here
 * that takes its token through a FieldMap instead of a typed field.
 */
public interface TopicApi {

    //回复话题
    @FormUrlEncoded
    @POST("/api/topic/addReply")
    void addReply(@Field("token") String token, @Field("topic_id") String topic_id, @Field("content") String content,
                  Callback<TopicInfoResponse> call);

    //收藏/取消收藏
    @FormUrlEncoded
    @POST("/api/topic/collect")
    void collect(@Field("token") String token, @Field("topic_id") String topic_id, Callback<TopicInfoResponse> call);

    //话题套餐 {token}
    @FormUrlEncoded
    @POST("/api/topic/getPayList")
    void getPayList(@FieldMap Map<String, String> fields, Callback<Result<TopicVipResult>> call);

    //话题分类
    @FormUrlEncoded
    @POST("/api/topic/getTopicCategory")
    void getTopicCategory(@Field("token") String token, Callback<Result<List<TopicCategory>>> call);

    //话题详情
    @FormUrlEncoded
    @POST("/api/topic/getTopicInfo")
    void getTopicInfo(@Field("token") String token, @Field("topic_id") String topic_id, Callback<TopicInfoResponse> call);

    //点赞/取消点赞
    @FormUrlEncoded
    @POST("/api/topic/praise")
    void praise(@Field("token") String token, @Field("topic_id") String topic_id, Callback<TopicInfoResponse> call);
}

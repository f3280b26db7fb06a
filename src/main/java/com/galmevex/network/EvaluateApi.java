/*
 * Covers product reviews: writing a first or appended review for an order, and reading reviews by
 * product, by user or by order, plus a product's rating statistics. Both writes carry the token
 * and order id and answer with a Void Result. The three marks go as strings, and the comment field
 * holds a JSON array the caller has already serialized. Every review list comes back as a Page of
 * EvaluateItem.
 */
package com.galmevex.network;

import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.bean.evaluate.EvaluateStatistical;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * getCommentByUser and statistical take plain typed fields, while getCommentByGoods and
 * getOrderComment take a FieldMap whose expected keys are named above them. getOrderComment also
 * answers with a Page although it is scoped to one order.
 */
public interface EvaluateApi {

    //评价订单, comment = json array of AddEvaModel
    @FormUrlEncoded
    @POST("/api/comment/addComment")
    void addComment(@Field("token") String token, @Field("order_id") String order_id, @Field("describe_mark") String describe_mark,
                    @Field("send_mark") String send_mark, @Field("service_mark") String service_mark,
                    @Field("comment") String comment, Callback<Result<Void>> call);

    //追加评价
    @FormUrlEncoded
    @POST("/api/comment/appendComment")
    void appendComment(@Field("token") String token, @Field("order_id") String order_id, @Field("comment") String comment,
                       Callback<Result<Void>> call);

    //商品评价 {goods_id, page, type}
    @FormUrlEncoded
    @POST("/api/comment/getCommentByGoods")
    void getCommentByGoods(@FieldMap Map<String, String> fields, Callback<Result<Page<EvaluateItem>>> call);

    //我的评价
    @FormUrlEncoded
    @POST("/api/comment/getCommentByUser")
    void getCommentByUser(@Field("token") String token, @Field("page") int page, Callback<Result<Page<EvaluateItem>>> call);

    //订单的评价 {token, order_id}
    @FormUrlEncoded
    @POST("/api/comment/getOrderComment")
    void getOrderComment(@FieldMap Map<String, String> fields, Callback<Result<Page<EvaluateItem>>> call);

    //商品评价统计
    @FormUrlEncoded
    @POST("/api/comment/statistical")
    void statistical(@Field("goods_id") int goods_id, Callback<Result<EvaluateStatistical>> call);
}

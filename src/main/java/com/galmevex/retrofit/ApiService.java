package com.galmevex.retrofit;

import com.galmevex.bean.CommonBean;
import com.galmevex.bean.MemberBuyBean;
import com.galmevex.bean.MemberPayBean;
import com.galmevex.bean.TopicListBean;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerInfoBean;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerListBean;
import com.galmevex.ui.activity.jinxiaocun.bean.HistoryBean;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryBean2;
import com.galmevex.ui.activity.jinxiaocun.bean.LibraryInfoBean;
import com.galmevex.ui.activity.jinxiaocun.bean.StatisticalBean;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.ui.activity.topic.bean.GoodsUnitBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The inventory (进销存) and topic calls, over Retrofit 2 + RxJava 2.
 */
public interface ApiService {

    //库存列表
    @FormUrlEncoded
    @POST("api/stock/stockList")
    Observable<HttpResult<StockListBean>> stockList(@Field("token") String token, @Field("keyword") String keyword,
                                                    @Field("order_field") String order_field, @Field("order_sort") String order_sort,
                                                    @Field("page") int page);

    //库存预警
    @FormUrlEncoded
    @POST("api/stock/warningStock")
    Observable<HttpResult<StockListBean>> warningStock(@Field("token") String token, @Field("keyword") String keyword,
                                                       @Field("order_field") String order_field, @Field("order_sort") String order_sort,
                                                       @Field("page") int page);

    //滞销商品
    @FormUrlEncoded
    @POST("api/stock/unsalable")
    Observable<HttpResult<StockListBean>> unsalable(@Field("token") String token, @Field("page") int page);

    //库存统计
    @FormUrlEncoded
    @POST("api/stock/getStatistical")
    Observable<HttpResult<StatisticalBean>> getStatistical(@Field("token") String token);

    //商品单位
    @FormUrlEncoded
    @POST("api/stock/goodsUnit")
    Observable<HttpResult<GoodsUnitBean>> goodsUnit(@Field("token") String token);

    //入库
    @FormUrlEncoded
    @POST("api/stock/addGoods")
    Observable<HttpResult<CommonBean>> addGoods(@FieldMap Map<String, Object> map);

    //编辑库存商品
    @FormUrlEncoded
    @POST("api/stock/saveGoodsInfo")
    Observable<HttpResult<CommonBean>> saveGoodsInfo(@FieldMap Map<String, Object> map);

    //删除库存商品
    @FormUrlEncoded
    @POST("api/stock/deleteGoods")
    Observable<HttpResult<CommonBean>> deleteGoods(@Field("token") String token, @Field("id") int id);

    //出库, goods = json of each ChoiceGoodsBean
    @FormUrlEncoded
    @POST("api/stock/addOrder")
    Observable<HttpResult<LibraryBean2>> addOrder(@FieldMap Map<String, Object> map, @Field("goods[]") String[] goods);

    //出库单详情
    @FormUrlEncoded
    @POST("api/stock/getOrderinfo")
    Observable<HttpResult<LibraryInfoBean>> getOrderinfo(@Field("token") String token, @Field("id") String id);

    //开单历史
    @FormUrlEncoded
    @POST("api/stock/getHistoryList")
    Observable<HttpResult<HistoryBean>> getHistoryList(@Field("token") String token, @Field("date") String date,
                                                       @Field("pay_type") String pay_type, @Field("keyword") String keyword,
                                                       @Field("page") int page);

    //欠款单已还 {token, order_id}
    @FormUrlEncoded
    @POST("api/stock/setOrderPay")
    Observable<HttpResult<Void>> setOrderPay(@FieldMap Map<String, String> map);

    //添加客户
    @FormUrlEncoded
    @POST("api/customer/addCustomer")
    Observable<HttpResult<CommonBean>> addCustomer(@FieldMap Map<String, Object> map);

    //编辑客户
    @FormUrlEncoded
    @POST("api/customer/editCustomer")
    Observable<HttpResult<CommonBean>> editCustomer(@FieldMap Map<String, Object> map);

    //客户列表
    @FormUrlEncoded
    @POST("api/customer/getCustomerList")
    Observable<HttpResult<CustomerListBean>> getCustomerList(@Field("token") String token, @Field("keyword") String keyword,
                                                             @Field("page") int page);

    //客户详情
    @FormUrlEncoded
    @POST("api/customer/getCustomerInfo")
    Observable<HttpResult<CustomerInfoBean>> getCustomerInfo(@Field("token") String token, @Field("id") String id);

    //通讯录导入客户, customers = json of each BookBean
    @FormUrlEncoded
    @POST("api/customer/batchAddCustomer")
    Observable<HttpResult<CommonBean>> batchAddCustomer(@Field("token") String token, @Field("customers[]") String[] customers);

    //话题列表, id -1 = 全部
    @FormUrlEncoded
    @POST("api/topic/getTopicList")
    Observable<HttpResult<TopicListBean>> getTopicList(@Field("token") String token, @Field("category_id") String category_id,
                                                       @Field("page") String page);

    //我的话题
    @FormUrlEncoded
    @POST("api/topic/getUserTopic")
    Observable<HttpResult<TopicListBean>> getUserTopic(@Field("token") String token, @Field("page") int page);

    //删除话题
    @FormUrlEncoded
    @POST("api/topic/delTopic")
    Observable<HttpResult<CommonBean>> delTopic(@Field("token") String token, @Field("topic_id") int topic_id);

    //发布话题 (500 = 需要购买套餐)
    @FormUrlEncoded
    @POST("api/topic/makeTopic")
    Observable<HttpResult> makeTopic(@FieldMap Map<String, Object> map);

    //话题会员信息
    @FormUrlEncoded
    @POST("api/topic/getMemberInfo")
    Observable<HttpResult<MemberBuyBean>> getMemberInfo(@Field("token") String token);

    //创建支付记录
    @FormUrlEncoded
    @POST("api/topic/createPayLog")
    Observable<HttpResult<MemberPayBean>> createPayLog(@Field("token") String token, @Field("pay_type") String pay_type,
                                                       @Field("pay_item") String pay_item);

    //余额支付
    @FormUrlEncoded
    @POST("api/order/payByBalance")
    Observable<HttpResult<CommonBean>> payByBalance(@Field("token") String token, @Field("pay_type") String pay_type,
                                                    @Field("pay_item") String pay_item, @Field("order_sn") String order_sn);
}

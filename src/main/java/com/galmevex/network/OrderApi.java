/*
 * Gathers the order life cycle for buyers and shops: placing an order, reading one order or a
 * paged list, tracking, per-status counts, changing the price, paying from the balance, deleting,
 * appeals and the refund flow (return shipping, the shop's decision and the log). Most calls take
 * a FieldMap whose keys are listed in the comment above each method. Only getOrderStatistical and
 * payByBalance use typed fields. addOrder is the only call whose reply carries data about what was
 * created (OrderCreated).
 */
package com.galmevex.network;

import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.Logistics;
import com.galmevex.bean.order.LogisticsStatus;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.OrderCreated;
import com.galmevex.bean.order.OrderStatistical;
import com.galmevex.bean.order.RefundInfo;
import com.galmevex.bean.order.RefundLog;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * The state-changing calls (changeMoney, deleteOrder, addAppeal, returnLogistic, setRefundStatus,
 * updateOrderStatus, payByBalance) all answer with a Void Result. The new state of an order is
 * therefore only seen by reading it again with getOrderInfo or getOrderList. updateOrderStatus
 * chooses its action through handle and may need further keys depending on that action.
 * getLogisticsList sends no field and so is a bare POST without FormUrlEncoded. Its Logistics
 * entries are the companies whose id and name returnLogistic sends as logistics_id and
 * logistics_name.
 */
public interface OrderApi {

    //下单 {token, goods (json array of SpecPriceModel), address_id, remark, coupon_id, integral, type, union_id, is_presell, cart}
    @FormUrlEncoded
    @POST("/api/order/addOrder")
    void addOrder(@FieldMap Map<String, String> fields, Callback<Result<OrderCreated>> call);

    //申诉 {token, order_id}
    @FormUrlEncoded
    @POST("/api/order/addAppeal")
    void addAppeal(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //改价 {token, order_id, pay_money}
    @FormUrlEncoded
    @POST("/api/order/changeMoney")
    void changeMoney(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //删除订单 {token, order_id}
    @FormUrlEncoded
    @POST("/api/order/deleteOrder")
    void deleteOrder(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //退款日志 {token, order_id}
    @FormUrlEncoded
    @POST("/api/order/getLogList")
    void getLogList(@FieldMap Map<String, String> fields, Callback<Result<List<RefundLog>>> call);

    //物流公司
    @POST("/api/order/getLogisticsList")
    void getLogisticsList(Callback<Result<List<Logistics>>> call);

    //订单详情 {token, order_id[, is_shop]}
    @FormUrlEncoded
    @POST("/api/order/getOrderInfo")
    void getOrderInfo(@FieldMap Map<String, String> fields, Callback<Result<Order>> call);

    //订单列表 {page, token, status, type, pay_status, is_shop}
    @FormUrlEncoded
    @POST("/api/order/getOrderList")
    void getOrderList(@FieldMap Map<String, String> fields, Callback<Result<Page<Order>>> call);

    //物流跟踪 {token, order_id}
    @FormUrlEncoded
    @POST("/api/order/getOrderLogistics")
    void getOrderLogistics(@FieldMap Map<String, String> fields, Callback<Result<LogisticsStatus>> call);

    //订单数量统计, type = is_shop
    @FormUrlEncoded
    @POST("/api/order/getOrderStatistical")
    void getOrderStatistical(@Field("token") String token, @Field("is_shop") String is_shop, Callback<Result<List<OrderStatistical>>> call);

    //退款详情 {token, order_id}
    @FormUrlEncoded
    @POST("/api/order/getRefundInfo")
    void getRefundInfo(@FieldMap Map<String, String> fields, Callback<Result<RefundInfo>> call);

    //退款中的订单 {page, token, is_shop}
    @FormUrlEncoded
    @POST("/api/order/getRefundingOrder")
    void getReundingOrder(@FieldMap Map<String, String> fields, Callback<Result<Page<Order>>> call);

    //余额支付
    @FormUrlEncoded
    @POST("/api/order/payByBalance")
    void payByBalance(@Field("token") String token, @Field("pay_type") String pay_type, @Field("pay_item") String pay_item,
                      @Field("order_sn") String order_sn, Callback<Result<Void>> call);

    //退货物流 {token, order_id, logistics_id, logistics_name, logistics_no}
    @FormUrlEncoded
    @POST("/api/order/returnLogistic")
    void returnLogistic(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //店铺处理退款 {token, order_id, status, note}
    @FormUrlEncoded
    @POST("/api/order/setRefundStatus")
    void setRefundStatus(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);

    //订单操作 {token, order_id, handle, ...}
    @FormUrlEncoded
    @POST("/api/order/updateOrderStatus")
    void updateOrderStatus(@FieldMap Map<String, String> fields, Callback<Result<Void>> call);
}

/*
 * Shows an order fetched from the server and lets the user act on it. start puts an order id and a
 * status in the Intent; initUI reads them back and initData requests the order with that id and
 * the token. On success the order is kept in mOrder and showOrderInfo fills the header, address,
 * goods rows, price lines and action buttons. The buttons come from MyOrderAdapter, which calls
 * the onClick methods here; these confirm through dialogs, open other screens or call the order
 * API, then reload the order or finish and post a sticky UIEvent. onRestart fetches the order
 * again.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.OrderGoods;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.InputPassDialog;
import com.galmevex.enumerate.OrderAction;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.enumerate.PayStatus;
import com.galmevex.enumerate.PayType;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.goods.UnionGoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.order.MyOrderAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the adapter's callback so that the action buttons built for an order work on this
 * screen, against this activity.
 */
public class MyOrderDetailActivity extends BaseActivity implements MyOrderAdapter.CallBackInterface {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.status_text)
    TextView mStatusText;
    @Bind(R.id.status_img)
    ImageView mStatusImg;
    @Bind(R.id.store_label_img)
    ImageView mStoreLabelImg;
    @Bind(R.id.store_name_text)
    TextView mStoreNameText;
    @Bind(R.id.order_num)
    TextView mOrderNum;
    @Bind(R.id.order_status_text)
    TextView mOrderStatusText;
    @Bind(R.id.contact_name)
    TextView mContactName;
    @Bind(R.id.phone_num_text)
    TextView mPhoneNumText;
    @Bind(R.id.order_address_text)
    TextView mOrderAddressText;
    @Bind(R.id.goods_container)
    LinearLayout mGoodsContainer;
    @Bind(R.id.order_pay_method_text)
    TextView mOrderPayMethodText;
    @Bind(R.id.express_text)
    TextView mExpressText;
    @Bind(R.id.goods_amount)
    TextView mGoodsAmount;
    @Bind(R.id.freight_price_text)
    TextView mFreightPriceText;
    @Bind(R.id.coupon_money)
    TextView mCouponMoney;
    @Bind(R.id.integral_reduce)
    TextView mIntegralReduce;
    @Bind(R.id.price_decimal_text)
    TextView mPriceDecimalText;
    @Bind(R.id.chat_tip_text)
    TextView mChatTipText;
    @Bind(R.id.remark_text)
    TextView mRemarkText;
    @Bind(R.id.action_container)
    LinearLayout mActionContainer;

    /**
     * Order id from the Intent, or -1 when the extra is absent. It is sent as-is in every
     * getOrderInfo request.
     */
    private int mOrderId;
    /**
     * Null until the first getOrderInfo success. onViewClicked checks for null, while
     * showOrderInfo and onClickSaleQuestion assume the order is set.
     */
    private Order mOrder;
    /**
     * Status passed in by the caller. It is only forwarded, when another order's detail is opened
     * from onItemClick.
     */
    private OrderStatus mOrderStatus;

    /**
     * The status travels as a Serializable extra and the id as an int, under the keys that initUI
     * reads back.
     */
    public static void start(Context context, OrderStatus orderStatus, int orderId) {
        Intent intent = new Intent(context, MyOrderDetailActivity.class);
        intent.putExtra("order_status", orderStatus);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        // -1 is the fallback when no id was supplied, and initData still sends the request with
        // that value.
        mOrderId = getIntent().getIntExtra("order_id", -1);
        mOrderStatus = (OrderStatus) getIntent().getSerializableExtra("order_status");
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    @Override
    protected void initData() {
        // Only onApiSuccess is overridden, so the screen changes only when an order arrives. Until
        // then mOrder keeps its previous value, which is null on the first load.
        ApiClient.getOrderApi().getOrderInfo(ApiClient.toMap(new String[][]{
                {"token", getToken()}, {"order_id", String.valueOf(mOrderId)}
        }), new ApiCallback<Order>() {
            @Override
            public void onApiSuccess(Order order) {
                mOrder = order;
                showOrderInfo();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the order again each time the activity returns to the foreground after being
        // stopped, so the screen reflects any server change made in the meantime.
        initData();
    }

    private void showOrderInfo() {
        // The server's status_text comes first, so a union order waiting for payment shows
        // whether its group has started instead.
        mStatusText.setText(mOrder.getStatus_text());
        // Union orders get an extra drawable on the right of the status text. Other orders have
        // any compound drawable cleared, because an earlier load on this same view may have set
        // one.
        if (OrderType.UNION.getValue().equals(mOrder.getType())) {
            CommonUtil.setDrawableRight(this, mStatusText, R.drawable.union_order);
            if (mOrder.getStatus() == Integer.valueOf(OrderStatus.WAIT_PAY.getValue())) {
                mStatusText.setText(1 == mOrder.getIs_start() ? "已开团" : "未开团");
            }
        } else {
            mStatusText.setCompoundDrawables(null, null, null, null);
        }
        // The lower status label always shows the server text, even when the header text was
        // replaced by the group-start text.
        mOrderStatusText.setText(mOrder.getStatus_text());
        // getStatus() is turned into a string because getStatusImg compares against the string
        // values of OrderStatus.
        mStatusImg.setImageResource(getStatusImg(mOrder.getStatus() + ""));
        mStoreNameText.setText(mOrder.getShop_name());
        mOrderNum.setText(mOrder.getOrder_sn());
        mContactName.setText(mOrder.getConsignee());
        mPhoneNumText.setText(mOrder.getMobile());
        // The parts are joined with no separator, so province, city, area and street run together
        // in one string.
        mOrderAddressText.setText(mOrder.getProvince_text() + mOrder.getCity_text() + mOrder.getArea_text() + mOrder.getAddress());
        showOrderGoods();
        mOrderPayMethodText.setText(PayType.getNameById(mOrder.getPay_type()));
        // The delivery method label is fixed; nothing from the order is read for it.
        mExpressText.setText("快递");
        mGoodsAmount.setText(String.format("￥%s", mOrder.getGoods_amount()));
        // Fees come as numeric strings. A delivery_fee of "0.00" parses to 0 and shows "包邮", while
        // "8.00" shows "￥8.00".
        mFreightPriceText.setText(Double.valueOf(mOrder.getDelivery_fee()) == 0 ? "包邮" : String.format("￥%s", mOrder.getDelivery_fee()));
        // Coupon and points deductions follow the same rule: zero shows "未使用", and anything else
        // shows the amount with a ￥ prefix.
        mCouponMoney.setText(Double.valueOf(mOrder.getCoupon_money()) == 0 ? "未使用" : "￥" + mOrder.getCoupon_money());
        mIntegralReduce.setText(Double.valueOf(mOrder.getIntegral_reduce()) == 0 ? "未使用" : "￥" + mOrder.getIntegral_reduce());
        // The paid total is shown as the raw server string, without the ￥ prefix used on the lines
        // above.
        mPriceDecimalText.setText(mOrder.getPay_money());
        mRemarkText.setText(mOrder.getRemark());

        showOrderAction();
        mChatTipText.setText("对话卖家");
    }

    private void showOrderAction() {
        // A new adapter with no list data is created only to reuse its button-building code.
        // setCallBack routes the button clicks to the onClick methods of this activity.
        MyOrderAdapter adapter = new MyOrderAdapter(this, null);
        adapter.setCallBack(this);
        adapter.showOrderAction(mActionContainer, mOrder, 1);
    }

    private void showOrderGoods() {
        // Rows from a previous load are cleared first, because initData runs again on every
        // onRestart and would otherwise append duplicates.
        mGoodsContainer.removeAllViews();
        for (int i = 0; i < mOrder.getOrder_goods().size(); i++) {
            // The row is inflated without a parent, so the layout_ attributes on its root are not
            // applied and addView gives it default parameters.
            View view = LayoutInflater.from(this).inflate(R.layout.my_orders_goods_item, null);
            final OrderGoods order_goods = mOrder.getOrder_goods().get(i);
            ImageView imgGoods = (ImageView) view.findViewById(R.id.goods_img);
            TextView tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView tvGoodsStyle = (TextView) view.findViewById(R.id.tv_goods_style);
            TextView tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView tvGoodsNum = (TextView) view.findViewById(R.id.tv_goods_num);
            BaseUtils.glide(order_goods.getGoods_img(), imgGoods);
            tvGoodsName.setText(order_goods.getGoods_name());
            // The spec text is chosen by case. Both specs empty gives "默认"; only spec2 "Red" gives
            // 已选择"Red"; spec1 "Red" and spec2 "XL" give 已选择"Red-XL".
            tvGoodsStyle.setText(TextUtils.isEmpty(order_goods.getSpec1_info()) && TextUtils.isEmpty(order_goods.getSpec2_info()) ? "默认" :
                    TextUtils.isEmpty(order_goods.getSpec1_info()) ? "已选择\"" + order_goods.getSpec2_info() + "\"" :
                            TextUtils.isEmpty(order_goods.getSpec2_info()) ? "已选择\"" + order_goods.getSpec1_info() + "\"" :
                                    "已选择\"" + order_goods.getSpec1_info() + "-" + order_goods.getSpec2_info() + "\"");
            tvGoodsPrice.setText("￥" + order_goods.getGoods_price());
            tvGoodsNum.setText("x" + order_goods.getNum());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Union goods with a nonzero union id are first checked on the server, so a
                    // union item that cannot be loaded opens the ordinary goods page instead.
                    if (OrderType.UNION.getValue().equals(order_goods.getType()) && order_goods.getUnion_goods_id() != 0) {
                        showProgress();
                        // The token is sent only when the user is logged in; otherwise an empty
                        // value is sent.
                        ApiClient.getUnionApi().getGoodsInfo(ApiClient.toMap(new String[][]{
                                {"goods_id", order_goods.getUnion_goods_id() + ""},
                                {"token", BaseApp.isLogin() ? getToken() : ""}
                        }), new Callback<Result<UnionGoods>>() {
                            @Override
                            public void success(Result<UnionGoods> unionGoods, Response response) {
                                // showContent runs in both callbacks to close the progress display
                                // shown before the request.
                                showContent();
                                // A successful HTTP call can still carry a failed Result, so isOk
                                // decides between the union page and the plain goods page.
                                if (unionGoods.isOk()) {
                                    UnionGoodsDetailActivity.start(MyOrderDetailActivity.this, order_goods.getUnion_goods_id(), order_goods.getGoods_id());
                                } else {
                                    GoodsDetailActivity.start(MyOrderDetailActivity.this, order_goods.getGoods_id());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                showContent();
                                GoodsDetailActivity.start(MyOrderDetailActivity.this, order_goods.getGoods_id());

                            }
                        });
                    } else {
                        GoodsDetailActivity.start(MyOrderDetailActivity.this, order_goods.getGoods_id());
                    }
                }
            });
            mGoodsContainer.addView(view);
        }
    }

    @OnClick({R.id.store_name_layout, R.id.phone_layout, R.id.customer_service_layout, R.id.chat_container})
    public void onViewClicked(View view) {
        // Taps before the order has loaded are ignored, because every branch below reads mOrder.
        if (mOrder == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.store_name_layout:
                ShopDetailActivity.start(this, mOrder.getShop_id());
                break;
            case R.id.phone_layout:
                // phone_layout offers to call the consignee's number from the order, and
                // customer_service_layout offers to call the shop's number.
                BaseUtils.showCallDialog(this, mOrder.getMobile());
                break;
            case R.id.customer_service_layout:
                BaseUtils.showCallDialog(this, mOrder.getShop_mobile());
                break;
            case R.id.chat_container:
                // Saves the shop user with the shop name before starting the chat with that user;
                // onClickSaleQuestion repeats the same two steps.
                EmUtils.saveEaseUser(mOrder.getShop_user(), mOrder.getShop_name());
                EmUtils.startChat(this, mOrder.getShop_user());
                break;
        }
    }

    /**
     * 获取头部状态栏图片
     */
    private int getStatusImg(String status) {
        // Matching is on the string form of the status. CANCEL and REFUND share one image, and any
        // status not listed falls back to the same image as EVALUATED.
        if (status.equals(OrderStatus.WAIT_PAY.getValue())) {
            return R.drawable.ico_dengdaifukuan;
        } else if (status.equals(OrderStatus.WAIT_DELIVER.getValue())) {
            return R.drawable.ico_yifahuo;
        } else if (status.equals(OrderStatus.WAIT_DELIVERY.getValue())) {
            return R.drawable.ico_daifahuo_new;
        } else if (status.equals(OrderStatus.FINISH.getValue())) {
            return R.drawable.ico_daipingjia_new;
        } else if (status.equals(OrderStatus.EVALUATED.getValue())) {
            return R.drawable.ico_yipingjia_new;
        } else if (status.equals(OrderStatus.CANCEL.getValue())) {
            return R.drawable.ico_yiquxiao;
        } else if (status.equals(OrderStatus.REFUND.getValue())) {
            return R.drawable.ico_yiquxiao;
        } else {
            return R.drawable.ico_yipingjia_new;
        }
    }

    /**
     * Subscribes on the main thread and also receives sticky events posted before registration,
     * then passes the event to the handling in BaseActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onMessageEvent(UIEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    public void onClickCancel(final Order order, int position) {
        new AlertView.Builder().setContext(MyOrderDetailActivity.this)
                .setTitle("温馨提示")
                .setMessage("您确定取消订单\n" + order.getOrder_sn() + "吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("取消订单")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // -1 is the position of the cancel choice in AlertView, so only the
                        // destructive button goes on to the cancel-reason screen.
                        if (position == -1) return;
                        OrderCancelReasonActivity.start(MyOrderDetailActivity.this, order);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClickViewDeliver(Order order, int position) {
        OrderExpressDetailActivity.start(MyOrderDetailActivity.this, order.getId());
    }

    @Override
    public void onClickPay(Order order, int position) {
        // Union orders are paid in two steps: first the presell deposit while pay_status still
        // equals WAIT_PAY, then the rest once the group has started.
        if (OrderType.UNION.getValue().equals(order.getType())) {
            if (("" + order.getPay_status()).equals(PayStatus.WAIT_PAY.getValue())) {
                // Locale.US keeps a dot as the decimal mark; for example, a presell of "50" is
                // formatted as "50.00".
                OrderPayActivity.start(MyOrderDetailActivity.this, String.format(Locale.US, "%.2f", Double.valueOf(order.getPresell())), order.getOrder_sn(), order.getShop_name(), PayItemType.UNIONPRE);
            } else {
                if (order.getIs_start() == 0) {
                    showToastError("尚未开团，请耐心等待");
                    return;
                }
                // The balance is pay_money minus presell; for example, 199.00 - 50.00 formats to
                // "149.00".
                OrderPayActivity.start(MyOrderDetailActivity.this, String.format(Locale.US, "%.2f", Double.valueOf(order.getPay_money()) - Double.valueOf(order.getPresell())), order.getOrder_sn(), order.getShop_name(), PayItemType.UNIONLAST);
            }
        } else {
            // Ordinary orders pay the full pay_money string unchanged.
            OrderPayActivity.start(MyOrderDetailActivity.this, order.getPay_money(), order.getOrder_sn(), order.getShop_name(), PayItemType.ORDER);
        }
    }

    @Override
    public void onClickReceive(final Order order, int position) {
        // An unstarted union order cannot be received, and this check comes before any dialog is
        // shown.
        if (OrderType.UNION.getValue().equals(order.getType()) && order.getIs_start() == 0) {
            showToastError("尚未开团，请耐心等待");
            return;
        }
        new AlertView.Builder().setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要收货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确认收货")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) return;
                        BaseUtils.showInputPassDialog(MyOrderDetailActivity.this, "确认收货", "", new InputPassDialog.onPositionClicked() {
                            @Override
                            public void onClick(final DialogInterface dialog, String password) {
                                // An empty password keeps the dialog open and shows an error. The
                                // dialog is only dismissed after the status update succeeds.
                                if (TextUtils.isEmpty(password)) {
                                    showToastError("请验证您的支付密码");
                                    return;
                                }
                                // The pay password is checked on the server first. Only a success
                                // leads to the FINISH status update, so a wrong password changes
                                // nothing.
                                ApiClient.getUserApi().checkPaypassword(ApiClient.toMap(new String[][]{
                                        {"token", getToken()}, {"paypassword", password}
                                }), new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void aVoid) {
                                        showProgress();
                                        ApiClient.getOrderApi().updateOrderStatus(ApiClient.toMap(new String[][]{
                                                        {"token", getToken()}, {"order_id", String.valueOf(order.getId())},
                                                        {"handle", OrderAction.FINISH.getValue()}}),
                                                new ApiCallback<Void>() {
                                                    @Override
                                                    public void onApiSuccess(Void aVoid) {
                                                        // After the update succeeds, the dialog closes, this
                                                        // order is fetched again, and a sticky UIEvent(2452)
                                                        // is posted that subscribers registering later also
                                                        // receive.
                                                        dialog.dismiss();
                                                        initData();
                                                        EventBus.getDefault().postSticky(new UIEvent(2452));
                                                    }
                                                });
                                    }
                                });
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClickRefund(final Order order, int position) {
        new AlertView.Builder().setContext(MyOrderDetailActivity.this)
                .setTitle("温馨提示")
                .setMessage("您确定要对订单" + order.getOrder_sn() + "申请退货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("退货")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) return;
                        // Refund and reject-receive both open the same first return step with the
                        // whole order.
                        ReturnStepOneActivity.start(MyOrderDetailActivity.this, order);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClickReview(final Order order, int position) {
        // onClickReview, onClickMoreReview and onClickViewReview differ only in which
        // AddEvaluateActivity entry point they call and whether they pass true.
        AddEvaluateActivity.start(MyOrderDetailActivity.this, order);
    }

    @Override
    public void onClickMoreReview(final Order order, int position) {
        AddEvaluateActivity.start(MyOrderDetailActivity.this, order, true);
    }

    @Override
    public void onClickViewReview(Order order, int position) {
        AddEvaluateActivity.starter(MyOrderDetailActivity.this, order, true);
    }

    @Override
    public void onItemClick(Order order, int position) {
        // Opens another detail screen for the given order and passes on the status this screen was
        // started with.
        MyOrderDetailActivity.start(this, mOrderStatus, order.getId());
    }

    @Override
    public void onClickRejectReceive(final Order order, int position) {
        new AlertView.Builder().setContext(MyOrderDetailActivity.this)
                .setTitle("温馨提示")
                .setMessage("您确定要对订单" + order.getOrder_sn() + "拒绝收货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("拒绝收货")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) return;
                        ReturnStepOneActivity.start(MyOrderDetailActivity.this, order);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClickDelete(final Order order, int position) {
        new AlertView.Builder().setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要删除该订单吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确定")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == -1) return;
                        ApiClient.getOrderApi().deleteOrder(ApiClient.toMap(new String[][]{
                                        {"token", getToken()},
                                        {"order_id", String.valueOf(order.getId())}
                                }),
                                new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void aVoid) {
                                        showToastSuccess("删除成功");
                                        // The deleted order no longer exists, so the screen closes
                                        // after posting a sticky UIEvent(2450).
                                        EventBus.getDefault().postSticky(new UIEvent(2450));
                                        finish();
                                    }
                                });
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClickSaleQuestion(Order order, int position) {
        // Uses mOrder rather than the order argument, so the chat is always with the shop of the
        // order shown on this screen.
        EmUtils.saveEaseUser(mOrder.getShop_user(), mOrder.getShop_name());
        EmUtils.startChat(this, mOrder.getShop_user());
    }
}

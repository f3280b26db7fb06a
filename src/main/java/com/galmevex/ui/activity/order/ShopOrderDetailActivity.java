/*
 * Shows one order from the seller's side, along with the actions a seller can take on it. start
 * packs a status and an order id into the Intent, and initUI reads them back and sets the header
 * icon. initData fetches the order as a shop order, stores it in mOrder and renders it through
 * showOrderInfo, which fills the text fields, one row per item and the action bar.
 * ShopOrderAdapter builds the action buttons and calls back into the CallBackInterface methods at
 * the end. The order is fetched again in onRestart and after a price change succeeds.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayType;
import com.galmevex.enumerate.ShopOrderStatus;
import com.galmevex.enumerate.Type;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.goods.UnionGoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.adapter.order.ShopOrderAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.DensityUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implementing ShopOrderAdapter.CallBackInterface lets the action buttons, which the adapter
 * builds in showOrderAction, route their clicks to the callback methods at the end of this class.
 */
public class ShopOrderDetailActivity extends BaseActivity implements ShopOrderAdapter.CallBackInterface {


    /**
     * These fields stay package-private because ShopOrderDetailActivity$$ViewBinder assigns them
     * directly. They are null until binding runs and become null again after unbind.
     */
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
    @Bind(R.id.coupon_money)
    TextView mCouponMoney;
    @Bind(R.id.integral_reduce)
    TextView mIntegralReduce;
    @Bind(R.id.goods_amount)
    TextView mGoodsAmount;
    @Bind(R.id.freight_price_text)
    TextView mFreightPriceText;
    @Bind(R.id.price_decimal_text)
    TextView mPriceDecimalText;
    @Bind(R.id.remark_text)
    TextView mRemarkText;
    @Bind(R.id.phone_tip_text)
    TextView mPhoneTipText;
    @Bind(R.id.chat_tip_text)
    TextView mChatTipText;
    @Bind(R.id.action_container)
    LinearLayout mActionContainer;


    private int mOrderId;
    /**
     * This status comes from the launching screen, not from the fetched order. It only picks the
     * header icon and is passed on when onItemClick reopens this screen.
     */
    private ShopOrderStatus mOrderStatus;
    /**
     * Holds the latest order returned by getOrderInfo. It is replaced on every fetch and read by
     * every render and click path below.
     */
    private Order mOrder;
    /**
     * Kept in a field because the positive-button listener must find the EditText inside the
     * dialog's own view, which exists only after show().
     */
    private AlertDialog mDialog;

    /**
     * The extra keys must match the ones read in initUI. The status is stored as a Serializable
     * extra and read back with getSerializableExtra and a cast.
     */
    public static void start(Context context, ShopOrderStatus status, int orderId) {
        Intent intent = new Intent(context, ShopOrderDetailActivity.class);
        intent.putExtra("order_status", status);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_detail_activity;
    }

    @Override
    protected void initUI() {
        // Falls back to -1 when the extra is absent. The id is later sent as text, so 42 becomes
        // "42".
        mOrderId = getIntent().getIntExtra("order_id", -1);
        mOrderStatus = (ShopOrderStatus) getIntent().getSerializableExtra("order_status");
        mTitle.setLeftTextClickListener(this);
        // If the status extra is missing, mOrderStatus is null, and getStatusImg maps null to its
        // fallback icon.
        mStatusImg.setImageResource(getStatusImg(mOrderStatus));
    }

    @Override
    protected void initData() {
        // Requests the order as a shop order, with is_shop carrying Type.YES's value as a string.
        // Only the success path is handled here, where the result replaces mOrder and the whole
        // screen is redrawn from it.
        ApiClient.getOrderApi().getOrderInfo(
                ApiClient.toMap(
                        new String[][]{
                                {"token", getToken()},
                                {"order_id", mOrderId + ""},
                                {"is_shop", Type.YES.getValue() + ""}
                        }
                ), new ApiCallback<Order>() {
                    @Override
                    public void onApiSuccess(Order order) {
                        mOrder = order;
                        showOrderInfo();
                    }
                }
        );
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Refetches whenever the activity returns from being stopped, such as after the screens
        // opened below, so the status, amounts and actions reflect any changes made there.
        initData();
    }

    /**
     * Copies mOrder into the views in a single pass. It runs again on every fetch, so each view is
     * set afresh instead of relying on what the previous render left.
     */
    private void showOrderInfo() {
        //区别拼单
        mStatusText.setText(mOrder.getStatus_text());
        // Group orders get the union badge beside their status. Every other type clears the
        // compound drawables, so no earlier badge remains.
        if (OrderType.UNION.getValue().equals(mOrder.getType())){
            CommonUtil.setDrawableRight(this, mStatusText, R.drawable.union_order);

            // For an unpaid group order, the server's status text is replaced by whether the group
            // has started: is_start 1 shows 已开团, and any other value shows 未开团. The enum value
            // goes through Integer.valueOf and is compared numerically with the int status.
            if (mOrder.getStatus() == Integer.valueOf(OrderStatus.WAIT_PAY.getValue())){
                mStatusText.setText(1 == mOrder.getIs_start() ? "已开团" : "未开团");
            }
        } else {
            mStatusText.setCompoundDrawables(null, null, null, null);
        }
        // This row shows the raw server status text, without the group-order override applied
        // above.
        mOrderStatusText.setText(mOrder.getStatus_text());
        mStoreNameText.setText(mOrder.getShop_name());
        mOrderNum.setText(mOrder.getOrder_sn());
        mContactName.setText(mOrder.getConsignee());
        mPhoneNumText.setText(mOrder.getMobile());
        // The four address parts are joined with no separator, so parts A, B, C and D render as
        // ABCD.
        mOrderAddressText.setText(
                mOrder.getProvince_text() +
                        mOrder.getCity_text() +
                        mOrder.getArea_text() +
                        mOrder.getAddress()
        );
        showOrderGoods();
        mOrderPayMethodText.setText(PayType.getNameById(mOrder.getPay_type()));
        mExpressText.setText("快递");
        mGoodsAmount.setText(String.format("￥%s", mOrder.getGoods_amount()));
        // Double.valueOf is used only to test for zero; otherwise the amount is shown as received.
        // A fee of 0 or 0.00 shows 包邮, while 12.5 shows ￥12.5.
        mFreightPriceText.setText(
                Double.valueOf(mOrder.getDelivery_fee()) == 0 ? "包邮" : String.format("￥%s",
                        mOrder.getDelivery_fee()));
        // Coupon and points deductions follow the same rule and show 未使用 when the amount is zero.
        mCouponMoney.setText(
                Double.valueOf(mOrder.getCoupon_money()) == 0 ? "未使用" : "￥" +
                        mOrder.getCoupon_money());
        mIntegralReduce.setText(
                Double.valueOf(mOrder.getIntegral_reduce()) == 0 ? "未使用" : "￥" +
                        mOrder.getIntegral_reduce());

        // The paid amount gets no currency prefix here.
        mPriceDecimalText.setText(mOrder.getPay_money());
        mRemarkText.setText(mOrder.getRemark());

        showOrderAction();
        mChatTipText.setText("对话买家");
        mPhoneTipText.setText("联系顾客");
    }

    /**
     * Builds the bottom action bar. The container is emptied and its tag reset, so a refetch does
     * not stack a second bar. The action layout is then inflated as its only child, and
     * ShopOrderAdapter.showOrderAction fills that child with buttons for this order.
     */
    private void showOrderAction() {
        mActionContainer.removeAllViews();
        mActionContainer.setTag(null);
        // The layout is inflated with no parent, so the root's layout_ attributes are dropped.
        // addView then gives it the container's default layout params.
        View view = LayoutInflater.from(this).inflate(R.layout.shop_orders_action_layout, null, false);
        mActionContainer.addView(view);

        // Child 0 is the view just added, and its params exist only after addView, which is why
        // the 47dp height is forced at this point.
        View child = mActionContainer.getChildAt(0);
        if (child != null) {
            child.getLayoutParams().height = DensityUtil.dip2px(this, 47);
        }
        // The adapter is created without a list, only to reuse its action-button logic, and its
        // callbacks come back to this activity.
        ShopOrderAdapter adapter = new ShopOrderAdapter(this, null);
        adapter.setCallBack(this);
        adapter.showOrderAction(
                mActionContainer, mOrder, 1
        );
    }

    /**
     * Rebuilds one row per ordered item, clearing the old rows first so a refetch does not
     * duplicate them. Each row shows the image, name, spec, price and quantity of its item.
     */
    private void showOrderGoods() {
        mGoodsContainer.removeAllViews();
        for (int i = 0; i < mOrder.getOrder_goods().size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.my_orders_goods_item, null);
            // Declared final so the click listener below captures this row's item.
            final OrderGoods orderGoods = mOrder.getOrder_goods().get(i);

            ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
            TextView goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView goodsStyle = (TextView) view.findViewById(R.id.tv_goods_style);
            TextView goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView goodsNum = (TextView) view.findViewById(R.id.tv_goods_num);


            BaseUtils.glide(orderGoods.getGoods_img(), goodsImg);
            goodsName.setText(orderGoods.getGoods_name());
            // The spec text depends on which specs are non-empty. With neither, it shows 默认. With
            // only spec1 红, it shows 已选择"红"; with only spec2 L, 已选择"L"; with both, 已选择"红-L".
            goodsStyle.setText(
                    TextUtils.isEmpty(orderGoods.getSpec1_info()) && TextUtils.isEmpty(orderGoods.getSpec2_info()) ? "默认" : TextUtils.isEmpty(orderGoods.getSpec1_info()) ? "已选择\"" + orderGoods.getSpec2_info() + "\"" : TextUtils.isEmpty(orderGoods.getSpec2_info()) ? "已选择\"" + orderGoods.getSpec1_info() + "\"" : "已选择\"" + orderGoods.getSpec1_info() + "-" + orderGoods.getSpec2_info() + "\"");
            goodsPrice.setText("￥" + orderGoods.getGoods_price());
            goodsNum.setText("x" + orderGoods.getNum());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A group item with a nonzero union goods id first queries the union API for
                    // that listing. An ok result opens the group goods page, while a not-ok result
                    // or a failed request falls back to the plain goods page, which every other
                    // item opens directly.
                    if (OrderType.UNION.getValue().equals(orderGoods.getType()) && orderGoods.getUnion_goods_id() != 0){
                        // The progress view shown here is cleared in both callbacks before
                        // navigating.
                        showProgress();
                        ApiClient.getUnionApi().getGoodsInfo(ApiClient.toMap(new String[][]{
                                {"goods_id", orderGoods.getUnion_goods_id() + ""},
                                {"token", BaseApp.isLogin() ? getToken() : ""},
                        }), new retrofit.Callback<Result<UnionGoods>>() {
                            @Override
                            public void success(Result<UnionGoods> result, Response response) {
                                showContent();
                                if (result.isOk()){
                                    UnionGoodsDetailActivity.start(ShopOrderDetailActivity.this, orderGoods.getUnion_goods_id(), orderGoods.getGoods_id());
                                } else {
                                    GoodsDetailActivity.start(ShopOrderDetailActivity.this, orderGoods.getGoods_id());
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                showContent();
                                GoodsDetailActivity.start(ShopOrderDetailActivity.this, orderGoods.getGoods_id());
                            }
                        });
                    } else {
                        GoodsDetailActivity.start(ShopOrderDetailActivity.this, orderGoods.getGoods_id());
                    }

                }
            });

            mGoodsContainer.addView(view);
        }

    }


    @OnClick({R.id.store_name_layout, R.id.phone_layout, R.id.customer_service_layout,
            R.id.chat_container})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.store_name_layout:
                ShopDetailActivity.start(this, mOrder.getShop_id());
                break;
            case R.id.phone_layout:
                BaseUtils.showCallDialog(this, mOrder.getMobile());
                break;
            case R.id.customer_service_layout:
                BaseUtils.showCallDialog(this, mOrder.getMobile());
                break;
            case R.id.chat_container:
                EmUtils.saveEaseUser(mOrder.getUser_username(), mOrder.getUser_nickname());
                EmUtils.startChat(this, mOrder.getUser_username());
                break;
        }
    }

    /**
     * CANCEL and REFUND share one icon. EVALUATED shares the fallback icon, which is also used for
     * null or any other status.
     */
    private int getStatusImg(ShopOrderStatus status) {
        if (status == ShopOrderStatus.WAIT_PAY) {
            return R.drawable.ico_seller_daifukuan;
        } else if (status == ShopOrderStatus.WAIT_DELIVER) {
            return R.drawable.ico_seller_daifahuo_wfk;
        } else if (status == ShopOrderStatus.WAIT_DELIVERY) {
            return R.drawable.ico_seller_yifahuo;
        } else if (status == ShopOrderStatus.FINISH) {
            return R.drawable.ico_seller_yifahuo_wfk;
        } else if (status == ShopOrderStatus.EVALUATED) {
            return R.drawable.ico_yipingjia_new;
        } else if (status == ShopOrderStatus.CANCEL) {
            return R.drawable.ico_seller_quxiao;
        } else if (status == ShopOrderStatus.REFUND) {
            return R.drawable.ico_seller_quxiao;
        } else {
            return R.drawable.ico_yipingjia_new;
        }
    }

    /**
     * Subscribes on the main thread with sticky set, so the most recent UIEvent posted before
     * registration is still delivered. The handling itself is left to BaseActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onMessageEvent(UIEvent event) {
        super.onMessageEvent(event);
    }

    /**
     * Opens a price-change dialog with a decimal input. Tapping 确定 dismisses the dialog before the
     * listener runs, so an empty entry shows an error toast and the user must reopen the dialog. A
     * non-empty trimmed entry is sent as pay_money for the given order. On success, a toast shows,
     * the keyboard is hidden and the order is refetched so the new amount appears.
     */
    @Override
    public void onClickRewriteMoney(final Order order, int position) {
        mDialog = new AlertDialog.Builder(ShopOrderDetailActivity.this)
                .setTitle("改价")
                .setMessage("请输入金额")
                .setView(R.layout.input_decimal_layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The EditText lives in the layout passed to setView, so it is found
                        // through mDialog rather than through the activity's own views.
                        String num = ((EditText) mDialog.findViewById(R.id.total_amount_num))
                                .getText().toString().trim();
                        if (TextUtils.isEmpty(num)) {
                            showToastError("请输入您要修改的价格");
                            return;
                        }

                        ApiClient.getOrderApi().changeMoney(
                                ApiClient.toMap(
                                        new String[][]{
                                                {"token", getToken()},
                                                {"order_id", order.getId() + ""},
                                                {"pay_money", num}
                                        }
                                ),
                                new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void aVoid) {
                                        showToastSuccess("修改成功");
                                        hideSoft(mTitle);
                                        initData();
                                    }
                                }
                        );
                    }
                })
                .show();
    }

    @Override
    public void onClickChatBuyer(Order order, int position) {
        // Takes the same two steps as the chat_container click, but uses the order handed over by
        // the adapter.
        EmUtils.saveEaseUser(order.getUser_username(), order.getUser_nickname());
        EmUtils.startChat(this, order.getUser_username());
    }

    @Override
    public void onClickDeliveryOrder(final Order order, int position) {
        // Asks for confirmation and names the order number. 点错了 returns without any action, and 发货
        // opens the express-fill screen for this order. Coming back runs onRestart, which
        // refetches the order.
        new AlertView.Builder().setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要对订单" + order.getOrder_sn() + "发货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("发货")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) {
                            return;
                        }

                        OrderFillExpressActivity.start(
                                ShopOrderDetailActivity.this, order.getId(), true
                        );
                    }
                }).build().show();
    }

    @Override
    public void onClickViewDeliver(Order order, int position) {
        OrderExpressDetailActivity.start(this, order.getId());
    }

    @Override
    public void onClickRefundDetail(Order order, int position) {
        // Always passes OrderStatus.REFUND, whatever the order's current status is.
        OrderRefundDetailActivity.start(this, OrderStatus.REFUND, order.getId(), true);
    }

    @Override
    public void onClickViewReview(Order order, int position) {
        // Passes the whole order to the review screen, not just its id.
        AddEvaluateActivity.starter(this, order, true);
    }

    @Override
    public void onItemClick(Order order, int position) {
        // Starts another instance of this screen for the tapped order and carries over the current
        // status, so its header icon matches this one.
        start(this, mOrderStatus, order.getId());
    }

    @Override
    public void onClickDelete(final Order order, int position) {
        // Confirms before deleting, and cancelling returns without sending a request. On success,
        // the screen closes because the order no longer exists to show.
        new AlertView.Builder().setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要删除该订单吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确定")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position == AlertView.CANCELPOSITION) {
                            return;
                        }
                        ApiClient.getOrderApi().deleteOrder(
                                ApiClient.toMap(
                                        new String[][]{
                                                {"token", getToken()},
                                                {"order_id", order.getId() + ""}
                                        }
                                ),
                                new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void aVoid) {
                                        showToastSuccess("删除成功");
                                        finish();
                                    }
                                }
                        );
                    }
                }).build().show();
    }
}

/*
 * Shows one shop statement entry: the settlement figures from its statement part and the full
 * order from its order part. Both come from a ShopStatementDetail passed in the launching intent.
 * start packs the detail as a Parcelable extra, and initUI unpacks it into mStatementDetail, then
 * fills the payment block and then the order block. The order block builds one row per ordered
 * item. Taps on the store name, phone, customer service and chat areas all go to onViewClicked,
 * which reads the order part of the same stored detail.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.OrderGoods;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.bean.shop.ShopStatementDetail;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.PayType;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.util.BaseUtils;

public class PaymentDetailActivity extends BaseActivity {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar mTitleBar;
    @Bind(R.id.order_amount_total)
    TextView mOrderAmountTotal;
    @Bind(R.id.logisticsFee_text)
    TextView mLogisticsFeeText;
    @Bind(R.id.techniquefee_text)
    TextView mTechniquefeeText;
    @Bind(R.id.bank_service_fee_text)
    TextView mBankServiceFeeText;
    @Bind(R.id.order_amount_decimal)
    TextView mOrderAmountDecimal;
    @Bind(R.id.order_status_container)
    RelativeLayout mOrderStatusContainer;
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
    @Bind(R.id.phone_tip_text)
    TextView mPhoneTipText;
    @Bind(R.id.remark_text)
    TextView mRemarkText;
    /**
     * Set in initUI from the intent and read by every display and click method after that. It is
     * null until initUI runs, so none of those methods may run earlier.
     */
    ShopStatementDetail mStatementDetail;

    /**
     * The extra key "data" must match the one read in initUI. initUI reads it with
     * getParcelableExtra, so ShopStatementDetail has to be stored here as a Parcelable.
     */
    public static void start(Context context, ShopStatementDetail data) {
        Intent intent = new Intent(context, PaymentDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.payment_detail_activity;
    }

    @Override
    protected void initUI() {
        // Clicks on the title bar's left text go to the listener this activity inherits from
        // BaseActivity.
        mTitleBar.setLeftTextClickListener(this);
        // The detail must be read before the two display calls below, because both dereference it.
        // A launch without the "data" extra leaves it null.
        mStatementDetail = getIntent().getParcelableExtra("data");
        showPaymentInfo();
        showOrderInfo();
    }

    /**
     * Each amount is shown as ￥ followed by the value's string form, with no rounding; for
     * example, an amount of 128.5 appears as ￥128.5. The technical fee, bank service fee and the
     * shop's share all come from the same statement record as the total.
     */
    private void showPaymentInfo() {
        ShopStatement statement_info = mStatementDetail.getStatement_info();
        mOrderAmountTotal.setText(String.format("￥%s", statement_info.getAmount()));
        mLogisticsFeeText.setText(String.format("￥%s", statement_info.getLogistics_money()));
        mTechniquefeeText.setText(String.format("￥%s", statement_info.getTechnical_money()));
        mBankServiceFeeText.setText(String.format("￥%s", statement_info.getBankservice_money()));
        mOrderAmountDecimal.setText(String.format("￥%s", statement_info.getShop_money()));
    }

    private void showOrderInfo() {
        // The status block is hidden on this screen, yet mOrderStatusText below is still filled.
        mOrderStatusContainer.setVisibility(View.GONE);

        //订单信息
        Order order_info = mStatementDetail.getOrder_info();
        mOrderStatusText.setText(order_info.getStatus_text());
        mStoreNameText.setText(order_info.getShop_name());
        mOrderNum.setText(order_info.getOrder_sn());
        mContactName.setText(order_info.getConsignee());
        mPhoneNumText.setText(order_info.getMobile());
        // The address joins the province, city, area and street parts with no separator between
        // them.
        mOrderAddressText.setText(order_info.getProvince_text() + order_info.getCity_text() + order_info.getArea_text() + order_info.getAddress());
        showOrderGoods(order_info);
        // PayType.getNameById turns the order's pay type id into the text shown.
        mOrderPayMethodText.setText(PayType.getNameById(order_info.getPay_type()));
        // The delivery method is fixed text and is not read from the order.
        mExpressText.setText("快递");
        mGoodsAmount.setText(String.format("￥%s", order_info.getGoods_amount()));
        // A zero fee shows a free-shipping label instead of an amount. The value is compared as a
        // double, so 0 and 0.00 both count as zero, while 8 becomes ￥8.
        mFreightPriceText.setText(Double.valueOf(order_info.getDelivery_fee()) == 0 ? "包邮" : String.format("￥%s", order_info.getDelivery_fee()));
        // Coupon and points reductions use the same zero test but show a not-used label at zero.
        // They build the amount by string concatenation instead of format, which gives the same
        // text.
        mCouponMoney.setText(Double.valueOf(order_info.getCoupon_money()) == 0 ? "未使用" : ("￥" + order_info.getCoupon_money()));
        mIntegralReduce.setText(Double.valueOf(order_info.getIntegral_reduce()) == 0 ? "未使用" : ("￥" + order_info.getIntegral_reduce()));
        // The paid total is set as it is, without the ￥ prefix used for the other amounts.
        mPriceDecimalText.setText(order_info.getPay_money());
        mRemarkText.setText(order_info.getRemark());
        // These two captions are fixed text set here and are not taken from the order.
        mChatTipText.setText("对话买家");
        mPhoneTipText.setText("联系顾客");
    }

    /**
     * Rebuilds the goods list from scratch. The container is emptied first so a repeat call adds
     * no duplicate rows. Then one my_orders_goods_item row is inflated per OrderGoods, in list
     * order. An empty goods list leaves the container empty.
     */
    private void showOrderGoods(Order order) {
        mGoodsContainer.removeAllViews();
        for (int i = 0; i < order.getOrder_goods().size(); i++) {
            // With a null parent, the row root's layout_ attributes are not applied, and the
            // container gives the row default layout params when it is added.
            View view = LayoutInflater.from(this).inflate(R.layout.my_orders_goods_item, null);
            // Declared final so the click listener below captures this row's item, which makes
            // each row open the detail page for its own goods id.
            final OrderGoods order_goods = order.getOrder_goods().get(i);
            ImageView goodsImg = (ImageView) view.findViewById(R.id.goods_img);
            TextView goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            TextView goodsStyle = (TextView) view.findViewById(R.id.tv_goods_style);
            TextView goodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            TextView goodsNum = (TextView) view.findViewById(R.id.tv_goods_num);
            BaseUtils.glide(order_goods.getGoods_img(), goodsImg);
            goodsName.setText(order_goods.getGoods_name());
            // The spec label has four cases. With neither spec it shows the default label. With
            // only one spec it shows that spec in quotes after the selected prefix. With both
            // specs it joins them with a hyphen, so spec1 Red and spec2 XL give 已选择"Red-XL".
            // TextUtils.isEmpty treats both null and zero-length as empty.
            goodsStyle.setText(TextUtils.isEmpty(order_goods.getSpec1_info()) && TextUtils.isEmpty(order_goods.getSpec2_info())
                    ? "默认"
                    : TextUtils.isEmpty(order_goods.getSpec1_info())
                    ? "已选择\"" + order_goods.getSpec2_info() + "\""
                    : TextUtils.isEmpty(order_goods.getSpec2_info())
                    ? "已选择\"" + order_goods.getSpec1_info() + "\""
                    : "已选择\"" + order_goods.getSpec1_info() + "-" + order_goods.getSpec2_info() + "\"");
            goodsPrice.setText("￥" + order_goods.getGoods_price());
            // Quantity is shown as x followed by the count, for example x2.
            goodsNum.setText("x" + order_goods.getNum());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsDetailActivity.start(PaymentDetailActivity.this, order_goods.getGoods_id());
                }
            });
            mGoodsContainer.addView(view);
        }
    }

    /**
     * The generated binder attaches debounced listeners for exactly these four ids. A tap from any
     * other view falls through the switch and does nothing.
     */
    @OnClick({R.id.chat_container, R.id.customer_service_layout, R.id.phone_layout, R.id.store_name_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.store_name_layout:
                ShopDetailActivity.start(this, mStatementDetail.getOrder_info().getShop_id());
                break;
            // The phone area and the customer-service area both open the call dialog for the
            // order's mobile number, the same number shown in mPhoneNumText.
            case R.id.phone_layout:
                BaseUtils.showCallDialog(this, mStatementDetail.getOrder_info().getMobile());
                break;
            case R.id.customer_service_layout:
                BaseUtils.showCallDialog(this, mStatementDetail.getOrder_info().getMobile());
                break;
            case R.id.chat_container:
                // The buyer's username and nickname are saved through EmUtils before startChat
                // opens the chat with that same username.
                EmUtils.saveEaseUser(mStatementDetail.getOrder_info().getUser_username(),
                        mStatementDetail.getOrder_info().getUser_nickname());
                EmUtils.startChat(this, mStatementDetail.getOrder_info().getUser_username());
                break;
        }
    }
}

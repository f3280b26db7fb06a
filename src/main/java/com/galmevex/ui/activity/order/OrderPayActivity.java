/*
 * Lets the user choose one payment method for an order and start the payment. start passes the
 * price, order number, goods name and a PayItemType; initUI shows the price in two views and
 * routes the back arrow to a confirm-exit dialog. The four method rows act as a single-choice
 * group, and the pay button dispatches on the checked box to AliPay, WxPay, OrderOnlinePayActivity
 * or the wallet screen. A successful AliPay or WxPay payment opens OrderPayResultActivity with the
 * item type. The back key also goes through the exit dialog.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.pay.alipay.AliPay;
import com.galmevex.pay.wxpay.WxPay;
import com.galmevex.ui.activity.wallet.OrderOnlinePayActivity;

public class OrderPayActivity extends BaseActivity {


    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.order_amount_total_decimal)
    TextView mOrderAmountTotalDecimal;
    @Bind(R.id.total_amount_text)
    TextView mTotalAmountText;
    @Bind(R.id.cb_wallet)
    CheckBox mCbWallet;
    @Bind(R.id.cb_weixin)
    CheckBox mCbWeixin;
    @Bind(R.id.cb_zhifu)
    CheckBox mCbZhifu;
    @Bind(R.id.cb_yinlian)
    CheckBox mCbYinlian;

    private String mOrderSn;
    /**
     * Kept as the caller's string and passed unchanged to the text views and to each payment path;
     * it is never parsed here.
     */
    private String mPrice;
    private PayItemType mPayItemType;
    private String mGoodsName;

    public static void start(Context context, String price, String orderSn, String name,  PayItemType itemType) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("price", price);
        intent.putExtra("name", name);
        intent.putExtra("item_type", itemType);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mOrderSn = getIntent().getStringExtra("order_sn");
        mPrice = getIntent().getStringExtra("price");
        mGoodsName = getIntent().getStringExtra("name");
        // Read as a Serializable and cast, so the caller must store a PayItemType under this key.
        // It is only passed on to the result and wallet screens.
        mPayItemType = (PayItemType) getIntent().getSerializableExtra("item_type");

        mOrderAmountTotalDecimal.setText(mPrice);
        mTotalAmountText.setText(mPrice);

        // Uses its own listener instead of the activity, so the back arrow asks for confirmation
        // in the same way as the hardware back key.
        mTitle.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExit();
            }
        });
    }

    @Override
    protected void initData() {
        // No data is fetched; the content is shown straight away.
        showContent();
    }


    @OnClick({R.id.rl_wallet, R.id.rl_weixin, R.id.rl_yinlian, R.id.rl_zhifubao, R.id.pay_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_wallet: //余额
                // Clearing all four boxes first keeps at most one checked. For example, tapping
                // the wallet row after the WeChat row leaves only the wallet box checked.
                initCheckedState();
                mCbWallet.setChecked(true);
                break;
            case R.id.rl_weixin: //微信
                initCheckedState();
                mCbWeixin.setChecked(true);
                break;
            case R.id.rl_zhifubao: //支付宝
                initCheckedState();
                mCbZhifu.setChecked(true);
                break;
            case R.id.rl_yinlian: //银联
                initCheckedState();
                mCbYinlian.setChecked(true);
                break;
            case R.id.pay_layout:
                payOrder();
                break;
            default:
                break;
        }
    }

    private void payOrder() {
        if (!hasChecked()) {
            showToastError("请选择支付方式！");
            return;
        }
        // The order of these tests sets priority if more than one box is checked: the AliPay box
        // wins, then WxPay, then online pay, then wallet.
        if (mCbZhifu.isChecked()) {
            aliPay();
        } else if (mCbWeixin.isChecked()) {
            wxPay();
        } else if (mCbYinlian.isChecked()) {
            // The online-pay screen is started without any order data.
            startActivity(new Intent(this, OrderOnlinePayActivity.class));
        } else if (mCbWallet.isChecked()) {
            balancePay();
        }
    }

    private void wxPay() {
        WxPay.getWxPay().pay(OrderPayActivity.this, mOrderSn, mGoodsName, mPrice,new WxPay.WxCallBack() {
            @Override
            public void payResponse(int errCode) {
                // Only errCode 0 counts as paid; any other code is reported as a failure.
                if (errCode == 0) {
                    showToastSuccess("支付成功");
                    OrderPayResultActivity.start(OrderPayActivity.this, mPayItemType);
                }else {
                    showToastError("支付失败");
                }
            }
        });
    }

    private void aliPay() {
        new AliPay(this).payV2(mPrice, mGoodsName, mOrderSn, new AliPay.AlipayCallBack() {
            @Override
            public void onDeeling() {

            }

            @Override
            public void onSuccess() {
                showToastSuccess("支付成功");
                OrderPayResultActivity.start(OrderPayActivity.this, mPayItemType);
            }

            @Override
            public void onFailure(String errorMsg) {
                showToastError("支付失败");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void balancePay() {
        // Wallet payment happens on a separate screen, which receives the price, order number and
        // item type.
        OrderWalletPayActivity.start(this, mPrice, mOrderSn, mPayItemType);
    }

    private boolean hasChecked() {
        return mCbYinlian.isChecked() || mCbWallet.isChecked() || mCbWeixin.isChecked() || mCbZhifu.isChecked();
    }

    private void initCheckedState() {
        mCbWallet.setChecked(false);
        mCbWeixin.setChecked(false);
        mCbZhifu.setChecked(false);
        mCbYinlian.setChecked(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity closes only through the dialog's
        // destructive option.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void isExit() {
        new AlertView.Builder().setContext(this)
                .setTitle("温馨提示")
                .setMessage("您确定要放弃支付吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("暂时放弃")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // -1 is the cancel button
                        if (position == -1) return;
                        // Closing here makes no API call and leaves the order unpaid.
                        finish();
                    }
                }).build().show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.prepare_pay_activity;
    }

}

/*
 * Pays an order from the user's wallet balance. The launcher passes the price, order number and
 * item type, which initUI stores. initData fetches the user's balance to show the current balance,
 * the bill and the amount left. The confirm button asks for the payment password and checks it
 * with the server. Only then does it call the balance-payment API, opening the pay-result screen
 * on success.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.InputPassDialog;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.enumerate.PayType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.CommonUtil;
import com.galmevex.util.StringUtil;

import java.util.Map;

/**
 * 功能：钱包支付
 */
public class OrderWalletPayActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.wallet_total_money)
    TextView mWalletTotalMoney;
    @Bind(R.id.bill_money)
    TextView mBillMoney;
    @Bind(R.id.wallet_left_money)
    TextView mWalletLeftMoney;

    private String mOrderSn;
    /**
     * Kept as the caller's string; calculateOrder parses it with Double.valueOf, so it must hold a
     * number.
     */
    private String mPrice;
    private PayItemType mPayItemType;

    public static void start(Context context, String price, String orderSn, PayItemType payItemType) {
        Intent intent = new Intent(context, OrderWalletPayActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("price", price);
        intent.putExtra("item_type", payItemType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_pay_activity;
    }

    @Override
    protected void initUI() {
        mOrderSn = getIntent().getStringExtra("order_sn");
        mPrice = getIntent().getStringExtra("price");
        // Read back with getSerializableExtra and cast; payByBalance later calls getValue on it.
        mPayItemType = (PayItemType) getIntent().getSerializableExtra("item_type");

        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.getUserApi()
                .getUserInfo(getToken(), new ApiCallback<UserInfo>() {
                    @Override
                    public void onApiSuccess(UserInfo data) {
                        calculateOrder(data);
                    }
                });
    }

    private void calculateOrder(UserInfo data) {
        mWalletTotalMoney.setText(String.valueOf(StringUtil.formatProgress(data.getBalance())));
        mBillMoney.setText(mPrice);
        // Remaining = balance − price, e.g. a balance of 100 and a price of "30.5" give 69.5
        // before formatProgress formats it for display.
        mWalletLeftMoney.setText(String.valueOf(StringUtil.formatProgress(data.getBalance() - Double.valueOf(mPrice))));
    }

    @OnClick(R.id.sure_btn)
    public void onViewClicked() {
        // A click that CommonUtil.isLeastSingleClick rejects returns before any dialog opens.
        if (!CommonUtil.isLeastSingleClick())
            return;
        // The dialog gets the price and a callback that receives the typed password.
        BaseUtils.showInputPassDialog(this, mPrice, new InputPassDialog.onPositionClicked() {
            @Override
            public void onClick(DialogInterface dialog, String password) {
                // An empty password shows an error toast and makes no server call.
                if (TextUtils.isEmpty(password)) {
                    showToastError("请验证您的支付密码");
                    return;
                }
                // 校验密码是否正确
                Map<String, String> map = ApiClient.toMap(new String[][]{
                        {"token", getToken()},
                        {"paypassword", password},
                });
                // Payment is nested in the password check's success callback, so a failed check
                // never reaches payByBalance.
                ApiClient.getUserApi()
                        .checkPaypassword(map, new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void data) {
                                // 余额支付
                                ApiClient.getOrderApi()
                                        .payByBalance(getToken(), PayType.BALANCE.getValue(),
                                                mPayItemType.getValue(), mOrderSn, new ApiCallback<Void>() {
                                                    @Override
                                                    public void onApiSuccess(Void data) {
                                                        showToastSuccess("支付成功");
                                                        // Success only shows a toast and opens the result
                                                        // screen; this screen is not finished here.
                                                        OrderPayResultActivity.start(OrderWalletPayActivity.this, mPayItemType);
                                                    }
                                                });
                            }
                        });
            }
        });
    }
}

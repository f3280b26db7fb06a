/*
 * Takes a top-up amount, asks the server to create a recharge order, and opens
 * WalletRechargeActivity with the returned pay_sn and the entered amount. initData separately
 * fetches recharge-giving rules and shows a bonus tip taken from the first rule with shop_id 0.
 * When the payment screen reports RESULT_OK, this screen finishes too, so both close after a
 * successful payment.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.RechargeGiving;
import com.galmevex.bean.user.Recharge;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.StringUtil;

import java.util.List;

public class WalletTopupActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title)
    CommonTitleBar mTitleBar;
    @Bind(R.id.input_money_text)
    EditText mInputMoneyText;
    @Bind(R.id.recharge_tip)
    TextView mRechargeTip;
    @Bind(R.id.recharge_giving_container)
    ConstraintLayout mRechargeGivingContainer;
    @BindString(R.string.recharge_giving_tip_format)
    String mRgtFormatStr;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletTopupActivity.class));
    }

    @Override
    protected void initUI() {
        mTitleBar.setLeftTextClickListener(this);
        mInputMoneyText.addTextChangedListener(new StringUtil.DecimalTextWatcher(mInputMoneyText, 2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_top_up_activity;
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked(View view) {
        // Only emptiness is checked here. The trimmed text goes to the server unchanged as
        // "money".
        String amount = mInputMoneyText.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToastError("请输入充值金额");
            return;
        }

        // Only the success callback is handled here, so a failed request opens no payment screen.
        ApiClient.getUserApi().recharge(ApiClient.toMap(new String[][]{
                {"token", getToken()},
                {"money", amount}
        }), new ApiCallback<Recharge>() {
            @Override
            public void onApiSuccess(Recharge recharge) {
                String pay_sn = recharge.getPay_sn();
                // The same amount string the user typed is passed on and displayed on the payment
                // screen.
                WalletRechargeActivity.start(WalletTopupActivity.this, pay_sn, amount);
            }
        });
    }

    @Override
    protected void initData() {
        // The loop stops at the first rule whose shop_id is 0. For the list [shop 5, shop 0, shop
        // 0], the second entry is shown. If no rule matches, or the list is null or empty, the tip
        // container keeps its layout visibility.
        ApiClient.getShopApi().getRechargeGiving(0, new ApiCallback<List<RechargeGiving>>() {
            @Override
            public void onApiSuccess(List<RechargeGiving> rechargeGivings) {
                if (rechargeGivings == null || rechargeGivings.size() <= 0) return;
                for (int i = 0; i < rechargeGivings.size(); i++) {
                    if (rechargeGivings.get(i).getShop_id() == 0) {
                        mRechargeGivingContainer.setVisibility(View.VISIBLE);
                        // The format receives the minimum money first and then the giving money.
                        mRechargeTip.setText(String.format(mRgtFormatStr,
                                rechargeGivings.get(i).getMoney_min(), rechargeGivings.get(i).getGiving_money()));
                        return;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts here. The payment screen sets RESULT_OK only after a successful
        // payment, so a cancel or failure leaves this screen open for another attempt.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}

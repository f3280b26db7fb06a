/*
 * Shows the amount to pay and lets the user pick a payment option, then passes the order number
 * and amount to the WeChat or Alipay payment helper. It is opened for a result with request code
 * 15. After a successful payment it sets RESULT_OK and finishes, so the calling screen can close
 * as well. The title changes to "代充值" while a ShopAgentTopupActivity is tracked and not finishing.
 */
package com.galmevex.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.core.ActivitysManager;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.PayType;
import com.galmevex.pay.alipay.AliPay;
import com.galmevex.pay.wxpay.WxPay;

/**
 * 钱包充值页面
 */
public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.cb_weixin)
    CheckBox mCbWeixin;
    @Bind(R.id.cb_zhifu)
    CheckBox mCbZhifu;
    @Bind(R.id.cb_yinlian)
    CheckBox mCbYinlian;
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.money_text)
    TextView money_text;
    private String amount;
    private String pay_sn;

    /**
     * pay_sn and amount travel as intent extras under these exact keys, which initUI reads back.
     * The result reaches the caller's onActivityResult with request code 15.
     */
    public static void start(Activity activity, String pay_sn, String amount) {
        Intent intent = new Intent(activity, WalletRechargeActivity.class);
        intent.putExtra("pay_sn", pay_sn);
        intent.putExtra("amount", amount);
        activity.startActivityForResult(intent, 15);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_recharge_activity_layout;
    }

    @Override
    protected void initUI() {
        pay_sn = getIntent().getStringExtra("pay_sn");
        amount = getIntent().getStringExtra("amount");
        mTitle.setLeftTextClickListener(this);
        // The amount is shown exactly as passed, so "50.00" displays as "￥50.00".
        money_text.setText(String.format("￥%s", amount));
        // The title changes only when the activity manager holds a ShopAgentTopupActivity that is
        // not finishing. The lookup is made once for the null check and again for the finishing
        // check.
        if (ActivitysManager.getInstance().getActivity(ShopAgentTopupActivity.class) != null) {
            if (!ActivitysManager.getInstance().getActivity(ShopAgentTopupActivity.class).isFinishing())
                mTitle.setTitleText("代充值");
        }
    }

    @Override
    protected void initData() {
        showContent();
    }

    /**
     * Each row click first clears all three boxes and then checks its own, so at most one option
     * is checked at a time, like a radio group.
     */
    @OnClick({R.id.rl_yinlian, R.id.rl_weixin, R.id.rl_zhifubao, R.id.confirm_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_yinlian:
                initCheckedState();
                mCbYinlian.setChecked(true);
                break;
            case R.id.rl_weixin:
                initCheckedState();
                mCbWeixin.setChecked(true);
                break;
            case R.id.rl_zhifubao:
                initCheckedState();
                mCbZhifu.setChecked(true);
                break;
            case R.id.confirm_btn:
                // Confirming with nothing selected shows an error and sends no payment request.
                if (!hasChecked()) {
                    showToastError("请选择支持方式");
                    return;
                }
                commitRequest();
                break;
        }
    }


    private void commitRequest() {
        // The options are tested in a fixed order: Alipay first, then WeChat.
        if (mCbZhifu.isChecked()) {
            aliPay();
        } else if (mCbWeixin.isChecked()) {
            wxPay();
        } else if (mCbYinlian.isChecked()) {

        }
    }

    private void wxPay() {
        // An errCode of 0 counts as success. Any other code only shows a failure toast and keeps
        // this screen open, so the user can try again.
        WxPay.getWxPay().pay(this, pay_sn, "余额充值", amount, new WxPay.WxCallBack() {
            @Override
            public void payResponse(int errCode) {
                if (errCode == 0) {
                    showToastSuccess("支付成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToastError("支付失败");
                }
            }
        });
    }

    private void aliPay() {
        // Arguments go in the order amount, subject, pay_sn, which differs from the WxPay call.
        // Only onSuccess sets a result and closes; the other callbacks leave the screen as it is.
        new AliPay(this).payV2(amount, "余额充值", pay_sn, new AliPay.AlipayCallBack() {
            @Override
            public void onSuccess() {
                showToastSuccess("支付成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String message) {
                showToastError("支付失败");
            }

            @Override
            public void onDeeling() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Maps the checked box to a PayType value. Returns null when the union-pay box or no box is
     * checked.
     */
    private String getWithDrawType() {
        if (mCbWeixin.isChecked()) {
            return PayType.WXPAY.getValue();
        } else if (mCbZhifu.isChecked()) {
            return PayType.ALIPAY.getValue();
        }
        return null;
    }

    /**
     * 判断是否选中了一种支持方式
     */
    private boolean hasChecked() {
        return mCbYinlian.isChecked() || mCbWeixin.isChecked() || mCbZhifu.isChecked();
    }

    /**
     * Clears every option; used before checking the newly chosen row.
     */
    private void initCheckedState() {
        mCbWeixin.setChecked(false);
        mCbZhifu.setChecked(false);
        mCbYinlian.setChecked(false);
    }
}

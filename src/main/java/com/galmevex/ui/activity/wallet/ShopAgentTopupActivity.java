/*
 * Lets a shop agent top up a member's account. The agent types a phone or card number and an
 * amount, and the screen looks the account up and shows its balance, card number, name and phone.
 * The next-step button posts a recharge order and opens the payment screen with the returned
 * pay_sn. initUI wires the title bar, the input watchers and the focus listener, while initData
 * fetches recharge bonus tiers and shows the first one as a tip. When onActivityResult receives
 * RESULT_OK, the screen closes.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.RechargeGiving;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.Recharge;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.shop.ShopAgentRechargeRecordActivity;
import com.galmevex.util.StringUtil;

import java.util.List;

public class ShopAgentTopupActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitleBar;
    @Bind(R.id.input_money_text)
    EditText mInputMoneyText;
    @Bind(R.id.input_account_text)
    EditText mInputAccountText;
    /**
     * Format string with two arguments, filled in initData from the first tier's minimum money and
     * its giving money.
     */
    @BindString(R.string.recharge_giving_tip_format)
    String mRgtFormatStr;
    private int mShopId;
    @Bind(R.id.recharge_tip)
    TextView mRechargeTip;
    @Bind(R.id.recharge_giving_container)
    ConstraintLayout mRechargeGivingContainer;
    @Bind(R.id.account_balance)
    TextView mAccountBalance;
    @Bind(R.id.account_cardn)
    TextView mAccountCardn;
    @Bind(R.id.account_name)
    TextView mAccountName;
    @Bind(R.id.account_phone)
    TextView mAccountPhone;
    @Bind(R.id.account_info_layout)
    ConstraintLayout mAccountInfoLayout;

    public static void start(Context context, int mShopId) {
        Intent intent = new Intent(context, ShopAgentTopupActivity.class);
        intent.putExtra("shop_id", mShopId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_shop_top_up_activity;
    }

    @Override
    protected void initUI() {
        mTitleBar.setLeftTextClickListener(this);

        mInputMoneyText.addTextChangedListener(new StringUtil.DecimalTextWatcher(mInputMoneyText, 2));

        mTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopAgentRechargeRecordActivity.start(ShopAgentTopupActivity.this);
            }
        });

        // The fallback is the field's current value, which is 0 unless set before, so a missing
        // shop_id extra leaves it at 0.
        mShopId = getIntent().getIntExtra("shop_id", mShopId);


        mInputAccountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lookup starts once 11 or more characters are entered, and every later change at
                // that length sends another request; typing 12 characters sends two.
                if (s != null && s.length() >= 11) {
                    getAccountInfo(s.toString());
                }
            }
        });

        mInputAccountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field looks up any non-empty text, even text shorter than 11
                // characters, so short card numbers are checked on focus loss.
                if (!hasFocus && !TextUtils.isEmpty(mInputAccountText.getText()))
                    getAccountInfo(mInputAccountText.getText().toString());
            }
        });
    }

    /**
     * Sends the token and the typed text as card_no. Success fills the account panel, and any
     * error hides and clears it.
     */
    private void getAccountInfo(String account) {
        ApiClient.getUserApi().getOtherUserinfo(ApiClient.toMap(
                new String[][]{{"token", getToken()},
                        {"card_no", account}}), new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo result) {
                switchInfoLayout(result);
            }

            @Override
            public void onApiError(Result result) {
                switchInfoLayout(null);
                // The error toast appears only after focus has left the field, so failed lookups
                // fired while typing stay silent.
                if (!mInputAccountText.isFocused()) {
                    showToastError("用户不存在");
                }
            }
        });
    }

    private void switchInfoLayout(UserInfo result) {


        // A null result hides the panel and empties all four texts, so data from an earlier
        // account is not left behind.
        if (result != null) {

            mAccountInfoLayout.setVisibility(View.VISIBLE);
            // The balance is shown with 元 appended; for example, a balance of 50 shows as 50元.
            mAccountBalance.setText(result.getBalance() + "元");
            mAccountCardn.setText(result.getCard_no());
            mAccountName.setText(result.getRealname());
            mAccountPhone.setText(result.getMobile());

        } else {
            mAccountInfoLayout.setVisibility(View.GONE);
            mAccountBalance.setText("");
            mAccountCardn.setText("");
            mAccountName.setText("");
            mAccountPhone.setText("");
        }
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked(View view) {
        // Both inputs are trimmed and checked for emptiness, account first, and the first empty
        // one stops the click with a toast.
        String account = mInputAccountText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToastError(getString(R.string.please_enter_phone_or_vcard_num));
            return;
        }
        final String amount = mInputMoneyText.getText().toString().trim();

        if (TextUtils.isEmpty(amount)) {
            showToastError("请输入充值金额");
            return;
        }
        ApiClient.getShopApi().rechargeForUser(ApiClient.toMap(new String[][]{
                {"token", getToken()},
                {"money", amount},
                {"card_no", account},
        }), new ApiCallback<Recharge>() {
            @Override
            public void onApiSuccess(Recharge result) {
                // The amount sent in the request is passed on, together with the returned pay_sn,
                // to the payment screen.
                final String pay_sn = result.getPay_sn();

                WalletRechargeActivity.start(ShopAgentTopupActivity.this, pay_sn, amount);
            }
        });
    }

    @Override
    protected void initData() {
        ApiClient.getShopApi().getRechargeGiving(0, new ApiCallback<List<RechargeGiving>>() {
            @Override
            public void onApiSuccess(List<RechargeGiving> result) {
                // With no tiers the container keeps its layout visibility; with several, only the
                // first one is shown.
                if (result != null && result.size() > 0) {

                    mRechargeGivingContainer.setVisibility(View.VISIBLE);

                    mRechargeTip.setText(String.format(mRgtFormatStr,
                            result.get(0).getMoney_min(),
                            result.get(0).getGiving_money()
                    ));

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}

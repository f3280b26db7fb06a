/*
 * Screen for requesting a withdrawal from a wallet balance or, when isReferMoney is set, from
 * commission. initUI reads the balance and mode from the launching intent. initData asks the
 * finance API whether an account from an earlier withdrawal exists; if so, it fills the form and
 * locks it, and it also prefetches the system config that holds the bank list. The three
 * payment-type rows act as one radio group through initCheckedState, and only the bank type shows
 * the bank-name row. commitRequest validates the form in a fixed order and posts the application,
 * closing the screen on success.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.WanDianGouConfig;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.BankInfo;
import com.galmevex.bean.user.WithdrawAccount;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.PayType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WalletWithDrawActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.bank_img)
    ImageView mBankImg;
    @Bind(R.id.bank_name_text)
    TextView mBankNameText;
    @Bind(R.id.ll_bank)
    LinearLayout mLlBank;
    @Bind(R.id.bank_num_text)
    TextView mBankNumText;
    @Bind(R.id.no_bank)
    LinearLayout mNoBank;
    @Bind(R.id.et_withdraw_fee_text)
    EditText mEtWithdrawFeeText;
    @Bind(R.id.layout_bank_name)
    LinearLayout mLayoutBankName;
    @Bind(R.id.et_withdraw_bank_name)
    TextView mEtWithdrawBankName;
    @Bind(R.id.cb_zhifu)
    CheckBox mCbZhifu;
    @Bind(R.id.cb_weixin)
    CheckBox mCbWeixin;
    @Bind(R.id.cb_yinlian)
    CheckBox mCbYinlian;
    @Bind(R.id.et_withdraw_real_name)
    EditText mEtWithdrawRealName;
    @Bind(R.id.et_withdraw_account)
    EditText mEtWithdrawAccount;
    /**
     * Balance passed in as text by start(). commitRequest parses it with Double.valueOf to compare
     * it against the typed amount.
     */
    private String mBalance;
    /**
     * Selects commission mode: it picks which over-balance message is shown and sends
     * is_commission as 1 or 0.
     */
    private boolean isReferMoney;
    private OptionsPickerView unitPickView;
    /**
     * Null until getWanDianGouConfig succeeds. A null value tells onViewClicked to fetch the
     * config before showing the bank picker.
     */
    private WanDianGouConfig mWanDianGouConfig;
    /**
     * Card chosen through onActivityResult. showBankInfo reads it, so it must be set before that
     * call.
     */
    private BankInfo mSelBankInfo;
    /**
     * Set true only when checkWithdraw succeeds. From then on the account fields are disabled, and
     * onViewClicked rejects every click except confirm_btn.
     */
    private boolean isWithdraw = false;

    /**
     * The extras written here are the ones initUI reads back under the same keys.
     */
    public static void start(Context context, String balance, boolean isReferMoney) {
        Intent intent = new Intent(context, WalletWithDrawActivity.class);
        intent.putExtra("balance", balance);
        intent.putExtra("isReferMoney", isReferMoney);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_withdraw_activity_layout;
    }

    @Override
    protected void initUI() {
        mBalance = getIntent().getStringExtra("balance");
        isReferMoney = getIntent().getBooleanExtra("isReferMoney", false);
        mTitle.setLeftTextClickListener(this);
        // The title bar's refresh action opens the withdrawal history list instead of reloading
        // this screen.
        mTitle.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletWithDrawListActivity.start(WalletWithDrawActivity.this);
            }
        });

        mEtWithdrawFeeText.addTextChangedListener(new StringUtil.DecimalTextWatcher(mEtWithdrawFeeText, 2));
    }

    @Override
    protected void initData() {
        // A successful response means an account from an earlier withdrawal exists, so the form is
        // locked before it is filled. Errors are ignored, which leaves a first-time user with an
        // editable form.
        ApiClient.getFinanceApi().checkWithdraw(ApiClient.toMap(
                new String[][]{
                        {"token", getToken()}
                }), new ApiCallback<WithdrawAccount>() {
            @Override
            public void onApiSuccess(WithdrawAccount withdrawAccount) {
                isWithdraw = true;
                changeIsWithDrawHistory(isWithdraw);
                setWithdrawData(withdrawAccount);
            }

            @Override
            public void onApiError(Result result) {

            }
        });

        // Silent prefetch with isShow false: it shows no picker and no error toast, so a failure
        // only surfaces later when the user opens the bank picker.
        getWanDianGouConfig(false);
    }

    /**
     * 获取银行列表
     *
     * @param isShow
     */
    private void getWanDianGouConfig(final boolean isShow) {
        // isShow decides whether the result is used right away. With true, success opens the
        // picker and failure shows the error message; with false, the callback only caches the
        // config.
        ApiClient.getPublicApi().getWanDianGouSysConf(new ApiCallback<WanDianGouConfig>() {
            @Override
            public void onApiSuccess(WanDianGouConfig content) {
                mWanDianGouConfig = content;
                if (isShow) {
                    showView(mWanDianGouConfig.getBank_list());
                }
            }

            @Override
            public void onApiError(Result result) {
                if (isShow) {
                    showToastError(result.getMessage());
                }
            }
        });
    }

    private void setWithdrawData(WithdrawAccount data) {
        mEtWithdrawBankName.setText(data.getBank_name());
        mEtWithdrawRealName.setText(data.getRealname());
        mEtWithdrawAccount.setText(data.getAccount());

        // Clearing all three boxes first keeps at most one type checked. If the stored type
        // matches none of the three PayType values, no box ends up checked and the bank-name row
        // keeps its current visibility.
        initCheckedState();
        if (data.getType().equals(PayType.ALIPAY.getValue())) {
            mCbZhifu.setChecked(true);
            showBankNameStatus(false);
        } else if (data.getType().equals(PayType.WXPAY.getValue())) {
            mCbWeixin.setChecked(true);
            showBankNameStatus(false);
        } else if (data.getType().equals(PayType.BANK.getValue())) {
            mCbYinlian.setChecked(true);
            showBankNameStatus(true);
        }
    }

    /**
     * Locks or unlocks the three account fields together. Here it is only called with true, after
     * checkWithdraw succeeds.
     */
    private void changeIsWithDrawHistory(boolean isWithdraw) {
        if (isWithdraw) {
            mEtWithdrawRealName.setEnabled(false);
            mEtWithdrawAccount.setEnabled(false);
            mEtWithdrawBankName.setEnabled(false);
        } else {
            mEtWithdrawRealName.setEnabled(true);
            mEtWithdrawAccount.setEnabled(true);
            mEtWithdrawBankName.setEnabled(true);
        }
    }

    private void showNoBank() {
        mNoBank.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the no-card row and shows the card row with the selected card's name, masked number
     * and image. bank_no must be at least 8 characters long for the substring bounds to be valid.
     */
    private void showBankInfo() {
        mNoBank.setVisibility(View.GONE);
        mLlBank.setVisibility(View.VISIBLE);
        mBankNameText.setText(mSelBankInfo.getBank_name());
        String bankNum = mSelBankInfo.getBank_no();
        String bankNumEnd = bankNum.substring(bankNum.length() - 8, bankNum.length() - 4);
        // Keeps everything except the last 8 characters, then adds ****, then the last 4. For
        // example, 6222021234567890 is displayed as 62220212****7890.
        mBankNumText.setText(bankNum.substring(0, bankNum.length() - 8) + "****" + bankNum.substring(bankNum.length() - 4));
        BaseUtils.glide(mSelBankInfo.getBankimage(), mBankImg);
    }


    /** The card picked in BankListActivity (request 4113). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another request code, or a pick that was not confirmed with RESULT_OK,
        // leaves the current card untouched.
        if (requestCode == 4113 && resultCode == RESULT_OK) {
            mSelBankInfo = (BankInfo) data.getSerializableExtra("data");
            showBankInfo();
        }
    }

    @OnClick({R.id.et_withdraw_bank_name, R.id.confirm_btn, R.id.no_bank, R.id.rl_zhifubao,
            R.id.rl_weixin, R.id.rl_yinlian, R.id.ll_bank, R.id.layout_bank_name})
    public void onViewClicked(View view) {
        // Once an earlier withdrawal account is loaded, only submitting is allowed. The check runs
        // before the switch, so even the type rows cannot change the locked selection.
        if (view.getId() != R.id.confirm_btn && isWithdraw) {
            showToastError("提现过信息不可更改，请联系管理员！");
            return;
        }
        switch (view.getId()) {
            case R.id.layout_bank_name:
            case R.id.et_withdraw_bank_name:
                // When the config is not loaded yet, it is fetched with isShow true, and the
                // picker then opens from the callback instead of here.
                if (mWanDianGouConfig == null) {
                    getWanDianGouConfig(true);
                    return;
                }
                showView(mWanDianGouConfig.getBank_list());
                break;
            case R.id.confirm_btn:
                commitRequest();
                break;
            // Each type row clears all boxes, sets the bank-name row's visibility, then checks its
            // own box, so exactly one type ends up selected. Only rl_yinlian, whose box
            // getWithDrawType maps to PayType.BANK, shows the bank-name row.
            case R.id.rl_zhifubao:
                initCheckedState();
                showBankNameStatus(false);
                mCbZhifu.setChecked(true);
                break;
            case R.id.rl_weixin:
                initCheckedState();
                showBankNameStatus(false);
                mCbWeixin.setChecked(true);
                break;
            case R.id.rl_yinlian:
                initCheckedState();
                showBankNameStatus(true);
                mCbYinlian.setChecked(true);
                break;
            // Both the empty-card row and the card row open BankListActivity. The picked card
            // comes back through onActivityResult.
            case R.id.no_bank:
            case R.id.ll_bank:
                //添加银行卡
                BankListActivity.start(this, true);
                break;
            default:
                break;
        }
    }

    /**
     * 显示开户行选择
     */
    private void showView(final List<String> list) {
        // The picker is created once and reused. Its listener is replaced on every call, so the
        // chosen index options1 is read from the list passed this time.
        if (unitPickView == null) {
            unitPickView = new OptionsPickerView(this);
        }
        unitPickView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Integer options1, Integer option2, Integer options3) {
                mEtWithdrawBankName.setText(list.get(options1));
            }
        });
        unitPickView.setPicker((ArrayList<String>) list);
        unitPickView.setCyclic(false);
        unitPickView.show();
    }

    private void showBankNameStatus(boolean isShow) {
        mLayoutBankName.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void commitRequest() {
        //判断填写的金额合法性
        String money = mEtWithdrawFeeText.getText().toString().trim();
        String show1 = "提现金额大于您的余额";
        String show2 = "提现金额大于您的佣金余额";
        // Checks run in this order and stop at the first failure: empty amount, amount not above
        // zero, amount above balance, no type chosen, empty real name, empty bank name for the
        // bank type only, and empty account.
        if (TextUtils.isEmpty(money)) {
            showToastError("请输入提现金额");
            return;
        }
        //判断金额是否大于0
        if (Double.valueOf(money) <= 0) {
            showToastError("提现金额大于零");
            return;
        }

        // The comparison is strict. With a balance of 100.00, an amount of 100 passes and 100.01
        // is rejected; isReferMoney chooses between the commission message and the balance
        // message.
        if (Double.valueOf(mBalance) < Double.valueOf(money)) {
            showToastError(isReferMoney ? show2 : show1);
            return;
        }

        if (!hasChecked()) {
            showToastError("请选择你要提现的账户类型！");
            return;
        }

        //判断打款信息合法性
        String realName = mEtWithdrawRealName.getText().toString().trim();
        if (TextUtils.isEmpty(realName)) {
            showToastError("请输入真实姓名");
            return;
        }

        String bank_name = mEtWithdrawBankName.getText().toString().trim();
        // A bank name is required only for the bank type. For the other types, whatever text is in
        // the field is still sent as bank_name.
        if ((mCbYinlian.isChecked()) && TextUtils.isEmpty(bank_name)) {
            showToastError("请选择开户行");
            return;
        }

        String account = mEtWithdrawAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToastError("请输入提现账号");
            return;
        }

        // Every path that keeps the screen open undoes showProgress with showContent; the success
        // path finishes the activity instead.
        showProgress();
        ApiClient.getFinanceApi().addApply(ApiClient.toMap(
                new String[][]{
                        {"token", getToken()},
                        {"bank_name", bank_name},
                        {"money", money},
                        {"type", getWithDrawType()},
                        {"realname", realName},
                        {"account", account},
                        {"is_commission", isReferMoney ? "1" : "0"}
                }), new retrofit.Callback<Result<Void>>() {

            @Override
            public void success(Result<Void> result, Response response) {
                // A response that arrives successfully can still carry a business error, and only
                // isOk() closes the screen. Otherwise the server message is shown and the form
                // comes back.
                if (result.isOk()) {
                    showToastSuccess(result.getMessage());
                    finish();
                } else {
                    showToastError(result.getMessage());
                    showContent();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure restores the form without showing any message.
                showContent();
            }
        });

    }

    /**
     * The order of the checks does not matter while initCheckedState keeps at most one box
     * checked. Null is returned only when no box is checked, which commitRequest rules out with
     * hasChecked before calling this.
     */
    private String getWithDrawType() {
        if (mCbWeixin.isChecked()) {
            return PayType.WXPAY.getValue();
        } else if (mCbZhifu.isChecked()) {
            return PayType.ALIPAY.getValue();
        } else if (mCbYinlian.isChecked()) {
            return PayType.BANK.getValue();
        } else {
            return null;
        }
    }


    private boolean hasChecked() {
        return (mCbYinlian.isChecked() || mCbWeixin.isChecked() || mCbZhifu.isChecked());
    }

    private void initCheckedState() {
        mCbWeixin.setChecked(false);
        mCbZhifu.setChecked(false);
        mCbYinlian.setChecked(false);
    }

}

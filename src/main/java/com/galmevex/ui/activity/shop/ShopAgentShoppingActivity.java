/*
 * Lets a shop agent charge a member account by entering a card number or phone, the member's
 * password, an amount and, when required, a verification code. A config request decides whether
 * the code row is shown. Typing or leaving the card field triggers account lookups, and a request
 * counter drops outdated replies. The verify button requests a code and then starts a Timer whose
 * ticks are posted to a Handler that runs the countdown on the button. The next button checks the
 * inputs and sends a deduction request with the MD5-hashed password, and closes the screen on
 * success.
 */
package com.galmevex.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LoginResponse;
import com.galmevex.bean.WanDianGouConfig;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.MD5Utils;
import com.galmevex.util.StringUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShopAgentShoppingActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.input_card_num_text)
    EditText mInputCardNumText;
    @Bind(R.id.input_pwd_text)
    EditText mInputPwdText;
    @Bind(R.id.input_money_text)
    EditText mInputMoneyText;
    @Bind(R.id.verify_layout)
    RelativeLayout mVerifyLayout;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;
    @Bind(R.id.account_info_layout)
    ConstraintLayout mAccountInfoLayout;
    @Bind(R.id.account_balance)
    TextView mAccountBalance;
    @Bind(R.id.account_phone)
    TextView mAccountPhone;
    @Bind(R.id.account_cardn)
    TextView mAccountCardn;
    @Bind(R.id.account_name)
    TextView mAccountName;
    /**
     * Stays null until loadConfig succeeds, and while it is null the card field's watcher requests
     * the config again.
     */
    WanDianGouConfig mWanDianGouConfig;

    public static int TIMER = 0x01;

    Timer timer;

    /**
     * Countdown seconds. Each tick lowers it from 59, so the button shows 58 after the first
     * second and reaches 0 after 59 ticks. The next tick resets it to 59 and re-enables the
     * button, about 60 seconds after the start.
     */
    private int total = 59;
    /**
     * Incremented for each account lookup, so that a callback whose captured number no longer
     * matches is ignored.
     */
    private int mAccountRequest;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                // Fields are nulled on unbind, so a tick arriving after that stops the timer.
                if (verify_code_image == null) {
                    timer.cancel();
                    return;
                }
                if (total <= 0) {
                    total = 59;
                    verify_code_image.setEnabled(true);
                    verify_code_image.setTextColor(getResources().getColor(R.color.white));
                    verify_code_image.setText("重新发送");
                    timer.cancel();
                } else {
                    verify_code_image.setEnabled(false);
                    verify_code_image.setTextColor(getResources().getColor(R.color.hint_color));
                    total--;
                    verify_code_image.setText(total + "秒后重试");

                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopAgentShoppingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_agent_shopping_activity;
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        loadConfig();
        // Any edit that leaves 11 or more characters starts a lookup. Typing a 12th character
        // starts a second lookup, and only the newest reply is applied.
        mInputCardNumText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() >= 11) {
                    getAccountInfo(s.toString());
                }

                if (mWanDianGouConfig == null) {
                    loadConfig();
                    return;
                }

                // With flag 1 the code row follows whether the input is a phone number. Other flag
                // values leave the visibility that loadConfig set.
                if (mWanDianGouConfig.getConsumption_code_flag() == 1) {
                    if (StringUtil.isPhoneNum(s.toString())) {
                        mVerifyLayout.setVisibility(View.VISIBLE);
                    } else {
                        mVerifyLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Losing focus with any non-empty text also starts a lookup, even when it has fewer than
        // 11 characters.
        mInputCardNumText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mInputCardNumText.getText())) {
                        getAccountInfo(mInputCardNumText.getText().toString());
                    }
                }
            }
        });


    }

    private void loadConfig() {
        ApiClient.getPublicApi().getWanDianGouSysConf(new ApiCallback<WanDianGouConfig>() {
            @Override
            public void onApiSuccess(WanDianGouConfig wanDianGouConfig) {
                mWanDianGouConfig = wanDianGouConfig;
                // A flag of 0 hides the code row and any other value shows it. Errors are ignored,
                // so the config stays null and is requested again on the next edit.
                mVerifyLayout.setVisibility(wanDianGouConfig.getConsumption_code_flag() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onApiError(Result result) {

            }
        });
    }

    private void getAccountInfo(String text) {
        Map<String, String> params = ApiClient.toMap(
                new String[]{"token", getToken()},
                new String[]{"card_no", text}
        );
        // Captured per call so each callback can compare it with the latest request number.
        final int request = ++mAccountRequest;
        ApiClient.getUserApi().getOtherUserinfo(params, new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo userInfo) {
                if (request != mAccountRequest) {
                    return;
                }
                switchInfoLayout(userInfo);
            }

            @Override
            public void onApiError(Result result) {
                if (request != mAccountRequest) {
                    return;
                }
                switchInfoLayout(null);
                // A "user does not exist" toast appears only when the card field no longer has
                // focus. While the user is still typing, a failed lookup just hides the account
                // panel.
                if (!mInputCardNumText.isFocused()) {
                    showToastError("用户不存在");
                }
            }
        });
    }

    /**
     * A null user hides the account panel and blanks all four text fields so that no earlier
     * account stays on screen.
     */
    private void switchInfoLayout(UserInfo userInfo) {
        if (userInfo != null) {
            mAccountInfoLayout.setVisibility(View.VISIBLE);
            mAccountBalance.setText(userInfo.getBalance() + "元");
            mAccountCardn.setText(userInfo.getCard_no());
            mAccountName.setText(userInfo.getRealname());
            mAccountPhone.setText(userInfo.getMobile());
        } else {
            mAccountInfoLayout.setVisibility(View.GONE);
            mAccountBalance.setText("");
            mAccountCardn.setText("");
            mAccountName.setText("");
            mAccountPhone.setText("");
        }
    }

    @OnClick(R.id.verify_code_image)
    public void onViewVerify() {
        getVertifyCode();
    }

    private void getVertifyCode() {
        final String cardNo = mInputCardNumText.getText().toString();

        // Uses the same 11-character minimum that starts the automatic account lookup.
        if (TextUtils.isEmpty(cardNo) || cardNo.length() < 11) {
            showToastError(getString(R.string.please_enter_phone_or_vcard_num));
            return;
        }

        stratNetWork();
    }

    private void stratNetWork() {

        // The dialog is dismissed in the listener on both success and failure.
        getProgressDialog().show();
        UserUtils.getVerifyInfo(mInputCardNumText.getText().toString(), "consumption", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSucess, LoginResponse loginResponse, String errorMsg) {
                if (isSucess) {
                    showToastSuccess("验证码已经发送");
                    startTimer();
                } else {
                    showToastError(errorMsg);
                }
                dismissProgressDialog();
            }
        });

    }

    /**
     * Cancels any running timer first so that two timers never lower total at the same time.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after 1000 ms and then one every 1000 ms. run only posts a message,
        // so view changes stay on the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked() {
        final String cardNo = mInputCardNumText.getText().toString();

        if (TextUtils.isEmpty(cardNo)) {
            showToastError(getString(R.string.please_enter_phone_or_vcard_num));
            return;
        }

        String verifyCode = verify_code_text.getText().toString();

        // The code is required only while its row is visible; otherwise an empty code is sent.
        if (TextUtils.isEmpty(verifyCode) && mVerifyLayout.getVisibility() == View.VISIBLE) {
            showToastError("请输入验证码");
            return;
        }


        final String pwd = mInputPwdText.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToastError(getString(R.string.please_enter_account_pwd));
            return;
        }

        final String money = mInputMoneyText.getText().toString();
        if (TextUtils.isEmpty(money)) {
            showToastError(getString(R.string.please_enter_shipping_amount));
            return;
        }

        // The password is sent as its MD5 hash and the note is always empty.
        Map<String, String> params = ApiClient.toMap(
                new String[]{"token", getToken()},
                new String[]{"money", money},
                new String[]{"card_no", cardNo},
                new String[]{"password", MD5Utils.md5(pwd)},
                new String[]{"code", verifyCode},
                new String[]{"note", ""}
        );
        // Only success is handled here, which shows a toast and closes the screen. Failures fall
        // to ApiCallback's own onApiError.
        ApiClient.getShopApi().deduction(params, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("扣费成功");
                finish();
            }
        });


    }
}

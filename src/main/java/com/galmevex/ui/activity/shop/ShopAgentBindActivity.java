/*
 * Screen that binds a card from a card number, a phone number and, when configured, an SMS code.
 * initData fetches a config whose bind_code_flag shows or hides the code row, and onViewClicked
 * checks the inputs and calls bindCard. Tapping the code button requests a code with the
 * "bindcard" type, then starts a countdown. A Timer thread posts TIMER messages once a second to
 * handler, which updates the button on the main thread until the count runs out. onDestroy stops
 * both the timer and any queued messages.
 */
package com.galmevex.ui.activity.shop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ShopAgentBindActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.input_card_num_text)
    EditText mInputCardNumText;
    @Bind(R.id.input_phone_num_text)
    EditText mInputPhoneNum;
    @Bind(R.id.verify_layout)
    RelativeLayout mVerifyLayout;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;
    /**
     * Seconds left in the countdown; handler resets it to 59 when the count ends, ready for the
     * next request.
     */
    private int total = 59;
    public static int TIMER = 1;
    Timer timer;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                // The field is null before binding or after unbind clears it; a late tick is then
                // ignored.
                if (verify_code_image == null) {
                    return;
                }
                // Starting at 59, ticks one to 59 show 58 down to 0 and keep the button disabled;
                // the sixtieth tick sees 0, re-enables it and cancels the timer.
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
        context.startActivity(new Intent(context, ShopAgentBindActivity.class));
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.getPublicApi().getWanDianGouSysConf(new ApiCallback<WanDianGouConfig>() {
            @Override
            public void onApiSuccess(WanDianGouConfig wanDianGouConfig) {
                // A flag of 0 hides the code row, which also makes the code optional in
                // onViewClicked.
                mVerifyLayout.setVisibility(wanDianGouConfig.getBind_code_flag() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onApiError(Result result) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shop_agent_bind_activity;
    }

    @OnClick(R.id.next_step_btn)
    public void onViewClicked() {
        String phone = mInputPhoneNum.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastError(getString(R.string.please_enter_phone_number));
            return;
        }
        String code = verify_code_text.getText().toString();
        // The code is required only while its row is visible; an empty code is still sent in the
        // request.
        if (TextUtils.isEmpty(code) && mVerifyLayout.getVisibility() == View.VISIBLE) {
            showToastError("请输入验证码");
            return;
        }
        String cardNum = mInputCardNumText.getText().toString();
        if (TextUtils.isEmpty(cardNum)) {
            showToastError(getString(R.string.please_enter_vd_num));
            return;
        }

        ApiClient.getShopApi()
                .bindCard(
                        ApiClient.toMap(
                                new String[][]{
                                        {"token", getToken()},
                                        {"card_no", cardNum},
                                        {"code", code},
                                        {"mobile", phone},
                                }),
                        new ApiCallback<Void>() {
                            @Override
                            public void onApiSuccess(Void aVoid) {
                                showToastSuccess("绑卡成功");
                                finish();
                            }
                        });
    }

    @OnClick(R.id.verify_code_image)
    public void onViewVerify() {
        getVertifyCode();
    }

    /**
     * 获取验证码
     */
    private void getVertifyCode() {
        String cardNum = mInputCardNumText.getText().toString();
        // Any text of 11 or more characters in the card-number field passes; shorter or empty
        // input shows the error toast and sends no request.
        if (!TextUtils.isEmpty(cardNum) && cardNum.length() >= 11) {
            stratNetWork();
        } else {
            showToastError("请输入正确的手机号码");
        }
    }

    private void stratNetWork() {
        // The dialog is dismissed in the callback on both outcomes; the countdown starts only
        // after a successful send.
        getProgressDialog().show();
        UserUtils.getVerifyInfo(mInputCardNumText.getText().toString(), "bindcard", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse loginRep, String msg) {
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    startTimer();
                } else {
                    showToastError(msg);
                }
                dismissProgressDialog();
            }
        });
    }

    //定时器开启
    private void startTimer() {
        // Cancelling the previous timer keeps two timers from both decrementing total and doubling
        // the countdown speed.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Cancelling the timer stops new ticks, and removeMessages drops ticks already queued, so
        // no handler update runs after destruction.
        handler.removeMessages(TIMER);
        super.onDestroy();
    }
}

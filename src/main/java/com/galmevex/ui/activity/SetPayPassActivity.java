/*
 * Screen for setting a payment password for the logged-in user, whose phone number it shows from
 * getUserPhone. Tapping verify_code_image requests a "modifypassword" code and starts the same
 * 59-second countdown as registration: a Timer posts ticks and the main-thread handler updates the
 * label. next_step_btn runs CheckInput, then sends token, paypassword and code to setPaypassword,
 * and closes on success. Unlike the register screen, onCreate inflates and binds the views itself.
 */
package com.galmevex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LoginResponse;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SetPayPassActivity extends BaseActivity implements View.OnClickListener {
    public static int TIMER = 1;
    String pwd;
    @Bind(R.id.next_step_btn)
    Button next_step_btn;
    Timer timer;
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;
    @Bind(R.id.user_mobile_text)
    TextView user_mobile_text;
    @Bind(R.id.user_password_text)
    EditText user_password_text;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    /**
     * The countdown runs 58 down to 0 on the label, and the next tick resets it and re-enables the
     * button.
     */
    private int total = 59;
    private String phone;  //手机号
    private String code;  //验证码

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                if (verify_code_image == null) return;
                if (total <= 0) {
                    total = 59;
                    verify_code_image.setEnabled(true);
                    verify_code_image.setTextColor(getResources().getColor(R.color.white));
                    verify_code_image.setText("重新发送");
                    timer.cancel();
                } else {
                    verify_code_image.setEnabled(false);
                    verify_code_image.setTextColor(getResources().getColor(R.color.hint_color));
                    total = total - 1;
                    verify_code_image.setText(total + "秒后重试");
                }
            }
        }
    };

    public static void start(Context context){
        context.startActivity(new Intent(context,SetPayPassActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, and bind must come before initView and initEvent,
        // which use the bound fields.
        setContentView(R.layout.set_pay_password_activity);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        next_step_btn.setOnClickListener(this);

        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verify_code_image.setOnClickListener(this);
    }

    private void initView() {
        user_mobile_text.setText(getUserPhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                register();
                break;
            case R.id.verify_code_image:
                getVertifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * There is no length check here, since the phone comes from the user's stored number rather
     * than from typing.
     */
    private void getVertifyCode() {
        phone = user_mobile_text.getText().toString();

        stratNetWork();
    }

    /**
     * Failures show the message through ToastUtil. The dialog is dismissed on both outcomes.
     */
    private void stratNetWork() {
        getProgressDialog().show();

        UserUtils.getVerifyInfo(phone, "modifypassword", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse bean, String thrStr) {
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    startTimer();
                } else {
                    ToastUtil.show(thrStr);
                }
                dismissProgressDialog();
            }
        });

    }

    /**
     * Any running timer is cancelled so only one ticks, then ticks start 1000 ms apart.
     */
    private void startTimer() {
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
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * The password is sent trimmed but not hashed, and no progress dialog is shown. Errors go to
     * ApiCallback's default handling, and the screen closes only on success.
     */
    public void register() {
        if (!CheckInput())
            return;

        //网络接口
        ApiClient.getUserApi()
                .setPaypassword(ApiClient.toMap(new String[][]{{"token", getToken()}, {"paypassword", pwd}, {"code", code}}), new ApiCallback<Void>() {
                    @Override
                    public void onApiSuccess(Void data) {
                        showToastSuccess("设置成功！");
                        finish();
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                    }
                });

    }

    /**
     * Here a code is always required. The password must be 6 or more characters after trimming, so
     * "12345" is rejected.
     */
    private boolean CheckInput() {
        code = verify_code_text.getText().toString();

        if (TextUtils.isEmpty(code)) {
            showToastError("请输入验证码");
            return false;
        }

        pwd = user_password_text.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            showToastError("支付密码不能为空");
            return false;
        }

        if (pwd.length() <= 5) {
            showToastError("支付密码不能少于6位");
            return false;
        }
        return true;
    }
}

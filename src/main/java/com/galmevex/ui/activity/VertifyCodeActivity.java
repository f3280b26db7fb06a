/*
 * Logs a user in with a phone number and an SMS verification code. Tapping the code label
 * validates the number and asks the server to send a code. On success, a Timer ticks once a second
 * and posts to a main-thread Handler that counts the label down and disables it. Tapping the
 * verify button validates both fields and calls the code-login endpoint. On success it signs into
 * the chat service, stores the token, posts a sticky UI event, closes every open activity and
 * opens home.
 */
package com.galmevex.ui.activity;

import android.annotation.SuppressLint;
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
import com.galmevex.chat.EmUtils;
import com.galmevex.core.ActivitysManager;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.Utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class VertifyCodeActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;

    @Bind(R.id.code_verify_btn)
    Button code_verify_btn;
    private String verity;
    @Bind(R.id.user_mobile_text)
    EditText user_mobile_text;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    /**
     * 总时长
     */
    private int total = 59;

    Timer timer;
    private String phone;
    /**
     * Message code that the timer posts and the handler checks.
     */
    public static int TIMER = 1;
    /**
     * Built on the main thread, so its messages run there; the Timer thread cannot touch views, so
     * it only sends TIMER messages here.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                // Worked count: total starts at 59. The first tick, one second after startTimer,
                // makes it 58 and shows "58秒后重试", and the 59th tick shows 0. The 60th tick finds
                // total at 0, restores 59, re-enables the label and stops the timer.
                if (total <= 0) {
                    //时间结束后恢复初始状态，停止任务调度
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
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verify_activity);

        // Binding must follow setContentView because the @Bind fields are looked up in the
        // inflated layout; initView and initEvent then use them.
        ButterKnife.bind(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verify_code_image.setOnClickListener(this);
        code_verify_btn.setOnClickListener(this);
    }


    private void initView() {
        title.setTitleText("验证码登录");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_verify_btn:
                //验证码登录
                Login();
                break;
            case R.id.verify_code_image:
                //获取登录验证码
                getVertifyCode();
                break;
        }
    }

    /**
     * 验证码登录
     */
    private void Login() {
        // CheckInput also stores phone and code in fields, which the request below sends.
        if (CheckInput()) {
            getProgressDialog().show();
            UserUtils.getVerifylogin(phone, code, new UserUtils.getRegisterListener() {
                @Override
                public void load(boolean isSuccess, LoginResponse response, String msg) {
                    if (isSuccess) {
                        EmUtils.loginEase(phone);
                        BaseApp.saveUserInfo(phone, "", response.getLoginInfo().getToken());
                        EventBus.getDefault().postSticky(new UIEvent(1638));
                        //登录成功之后，销毁之前
                        ActivitysManager.getInstance().killAllActivity();
                        //成功就跳转到首页
                        HomeActivity.start(VertifyCodeActivity.this);
                    } else {
                        showToastError(msg);
                    }

                    // The progress dialog is dismissed after both success and failure.
                    dismissProgressDialog();

                }
            });
        }


    }

    private boolean CheckInput() {
        phone = user_mobile_text.getText().toString();
        // Numbers shorter than 11 characters are rejected; longer or non-digit input passes this
        // check.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return false;
        }
        code = verify_code_text.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToastError("请输入验证码");
            return false;
        }
        return true;
    }

    /**
     * 获取登录验证码
     */
    private void getVertifyCode() {
        // Requesting a code needs only the phone number; the code field is not checked here.
        phone = user_mobile_text.getText().toString();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return;
        }
        //验证码
        stratNetWork();
    }

    /**
     * 开始验证
     */
    private void stratNetWork() {
        getProgressDialog().show();
        // The phone and the "login" purpose string are sent to the code-sending request.
        UserUtils.getVerifyInfo(phone, "login", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse response, String msg) {
                if (isSuccess) {
                    showToastError("验证码已经发送");
                    // The countdown starts only after the server confirms sending, so a failed
                    // request leaves the label enabled.
                    startTimer();
                    verity = response.getLoginInfo().getCode();
                } else {
                    showToastError(msg);
                }
                dismissProgressDialog();
            }
        });
    }

    private void startTimer() {
        // Cancelling any earlier timer keeps a repeated request from running two tick sources at
        // once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first tick comes after a 1000 ms delay, then one every 1000 ms until the handler
        // cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is destroyed; timer is null if no code was ever
        // requested.
        if (timer != null) {
            timer.cancel();
        }
    }
}

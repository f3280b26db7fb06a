/*
 * Resets the login password in two steps. First it sends an SMS code of type "modifypassword" to
 * the phone, which is prefilled from the last stored phone; a confirmed send locks the send button
 * behind a 60-second countdown. Then it submits the phone, the code and the MD5 of the new
 * password, and closes the screen on success. Each network call shows the progress dialog, and the
 * listener dismisses it on both success and failure.
 */
package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LoginResponse;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.MD5Utils;
import com.galmevex.util.PrefereUtils;

/**
 * 找回密码 / 修改登录密码: an SMS code of type "modifypassword" to the phone, then the new password.
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.user_mobile_text)
    EditText user_mobile_text;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;
    @Bind(R.id.user_password_text)
    EditText user_password_text;
    @Bind(R.id.next_step_btn)
    Button next_step_btn;

    private CountDownTimer timer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, FindPassWordActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.find_password_activity;
    }

    @Override
    protected void initUI() {
        title.setTitleText("找回密码");
        title.setLeftTextClickListener(this);
        user_mobile_text.setText(PrefereUtils.getInstance().getLastPhone());
        verify_code_image.setOnClickListener(this);
        next_step_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verify_code_image:
                getVertifyCode();
                break;
            case R.id.next_step_btn:
                submit();
                break;
        }
    }

    private void getVertifyCode() {
        String phone = user_mobile_text.getText().toString().trim();
        // Only the length is checked, so any trimmed text of 11 or more characters passes; a
        // 10-digit entry is refused before any request is sent.
        if (phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return;
        }
        // The dialog is dismissed inside the listener on both outcomes, so every path that shows
        // it also closes it.
        getProgressDialog().show();
        UserUtils.getVerifyInfo(phone, "modifypassword", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse response, String msg) {
                dismissProgressDialog();
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    // The countdown starts only after the server confirms the send, so a refused
                    // request leaves the button available for an immediate retry.
                    startTimer();
                } else {
                    showToastError(msg);
                }
            }
        });
    }

    private void startTimer() {
        verify_code_image.setEnabled(false);
        // Runs for 60000 ms with a tick every 1000 ms. For example, a millisUntilFinished of 59000
        // shows "59秒后重试". onFinish re-enables the button. The timer is kept in a field so
        // onDestroy can cancel it.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                verify_code_image.setText(millisUntilFinished / 1000 + "秒后重试");
            }

            @Override
            public void onFinish() {
                verify_code_image.setEnabled(true);
                verify_code_image.setText("重新发送");
            }
        }.start();
    }

    private void submit() {
        String phone = user_mobile_text.getText().toString().trim();
        String code = verify_code_text.getText().toString().trim();
        String pwd = user_password_text.getText().toString().trim();
        if (phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToastError("请输入验证码");
            return;
        }
        // Requires at least 6 characters after trimming: "12345" is refused and "123456" is
        // accepted.
        if (pwd.length() <= 5) {
            showToastError("密码不能少于6位");
            return;
        }
        getProgressDialog().show();
        // the server keeps the MD5 that login sends
        UserUtils.getForgetPwdInfo(phone, MD5Utils.md5(pwd), code, new UserUtils.getRegisterListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse response, String msg) {
                dismissProgressDialog();
                if (isSuccess) {
                    showToastSuccess("密码修改成功");
                    finish();
                } else {
                    showToastError(msg);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever sent. Cancelling it stops ticks from touching
        // the views after the activity has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}

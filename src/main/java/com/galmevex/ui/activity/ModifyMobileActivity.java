/*
 * Screen for changing the account's phone number, which needs one code sent to the current phone
 * and one to the new phone. Each resend button asks UserUtils.getVerifyInfo to send a code, and on
 * success starts a Timer that posts a message every second to a Handler on the main thread. The
 * Handler counts its button down and re-enables it at zero. The two sets of timer, handler and
 * count are separate, so both countdowns can run at once. The next-step button checks the three
 * inputs, then sends the token, both codes and the new number to modifymobile. On success it saves
 * the new number, posts a sticky UIEvent and closes the screen.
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
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.PrefereUtils;
import com.galmevex.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.next_step_btn)
    Button next_step_btn;
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;
    @Bind(R.id.verify_code_image_new)
    TextView verify_code_image_new;
    @Bind(R.id.user_mobile_text)
    TextView user_mobile_text;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    @Bind(R.id.verify_code_text_new)
    EditText verify_code_text_new;
    @Bind(R.id.user_new_phone)
    EditText user_new_phone;
    /**
     * One Timer and one count for each phone's button, so both countdowns can run at once.
     * onDestroy cancels both Timers.
     */
    Timer timer, timerNew;
    /**
     * Each handler decrements before showing its count. Trace from 59: the first tick shows 58,
     * the 59th tick reaches 0, and the 60th tick resets the count to 59 and re-enables the button.
     */
    private int total = 59, totalNew = 59;
    /**
     * Message code shared by both handlers; each handler ignores any message whose what differs
     * from it.
     */
    public static int TIMER = 1;

    /**
     * Puts no extras in the Intent, since the screen reads everything it needs from the account
     * and from user input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyMobileActivity.class);
        context.startActivity(intent);
    }

    /**
     * The order matters: the layout must be set before ButterKnife.bind can find the views, and
     * bind must run before initView and initEvent use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_mobile_activity);
        ButterKnife.bind(this);
        initView();
        initEvent();
    }


    /**
     * The title bar's left text closes the screen. The next-step button and both resend buttons
     * all go through onClick.
     */
    private void initEvent() {
        next_step_btn.setOnClickListener(this);
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verify_code_image.setOnClickListener(this);
        verify_code_image_new.setOnClickListener(this);
    }

    private void initView() {
        // stratNetWork sends the code to whatever this view shows, so the displayed number is the
        // one that gets the old-phone code.
        user_mobile_text.setText(getUserPhone());

    }


    // Counts down the resend button for the current phone once per timer tick
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                // A null button means the views were unbound, so the tick leaves the UI alone.
                if (verify_code_image == null) {
                    return;
                }
                if (total <= 0) {
                    total = 59;
                    verify_code_image.setEnabled(true);
                    verify_code_image.setTextColor(getResources().getColor(R.color.white));
                    verify_code_image.setText("重新发送");
                    // The count is already back at 59, so the next startTimer begins a full
                    // countdown.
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
    // Counts down the resend button for the new phone once per timer tick
    @SuppressLint("HandlerLeak")
    Handler newHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                // Same countdown as handler, but it uses totalNew and timerNew for the new phone's
                // button.
                if (verify_code_image_new == null) {
                    return;
                }
                if (totalNew <= 0) {
                    totalNew = 59;
                    verify_code_image_new.setEnabled(true);
                    verify_code_image_new.setTextColor(getResources().getColor(R.color.white));
                    verify_code_image_new.setText("重新发送");
                    timerNew.cancel();
                } else {
                    verify_code_image_new.setEnabled(false);
                    verify_code_image_new.setTextColor(getResources().getColor(R.color.hint_color));
                    totalNew--;
                    verify_code_image_new.setText(totalNew + "秒后重试");
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the three ids registered in initEvent reach here.
        switch (v.getId()) {
            case R.id.next_step_btn:
                register();
                break;
            case R.id.verify_code_image:
                getVertifyCode();
                break;
            case R.id.verify_code_image_new:
                getVertifyCodeNew();
                break;
        }
    }

    private void getVertifyCode() {
        stratNetWork();
    }

    private void getVertifyCodeNew() {
        stratNetWorkNew();
    }


    /**
     * The progress dialog is dismissed in the callback on both success and failure. Only a
     * successful send starts the countdown.
     */
    private void stratNetWork() {
        getProgressDialog().show();
        UserUtils.getVerifyInfo(user_mobile_text.getText().toString(), "modifymobile", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse loginResponse, String msg) {
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    startTimer();
                } else {
                    ToastUtil.show(msg);
                }
                dismissProgressDialog();
            }
        });
    }

    private void stratNetWorkNew() {
        getProgressDialog().show();
        // Sends to the typed new number with the type "register", whereas the current number uses
        // "modifymobile".
        UserUtils.getVerifyInfo(user_new_phone.getText().toString(), "register", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse loginResponse, String msg) {
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    startTimerNew();
                } else {
                    ToastUtil.show(msg);
                }
                dismissProgressDialog();
            }
        });
    }


    /**
     * Cancelling any running timer first keeps two timers from posting ticks at once, which would
     * make the count drop twice per second. The count is not reset here.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message. handler
                // was created with the activity on the main thread and updates the views there.
                handler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    private void startTimerNew() {
        if (timerNew != null) {
            timerNew.cancel();
        }
        timerNew = new Timer();
        timerNew.schedule(new TimerTask() {
            @Override
            public void run() {
                newHandler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops both timers so no new ticks are posted after the screen is gone.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (timerNew != null) {
            timerNew.cancel();
        }
    }


    public void register() {
        // When any input is missing, nothing is sent.
        if (!CheckInput()) return;
        // The values are sent untrimmed, even though CheckInput trims two of them before checking.
        ApiClient.getUserApi()
                .modifymobile(ApiClient.toMap(new String[][]{
                        {"token", getToken()},
                        {"oldcode", verify_code_text.getText().toString()},
                        {"newmobile", user_new_phone.getText().toString()},
                        {"newcode", verify_code_text_new.getText().toString()},
                }), new ApiCallback<Void>() {

                    @Override
                    public void onApiSuccess(Void res) {

                        showToastSuccess("修改成功！");
                        // Reads the field at the moment of success and stores that text as the
                        // last used phone.
                        PrefereUtils.getInstance().saveLastPhone(user_new_phone.getText().toString());
                        // Posted as sticky, so a subscriber that registers after this screen
                        // closes still receives the event.
                        EventBus.getDefault().postSticky(new UIEvent(1365));
                        finish();
                    }

                    @Override
                    public void onApiError(Result result) {
                        // Errors fall back to ApiCallback's default handling. The screen stays
                        // open and the inputs are kept.
                        super.onApiError(result);
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure, which shows its own toast. The old code
     * is not trimmed, so "  " passes, while a new number of "  " fails as empty.
     */
    private boolean CheckInput() {
        if (TextUtils.isEmpty(verify_code_text.getText().toString())) {
            showToastError("请输入验证码");
            return false;
        }
        if (TextUtils.isEmpty(user_new_phone.getText().toString().trim())) {
            showToastError("请输入新手机号");
            return false;
        }
        if (TextUtils.isEmpty(verify_code_text_new.getText().toString().trim())) {
            showToastError("请输入新手机号验证码");
            return false;
        }

        return true;
    }
}

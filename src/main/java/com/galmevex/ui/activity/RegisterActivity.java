/*
 * Registration screen that collects real name, mobile, password, an optional SMS code, a referrer
 * and a VIP card. initData fetches a system config that decides whether the code row is shown and
 * when a VIP card is required. Tapping verify_code_image requests a code and starts a one-second
 * Timer whose ticks reach the main-thread handler, which counts the label down. register() runs
 * CheckInput, which stores phone, code and pwd into fields, then sends them with the password
 * MD5-hashed. A positive shop id passed to start() hides the referrer row, retitles the screen and
 * sends the current user's phone as referrer.
 */
package com.galmevex.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LoginResponse;
import com.galmevex.bean.WanDianGouConfig;
import com.galmevex.bean.base.Result;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.MD5Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Message code shared by the TimerTask that posts ticks and the handler that reacts to them.
     */
    public static int TIMER = 1;
    /**
     * Filled by CheckInput and read by register, so it only holds the current input right after a
     * successful check.
     */
    String pwd;
    @Bind(R.id.register_activity_btn)
    Button register_activity_btn;
    /**
     * Replaced on each successful code request, and cancelled at the end of the countdown and in
     * onDestroy.
     */
    Timer timer;
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.verify_code_image)
    TextView verify_code_image;

    @Bind(R.id.user_mobile_text)
    EditText user_mobile_text;
    @Bind(R.id.user_password_text)
    EditText user_password_text;
    @Bind(R.id.verify_code_text)
    EditText verify_code_text;
    @Bind(R.id.referer_text)
    EditText mRefererText;
    @Bind(R.id.vip_card_text)
    EditText mVipCardText;
    @Bind(R.id.refer_layout)
    RelativeLayout mReferLayout;
    @Bind(R.id.vip_card_layout)
    RelativeLayout mVipCardLayout;
    @Bind(R.id.verify_layout)
    RelativeLayout mVerifyLayout;
    @Bind(R.id.realname_text)
    EditText mRealnameText;

    /**
     * Stays null until the config request succeeds, and CheckInput then uses a narrower VIP card
     * rule.
     */
    private WanDianGouConfig mWanDianGouConfig;

    /**
     * Seconds left in the countdown. The handler decrements before displaying, so the label runs
     * 58 down to 0 and the 60th tick resets it to 59.
     */
    private int total = 59;
    private String phone;  //手机号
    private String code;  //验证码

    /**
     * Read from the "shop_id" extra with a default of 0. Any value above 0 selects the
     * register-for-a-shop mode.
     */
    private int mShopId;
    public static void start(Context context,int shopId){
        Intent intent = new Intent(context,RegisterActivity.class);
        intent.putExtra("shop_id",shopId);
        context.startActivity(intent);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIMER) {
                if (verify_code_image == null) return;
                // When the count is used up the button is re-enabled as "resend". The timer is
                // cancelled and total is reset so the next request starts from 59 again.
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

    @Override
    protected void initUI() {
        register_activity_btn.setOnClickListener(this);

        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        verify_code_image.setOnClickListener(this);
        mShopId = getIntent().getIntExtra("shop_id",0);
        if (mShopId > 0){
            mReferLayout.setVisibility(View.GONE);
            title.setTitleText("代注册");
            mVipCardText.setHint(R.string.please_enter_vip_card);
        }else {
            mVipCardText.setHint(R.string.please_enter_vip_card);
        }
    }

    @Override
    protected void initData() {

        // If the request fails the error callback does nothing, so the config stays null and the
        // code row keeps its layout visibility.
        ApiClient.getPublicApi().getWanDianGouSysConf(new ApiCallback<WanDianGouConfig>() {
            @Override
            public void onApiSuccess(WanDianGouConfig data) {
                mWanDianGouConfig = data;
                // A reg_code_flag of 0 hides the code row, and CheckInput then stops requiring a
                // code.
                mVerifyLayout.setVisibility(data.getReg_code_flag()==0?View.GONE:View.VISIBLE);
                setCardInputHint();
            }

            @Override
            public void onApiError(Result result) {
            }
        });
    }

    /**
     * Sets the same hint in either mode and is called once the config arrives.
     */
    private void setCardInputHint() {

        if (mShopId > 0){
            mVipCardText.setHint(R.string.please_enter_vip_card);
        }else {
            mVipCardText.setHint(R.string.please_enter_vip_card);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_activity_btn:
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
     * Requires at least 11 characters, so a 10-digit entry is rejected before any request. Stores
     * phone for stratNetWork.
     */
    private void getVertifyCode() {
        phone = user_mobile_text.getText().toString();

        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return;
        }

        stratNetWork();
    }

    /**
     * Requests a code for the "register" purpose. The dialog is dismissed on both outcomes, and
     * only success starts the countdown.
     */
    private void stratNetWork() {
        getProgressDialog().show();
        UserUtils.getVerifyInfo(phone, "register", new UserUtils.getLoginListener() {
            @Override
            public void load(boolean isSuccess, LoginResponse bean, String thrStr) {
                if (isSuccess) {
                    showToastSuccess("验证码已经发送");
                    startTimer();
                } else {
                    showToastError(thrStr);
                }
                dismissProgressDialog();
            }
        });

    }

    /**
     * Cancelling first keeps two timers from ticking together, which would drop total by 2 each
     * second. The first tick comes after 1000 ms and then every 1000 ms.
     */
    private void startTimer() {
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(TIMER);
            }
        }, 1000, 1000);
    }

    @Override
    protected int getLayoutId(){
        return R.layout.register_activity;
    }

    /**
     * Stops the ticks, and with them the handler messages, once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * The referrer is getUserPhone() in shop mode and the trimmed referrer text otherwise. On
     * success a chat account is created for the phone and the screen closes.
     */
    public void register() {

        if (!CheckInput())
            return;

        getProgressDialog().show();
        UserUtils.getRegisterInfo(phone, MD5Utils.md5(pwd), code,mShopId>0 ? getUserPhone():mRefererText.getText().toString().trim(),
                mVipCardText.getText().toString().trim(),mRealnameText.getText().toString().trim(), new UserUtils.getRegisterListener() {
                    @Override
                    public void load(boolean isSuccess, LoginResponse bean, String thrStr) {
                        if (isSuccess) {
                            showToastSuccess("注册成功!");
                            EmUtils.createAccount(phone);
                            finish();
                        } else {
                            showToastError(thrStr);
                        }
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * Checks real name, phone, VIP card, code and password in that order, showing one error and
     * returning false at the first failure. Rereads phone, so the number registered is whatever is
     * in the box now.
     */
    private boolean CheckInput() {
        if (TextUtils.isEmpty(mRealnameText.getText().toString())){
            showToastError("请输入真实姓名");
            return false;
        }
        phone = user_mobile_text.getText().toString();

        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            showToastError("请输入正确的手机号码");
            return false;
        }

        //判断商户或者用户是否输入会员卡号
        String vipCard = mVipCardText.getText().toString();
        // With a config, a card is required in shop mode when card_shop_flag is 1 and in self mode
        // when card_user_flag is 1. Without one, only shop mode needs a card: shopId 5 with an
        // empty card fails, shopId 0 passes.
        if (mWanDianGouConfig != null){
            if (TextUtils.isEmpty(vipCard) && mWanDianGouConfig.getCard_shop_flag()==1 && mShopId > 0){
                showToastError(getString(R.string.please_enter_vip_card));
                return false;
            }
            if (TextUtils.isEmpty(vipCard) && mWanDianGouConfig.getCard_user_flag()==1 && mShopId<=0){
                showToastError(getString(R.string.please_enter_vip_card));
                return false;
            }
        }else{
            if (TextUtils.isEmpty(vipCard) && mShopId > 0){
                showToastError(getString(R.string.please_enter_vip_card));
                return false;
            }
        }


        code = verify_code_text.getText().toString();

        // A code is required only while the code row is visible.
        if (TextUtils.isEmpty(code) && mVerifyLayout.getVisibility() == View.VISIBLE){
            showToastError("请输入验证码");
            return false;
        }

        pwd = user_password_text.getText().toString().trim();

        if (TextUtils.isEmpty(pwd)) {
            showToastError("密码不能为空");
            return false;
        }

        // Length is checked after trimming, so "12345" fails and "123456" passes. The trimmed
        // value is what gets hashed.
        if (pwd.length() <= 5) {
            showToastError("密码不能少于6位");
            return false;
        }
        return true;
    }
}

/*
 * Base screen that subclasses extend by overriding getLayoutId, initUI and initData; onCreate
 * inflates and binds the layout, then runs the hooks in a fixed order. Optional loading, error and
 * progress panels are looked up by id and may be absent, so every show method null-checks them
 * before toggling visibility. While started, the activity is registered with EventBus and switches
 * panels on UIEvent flags. It also wires an optional title message badge, and hides the soft
 * keyboard when a touch lands outside the focused text field.
 */
package com.galmevex.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.chat.EmMessageNotify;
import com.galmevex.core.ActivitysManager;
import com.galmevex.customctrls.ProgressDialog;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.LogKw;
import com.galmevex.util.PopUtil;
import com.galmevex.util.PrefereUtils;
import com.umeng.analytics.MobclickAgent;

import es.dmoral.toasty.Toasty;

import java.io.Serializable;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends SupportActivity implements View.OnClickListener {
    private View mTitleMsg;
    private View mMsgDot;
    private LinearLayout mLoadingErrorView;
    private LinearLayout mProgress;
    private LinearLayout mProgressView;
    private Button mBtnError;
    private ProgressDialog mProgressDialog;

    /**
     * 初始化布局
     */
    protected int getLayoutId() {
        // Returning -1 means no layout: onCreate then skips inflation, binding and all init hooks,
        // but still adds the activity to ActivitysManager.
        return -1;
    }

    /**
     * 初始化页面控件
     */
    protected void initUI() {
    }

    /**
     * 界面初始化数据
     */
    protected void initData() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogKw.e("Top activity is " + this.getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
            // State views are found before initUI so that a subclass's initUI can already call
            // showLoadView or showErrorView.
            initStateView();
            initUI();
            setStatusBar();
            initData();
        }
        // Runs whether or not a layout was set, so every BaseActivity is tracked by the manager.
        ActivitysManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Placed here rather than in onCreate so the badge is also wired when a subclass calls
        // setContentView itself.
        initMsg();
    }

    private void initMsg() {
        mTitleMsg = findViewById(R.id.msg_layout);
        if (mTitleMsg != null) {
            // The badge is wired only if the message layout is visible at inflation; otherwise
            // mMsgDot stays null and onDestroy skips removal.
            if (mTitleMsg.getVisibility() == View.VISIBLE) {
                mMsgDot = findViewById(R.id.red_point);
                mTitleMsg.setOnClickListener(this);
                // Registration with EmMessageNotify is paired with removeView in onDestroy so the
                // notifier does not keep a destroyed activity's view.
                EmMessageNotify.getInstance().addView(mMsgDot);
            }
        }
    }

    /**
     * Subclasses override this to use a different status bar color or style.
     */
    protected void setStatusBar() {
        //默认采用黑色状态条
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.a_black_4));
    }

    private void initStateView() {
        mProgressView = (LinearLayout) findViewById(R.id.progressView);
        mLoadingErrorView = (LinearLayout) findViewById(R.id.loading_error_view);
        mProgress = (LinearLayout) findViewById(R.id.progress);
        mBtnError = (Button) findViewById(R.id.loading_error_btn);
        // A click on the error button is routed to onClick, which finishes the activity.
        if (mBtnError != null) mBtnError.setOnClickListener(this);
    }

    //获取加载时显示的dialog
    public final ProgressDialog getProgressDialog() {
        // Created lazily on first use and reused for the life of the activity.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.createDialog(this);
        }
        return mProgressDialog;
    }

    //关闭 dialog
    public void dismissProgressDialog() {
        // Cancels only a dialog that exists and is showing, so calling this before
        // getProgressDialog or twice is harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @SuppressWarnings("unused")
    public void loadPicData(Serializable data) {
        System.out.print("");
    }

    /* 页面等待 加载页面  正在加载
     * @see #showLoadView()
     * @see #showContent()
     * @see #showErrorView()
     * @see #showProgress()*/
    //显示 等待页面
    protected void showLoadView() {
        if (mProgressView != null) mProgressView.setVisibility(View.VISIBLE);
        if (mLoadingErrorView != null) mLoadingErrorView.setVisibility(View.GONE);
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }

    //显示错误页面
    protected void showErrorView() {
        // An empty text and resource 0 leave the message and image already in the layout
        // unchanged.
        showErrorView("");
    }

    @SuppressWarnings("unused")
    protected void showErrorView(String text) {
        showErrorView(text, 0);
    }

    protected void showErrorView(String text, @DrawableRes int res) {
        if (mProgressView != null) mProgressView.setVisibility(View.GONE);
        if (mLoadingErrorView != null) {
            mLoadingErrorView.setVisibility(View.VISIBLE);
            // For example showErrorView("", 0) keeps the default text and image, while
            // showErrorView("No data", 0) replaces only the text.
            if (!TextUtils.isEmpty(text)) {
                ((TextView) mLoadingErrorView.findViewById(R.id.loading_error_msg_text)).setText(text);
            }
            if (res != 0) {
                ((ImageView) mLoadingErrorView.findViewById(R.id.loading_error_img)).setImageResource(res);
            }
        }
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }

    // 显示 错误页按钮
    protected void showErrorButton() {
        // Only reveals the button; the error panel itself must be shown separately with
        // showErrorView.
        if (mBtnError != null) mBtnError.setVisibility(View.VISIBLE);
    }

    //显示 正在进行 页面
    protected void showProgress() {
        if (mProgressView != null) mProgressView.setVisibility(View.GONE);
        if (mLoadingErrorView != null) mLoadingErrorView.setVisibility(View.GONE);
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
    }

    //显示 加载成功
    protected void showContent() {
        if (mProgressView != null) mProgressView.setVisibility(View.GONE);
        if (mLoadingErrorView != null) mLoadingErrorView.setVisibility(View.GONE);
        if (mProgress != null) mProgress.setVisibility(View.GONE);
    }


    /*
     * 显示 几种 类型的 toast
     * @see #showToastInfo(String)
     * @see #showToastSuccess(String)
     * @see #showToastError(String)
     * @see #showToastWarring(String)
     * */
    protected void showToastInfo(String msg) {
        Toasty.info(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    protected void showToastSuccess(String msg) {
        Toasty.success(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    protected void showToastError(String msg) {
        Toasty.error(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    protected void showToastWarring(String msg) {
        Toasty.warning(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    /*
     *  背景 变亮 变暗
     */
    protected void lightoff() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to 30% opacity; lighton restores full opacity of 1.
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }

    protected void lighton() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /*
     * 隐藏 键盘
     * @param view 输入框的view
     * */
    protected void hideSoft(View view) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the badge before destruction, matching the registration done in initMsg.
        if (mMsgDot != null) {
            EmMessageNotify.getInstance().removeView(mMsgDot);
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_text:
                finish();
                break;
            case R.id.msg_layout:
                // The popup is anchored to the title message view.
                PopUtil.showPopupMsg(BaseActivity.this, mTitleMsg);
                break;
            case R.id.loading_error_btn:
                finish();
                break;
        }
    }

    /**
     * Because the subscription is sticky, the most recent sticky UIEvent is delivered right after
     * register in onStart; handling always runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(UIEvent event) {
        // 546：请求出错，819：请求成功，4096：未捕获的异常
        switch (event.flag) {
            case 546:
                showErrorView();
                break;
            case 819:
                showContent();
                break;
            case 4096:
                // The dialog cannot be dismissed by back or outside touch; its only button just
                // dismisses it.
                new AlertDialog.Builder(this).
                        setMessage("抱歉，App遇到异常需要重启。")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 获取Token
     */
    protected String getToken() {
        // When the token is empty but the user counts as logged in, the login screen is opened,
        // yet the same empty token is still returned to the caller.
        if (TextUtils.isEmpty(BaseApp.getToken()) && BaseApp.isLogin()) {
            LoginActivity.start(this);
        }
        return BaseApp.getToken();
    }

    /**
     * 获取CityId
     */
    protected String getCityId() {
        return BaseApp.getCityId();
    }

    /**
     * 获取用户手机号码
     */
    protected String getUserPhone() {
        // Reads the last stored phone number from preferences rather than from BaseApp.
        return PrefereUtils.getInstance().getLastPhone();
    }

    /**
     * Html渲染
     */
    protected void showWebViewData(WebView webView, String html) {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // The HTML is first passed through BaseUtils.getHtmlData, and the encoding is set to UTF-8
        // both on the settings and in the load call so non-ASCII text renders.
        webView.loadData(BaseUtils.getHtmlData(html), "text/html; charset=utf-8", "utf-8");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart and unregistration in onStop form a pair, so UI events reach
        // only started activities.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EmMessageNotify.getInstance().onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keyboard hiding is decided only on ACTION_DOWN, using the view that holds focus at that
        // moment.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            // The down event is still dispatched normally after the keyboard is hidden, so the
            // touched view receives it.
            return super.dispatchTouchEvent(ev);
        }
        // For all other actions this repeats the usual activity dispatch: the window first, then
        // onTouchEvent if nothing consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its on-screen bounds;
     * null or non-EditText views give false. Example: a 300x80 field at (100, 200) spans x 100 to
     * 400 and y 200 to 280, so a touch at (50, 250) gives true and one at (150, 250) gives false.
     * Comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);

        }
        return false;
    }

    protected void onTaskActivityFinish(){
        // When BaseUtils.isSingleActivity reports this as the only activity, HomeActivity is
        // opened first so finishing does not leave the task empty.
        if (BaseUtils.isSingleActivity(this)){
            HomeActivity.start(this);
        }
        finish();
    }
}

/*
 * Shows the user's point balance and a daily sign-in button, and opens the history of points got
 * or used. One callback serves both the initial load and the sign-in request, so each reply
 * redraws the balance and the button from the returned SignInfo.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.SignInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.ScoreType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

/**
 * 我的积分: my points, a daily sign-in for points, and the points got / used by day.
 */
public class SignGetPointActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.point_text)
    TextView mPointText;
    @Bind(R.id.sign_btn)
    Button mSignBtn;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SignGetPointActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_get_point_activity;
    }

    @Override
    protected void initUI() {
        mToolbar.setTitleText("我的积分");
        mToolbar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        ApiClient.getIntegralApi().getMyIntegral(getToken(), mSignCallback);
    }

    /**
     * Shared by getMyIntegral and signIn, so both replies must carry the current balance and
     * today's sign-in state.
     */
    private final ApiCallback<SignInfo> mSignCallback = new ApiCallback<SignInfo>() {
        @Override
        public void onApiSuccess(SignInfo data) {
            mPointText.setText(String.valueOf(data.getIntegral()));
            // An is_sign of 1 means today's sign-in is done, so the button is disabled and reads
            // "今日已签到". Any other value, 0 for example, leaves it enabled as "签到领积分".
            mSignBtn.setEnabled(data.getIs_sign() != 1);
            mSignBtn.setText(data.getIs_sign() == 1 ? "今日已签到" : "签到领积分");
        }
    };

    @OnClick({R.id.sign_btn, R.id.get_history, R.id.use_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sign_btn:
                // The reply goes through the same callback, so a successful sign-in refreshes the
                // balance and disables the button without a second load.
                ApiClient.getIntegralApi().signIn(getToken(), mSignCallback);
                break;
            case R.id.get_history:
                PersonalPointsHistoryActivity.start(this, ScoreType.GET);
                break;
            case R.id.use_history:
                PersonalPointsHistoryActivity.start(this, ScoreType.USE);
                break;
        }
    }
}

/*
 * Shows the wallet balance and yesterday's and total earnings, plus entries to bills, top-up,
 * recharge records, settings and, for shops only, withdrawal. initData sends two independent
 * requests, for earnings and for user info. Pull-to-refresh and onRestart both rerun it, so the
 * figures update after returning from another screen. Taps on the annotated views and the settings
 * view go through onClick, which picks the next screen by view id.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.Earning;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.Type;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.RechargeRecordActivity;
import com.galmevex.util.StringUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class MineWalletActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitleBar;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrClassicFrameLayout;
    @Bind(R.id.balance_text)
    TextView mBalanceText;
    @Bind(R.id.yesterday_profit_text)
    TextView mYesterdayProfit;
    @Bind(R.id.all_profit_text)
    TextView mAllProfitText;
    @Bind(R.id.withdraw_btn)
    TextView withdraw_btn;

    /**
     * Passed on to the bill list; only Type.YES shows the withdraw button.
     */
    private Type mIsShop;

    public static void start(Context context, Type isShop) {
        Intent intent = new Intent(context, MineWalletActivity.class);
        intent.putExtra("is_shop", isShop);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_information_activity;
    }


    @Override
    protected void initUI() {
        // A missing extra gives null, which is not Type.YES, so the withdraw button stays hidden.
        mIsShop = (Type) getIntent().getSerializableExtra("is_shop");
        mTitleBar.setLeftTextClickListener(this);
        // The title bar's refresh item and the msg_layout row both open the bill list with the
        // same shop flag.
        mTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletBillListActivity.start(MineWalletActivity.this, mIsShop);
            }
        });
        findViewById(R.id.msg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletBillListActivity.start(MineWalletActivity.this, mIsShop);
            }
        });
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both requests, and the earnings success ends the refresh
                // animation.
                MineWalletActivity.this.initData();
            }
        });
        findViewById(R.id.wallet_setting).setOnClickListener(this);
        withdraw_btn.setVisibility(mIsShop == Type.YES ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void initData() {
        ApiClient.getUserApi().getEarningList(ApiClient.toMap(new String[][]{{"token", getToken()}}), new ApiCallback<Earning>() {
            @Override
            public void onApiSuccess(Earning result) {
                mPtrClassicFrameLayout.refreshComplete();
                // Both figures get a yuan prefix; for example, a sum_money of 12.5 shows as ￥12.5.
                mYesterdayProfit.setText(String.format("￥%s", result.getYesterday_money()));
                mAllProfitText.setText(String.format("￥%s", result.getSum_money()));
            }
        });
        ApiClient.getUserApi().getUserInfo(getToken(), new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo result) {
                // The balance passes through StringUtil.formatProgress before display, and this
                // displayed text is what the withdraw screen later receives.
                mBalanceText.setText(String.valueOf(StringUtil.formatProgress(result.getBalance())));
            }
        });
    }

    @Override
    @OnClick({R.id.ll_qianbaoshezhi, R.id.top_up_btn, R.id.withdraw_btn})
    public void onClick(View view) {
        // The base handler runs first for every click; ids not matched below are left to it alone.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_qianbaoshezhi:
                startActivity(new Intent(this, RechargeRecordActivity.class));
                break;
            case R.id.top_up_btn:
                WalletTopupActivity.start(this);
                break;
            // wallet_setting reaches this case through the listener set in initUI, not through the
            // annotation.
            case R.id.wallet_setting:
                WalletSettingActivity.start(this);
                break;
            case R.id.withdraw_btn:
                // The balance is passed as displayed, so before getUserInfo returns it is whatever
                // text the layout started with.
                WalletWithDrawActivity.start(this, mBalanceText.getText().toString(), false);
                break;
        }
    }
}

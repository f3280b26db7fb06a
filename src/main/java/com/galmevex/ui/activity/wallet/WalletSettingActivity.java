/*
 * Wallet settings screen with a single action, opening the bank card list. The title bar's left
 * text uses this activity as its click listener.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * 钱包设置页面
 */
public class WalletSettingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title)
    CommonTitleBar mTitle;

    /**
     * Starts the screen with a plain startActivity, so no result comes back to the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WalletSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_setting_activity;
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
    }


    @OnClick(R.id.my_bank_btn)
    public void onViewClicked() {
        // Passes false as BankListActivity's second argument.
        BankListActivity.start(this, false);
    }
}

package com.galmevex.ui.activity.wallet;

import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * "使用新卡" of the online-pay screen: a new card is added through the wallet's add-card steps.
 */
public class OrderOnlinePayAddNewCardActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.order_online_pay_add_new_card_activity;
    }

    @Override
    protected void initUI() {
        mTitle.setTitleText("使用新卡");
        mTitle.setLeftTextClickListener(this);
    }

    @OnClick(R.id.add_card_btn)
    public void onViewClicked(View view) {
        WalletAddCardStepOneActivity.start(this);
        finish();
    }
}

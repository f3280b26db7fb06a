/*
 * Shows the result screen after a store application. onCreate sets its own layout, binds the views
 * and then wires the title bar, a back-to-home link and the displayed phone number. Tapping the
 * number dials it at once. The back link calls backHome and posts a sticky HomeTabEvent with index
 * 0.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.event.HomeTabEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.ViewPagerListener;
import com.galmevex.util.PopUtil;

import org.greenrobot.eventbus.EventBus;

public class StoreCertifySuccessActivity extends BaseActivity implements ViewPagerListener, View.OnClickListener {
    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.phone_num_text)
    TextView phone_num_text;
    @Bind(R.id.back_to_main)
    TextView back_to_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set and the views bound here, before initEvent uses the bound fields.
        setContentView(R.layout.store_apply_success_activity_layout);
        ButterKnife.bind(this);

        initData();
        initEvent();
    }

    private void initEvent() {
        title.setRightStyleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUtil.showPopupMsg(StoreCertifySuccessActivity.this, findViewById(R.id.setting_img));
            }
        });
        // The left title text closes only this screen.
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StoreCertifySuccessActivity.this.finish();
            }
        });
        back_to_main.setOnClickListener(this);
        phone_num_text.setOnClickListener(this);
    }

    @Override
    public void setCurrentItem(int index) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_to_main:
                // backHome runs first, and the HomeTabEvent is sticky, so it still reaches a
                // subscriber that registers after this call.
                BaseApp.backHome();
                EventBus.getDefault().postSticky(new HomeTabEvent(0));
                break;
            case R.id.phone_num_text:
                Intent intent = new Intent();
                //直接拨打显示的号码
                intent.setAction(Intent.ACTION_CALL);
                // The number is read from the view's text at tap time, trimmed and wrapped in a
                // tel: URI. ACTION_CALL needs the phone-call permission on the platform.
                intent.setData(Uri.parse("tel:"+phone_num_text.getText().toString().trim()));
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void initData() {

    }
}

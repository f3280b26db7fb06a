/*
 * Shows the last saved phone number and opens ModifyMobileActivity when that text is tapped. The
 * title bar's left text click goes to the activity itself, through the listener set in initUI.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.activity.ModifyMobileActivity;
import com.galmevex.util.PrefereUtils;

/**
 * 账户安全
 */
public class SettingAccountInfoActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.info_text)
    TextView info_text;

    public static void start(Context context) {
        Intent starter = new Intent(context, SettingAccountInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_account_info_activity;
    }

    @Override
    protected void initUI() {
        title.setLeftTextClickListener(this);
        info_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyMobileActivity.start(SettingAccountInfoActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The number is read on every resume rather than once in initUI. A number saved to
        // preferences while ModifyMobileActivity was on top then shows when the user returns.
        info_text.setText(PrefereUtils.getInstance().getLastPhone());
    }
}

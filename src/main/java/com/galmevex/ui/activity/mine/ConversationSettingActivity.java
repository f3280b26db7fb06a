/*
 * Shows one checkbox for message roaming that mirrors the flag held by DemoHelper's model. The box
 * is filled from the model when the screen is built, and each later tick or untick writes straight
 * back to the model, with no save button.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.chat.DemoHelper;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * 聊天设置: message roaming (ChatFragment loads the history with it).
 */
public class ConversationSettingActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar title;
    @Bind(R.id.msg_roaming_check)
    CheckBox msg_roaming_check;

    public static void start(Context context) {
        Intent starter = new Intent(context, ConversationSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_setting_activity;
    }

    @Override
    protected void initUI() {
        title.setTitleText("聊天设置");
        title.setLeftTextClickListener(this);
        // The box is set before its listener is attached, so this initial fill does not write the
        // same value back to the model.
        msg_roaming_check.setChecked(DemoHelper.getInstance().getModel().isMsgRoaming());
        msg_roaming_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DemoHelper.getInstance().getModel().setMsgRoaming(isChecked);
            }
        });
    }
}

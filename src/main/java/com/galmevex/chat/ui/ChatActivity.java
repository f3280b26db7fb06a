package com.galmevex.chat.ui;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;

/**
 * 聊天: hosts ChatFragment; the extras (EaseConstant.EXTRA_USER_ID, EXTRA_CHAT_TYPE, "goods") are
 * its arguments. Opened by EmUtils.startChat.
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.chat_activity;
    }

    @Override
    protected void initUI() {
        ChatFragment chatFragment = new ChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }
}

/*
 * Reads and writes the message-roaming chat setting through PreferenceManager, which treats it as
 * off when unset.
 */
package com.galmevex.chat;

import com.galmevex.chat.utils.PreferenceManager;

/**
 * 聊天设置
 */
public class DemoModel {

    public boolean isMsgRoaming() {
        return PreferenceManager.getInstance().isMsgRoaming();
    }

    public void setMsgRoaming(boolean roaming) {
        PreferenceManager.getInstance().setMsgRoaming(roaming);
    }
}

/*
 * Stores chat display data in one private SharedPreferences file: the current user's nick and
 * avatar, the roaming flag, and each partner's nick and avatar under a prefix plus the username.
 * init must run before getInstance, which returns null until then, and each init call replaces the
 * instance. Writes use apply, so reads see them at once while saving happens in the background.
 */
package com.galmevex.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 聊天偏好: the current user's chat nick and avatar, the chat settings, and the names and avatars
 * of chat partners. DemoHelper.init calls init first.
 */
public class PreferenceManager {
    private static final String KEY_CURRENT_USER_NICK = "current_user_nick";
    private static final String KEY_CURRENT_USER_AVATAR = "current_user_avatar";
    private static final String KEY_MSG_ROAMING = "msg_roaming";
    /**
     * These are prefixes with the username appended: username abc has its nick under user_nick_abc
     * and its avatar under user_avatar_abc.
     */
    private static final String KEY_USER_NICK = "user_nick_";
    private static final String KEY_USER_AVATAR = "user_avatar_";

    private static PreferenceManager sInstance;
    private final SharedPreferences mSp;

    private PreferenceManager(Context context) {
        mSp = context.getSharedPreferences("chat_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context is kept, so the shared instance holds no activity alive.
        sInstance = new PreferenceManager(context.getApplicationContext());
    }

    public static PreferenceManager getInstance() {
        return sInstance;
    }

    public String getCurrentUserNick() {
        return mSp.getString(KEY_CURRENT_USER_NICK, null);
    }

    public String getCurrentUserAvatar() {
        return mSp.getString(KEY_CURRENT_USER_AVATAR, null);
    }

    public void setCurrentUserInfo(String nick, String avatar) {
        // Both values go into one edit, so they are saved together.
        mSp.edit().putString(KEY_CURRENT_USER_NICK, nick).putString(KEY_CURRENT_USER_AVATAR, avatar).apply();
    }

    public boolean isMsgRoaming() {
        return mSp.getBoolean(KEY_MSG_ROAMING, false);
    }

    public void setMsgRoaming(boolean roaming) {
        mSp.edit().putBoolean(KEY_MSG_ROAMING, roaming).apply();
    }

    public String getUserNick(String username) {
        // Returns null when nothing was saved for that username.
        return mSp.getString(KEY_USER_NICK + username, null);
    }

    public String getUserAvatar(String username) {
        return mSp.getString(KEY_USER_AVATAR + username, null);
    }

    public void setUserNick(String username, String nick) {
        mSp.edit().putString(KEY_USER_NICK + username, nick).apply();
    }

    public void setUserAvatar(String username, String avatar) {
        mSp.edit().putString(KEY_USER_AVATAR + username, avatar).apply();
    }
}

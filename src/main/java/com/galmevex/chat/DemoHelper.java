/*
 * Starts the chat library and gives it a profile source. init first prepares PreferenceManager,
 * then starts EaseUI, then installs a provider that builds each EaseUser from the nicks and
 * avatars saved there. The single shared instance also holds the DemoModel for chat settings.
 */
package com.galmevex.chat;

import android.content.Context;

import com.galmevex.chat.utils.PreferenceManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * 聊天初始化: starts the chat SDK and gives EaseUI the names and avatars saved by EmUtils.
 */
public class DemoHelper {
    private static DemoHelper sInstance;
    private final DemoModel mModel = new DemoModel();

    public static synchronized DemoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DemoHelper();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Must run first: getUserInfo reads PreferenceManager.getInstance(), which is null until
        // init has been called.
        PreferenceManager.init(context);
        EaseUI.getInstance().init(context, new EMOptions());
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
    }

    public DemoModel getModel() {
        return mModel;
    }

    private EaseUser getUserInfo(String username) {
        PreferenceManager preferences = PreferenceManager.getInstance();
        // A user always comes back. With nothing saved, its nick and avatar are null.
        EaseUser user = new EaseUser(username);
        // The logged-in account's nick and avatar live under their own keys, so it is checked
        // apart from partners. A null username skips the equals and takes the partner path.
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            user.setNickname(preferences.getCurrentUserNick());
            user.setAvatar(preferences.getCurrentUserAvatar());
        } else {
            user.setNickname(preferences.getUserNick(username));
            user.setAvatar(preferences.getUserAvatar(username));
        }
        return user;
    }
}

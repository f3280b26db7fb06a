// Stand-in for the Hyphenate chat SDK's EMClient (not served by any registry): chat accounts and login kept on this device, no chat server.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/** Callbacks run at once on the caller's thread. Codes: 101 bad name/password, 202 wrong password, 203 account exists. */
public class EMClient {
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_PASSWORD = "password_";
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Opens this device's chat store; with auto login the user logged in last is logged in again. */
    public void init(Context context, EMOptions options) {
        chatManager.prefs = context.getApplicationContext().getSharedPreferences("hyphenate_chat", Context.MODE_PRIVATE);
        String last = chatManager.load(KEY_CURRENT_USER);
        if (last != null && (options == null || options.autoLogin)) {
            currentUser = last;
            chatManager.open(last);
        }
    }

    public void createAccount(String username, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            fail(callBack, 101, "invalid user name or password");
        } else if (chatManager.load(KEY_PASSWORD + username) != null) {
            fail(callBack, 203, "user already exist");
        } else {
            chatManager.store(KEY_PASSWORD + username, password);
            succeed(callBack);
        }
    }

    /**
     * An account made on this device must give its password; an account this device has not seen
     * yet (made elsewhere) is taken with the password given. Messages sent to the user while away
     * reach the message listeners now.
     */
    public void login(String username, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            fail(callBack, 101, "invalid user name or password");
            return;
        }
        String known = chatManager.load(KEY_PASSWORD + username);
        if (known != null && !known.equals(password)) {
            fail(callBack, 202, "wrong password");
            return;
        }
        chatManager.store(KEY_PASSWORD + username, password);
        if (!username.equals(currentUser)) {
            chatManager.close();
            currentUser = username;
            chatManager.store(KEY_CURRENT_USER, username);
            chatManager.open(username);
        }
        succeed(callBack);
    }

    public void logout(boolean unbindToken, EMCallBack callBack) {
        chatManager.close();
        currentUser = null;
        chatManager.store(KEY_CURRENT_USER, null);
        succeed(callBack);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    static void succeed(EMCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    static void fail(EMCallBack callBack, int code, String error) {
        if (callBack != null) {
            callBack.onError(code, error);
        }
    }
}

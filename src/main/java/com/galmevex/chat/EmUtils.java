/*
 * Chat helpers around the chat client: account creation, login and logout with one fixed password,
 * and goods-card messages. They also save partner and own nicks and avatars into PreferenceManager
 * for DemoHelper's profile provider, and open ChatActivity. Account calls run asynchronously and
 * report only failures, through LogCallBack's log line. Success is silent.
 */
package com.galmevex.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.chat.ui.ChatActivity;
import com.galmevex.chat.utils.PreferenceManager;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;

/**
 * 聊天工具: the chat account of a user is their phone number; the app's own login guards it, so
 * every chat account has the same password.
 */
public class EmUtils {
    private static final String TAG = "EmUtils";
    /**
     * Shared by createAccount and loginEase, so an account created here can log in with the same
     * value.
     */
    private static final String EM_PASSWORD = "galmevex_im";

    public static void createAccount(String username) {
        EMClient.getInstance().createAccount(username, EM_PASSWORD, new LogCallBack("createAccount"));
    }

    public static void loginEase(String username) {
        EMClient.getInstance().login(username, EM_PASSWORD, new LogCallBack("login"));
    }

    public static void loginOutEm() {
        // Logout runs only when the client holds a session. The message dots are rechecked
        // afterwards either way.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, new LogCallBack("logout"));
        }
        EmMessageNotify.getInstance().onResume();
    }

    public static EMMessage createGoodsMessage(SimpleGoodsInfo info, String to) {
        // The text body is a readable fallback. is_goods marks the message, and the goods travel
        // as Gson JSON under MESSAGE_EXTRA_GOODS_DATA, which EaseChatGoodsPresenter parses back
        // into a SimpleGoodsInfo.
        EMMessage message = EMMessage.createTxtSendMessage("[商品]" + info.getGoods_name(), to);
        message.setAttribute("is_goods", true);
        message.setAttribute(Constant.MESSAGE_EXTRA_GOODS_DATA, new Gson().toJson(info, SimpleGoodsInfo.class));
        return message;
    }

    public static void saveEaseUser(String username, String nick) {
        // A null or empty username is ignored, so no key is saved under the bare prefix.
        if (!TextUtils.isEmpty(username)) {
            PreferenceManager.getInstance().setUserNick(username, nick);
        }
    }

    /**
     * @param avatar a picture url, or a drawable resource id as text
     */
    public static void saveEaseUser(String username, String nick, String avatar) {
        // Checked here too, so an avatar is never saved without going through the nick path for
        // the same username.
        if (!TextUtils.isEmpty(username)) {
            saveEaseUser(username, nick);
            PreferenceManager.getInstance().setUserAvatar(username, avatar);
        }
    }

    public static void saveCurrentUserInfo(String nick, String avatar) {
        PreferenceManager.getInstance().setCurrentUserInfo(nick, avatar);
    }

    public static void startChat(Context context, String username) {
        openChat(context, username, null);
    }

    /**
     * Opens the chat with the goods shown on top, ready to be sent as a goods card.
     */
    public static void startChat(Context context, String username, GoodsInfo goodsInfo) {
        // Only id, name, image and price are copied into the extra. goodsInfo must not be null,
        // since its getters are called here.
        openChat(context, username, new SimpleGoodsInfo(goodsInfo.getId(), goodsInfo.getGoods_name(),
                goodsInfo.getGoods_img(), goodsInfo.getPrice()));
    }

    private static void openChat(Context context, String username, SimpleGoodsInfo goods) {
        // An empty username means the partner has no chat account, so only a toast shows and no
        // screen opens.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(context, "对方暂未开通聊天", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared with the logged-in chat account, so a user cannot open a chat with themselves.
        if (username.equals(EMClient.getInstance().getCurrentUser())) {
            Toast.makeText(context, "不能和自己聊天", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EaseConstant.EXTRA_USER_ID, username);
        intent.putExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        // goods is null for a plain chat. ChatActivity hands all these extras to ChatFragment as
        // its arguments.
        intent.putExtra("goods", goods);
        context.startActivity(intent);
    }

    /**
     * Callback for account calls nobody waits on: success does nothing, and failure is logged with
     * the action name, code and message.
     */
    private static final class LogCallBack implements EMCallBack {
        private final String mAction;

        LogCallBack(String action) {
            mAction = action;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(int code, String error) {
            Log.e(TAG, mAction + " failed: " + code + " " + error);
        }
    }
}

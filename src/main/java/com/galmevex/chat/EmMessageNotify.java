package com.galmevex.chat;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息红点: the title-bar message dots of the open screens show while a chat message is unread.
 * A dot shown for unread chat is hidden again once all chat is read; a dot its screen showed for
 * other messages is left as it is.
 */
public class EmMessageNotify implements EMMessageListener {
    private static EmMessageNotify sInstance;
    private final List<View> mViews = new ArrayList<>();
    private final Set<View> mShownViews = new HashSet<>();

    public static synchronized EmMessageNotify getInstance() {
        if (sInstance == null) {
            sInstance = new EmMessageNotify();
        }
        return sInstance;
    }

    public void addMessageListener() {
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public void addView(View view) {
        if (view != null && !mViews.contains(view)) {
            mViews.add(view);
            onResume();
        }
    }

    public void removeView(View view) {
        mViews.remove(view);
        mShownViews.remove(view);
    }

    public void onResume() {
        boolean unread = EMClient.getInstance().chatManager().getUnreadMessageCount() > 0;
        for (View view : mViews) {
            if (unread) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    mShownViews.add(view);
                }
            } else if (mShownViews.remove(view)) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The chat SDK calls this on its own thread; the dots are views, so they change on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResume();
            }
        });
    }
}

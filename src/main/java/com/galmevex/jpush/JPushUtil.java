package com.galmevex.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Push: the device is registered at start and gets the user's phone as alias while logged in.
 */
public class JPushUtil {

    private static int sSequence = 0;

    public static void initJPush(Context context) {
        JPushInterface.init(context);
    }

    public static void startPush(Context context, String alias) {
        JPushInterface.resumePush(context);
        JPushInterface.setAlias(context, ++sSequence, alias);
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }
}

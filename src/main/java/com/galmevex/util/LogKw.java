/*
 * Thin wrappers over android.util.Log. e always uses the tag "LogKw", d takes the caller's tag,
 * and a null message is logged as "null".
 */
package com.galmevex.util;

import android.util.Log;

public class LogKw {

    private static final String TAG = "LogKw";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}

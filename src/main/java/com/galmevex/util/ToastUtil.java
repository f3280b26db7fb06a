/*
 * Shows a short toast using the application context, so callers need no activity.
 */
package com.galmevex.util;

import android.app.ActivityThread;
import android.widget.Toast;

public class ToastUtil {

    public static void show(String msg) {
        Toast.makeText(ActivityThread.currentApplication(), msg, Toast.LENGTH_SHORT).show();
    }
}

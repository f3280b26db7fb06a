// Stand-in for Umeng analytics (served AAR fails bytecode verification under Robolectric; reports to Umeng): counts nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

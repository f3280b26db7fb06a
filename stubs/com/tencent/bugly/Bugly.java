// Stand-in for Bugly (served AAR has native code and calls Tencent's servers): no crash report service to start.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }
}

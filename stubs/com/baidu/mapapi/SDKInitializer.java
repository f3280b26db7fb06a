// Stand-in for Baidu's map SDK (not served; native code and Baidu's servers): no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}

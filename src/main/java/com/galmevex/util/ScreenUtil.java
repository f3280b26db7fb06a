/*
 * Gives the screen width in pixels from the display metrics, and converts dp to pixels by
 * delegating to DensityUtil.dip2px.
 */
package com.galmevex.util;

import android.content.Context;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }
}

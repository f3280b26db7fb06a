// Stand-in for the StatusBarUtil library (not served by any registry): colours the status bar or lays the screen under it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class StatusBarUtil {
    private static final int TRANSLUCENT_BLACK = Color.argb(112, 0, 0, 0);
    private static final Set<View> OFFSET = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void setColorNoTranslucent(Activity activity, int color) {
        barColor(activity, color);
    }

    /** Content goes under a transparent status bar; needOffsetView (if any) moves down below it. */
    public static void setTransparentForImageView(Activity activity, View needOffsetView) {
        underBar(activity, Color.TRANSPARENT, needOffsetView);
    }

    public static void setTranslucentForImageView(Activity activity, View needOffsetView) {
        underBar(activity, TRANSLUCENT_BLACK, needOffsetView);
    }

    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        underBar(activity, Color.TRANSPARENT, needOffsetView);
    }

    /**
     * This calls Window.setStatusBarColor, which exists only from API 21. The StatusBarUtil
     * library also handles API 19, by making the bar translucent and adding a coloured view under
     * it; this stub does not.
     */
    private static Window barColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        return window;
    }

    private static void underBar(Activity activity, int color, View needOffsetView) {
        barColor(activity, color).getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // each view is moved down once, however often this is called
        if (needOffsetView == null || OFFSET.contains(needOffsetView)) return;
        if (!(needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
        lp.topMargin += statusBarHeight(activity);
        needOffsetView.setLayoutParams(lp);
        OFFSET.add(needOffsetView);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}

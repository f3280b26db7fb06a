// Stand-in for the Hyphenate chat SDK's EasyUtils (not served by any registry): activity helpers.
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public class EasyUtils {
    /** True when the given activity is the root of its task, so nothing of the app lies below it. */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}

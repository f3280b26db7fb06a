// Stand-in for lib_zxing's ZXingLibrary (not served): there is no camera preview to size, so there is nothing to set up.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}

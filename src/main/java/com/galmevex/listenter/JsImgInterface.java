package com.galmevex.listenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * Exposed to the goods description page as "imagelistner": a tapped picture is opened for viewing.
 */
public class JsImgInterface {
    private Context mContext;

    public JsImgInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void openImage(String src) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(src));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

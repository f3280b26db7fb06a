/*
 * A WebView subclass whose two constructors pass straight through to WebView, adding no behaviour
 * of its own.
 */
package com.galmevex.customctrls.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the news/help pages.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

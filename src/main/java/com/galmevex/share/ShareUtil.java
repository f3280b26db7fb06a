/*
 * Wraps a URL and a title as a web item and sends it through the share SDK to WeChat friends or
 * WeChat moments, with the listener receiving the outcome. A single stateless instance serves all
 * callers.
 */
package com.galmevex.share;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web link to WeChat friends or moments; the listener gets the result.
 */
public class ShareUtil {

    private static final ShareUtil INSTANCE = new ShareUtil();

    public static ShareUtil get() {
        return INSTANCE;
    }

    public void shareWx(Activity activity, String title, String url, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN, title, url, listener);
    }

    public void shareWxCircle(Activity activity, String title, String url, UMShareListener listener) {
        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE, title, url, listener);
    }

    /**
     * Both public methods funnel here and differ only in the platform constant they pass.
     */
    private void share(Activity activity, SHARE_MEDIA platform, String title, String url, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        // The activity hosts the SDK's share flow, and the callback receives its success, failure
        // or cancel outcome.
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(listener).share();
    }
}

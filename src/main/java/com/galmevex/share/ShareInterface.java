package com.galmevex.share;

import android.app.Application;

import com.umeng.socialize.UMShareAPI;

/**
 * Share SDK set-up at app start.
 */
public class ShareInterface {

    public static void init(Application application) {
        UMShareAPI.get(application);
    }
}

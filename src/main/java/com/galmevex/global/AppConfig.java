/*
 * Holds the server base address, network tuning constants and a helper that turns relative image
 * paths into absolute URLs.
 */
package com.galmevex.global;

import android.text.TextUtils;

public final class AppConfig {
    public static String ENDPOINT = "http://www.mall.example/";

    public static final boolean DEBUG = false;

    public static String getImageUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        // Only http and https prefixes count as absolute, so img/a.png becomes ENDPOINT followed
        // by img/a.png.
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            return ENDPOINT + imageUrl;
        } else {
            return imageUrl;
        }
    }


    public static final String RESPONSE_CACHE = "rcache";
    public static final long RESPONSE_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
    public static final long HTTP_CONNECT_TIMEOUT = 30 * 1000;
    public static final long HTTP_READ_TIMEOUT = 30 * 1000;
}

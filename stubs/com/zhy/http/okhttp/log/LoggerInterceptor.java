// Stand-in for okhttputils' LoggerInterceptor (com.zhy, not served): logs each request and, if asked, its reply.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private static final long MAX_LOGGED_BODY = 64 * 1024;
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        if (showResponse) {
            // Logs up to 64 KiB of any body at debug level, where okhttputils logs only text
            // bodies, at error level.
            Log.d(tag, response.code() + " " + request.url() + " " + response.peekBody(MAX_LOGGED_BODY).string());
        }
        return response;
    }
}

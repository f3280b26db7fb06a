// Stand-in for okhttputils' RequestCall (com.zhy, not served): runs the request on OkHttp and answers on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /**
     * Every callback gets id 0, since nothing here sets an id; okhttputils passes the id set on
     * the builder, 0 by default.
     */
    private static final int ID = 0;
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, ID);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                IOException error = null;
                String body = null;
                try {
                    body = response.body().string();
                    if (!response.isSuccessful()) {
                        error = new IOException("request failed with HTTP " + response.code());
                    }
                } catch (IOException e) {
                    error = e;
                } finally {
                    response.close();
                }
                final IOException fail = error;
                final String text = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fail != null) {
                            callback.onError(call, fail, ID);
                        } else {
                            callback.onResponse(text, ID);
                        }
                    }
                });
            }
        });
    }
}

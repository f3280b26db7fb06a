/*
 * Builds one Retrofit service for the configured backend address and hands it out through a lazily
 * created, synchronized singleton. Each getInstance call compares the stored address with
 * AppConfig.ENDPOINT and rebuilds the client when they differ, so callers should reach the API
 * through getInstance each time rather than hold on to an older ApiService.
 */
package com.galmevex.retrofit;

import com.galmevex.global.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit 2 + RxJava 2 client of the backend at AppConfig.ENDPOINT.
 */
public class RetrofitClient {

    private static RetrofitClient sInstance;
    private final String endpoint;
    private final ApiService apiService;

    private RetrofitClient() {
        // Kept so getInstance can detect a changed endpoint by comparing strings.
        endpoint = AppConfig.ENDPOINT;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AppConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(AppConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        apiService = new Retrofit.Builder()
                .baseUrl(endpoint.endsWith("/") ? endpoint : endpoint + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized RetrofitClient getInstance() {
        // A new instance is built on first use and after any endpoint change; otherwise the cached
        // one is returned.
        if (sInstance == null || !sInstance.endpoint.equals(AppConfig.ENDPOINT)) {
            sInstance = new RetrofitClient();
        }
        return sInstance;
    }

    public ApiService createApi() {
        return apiService;
    }
}

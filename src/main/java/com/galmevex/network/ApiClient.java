/*
 * Builds Retrofit service proxies for the backend and hands out one cached proxy per API
 * interface. create lazily builds a shared RestAdapter over OkHttp with the configured timeouts.
 * It rebuilds the adapter and empties the cache whenever AppConfig.ENDPOINT has changed since the
 * last build. It is synchronized because the adapter, endpoint and cache are shared static state.
 * Every request passes through EmptyBodyClient before OkHttp, and the static helpers turn
 * arguments into form values and JSON.
 */
package com.galmevex.network;

import com.galmevex.global.AppConfig;
import com.google.gson.Gson;
import com.jakewharton.retrofit.Ok3Client;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedString;

/**
 * The Retrofit 1.9 interfaces of the backend at AppConfig.ENDPOINT.
 */
public final class ApiClient {

    private static RestAdapter sAdapter;
    private static String sEndpoint;
    private static final Map<Class<?>, Object> sApis = new HashMap<>();

    private ApiClient() {
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T create(Class<T> api) {
        // Proxies already handed out keep using the adapter they were built from; only new lookups
        // see the new endpoint.
        if (sAdapter == null || !AppConfig.ENDPOINT.equals(sEndpoint)) {
            sEndpoint = AppConfig.ENDPOINT;
            sApis.clear();
            // Both timeouts are read as milliseconds.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(AppConfig.HTTP_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(AppConfig.HTTP_READ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
            // A trailing slash is dropped, because Retrofit 1 method paths begin with a slash and
            // would otherwise join into a double slash.
            sAdapter = new RestAdapter.Builder()
                    .setEndpoint(sEndpoint.endsWith("/") ? sEndpoint.substring(0, sEndpoint.length() - 1) : sEndpoint)
                    .setClient(new EmptyBodyClient(new Ok3Client(okHttpClient)))
                    .build();
        }
        // One proxy is kept per interface class and reused until the next rebuild clears the map.
        Object service = sApis.get(api);
        if (service == null) {
            service = sAdapter.create(api);
            sApis.put(api, service);
        }
        return (T) service;
    }

    /** OkHttp 3 refuses a POST without a body: a bare @POST gets an empty form body. */
    private static class EmptyBodyClient implements Client {
        private final Client client;

        EmptyBodyClient(Client client) {
            this.client = client;
        }

        @Override
        public Response execute(Request request) throws IOException {
            // Only a POST with no body is changed; every other request is passed on unchanged.
            if (request.getBody() == null && "POST".equals(request.getMethod())) {
                request = new Request(request.getMethod(), request.getUrl(), request.getHeaders(),
                        new TypedString("") {
                            @Override
                            public String mimeType() {
                                // Overrides TypedString's text/plain type so the empty body is
                                // sent as an empty form.
                                return "application/x-www-form-urlencoded";
                            }
                        });
            }
            return client.execute(request);
        }
    }

    /**
     * Each getter goes through create, so repeated calls return the same proxy until the endpoint
     * changes.
     */
    public static PublicApi getPublicApi() {
        return create(PublicApi.class);
    }

    public static UserApi getUserApi() {
        return create(UserApi.class);
    }

    public static ShopApi getShopApi() {
        return create(ShopApi.class);
    }

    public static FinanceApi getFinanceApi() {
        return create(FinanceApi.class);
    }

    public static GoodsApi getGoodsApi() {
        return create(GoodsApi.class);
    }

    public static HomeApi getHomeApi() {
        return create(HomeApi.class);
    }

    public static CartApi getCartApi() {
        return create(CartApi.class);
    }

    public static OrderApi getOrderApi() {
        return create(OrderApi.class);
    }

    public static TopicApi getTopicApi() {
        return create(TopicApi.class);
    }

    public static MessageApi getMessageApi() {
        return create(MessageApi.class);
    }

    public static UnionApi getUnionApi() {
        return create(UnionApi.class);
    }

    public static EvaluateApi getEvaluateApi() {
        return create(EvaluateApi.class);
    }

    public static IntegralApi getIntegralApi() {
        return create(IntegralApi.class);
    }

    public static CouponApi getCouponApi() {
        return create(CouponApi.class);
    }

    /** {{key, value}, ...} to a form map; a null value is sent as "". */
    public static Map<String, String> toMap(String[]... pairs) {
        // Pairs go into a HashMap, so a repeated key keeps its last value and order is lost, and
        // each array needs at least two elements. Example: {"page","1"},{"uid",null} gives page=1
        // and uid="".
        Map<String, String> map = new HashMap<>();
        for (String[] pair : pairs) {
            map.put(pair[0], pair[1] == null ? "" : pair[1]);
        }
        return map;
    }

    public static String toJsonArray(List<?> list) {
        // Serialises with a new Gson on each call, using field names; e.g. a list of CarItem
        // becomes objects with carbrand_id, carseries_id and carstyle_id.
        return new Gson().toJson(list);
    }

    /** Picture paths joined by commas, as one form value. */
    public static String formatListParams(List<String> list) {
        StringBuilder builder = new StringBuilder();
        // A null or empty list gives an empty string; ["a.jpg","b.jpg"] gives "a.jpg,b.jpg".
        for (int i = 0; list != null && i < list.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }
}

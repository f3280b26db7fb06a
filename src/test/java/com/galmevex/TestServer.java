package com.galmevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevex.global.AppConfig;
import com.galmevex.global.BaseApp;
import com.galmevex.util.MD5Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.Callable;

import mallserver.MallServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Test support: the stand-in server in this process (started once, its URL put into
 * AppConfig.ENDPOINT), users made through its public API, and running the main looper until the
 * app's Retrofit callbacks have arrived.
 */
public final class TestServer {

    private static MallServer sServer;
    private static int sUsers;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestServer() {
    }

    public static synchronized MallServer start() {
        if (sServer == null) {
            try {
                sServer = MallServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AppConfig.ENDPOINT = sServer.url();
        return sServer;
    }

    /** A form POST to the server; returns the whole JSON reply. */
    public static JsonObject post(String path, String... keyValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request request = new Request.Builder().url(start().url() + path.substring(1)).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a new user with the SMS code the server texts, then logs in as the app does.
     * Returns {mobile, MD5 of the password, token}.
     */
    public static String[] newUser() {
        String mobile;
        synchronized (TestServer.class) {
            mobile = String.format("139%08d", ++sUsers);
        }
        String password = MD5Utils.md5("secret1");
        check(post("/api/public/sendsms", "mobile", mobile, "type", "register"));
        String code = start().store.lastSms(mobile);
        check(post("/api/public/register", "mobile", mobile, "password", password, "code", code));
        JsonObject login = check(post("/api/public/login", "mobile", mobile, "password", password));
        return new String[]{mobile, password, login.getAsJsonObject("loginInfo").get("token").getAsString()};
    }

    /** The app keeps the login as LoginActivity does after a successful login. */
    public static void logIn(String[] user) {
        BaseApp.saveUserInfo(user[0], user[1], user[2]);
    }

    private static JsonObject check(JsonObject reply) {
        if (reply.get("code").getAsInt() != 200) {
            throw new AssertionError(reply.toString());
        }
        return reply;
    }

    /**
     * Runs the main looper until the condition holds (network replies come back on it); fails after 10 s.
     * A condition that throws (a view whose reply has not come yet) counts as not met.
     */
    public static void idleUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in 10 s", last);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** After a test: replies its screens still wait for land now, while they are open, not in the next test. */
    public static void settle() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 300; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap: ButterKnife's click listener runs its work on the main looper. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under view that shows exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks a city on the home tab's title bar; the city picker hands it back. */
    public static void pickCity(Activity home, String city) {
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        click(home.findViewById(R.id.home_title_bar).findViewById(R.id.head_left_text));
        Intent picker = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("picked_city", city));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps entry i (每日上新, 拼单, 村村通百货) of the home tab's first page. */
    public static void homeEntry(Activity home, int i) {
        final View pager = home.findViewById(R.id.viewPager);
        idleUntil(() -> entries(pager) != null);
        GridView grid = entries(pager);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static GridView entries(View view) {
        if (view instanceof GridView && ((GridView) view).getAdapter() != null
                && "每日上新".equals(((GridView) view).getAdapter().getItem(0))) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = entries(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Keeps the session and user settings in one private SharedPreferences file, behind a singleton
 * created on first use. An absent key reads as a default: "" for strings, 0 for the shop id, false
 * for login. Writes use apply, so later reads see the value at once while the disk write runs in
 * the background. isFirstOpen both reads and clears its flag.
 */
package com.galmevex.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户偏好设置 (SharedPreferences).
 */
public class PrefereUtils {

    /**
     * These names are the keys on disk. Renaming one leaves old saved values under the old name,
     * where they are no longer read.
     */
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_PHONE = "last_phone";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_CITY = "city";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_MY_SHOP_ID = "my_shop_id";
    private static final String KEY_USER_BANNER = "user_banner";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_DEFAULT_PRINTER = "default_printer";

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static PrefereUtils sInstance;
    private final SharedPreferences mSp;

    private PrefereUtils(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        mSp = context.getSharedPreferences("galmevex", Context.MODE_PRIVATE);
    }

    // BaseApp calls this first thing in onCreate, so the application context is there already.
    public static synchronized PrefereUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PrefereUtils(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    private String get(String key) {
        // A missing key reads as "", never null, so callers can test the result with isEmpty.
        return mSp.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background. A null value removes
        // the key.
        mSp.edit().putString(key, value).apply();
    }

    public boolean isLogin() {
        return mSp.getBoolean(KEY_LOGIN, false);
    }

    public void fixLoginStatus(boolean login) {
        mSp.edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public void saveToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getLastPhone() {
        return get(KEY_LAST_PHONE);
    }

    public void saveLastPhone(String phone) {
        put(KEY_LAST_PHONE, phone);
    }

    public String getPassword() {
        return get(KEY_PASSWORD);
    }

    public void savePassword(String password) {
        put(KEY_PASSWORD, password);
    }

    public String getCity() {
        return get(KEY_CITY);
    }

    public void saveCity(String city) {
        put(KEY_CITY, city);
    }

    public String getCityId() {
        return get(KEY_CITY_ID);
    }

    public void saveCityId(String cityId) {
        put(KEY_CITY_ID, cityId);
    }

    /**
     * True only on the first call after install: the guide is shown once.
     */
    public boolean isFirstOpen() {
        // Reads true while the key is absent, then stores false, so a second call returns false
        // even in the same run.
        boolean first = mSp.getBoolean(KEY_FIRST_OPEN, true);
        if (first) {
            mSp.edit().putBoolean(KEY_FIRST_OPEN, false).apply();
        }
        return first;
    }

    public int getMyShopId() {
        // Returns 0 when no shop id has been saved.
        return mSp.getInt(KEY_MY_SHOP_ID, 0);
    }

    public void saveMyShopId(int shopId) {
        mSp.edit().putInt(KEY_MY_SHOP_ID, shopId).apply();
    }

    public String getUserBanner() {
        return get(KEY_USER_BANNER);
    }

    public void saveUserBanner(String banner) {
        put(KEY_USER_BANNER, banner);
    }

    public String getAvatar() {
        return get(KEY_AVATAR);
    }

    public void saveAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }

    /** Bluetooth address of the printer last used. */
    public String getDefaultPrinter() {
        return get(KEY_DEFAULT_PRINTER);
    }

    public void saveDefaultPrinter(String address) {
        put(KEY_DEFAULT_PRINTER, address);
    }
}

/*
 * Application object that keeps process-wide session state (login flag, token, city and city id)
 * in static fields mirrored to PrefereUtils, and starts third-party SDKs at launch. onCreate
 * registers the instance and loads login state. It then initialises HTTP, QR scanning, chat,
 * sharing, crash reporting, maps and push, except in processes whose names end in baidu or
 * pushcore. The static getters reread preferences when their cached value is empty, and the save
 * methods write both the field and preferences. saveUserInfo sets the session and loginOut clears
 * it.
 */
package com.galmevex.global;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.galmevex.R;
import com.galmevex.chat.DemoHelper;
import com.galmevex.chat.EmMessageNotify;
import com.galmevex.chat.EmUtils;
import com.galmevex.core.ActivitysManager;
import com.galmevex.jpush.JPushUtil;
import com.galmevex.share.ShareInterface;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.mine.SettingActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.LogKw;
import com.galmevex.util.PrefereUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import okhttp3.OkHttpClient;

public class BaseApp extends MultiDexApplication {

    public static String sPackageName = "";
    private static BaseApp sBaseApp = null;
    private static boolean sLogin = false;
    private static String sToken = null;
    private static String city = null;
    private static String city_id = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Keeps the first instance; getContext returns null until this runs.
        if (sBaseApp == null) {
            sBaseApp = this;
        }
        sPackageName = getAppPackageName();
        // Session state is loaded before the process check, so the map and push processes also get
        // it.
        sLogin = PrefereUtils.getInstance().isLogin();
        sToken = PrefereUtils.getInstance().getToken();

        // skip SDK initialisation in the map and push service processes
        String processName = BaseUtils.getProcessName(this, android.os.Process.myPid());
        if (processName != null) {
            if (processName.endsWith("baidu")) {
                return;
            }
            if (processName.endsWith("pushcore")) {
                return;
            }
        }


        LogKw.e(processName);
        initOkHttp();  //请求
        initZXing();
        initEMchat();
        initUmShare();
        initBugly();//崩溃
        initBaiduMap();  //地图
        initJpush();
    }

    private void initJpush() {
        JPushUtil.initJPush(getApplicationContext());
    }

    private void initBaiduMap() {
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initBugly() {
        // Adds these two screens to the list of activities allowed to show the upgrade dialog; the
        // list and layout are set before Bugly.init.
        Beta.canShowUpgradeActs.add(SettingActivity.class);

        Beta.canShowUpgradeActs.add(HomeActivity.class);

        Beta.upgradeDialogLayoutId = R.layout.auto_update_dialog;

        Bugly.init(getApplicationContext(), getString(R.string.buglay_appid), false);
    }

    private void initUmShare() {
        ShareInterface.init(this);
    }

    private void initEMchat() {
        DemoHelper.getInstance().init(this);
        EmMessageNotify.getInstance().addMessageListener();
    }

    private void initZXing() {
        ZXingLibrary.initDisplayOpinion(this);
    }


    private void initOkHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Request logging is added only for debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(new LoggerInterceptor("okhttp", true));
        }
        OkHttpClient client = builder.build();
        OkHttpUtils.initClient(client);
    }


    /**
     * Returns the empty string if the package manager cannot find this package.
     */
    public String getAppPackageName() {
        try {
            PackageInfo localPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (localPackageInfo != null) {
                return localPackageInfo.packageName;
            }
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            localNameNotFoundException.printStackTrace();
        }
        return "";
    }

    public static Context getContext() {
        return sBaseApp;
    }

    /**
     * Both the flag and a non-empty token are required; after loginOut the token is empty, so this
     * is false.
     */
    public static boolean isLogin() {
        return sLogin && !TextUtils.isEmpty(sToken);
    }

    private static void startLoginActivity() {
        Intent localIntent = new Intent(getContext(), LoginActivity.class);
        localIntent.addFlags(268435456);
        getContext().startActivity(localIntent);
    }

    /**
     * Signs out of chat, stops push and closes tracked activities before opening the login screen,
     * so the new screen is started last.
     */
    public static void loginOut() {
        PrefereUtils.getInstance().fixLoginStatus(sLogin = false);
        PrefereUtils.getInstance().saveToken(sToken = "");
        PrefereUtils.getInstance().saveLastPhone("");
        PrefereUtils.getInstance().savePassword("");

        EmUtils.loginOutEm();
        JPushUtil.stopPush(BaseApp.getContext().getApplicationContext());
        ActivitysManager.getInstance().killAllActivity();
        BaseApp.startLoginActivity();
    }

    /**
     * An empty cached city triggers a preference read on every call until a non-empty value is
     * found.
     */
    public static String getCity() {
        if (!TextUtils.isEmpty(city)) {
            return city;
        } else {
            city = PrefereUtils.getInstance().getCity();
            return city;
        }
    }

    /**
     * Resets the city id to empty in memory and preferences, so callers that have an id must call
     * saveCityId after this, not before.
     */
    public static void saveCity(String city) {
        BaseApp.city = city;
        PrefereUtils.getInstance().saveCity(city);
        PrefereUtils.getInstance().saveCityId(BaseApp.city_id = "");
    }

    /**
     * Same lazy read as getCity: after saveCity the cached id is empty, so the next call reloads
     * it from preferences.
     */
    public static String getCityId() {
        if (!TextUtils.isEmpty(city_id)) {
            return city_id;
        } else {
            city_id = PrefereUtils.getInstance().getCityId();
            return city_id;
        }
    }

    public static void saveCityId(String cityId) {
        BaseApp.city_id = cityId;
        PrefereUtils.getInstance().saveCityId(cityId);
    }


    public static String getToken() {
        if (!TextUtils.isEmpty(sToken)) {
            return sToken;
        } else {
            sToken = PrefereUtils.getInstance().getToken();
            return sToken;
        }
    }

    public static void saveToken(String token) {
        sToken = token;
        PrefereUtils.getInstance().saveToken(sToken);
    }

    public static void backHome() {
        ActivitysManager.getInstance().backHome();
    }


    /**
     * The token is saved before the flag is set true, and isLogin still needs that token to be
     * non-empty.
     */
    public static void saveUserInfo(String phone, String password, String token) {
        PrefereUtils.getInstance().saveLastPhone(phone);
        PrefereUtils.getInstance().savePassword(password);
        BaseApp.saveToken(token);
        PrefereUtils.getInstance().fixLoginStatus(sLogin = true);
    }
}

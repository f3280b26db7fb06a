/*
 * Sends each account request through PublicApi with a callback built by reply. reply turns the
 * SDK's separate success and failure callbacks into a single load call carrying a success flag,
 * the reply and a message. Register-style listeners are adapted onto the login-style callback, so
 * both listener types follow the same rules.
 */
package com.galmevex.ui.Utils;

import com.galmevex.bean.LoginResponse;
import com.galmevex.network.ApiClient;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Login, SMS code, SMS login, register and forgotten password over PublicApi. Each reports to
 * its listener whether the server accepted it, the reply, and the message to show.
 */
public class UserUtils {

    public interface getLoginListener {
        void load(boolean result, LoginResponse loginResponse, String msg);
    }

    public interface getRegisterListener {
        void load(boolean isSuccess, LoginResponse response, String msg);
    }

    public static void getLoginInfo(String phone, String password, final getLoginListener listener) {
        // The password is passed on exactly as the caller gives it; callers are responsible for
        // any hashing.
        ApiClient.getPublicApi().getlogin(phone, password, reply(listener));
    }

    /** type: login, register, modifymobile, modifypassword, bindcard, consumption */
    public static void getVerifyInfo(String phone, String type, final getLoginListener listener) {
        ApiClient.getPublicApi().getVerify(phone, type, reply(listener));
    }

    public static void getVerifylogin(String phone, String code, final getRegisterListener listener) {
        ApiClient.getPublicApi().verifylogin(phone, code, reply(listener));
    }

    public static void getRegisterInfo(String phone, String password, String code, String parentMobile, String cardNo,
                                       String realname, final getRegisterListener listener) {
        ApiClient.getPublicApi().getRegister(phone, password, code, parentMobile, cardNo, realname, reply(listener));
    }

    public static void getForgetPwdInfo(String phone, String password, String code, final getRegisterListener listener) {
        ApiClient.getPublicApi().forgetpwd(phone, password, code, reply(listener));
    }

    /**
     * A reply counts as accepted only when it is non-null and isOk returns true. A null body
     * yields false with an empty message. A transport or HTTP failure yields false, a null reply
     * and a fixed network-error message.
     */
    private static Callback<LoginResponse> reply(final getLoginListener listener) {
        return new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse response, Response r) {
                // The null checks keep a missing body from throwing here; it is reported as a
                // refusal instead.
                listener.load(response != null && response.isOk(), response, response == null ? "" : response.getMessage());
            }

            @Override
            public void failure(RetrofitError error) {
                listener.load(false, null, "网络连接失败，请稍后重试");
            }
        };
    }

    /**
     * Adapts a register listener into a login listener so one callback implementation serves both
     * types, passing every argument through unchanged.
     */
    private static Callback<LoginResponse> reply(final getRegisterListener listener) {
        return reply(new getLoginListener() {
            @Override
            public void load(boolean result, LoginResponse loginResponse, String msg) {
                listener.load(result, loginResponse, msg);
            }
        });
    }
}

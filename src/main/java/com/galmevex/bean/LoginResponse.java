package com.galmevex.bean;

import com.galmevex.bean.base.Result;

/**
 * Bare reply of login, SMS code, SMS login, register and forgetpwd (no Result wrapper):
 * {"code":200,"message":"...","loginInfo":{"token":"...","code":"..."}}.
 */
public class LoginResponse {

    private int code;
    private String message;
    private LoginInfo loginInfo;

    public boolean isOk() {
        return code == Result.CODE_OK;
    }

    public String getMessage() {
        return message;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public static class LoginInfo {

        private String token;
        /** the SMS code sent, in replies to sendsms */
        private String code;

        public String getToken() {
            return token;
        }

        public String getCode() {
            return code;
        }
    }
}

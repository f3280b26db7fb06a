// Stand-in for the Hyphenate chat SDK's EMOptions (not served by any registry): start-up options of EMClient.
package com.hyphenate.chat;

public class EMOptions {
    boolean autoLogin = true;

    /** With auto login (the default) the user logged in last is logged in again by EMClient.init. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }
}

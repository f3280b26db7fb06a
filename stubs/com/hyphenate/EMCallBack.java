// Stand-in for the Hyphenate chat SDK's EMCallBack (not served by any registry): result of a chat call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);
}

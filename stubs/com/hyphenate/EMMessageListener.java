// Stand-in for the Hyphenate chat SDK's EMMessageListener (not served by any registry): told of messages that reach this device.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}

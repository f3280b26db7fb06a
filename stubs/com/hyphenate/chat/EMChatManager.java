// Stand-in for the Hyphenate chat SDK's EMChatManager (not served by any registry): conversations kept on this device in SharedPreferences.
package com.hyphenate.chat;

import android.content.SharedPreferences;

import com.hyphenate.EMMessageListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user's conversations are saved under their name. A one-to-one message goes to the
 * other user's inbox on this device, and reaches them (unread) when they log in here.
 */
public class EMChatManager {
    private static final String KEY_MESSAGES = "messages_";
    private static final String KEY_INBOX = "inbox_";

    SharedPreferences prefs;
    private final Map<String, String> memory = new HashMap<>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private String owner;

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Stores the message in its conversation (and the other user's inbox), then tells its status callback. */
    public void sendMessage(EMMessage message) {
        if (owner == null || message.to == null) {
            EMClient.fail(message.statusCallback, owner == null ? 201 : 101, owner == null ? "not logged in" : "no recipient");
            return;
        }
        message.from = owner;
        message.direct = EMMessage.Direct.SEND;
        add(message);
        save();
        if (message.chatType == EMMessage.ChatType.Chat && !owner.equals(message.to)) {
            JSONArray inbox = read(KEY_INBOX + message.to);
            try {
                inbox.put(toJson(message).put("direct", EMMessage.Direct.RECEIVE.name()).put("unread", true));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            store(KEY_INBOX + message.to, inbox.toString());
        }
        // The status callback runs on the caller's thread before sendMessage returns. The
        // Hyphenate SDK sends in the background and calls it later from its own thread.
        EMClient.succeed(message.statusCallback);
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void open(String user) {
        owner = user;
        conversations.clear();
        for (EMMessage message : fromJson(read(KEY_MESSAGES + user))) {
            add(message);
        }
        List<EMMessage> arrived = fromJson(read(KEY_INBOX + user));
        if (arrived.isEmpty()) {
            return;
        }
        for (EMMessage message : arrived) {
            add(message);
        }
        store(KEY_INBOX + user, null);
        save();
        // Listeners hear of messages only here, when a user's saved inbox is loaded, and they are
        // called on the caller's thread. The SDK calls them from its own thread whenever the
        // server delivers a message.
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(arrived);
        }
    }

    void close() {
        save();
        owner = null;
        conversations.clear();
    }

    void save() {
        if (owner == null) {
            return;
        }
        JSONArray all = new JSONArray();
        try {
            for (EMConversation conversation : conversations.values()) {
                for (EMMessage message : conversation.messages) {
                    all.put(toJson(message));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store(KEY_MESSAGES + owner, all.toString());
    }

    /**
     * When prefs is null, this stub keeps every conversation only in the process's memory, while
     * the SDK stores messages in its own local database.
     */
    String load(String key) {
        return prefs != null ? prefs.getString(key, null) : memory.get(key);
    }

    void store(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    private void add(EMMessage message) {
        EMConversation.EMConversationType type = EMConversation.EMConversationType.values()[message.chatType.ordinal()];
        getConversation(message.conversationId(), type, true).messages.add(message);
    }

    private JSONArray read(String key) {
        String json = load(key);
        try {
            return json == null ? new JSONArray() : new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static JSONObject toJson(EMMessage message) throws JSONException {
        JSONObject json = new JSONObject()
                .put("id", message.msgId).put("from", message.from).put("to", message.to)
                .put("time", message.msgTime).put("type", message.type.name())
                .put("chatType", message.chatType.name()).put("direct", message.direct.name())
                .put("unread", message.unread).put("attributes", new JSONObject(message.attributes));
        // Only text bodies are saved here, so a message with another body type comes back from
        // fromJson with no saved body. The SDK stores every body type.
        if (message.body instanceof EMTextMessageBody) {
            json.put("text", ((EMTextMessageBody) message.body).getMessage());
        }
        return json;
    }

    private static List<EMMessage> fromJson(JSONArray array) {
        List<EMMessage> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            EMMessage message = new EMMessage(EMMessage.Type.valueOf(json.optString("type")),
                    EMMessage.Direct.valueOf(json.optString("direct")));
            message.msgId = json.optString("id");
            message.from = json.optString("from", null);
            message.to = json.optString("to", null);
            message.msgTime = json.optLong("time");
            message.chatType = EMMessage.ChatType.valueOf(json.optString("chatType"));
            message.unread = json.optBoolean("unread");
            if (json.has("text")) {
                message.body = new EMTextMessageBody(json.optString("text"));
            }
            JSONObject attributes = json.optJSONObject("attributes");
            if (attributes != null) {
                for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    message.attributes.put(key, attributes.opt(key));
                }
            }
            messages.add(message);
        }
        return messages;
    }
}

// Stand-in for EaseUI's EaseCustomChatRowProvider (not served by any registry): the app's own kinds of message rows.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    /** How many custom kinds getCustomChatRowType returns (numbered 1..count). */
    int getCustomChatRowTypeCount();

    /** The custom kind of this message, or 0 for a default row. */
    int getCustomChatRowType(EMMessage message);

    /** The presenter of a custom row, or null for a default row. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}

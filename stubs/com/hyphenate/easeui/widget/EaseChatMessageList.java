// Stand-in for EaseUI's EaseChatMessageList (not served by any registry): a ListView of one conversation's messages, text rows by default, custom rows from a provider.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public class EaseChatMessageList extends FrameLayout {
    private final ListView listView;
    private MessageAdapter adapter;
    private MessageListItemClickListener itemClickListener;

    public interface MessageListItemClickListener {
        /** True when the tap is handled; else the row's presenter gets it. */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);

        void onUserAvatarLongClick(String username);
    }

    public EaseChatMessageList(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setBackgroundColor(0xFFEEEEEE);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider customChatRowProvider) {
        adapter = new MessageAdapter(toChatUsername, EaseCommonUtils.getConversationType(chatType), customChatRowProvider);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void refresh() {
        adapter.refresh();
    }

    public void refreshSelectLast() {
        adapter.refresh();
        listView.setSelection(listView.getCount() - 1);
    }

    private final class MessageAdapter extends BaseAdapter {
        private static final int TYPE_SENT_TXT = 0;
        private static final int TYPE_RECV_TXT = 1;

        private final String conversationId;
        private final EMConversation.EMConversationType type;
        private final EaseCustomChatRowProvider provider;
        private EMMessage[] messages = new EMMessage[0];

        MessageAdapter(String conversationId, EMConversation.EMConversationType type, EaseCustomChatRowProvider provider) {
            this.conversationId = conversationId;
            this.type = type;
            this.provider = provider;
        }

        void refresh() {
            messages = EMClient.getInstance().chatManager().getConversation(conversationId, type, true)
                    .getAllMessages().toArray(new EMMessage[0]);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.length;
        }

        @Override
        public EMMessage getItem(int position) {
            return messages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = messages[position];
            int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
            if (custom > 0) {
                // Provider types count from 1 and follow the two text types: with three custom
                // types the count is 5 and custom type 2 becomes view type 3. EaseUI offsets them
                // past its many built-in row types instead.
                return TYPE_RECV_TXT + custom;
            }
            return message.direct() == EMMessage.Direct.SEND ? TYPE_SENT_TXT : TYPE_RECV_TXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = messages[position];
            EaseChatRowPresenter presenter;
            if (convertView == null) {
                presenter = provider == null ? null : provider.getCustomChatRow(message, position, this);
                if (presenter == null) {
                    presenter = new TextPresenter();
                }
                convertView = presenter.createChatRow(getContext(), message, position, this);
                convertView.setTag(presenter);
            } else {
                presenter = (EaseChatRowPresenter) convertView.getTag();
            }
            presenter.setup(message, position, itemClickListener);
            return convertView;
        }
    }

    private static final class TextPresenter extends EaseChatRowPresenter {
        @Override
        protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
            return new TextRow(cxt, message, position, adapter);
        }
    }

    /** Shows a text message's text, or the kind of any other message in brackets. */
    private static final class TextRow extends EaseChatRow {
        TextRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            TextView textView = new TextView(context);
            textView.setTextSize(16);
            bubbleLayout.addView(textView);
        }

        @Override
        protected void onFindViewById() {
        }

        @Override
        protected void onSetUpView() {
            ((TextView) bubbleLayout.getChildAt(0)).setText(message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[" + message.getType() + "]");
        }
    }
}

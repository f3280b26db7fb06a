package com.galmevex.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.galmevex.R;
import com.galmevex.event.UIEvent;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

import org.greenrobot.eventbus.EventBus;

/**
 * 待发送的商品: the goods card with a send button; the button asks the open chat
 * (ChatFragment, UIEvent 2184) to send its goods.
 */
public class EaseChatOnGoodsPresenter extends EaseChatGoodsPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        EaseChatRow row = super.onCreateChatRow(cxt, message, position, adapter);
        View send = row.findViewById(R.id.send_order_text);
        send.setVisibility(View.VISIBLE);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UIEvent(2184));
            }
        });
        return row;
    }
}

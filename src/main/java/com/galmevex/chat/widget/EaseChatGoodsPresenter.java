/*
 * Draws goods messages as cards in the chat list. The presenter creates a GoodsChatRow. Through
 * the EaseChatRow callbacks, the row inflates its layout into the bubble, finds its views, and
 * fills them from the JSON that EmUtils.createGoodsMessage stored on the message.
 * EaseChatOnGoodsPresenter reuses this row and changes it after creation.
 */
package com.galmevex.chat.widget;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.chat.Constant;
import com.galmevex.util.BaseUtils;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

/**
 * 商品消息: a goods card row (picture, name, price). A tap on it is handled by ChatFragment's
 * onMessageBubbleClick, which opens the goods.
 */
public class EaseChatGoodsPresenter extends EaseChatRowPresenter {

    @Override
    protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
        return new GoodsChatRow(cxt, message, position, adapter);
    }

    static class GoodsChatRow extends EaseChatRow {
        private ImageView mProductImg;
        private TextView mProductName;
        private TextView mGoodsPrice;

        GoodsChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
            super(context, message, position, adapter);
        }

        @Override
        protected void onInflateView() {
            // The card goes into bubbleLayout, the bubble area the base row provides, rather than
            // replacing the whole row.
            inflater.inflate(R.layout.chat_row_goods, bubbleLayout);
        }

        @Override
        protected void onFindViewById() {
            mProductImg = (ImageView) findViewById(R.id.product_img);
            mProductName = (TextView) findViewById(R.id.product_name);
            mGoodsPrice = (TextView) findViewById(R.id.goods_price);
            // the row's own time stamp is shown above it
            findViewById(R.id.timestamp).setVisibility(View.GONE);
            // Hidden here. The pending-goods subclass shows it again and gives it a click
            // listener.
            findViewById(R.id.send_order_text).setVisibility(View.GONE);
        }

        @Override
        protected void onSetUpView() {
            // With an empty default, Gson returns null instead of throwing when the attribute is
            // missing, and the next check then leaves the views unfilled.
            SimpleGoodsInfo info = new Gson().fromJson(
                    message.getStringAttribute(Constant.MESSAGE_EXTRA_GOODS_DATA, ""), SimpleGoodsInfo.class);
            if (info == null) {
                return;
            }
            BaseUtils.glideGoodsImg(info.getGoods_img(), mProductImg);
            mProductName.setText(info.getGoods_name());
            // The price follows a ￥ sign, e.g. 12.50 shows as ￥12.50.
            mGoodsPrice.setText(String.format("￥%s", info.getPrice()));
        }
    }
}

/*
 * Customizes an EaseUI chat screen for a shop app so that product cards can be sent and shown in
 * the conversation. A card can be sent from a header above the message list, from an EventBus
 * event, or by picking an item from the user's own shop. Product messages are plain text messages
 * marked with the boolean attributes "is_goods" and "is_goods_wait_send". The row provider and the
 * bubble click handler both check these attributes to pick a row or open the product. Each message
 * sent through sendMessage gets the sender's id, nick and avatar added. EventBus delivery follows
 * onStart and onStop.
 */
package com.galmevex.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.util.EasyUtils;
import com.galmevex.R;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.bean.shop.ShopId;
import com.galmevex.chat.Constant;
import com.galmevex.chat.DemoHelper;
import com.galmevex.chat.EmUtils;
import com.galmevex.chat.utils.PreferenceManager;
import com.galmevex.chat.widget.EaseChatGoodsPresenter;
import com.galmevex.chat.widget.EaseChatOnGoodsPresenter;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopAllGoodsActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PrefereUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * fragment 聊天
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    /**
     * Product read from the "goods" fragment argument in setUpView; it is null when the chat was
     * opened without one, and then neither the header nor the 2184 event sends a card.
     */
    private SimpleGoodsInfo mGoodsInfo;
    /**
     * Read from preferences in registerExtendMenuItem; a value above zero turns on the goods menu
     * item and is passed to the goods picker as "shop_id".
     */
    private int mMyShopId;

    /**
     * Row types returned by getCustomChatRowType, where 0 means no custom row; these three values
     * match the count of 3 that the provider declares.
     */
    private static final int MESSAGE_TYPE_ON_GOODS = 1;
    private static final int MESSAGE_TYPE_RECV_GOODS = 2;
    private static final int MESSAGE_TYPE_SENT_GOODS = 3;
    /**
     * Id of the extend menu item, checked again in onExtendMenuItemClick.
     */
    private static final int ITEM_GOODS = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // no roaming for chat rooms (chat type 3)
        boolean roaming = DemoHelper.getInstance().getModel().isMsgRoaming() && (chatType != 3);
        // Passes the computed roaming flag to the base class overload, so chat rooms never roam
        // even when the model allows it.
        return super.onCreateView(inflater, container, savedInstanceState, roaming);
    }

    @Override
    protected void setUpView() {
        // Set before super.setUpView so this fragment is already the helper during the base setup
        // that follows.
        setChatFragmentHelper(this);
        super.setUpView();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is the only activity in the task, the home screen is started first so
                // that going back does not leave the app with nothing open.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    HomeActivity.start(getActivity());
                }
                onBackPressed();
            }
        });
        titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.a_black_4));
        titleBar.setLeftImageResource(R.drawable.ico_back);
        titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.black_2));
        mGoodsInfo = (SimpleGoodsInfo) fragmentArgs.getSerializable("goods");
        // The header count check keeps a second product header from being added if setUpView runs
        // again on the same list.
        if (mGoodsInfo != null && listView.getHeaderViewsCount() <= 0) {
            listView.addHeaderView(initHeaderGoodsView());
        }
        // Asks the shop API, by token and peer username, whether the peer owns a shop; the
        // right-hand title button is set up only when shop_id is above zero.
        ApiClient.getShopApi().getShopId(ApiClient.toMap(new String[][]{
                {"token", BaseApp.getToken()},
                {"username", toChatUsername}}), new ApiCallback<ShopId>() {
            @Override
            public void onApiSuccess(final ShopId data) {
                if (data.shop_id > 0) {
                    titleBar.setRightLayoutVisibility(View.VISIBLE);
                    titleBar.setRightImageResource(R.drawable.enter_shop);
                    titleBar.setRightLayoutClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShopDetailActivity.start(getActivity(), data.shop_id);
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册自定义 菜单
     */
    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // Runs after the base items are registered, so the goods item comes after them and only
        // users with their own shop see it.
        mMyShopId = PrefereUtils.getInstance().getMyShopId();
        if (mMyShopId > 0) {
            inputMenu.registerExtendMenuItem("商品", R.drawable.chat_goods, ITEM_GOODS, extendMenuItemClickListener);
        }

    }

    private View initHeaderGoodsView() {
        // Reuses the goods chat row layout as a fixed header and hides its timestamp, since the
        // header is not a real message.
        final View mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row_goods, null, false);
        ImageView imgProduct = (ImageView) mHeaderView.findViewById(R.id.product_img);
        TextView tvProductName = (TextView) mHeaderView.findViewById(R.id.product_name);
        TextView tvGoodsPrice = (TextView) mHeaderView.findViewById(R.id.goods_price);
        mHeaderView.findViewById(R.id.timestamp).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.send_order_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the product card and then removes the header, so this header can send the
                // card only once.
                sendMessage(EmUtils.createGoodsMessage(mGoodsInfo, toChatUsername));
                listView.removeHeaderView(mHeaderView);
            }
        });

        BaseUtils.glideGoodsImg(mGoodsInfo.getGoods_img(), imgProduct);
        tvProductName.setText(mGoodsInfo.getGoods_name());
        // The price is shown after a yuan sign, so a price of "12.5" reads "￥12.5".
        tvGoodsPrice.setText(String.format("￥%s", mGoodsInfo.getPrice()));
        return mHeaderView;
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Both a sent card and a pending card open the product detail page; the product id comes
        // from the JSON stored in the goods data attribute.
        boolean is_goods = message.getBooleanAttribute("is_goods", false);
        boolean is_goods_wait_send = message.getBooleanAttribute("is_goods_wait_send", false);
        if (is_goods || is_goods_wait_send) {
            String goodsData = message.getStringAttribute(Constant.MESSAGE_EXTRA_GOODS_DATA, "");
            SimpleGoodsInfo goodsInfo = new Gson().fromJson(goodsData, SimpleGoodsInfo.class);
            GoodsDetailActivity.start(getActivity(), goodsInfo.getId());
            return true;
        }
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {

    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Opens the shop's goods list with request code 4114; the chosen item comes back in
        // onActivityResult. The method returns false in every case.
        if (itemId == ITEM_GOODS) {
            Intent intent = new Intent(getActivity(), ShopAllGoodsActivity.class);
            intent.putExtra("shop_id", mMyShopId);
            startActivityForResult(intent, 4114);

        }
        return false;
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * Three custom types, matching MESSAGE_TYPE_ON_GOODS, MESSAGE_TYPE_RECV_GOODS and
         * MESSAGE_TYPE_SENT_GOODS.
         */
        @Override
        public int getCustomChatRowTypeCount() {
            //just have 3 type custom message, extend your own as you like
            return 3;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages get custom rows. A message with "is_goods" gets type 2 if
            // received and 3 if sent. Without it, a message that is not "os_order" but is
            // "is_goods_wait_send" gets type 1. Anything else gets 0.
            if (message.getType() == EMMessage.Type.TXT) {
                boolean is_goods = message.getBooleanAttribute("is_goods", false);
                if (is_goods) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GOODS : MESSAGE_TYPE_SENT_GOODS;
                } else if (!message.getBooleanAttribute("os_order", false)) {
                    boolean is_goods_wait_send = message.getBooleanAttribute("is_goods_wait_send", false);
                    if (is_goods_wait_send) {
                        return MESSAGE_TYPE_ON_GOODS;
                    }
                }
            }
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Uses the same attribute checks as getCustomChatRowType, so the two must change
            // together. Sent and received cards share one presenter; null leaves the default row
            // in place.
            if (message.getType() == EMMessage.Type.TXT) {
                boolean is_goods = message.getBooleanAttribute("is_goods", false);
                if (is_goods) {
                    return new EaseChatGoodsPresenter();
                } else if (!message.getBooleanAttribute("os_order", false)) {
                    boolean is_goods_wait_send = message.getBooleanAttribute("is_goods_wait_send", false);
                    if (is_goods_wait_send) {
                        return new EaseChatOnGoodsPresenter();
                    }
                }
            }
            return null;
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {

    }

    /**
     * 添加 商品类型的消息
     *
     * @param message
     */
    protected void addGoodsOnMessage(EMMessage message) {
        // Chat type 2 becomes a group chat and 3 becomes a chat room; any other value leaves the
        // message's chat type unchanged.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }

        // Appends the message to the list returned by the local conversation without calling
        // sendMessage, then refreshes the view only once the message list is ready.
        List<EMMessage> msgs = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true).getAllMessages();
        if (msgs != null) {
            msgs.add(message);
        }
        if (isMessageListInited)
            messageList.refreshSelectLast();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UIEvent event) {
        // Event flag 2184 sends the card for the product this chat was opened with, but only if
        // there is one.
        if (event.flag == 2184 && mGoodsInfo != null) {
            sendMessage(EmUtils.createGoodsMessage(mGoodsInfo, toChatUsername));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result from the goods picker started with 4114, reading the
        // chosen product from the "data" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 4114 && data != null) {
            SimpleGoodsInfo info = (SimpleGoodsInfo) data.getSerializableExtra("data");
            sendMessage(EmUtils.createGoodsMessage(info, toChatUsername));
        }
    }

    @Override
    protected void sendMessage(EMMessage message) {
        // These attributes are set before the base send, so they go out with the message.
        message.setAttribute("ChatUserId", PrefereUtils.getInstance().getLastPhone());
        message.setAttribute("ChatUserNick", PreferenceManager.getInstance().getCurrentUserNick());
        message.setAttribute("ChatUserPic",PreferenceManager.getInstance().getCurrentUserAvatar());
        super.sendMessage(message);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop, paired with registering in onStart, means UIEvents reach this
        // fragment only while it is started.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
}

/*
 * Exercises the chat screens under Robolectric against TestServer, building each user, shop and
 * goods item through HTTP posts and logging users in to both the app and the EMClient chat before
 * opening screens as the app starts them. Each activity goes through open, which records its
 * controller so tearDown can pause, stop and destroy it after TestServer.settle. openNext picks up
 * the intent the previous screen started. Helpers find views by text or position and read the last
 * message of a conversation, so every test checks both what the screen shows and what the chat
 * client holds.
 */
package com.galmevex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevex.order.OrderFixture;
import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.chat.ui.ChatActivity;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.mine.ConversationSettingActivity;
import com.galmevex.ui.activity.mine.SettingActivity;
import com.galmevex.ui.activity.shop.ShopAllGoodsActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.util.PrefereUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.galmevex.bean.goods.SimpleGoodsInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The CHAT jobs (shared/JOBS.md CH-1..CH-5), each opened as the app opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Counter for merchant's shop names; it is static, so it keeps counting across tests in one
     * run.
     */
    private static int sNames;
    /**
     * Every controller built by open, in opening order; tearDown shuts them down in that order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Bare activity used as the Context for the screens' start helpers; it is opened through open
     * so tearDown destroys it with the rest.
     */
    private Activity host;

    @Before
    public void setUp() {
        TestServer.start();
        host = open(Activity.class, null);
    }

    @After
    public void tearDown() throws InterruptedException {
        TestServer.settle();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the server, as users, shops and the admin make it ----

    private static JsonObject ok(JsonObject reply) {
        // Fails with the whole reply as the message unless code is 200, so every setup post is
        // checked; the reply is returned for chaining.
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply;
    }

    /** A user whose shop the admin opened: {mobile, password, token, shop id, shop name}. */
    private static String[] merchant() {
        // newUser yields mobile, password and token at indexes 0, 1 and 2, which merchant copies
        // into its own result.
        String[] user = TestServer.newUser();
        // The counter plus the last five digits of nanoTime make the name unique, e.g. the third
        // call at nanoTime 7000012345 gives 聊天店3_12345.
        String name = "聊天店" + (++sNames) + "_" + System.nanoTime() % 100000;
        ok(TestServer.post("/api/shop/createshop", "token", user[2], "shop_name", name, "contact", "张三", "mobile", user[0],
                "address", "长安街1号", "province", "1", "city", "101", "area", "1001", "shop_type", "1"));
        // The createshop reply is not read; the new shop's id is fetched back through getMyShop.
        String id = ok(TestServer.post("/api/shop/getMyShop", "token", user[2])).getAsJsonObject("data").get("id").getAsString();
        // Passing the admin review is what opens the shop for the tests that follow.
        ok(TestServer.post("/api/admin/reviewShop", "shop_id", id, "pass", "1"));
        return new String[]{user[0], user[1], user[2], id, name};
    }

    /**
     * Adds a goods item priced 120.00 and finds its id by searching the shop's list with the name
     * as keyword, taking the first hit, so names must be unique within a merchant.
     */
    private static int goods(String[] merchant, String name) {
        ok(TestServer.post("/api/goods/addGoods", "token", merchant[2], "goods_name", name, "pics", "g.png",
                "cid", "1", "brand_id", "1", "price", "120.00", "unit", "个", "stock", "30"));
        return ok(TestServer.post("/api/goods/getShopGoodsList", "token", merchant[2], "keyword", name))
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** Logged in to the app and, as LoginActivity and HomeActivity do, to the chat. */
    private static void logIn(String[] user) {
        TestServer.logIn(user);
        EmUtils.loginEase(user[0]);
    }

    // ---- screens ----

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume, so its views exist when the
        // test reads them.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T openNext(Class<T> cls) {
        return open(cls, nextStarted(cls));
    }

    /**
     * Drains every started intent, keeping the last whose component is cls, so the queue is empty
     * afterwards and earlier starts of other screens are discarded.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return found;
    }

    /**
     * Waits through TestServer.idleUntil for screens that load their data asynchronously.
     */
    private static void until(Callable<Boolean> condition) {
        TestServer.idleUntil(condition);
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The chat title bar's right button (the shop). */
    private static View shopButton(ChatActivity chat) {
        // Relies on the fragment's layout: the title bar is the root's first child and the shop
        // button is its third child.
        View root = chat.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(2);
    }

    /** A row of the chat as the list makes it. */
    private static View row(ChatActivity chat, int fromEnd) {
        // fromEnd 0 is the newest row: with 5 rows the adapter builds position 4, a fresh view
        // rather than one on screen.
        ListView list = OrderFixture.first(screen(chat), ListView.class);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(adapter.getCount() - 1 - fromEnd, null, list);
    }

    private static void send(ChatActivity chat, String text) {
        // Types into the first EditText on the screen, then clicks the view whose text is 发送.
        OrderFixture.first(screen(chat), EditText.class).setText(text);
        TestServer.click(TestServer.find(screen(chat), "发送"));
    }

    private static EMMessage last(String conversation) {
        // Conversations are keyed by the partner's chat name, which these tests log in with as the
        // mobile.
        EMConversation found = EMClient.getInstance().chatManager().getConversation(conversation);
        assertNotNull("no conversation with " + conversation, found);
        return found.getLastMessage();
    }

    private static SimpleGoodsInfo goodsOf(EMMessage message) {
        // A goods card is a message flagged is_goods, whose goods are JSON under
        // MESSAGE_EXTRA_GOODS_DATA.
        assertTrue(message.getBooleanAttribute("is_goods", false));
        return new Gson().fromJson(message.getStringAttribute(Constant.MESSAGE_EXTRA_GOODS_DATA, ""), SimpleGoodsInfo.class);
    }

    // ---- CH-1 .. CH-5 ----

    @Test
    public void CH_1_chatWithAShopFromItsPageAndOpenTheShop() {
        String[] merchant = merchant();
        String[] buyer = TestServer.newUser();
        logIn(buyer);
        ShopDetailActivity.start(host, Integer.parseInt(merchant[3]));
        final ShopDetailActivity page = openNext(ShopDetailActivity.class);
        // Text in collection_store_text marks the shop page as loaded before the chat entry is
        // clicked.
        until(() -> ((TextView) page.findViewById(R.id.collection_store_text)).getText().length() > 0);
        TestServer.click(page.findViewById(R.id.store_description));
        final ChatActivity chat = openNext(ChatActivity.class);
        assertNotNull(TestServer.find(screen(chat), merchant[4]));
        assertNull("only shop owners send their goods", TestServer.find(screen(chat), "商品"));
        send(chat, "有刹车片吗");
        assertEquals("有刹车片吗", ((EMTextMessageBody) last(merchant[0]).getBody()).getMessage());
        assertNotNull(TestServer.find(row(chat, 0), "有刹车片吗"));
        // The shop button becomes visible only after the chat screen has loaded, so the test waits
        // before clicking it.
        until(() -> shopButton(chat).getVisibility() == View.VISIBLE);
        TestServer.click(shopButton(chat));
        assertEquals(Integer.parseInt(merchant[3]), nextStarted(ShopDetailActivity.class).getIntExtra("shop_id", 0));
        // the shop owner finds it, unread, when logging in
        EmUtils.loginEase(merchant[0]);
        // Logging in as the owner on the same client shows the buyer's one message as unread.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(buyer[0]).getUnreadMsgCount());
    }

    @Test
    public void CH_2_askAboutAGoodsItemAndSendItAsACard() {
        String[] merchant = merchant();
        int id = goods(merchant, "刹车片");
        logIn(TestServer.newUser());
        GoodsDetailActivity.start(host, id);
        final GoodsDetailActivity detail = openNext(GoodsDetailActivity.class);
        until(() -> "刹车片".equals(((TextView) detail.findViewById(R.id.goods_name)).getText().toString()));
        TestServer.click(detail.findViewById(R.id.customer_service));
        ChatActivity chat = openNext(ChatActivity.class);
        ListView list = OrderFixture.first(screen(chat), ListView.class);
        // A chat opened from a goods page starts with exactly one header showing the item and its
        // price.
        assertEquals(1, list.getHeaderViewsCount());
        assertNotNull(TestServer.find(list, "￥120.00"));
        TestServer.click(list.findViewById(R.id.send_order_text));
        // Clicking send_order_text in the header sends the item as a card and removes the header.
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(id, goodsOf(last(merchant[0])).getId());
        View card = row(chat, 0);
        assertEquals("刹车片", ((TextView) card.findViewById(R.id.product_name)).getText().toString());
        // A sent card hides its own send_order_text.
        assertEquals(View.GONE, card.findViewById(R.id.send_order_text).getVisibility());
        // The clickable card container is the grandparent of product_name; clicking it opens that
        // goods item again.
        TestServer.click((View) card.findViewById(R.id.product_name).getParent().getParent());
        assertEquals(id, nextStarted(GoodsDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void CH_3_aShopOwnerSendsOneOfTheShopsGoods() {
        String[] merchant = merchant();
        int id = goods(merchant, "机油滤芯");
        String[] buyer = TestServer.newUser();
        logIn(merchant);
        // MineFragment keeps the shop id of an open shop
        PrefereUtils.getInstance().saveMyShopId(Integer.parseInt(merchant[3]));
        // The owner starts the chat with the buyer's mobile as the partner.
        EmUtils.startChat(host, buyer[0]);
        ChatActivity chat = openNext(ChatActivity.class);
        // The clickable entry is the parent of the text 商品.
        TestServer.click((View) TestServer.find(screen(chat), "商品").getParent());
        // The goods picker is started for a result and told which shop to list.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ShopAllGoodsActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(Integer.parseInt(merchant[3]), pick.intent.getIntExtra("shop_id", 0));
        final ShopAllGoodsActivity goods = open(ShopAllGoodsActivity.class, pick.intent);
        final RecyclerView grid = (RecyclerView) goods.findViewById(R.id.recycler_view);
        // Each poll measures and lays the grid out at 1080 by 4000 so the RecyclerView binds
        // children and the item's name becomes findable.
        until(() -> {
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 4000);
            return TestServer.find(grid, "机油滤芯") != null;
        });
        TestServer.click(grid.getChildAt(1));
        // The picker's result is handed back to the chat by hand, as Robolectric does not deliver
        // it between activities.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
        assertEquals(id, goodsOf(last(buyer[0])).getId());
        assertEquals("机油滤芯", ((TextView) row(chat, 0).findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void CH_4_chatPartnersNamesAndAvatarsComeFromTheServer() {
        String[] merchant = merchant();
        String[] friend = TestServer.newUser();
        ok(TestServer.post("/api/user/setUserInfo", "token", friend[2], "user_nickname", "老王"));
        String[] buyer = TestServer.newUser();
        logIn(buyer);
        // Messages to both partners create the conversations whose names HomeActivity then
        // fetches.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", merchant[0]));
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", friend[0]));
        // Before HomeActivity loads anything, a partner's nick is just the mobile.
        assertEquals(friend[0], EaseUserUtils.getUserNick(friend[0]));
        open(HomeActivity.class, null);
        // After HomeActivity loads, the merchant shows under the shop name and the friend under
        // the nickname set through setUserInfo.
        until(() -> merchant[4].equals(EaseUserUtils.getUserNick(merchant[0]))
                && "老王".equals(EaseUserUtils.getUserNick(friend[0])));
        // A partner without an avatar gets the default head portrait resource id, as a string.
        assertEquals(String.valueOf(R.mipmap.default_head_portrait), EaseUserUtils.getUserInfo(friend[0]).getAvatar());
    }

    @Test
    public void CH_5_chatSettingsKeepMessageRoaming() {
        logIn(TestServer.newUser());
        SettingActivity.start(host);
        SettingActivity settings = openNext(SettingActivity.class);
        TestServer.click(settings.findViewById(R.id.rl_chat_setting));
        CheckBox roaming = (CheckBox) openNext(ConversationSettingActivity.class).findViewById(R.id.msg_roaming_check);
        // Message roaming is off for a new user; one click turns it on in DemoHelper's model, and
        // a fresh settings screen shows it checked.
        assertFalse(roaming.isChecked());
        TestServer.click(roaming);
        assertTrue(DemoHelper.getInstance().getModel().isMsgRoaming());
        ConversationSettingActivity.start(host);
        assertTrue(((CheckBox) openNext(ConversationSettingActivity.class).findViewById(R.id.msg_roaming_check)).isChecked());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void unreadChatLightsTheMessageDotUntilItIsRead() {
        String[] merchant = merchant();
        String[] buyer = TestServer.newUser();
        logIn(buyer);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("发货了吗", merchant[0]));
        // An unattached View stands in for the message dot that EmMessageNotify shows and hides.
        View dot = new View(host);
        dot.setVisibility(View.GONE);
        EmMessageNotify.getInstance().addView(dot);
        try {
            // Logging in as the merchant brings the buyer's unread message to this client.
            logIn(merchant);
            // Without idling the main looper the dot's visibility would still be GONE.
            shadowOf(android.os.Looper.getMainLooper()).idle(); // the dot changes on the main thread
            assertEquals(View.VISIBLE, dot.getVisibility());
            EmUtils.startChat(host, buyer[0]);
            openNext(ChatActivity.class);
            // Opening the chat marks the message read, which hides the dot again.
            assertEquals(View.GONE, dot.getVisibility());
        } finally {
            // Removing in finally keeps the view from staying registered if an assertion fails.
            EmMessageNotify.getInstance().removeView(dot);
        }
    }

    @Test
    public void aChatNeedsAnotherPartysAccount() {
        String[] user = TestServer.newUser();
        logIn(user);
        // An empty partner name and the user's own name each show a toast instead of starting a
        // chat.
        EmUtils.startChat(host, "");
        assertEquals("对方暂未开通聊天", ShadowToast.getTextOfLatestToast());
        EmUtils.startChat(host, user[0]);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        // Neither call started any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Drives the topic features end to end through the app's screens under Robolectric, while a
 * TestServer in the same process answers the API calls and keeps its tables in a Store that the
 * tests read and write directly. Each test logs in a user from TestServer.newUser and seeds data,
 * either by posting to server routes (publish, publishPaid, setPayPassword) or by writing rows
 * (giveBalance). It then builds activities, taps views with click and waits with idleUntil for
 * asynchronous replies to reach the UI or the store. A screen opened by another screen is rebuilt
 * from the Intent the shadow recorded, and its result is fed back with receiveResult, so hops
 * between screens are done by hand. The helpers at the end force layout so that RecyclerView rows
 * and TextView text can be read without frames running on their own.
 */
package com.galmevex.topic;

import static com.galmevex.TestServer.click;
import static com.galmevex.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galmevex.order.OrderFixture;
import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.mine.TopicManagementActivity;
import com.galmevex.ui.activity.topic.CreateTopicActivity;
import com.galmevex.ui.activity.topic.MemberChooseActivity;
import com.galmevex.ui.activity.topic.MemberPayActivity;
import com.galmevex.ui.activity.topic.PhotoGalleryActivity;
import com.galmevex.ui.activity.topic.QiPeiActivity;
import com.galmevex.ui.activity.topic.TopicDetailActivity;
import com.galmevex.ui.activity.topic.TopicVipActivity;
import com.galmevex.ui.fragment.qipei.QiPeiFragment;
import com.galmevex.ui.fragment.qipei.TopicFragment;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mallserver.Row;
import mallserver.Store;

/**
 * The TOPIC jobs (TP-1..TP-14) through the app's own screens against the in-process stand-in
 * server, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    /**
     * setPayPassword sets this for the logged-in user and payFromWallet types it.
     * aWrongPayPasswordPaysNothing depends on it differing from the value that test types.
     */
    private static final String PAY_PASSWORD = "123456";
    /**
     * Filled by TestServer.newUser in logIn. In this class index 0 is sent as the mobile for SMS,
     * index 2 as the API token, and all three go to BaseApp.saveUserInfo.
     */
    private String[] me;

    @Before
    public void logIn() {
        // Started before the user is created so newUser and the app's requests have a server to
        // reach; server() goes through the same start call to get at the store.
        TestServer.start();
        me = TestServer.newUser();
        // Saving the user on the app side lets screens act as this user; the tests then expect
        // rows made from the screens to match userRow by token me[2].
        BaseApp.saveUserInfo(me[0], me[1], me[2]);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Hands control to TestServer.settle before the next test starts its own server call and
        // user.
        TestServer.settle();
    }

    // ---- TP-1 .. TP-14 ----

    @Test
    public void TP_1_topicTabsAreAllThenTheCategories() {
        // Mine tab, row ll_mine_qipei, must start QiPeiActivity; fromMineTab asserts that before
        // building the screen.
        QiPeiActivity activity = fromMineTab(R.id.ll_mine_qipei, QiPeiActivity.class);
        final TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Tabs arrive with a server reply, so the count is polled: one leading tab plus the four
        // categories that CreateTopicActivity also shows as chips.
        idleUntil(() -> tabs.getTabCount() == 5);
        String[] titles = {"全部", "技术交流", "行业资讯", "求购配件", "二手转让"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }

    @Test
    public void TP_2_topicsOfACategoryOpenOne() {
        String[] other = TestServer.newUser();
        // The nanoTime suffix keeps titles unique in the store, so matching row 0 by title finds
        // this test's topic and not one left by another test.
        String title = "刹车片怎么选 " + System.nanoTime();
        int id = publish(other, 1, title);
        // A topic in category 2 is published too, so the tv_type loop below fails if tab 1 shows
        // more than category 1.
        publish(other, 2, "行业新闻 " + System.nanoTime());
        QiPeiActivity activity = Robolectric.buildActivity(QiPeiActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        // Pager page 1 is the child fragment at index 1 that topicList reads; category id 1 is
        // listed there.
        pager.setCurrentItem(1); // 技术交流
        final RecyclerView list = topicList(activity, 1);
        // Waiting for the new title at row 0 also shows that the list puts the newest topic first.
        idleUntil(() -> title.equals(rowText(list, 0, R.id.tv_title)));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("技术交流", ((TextView) list.getChildAt(i).findViewById(R.id.tv_type)).getText().toString());
        }
        // Tapping a row starts TopicDetailActivity with the id as a String extra, hence id + "" in
        // the compare.
        click(list.getChildAt(0).findViewById(R.id.item_root_view));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id + "", detail.getStringExtra("topic_id"));
        click(activity.findViewById(R.id.fab));
        assertEquals(CreateTopicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryTabKeepsItsCategoryAfterARotation() {
        String[] other = TestServer.newUser();
        String title = "转屏分类 " + System.nanoTime();
        publish(other, 1, title);
        publish(other, 2, "别的分类 " + System.nanoTime());
        // The controller is kept so recreate can be called; afterwards controller.get() returns
        // the new activity, whose fragments and list are looked up again.
        ActivityController<QiPeiActivity> controller = Robolectric.buildActivity(QiPeiActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.view_pager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1); // 技术交流
        idleUntil(() -> title.equals(rowText(topicList(controller.get(), 1), 0, R.id.tv_title)));
        controller.recreate();
        final RecyclerView list = topicList(controller.get(), 1);
        idleUntil(() -> title.equals(rowText(list, 0, R.id.tv_title)));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("技术交流", ((TextView) list.getChildAt(i).findViewById(R.id.tv_type)).getText().toString());
        }
    }

    @Test
    public void TP_3_publishATopicWithPhotos() throws Exception {
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        ViewGroup chips = activity.findViewById(R.id.id_gallery);
        // Chips are built from a server reply; four are expected, chip index i standing for
        // category id i + 1 (chip 0 gives cid 1, asserted at the end).
        idleUntil(() -> chips.getChildCount() == 4);
        click(chips.getChildAt(0).findViewById(R.id.topic_gallery_item)); // 技术交流
        String title = "求助：发动机异响 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.topic_title_et)).setText(title);
        ((EditText) activity.findViewById(R.id.topic_content_et)).setText("冷车启动有异响");
        // Three 4x4 PNGs go through the picker; with three picked the adapter count is 3, so the
        // add tile is no longer an item.
        pickPhotos(activity, picture("a.png"), picture("b.png"), picture("c.png"));
        assertEquals(3, ((GridView) activity.findViewById(R.id.upload_photo_layout)).getAdapter().getCount()); // no add tile
        // the gallery drops the second one
        Intent gallery = pressPhoto(activity, 1);
        // The gallery is built from the Intent that pressPhoto captured, so it opens on
        // currentItem 1; deleting there and finishing sets the result handed back below.
        PhotoGalleryActivity pager = Robolectric.buildActivity(PhotoGalleryActivity.class, gallery).setup().get();
        click(TestServer.find(pager.getWindow().getDecorView(), "删除"));
        pager.finish(); // back
        shadowOf(activity).receiveResult(gallery, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        // After that result the picture list is uploaded again behind a dialog; the wait ends once
        // the newest dialog is dismissed.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // uploaded again
        // a video goes to the cloud store (the stand-in server's Qiniu upload)
        click(activity.findViewById(R.id.add_video));
        Intent pickVideo = shadowOf(activity).getNextStartedActivity();
        // The picker result is faked with the same selection extra as for photos, carrying a file
        // named clip.mp4; the success toast is the sign its upload finished.
        shadowOf(activity).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(picture("clip.mp4")))));
        idleUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        clickPublish(activity);
        // The screen finishes after the publish goes through, so the store is read only once it is
        // finishing.
        idleUntil(activity::isFinishing);
        Row topic = server().table("topic").first("title", title);
        assertEquals(1, topic.integer("cid"));
        // Three picked minus the one deleted in the gallery leaves 2 pictures on the stored topic.
        assertEquals(2, ((List<?>) topic.get("pics")).size());
    }

    @Test
    public void TP_4_readATopicAndItsComments() {
        String[] other = TestServer.newUser();
        int id = publish(other, 1, "轮胎气压多少合适");
        // Replies are posted straight to the API before the detail screen loads: first by the
        // author, then by the logged-in user.
        TestServer.post("/api/topic/addReply", "token", other[2], "topic_id", id + "", "content", "2.3左右");
        TestServer.post("/api/topic/addReply", "token", me[2], "topic_id", id + "", "content", "看车门贴纸");
        TopicDetailActivity activity = openDetail(id);
        RecyclerView comments = activity.findViewById(R.id.listView);
        idleUntil(() -> "2条评论".equals(text(activity, R.id.eva_count)));
        assertEquals("轮胎气压多少合适", text(activity, R.id.header_title));
        // Row 0 of listView is the topic header, so two replies make 3 rows; row 2 holds the reply
        // posted second, so replies run oldest first.
        idleUntil(() -> rows(comments) == 3); // header + 2
        assertEquals("看车门贴纸", rowText(comments, 2, R.id.tv_content));
    }

    @Test
    public void TP_5_commentOnATopic() {
        int id = publish(TestServer.newUser(), 1, "机油多久换");
        TopicDetailActivity activity = openDetail(id);
        // The count text appears once the detail reply is shown; waiting on it keeps later taps
        // from acting on a screen that is not loaded yet.
        idleUntil(() -> "0条评论".equals(text(activity, R.id.eva_count)));
        Dialog dialog = openCommentDialog(activity);
        ((EditText) dialog.findViewById(R.id.repply_et)).setText("5000公里");
        click(dialog.findViewById(R.id.send_msg));
        idleUntil(() -> "1条评论".equals(text(activity, R.id.eva_count)));
        // The reply is checked in the store as well as by the count text, so a change shown only
        // on screen does not pass.
        assertEquals(1, server().table("topic_reply").where("topic_id", id).size());
    }

    @Test
    public void TP_6_collectAndUncollectATopic() {
        int id = publish(TestServer.newUser(), 2, "配件涨价");
        TopicDetailActivity activity = openDetail(id);
        idleUntil(() -> "0条评论".equals(text(activity, R.id.eva_count)));
        // The same control toggles. The first tap adds a topic_collect row and the second removes
        // it; each is polled because the request is asynchronous.
        click(activity.findViewById(R.id.collection_topic_layout));
        idleUntil(() -> server().table("topic_collect").where("topic_id", id).size() == 1);
        click(activity.findViewById(R.id.collection_topic_layout));
        idleUntil(() -> server().table("topic_collect").where("topic_id", id).isEmpty());
    }

    @Test
    public void TP_7_likeAndUnlikeFromTheList() {
        String title = "换了新轮毂 " + System.nanoTime();
        int id = publish(TestServer.newUser(), 1, title);
        QiPeiActivity activity = Robolectric.buildActivity(QiPeiActivity.class).setup().get();
        // Tab 0 lists every category, and the new topic is the newest, so it is row 0.
        final RecyclerView list = topicList(activity, 0);
        idleUntil(() -> title.equals(rowText(list, 0, R.id.tv_title)));
        click(list.getChildAt(0).findViewById(R.id.applaud_layout));
        // applaud_num goes from 0 to 1 on the first tap and back to 0 on the second; praise_num in
        // the store is checked between the two.
        idleUntil(() -> "1".equals(rowText(list, 0, R.id.applaud_num)));
        assertEquals(1, server().table("topic").get(id).integer("praise_num"));
        click(list.getChildAt(0).findViewById(R.id.applaud_layout));
        idleUntil(() -> "0".equals(rowText(list, 0, R.id.applaud_num)));
    }

    @Test
    public void TP_8_shareATopicByCopyingItsLink() {
        int id = publish(TestServer.newUser(), 1, "分享一个好店");
        TopicDetailActivity activity = openDetail(id);
        idleUntil(() -> "0条评论".equals(text(activity, R.id.eva_count)));
        // Until the share info's own reply is in, a tap only toasts 分享出错: tap again, as a user would.
        idleUntil(() -> {
            // Each poll taps once and then checks for a dialog, so the loop ends on the first tap
            // that opens the share list.
            click(activity.findViewById(R.id.share_topic_layout));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the share list copies the link; the looper is idled so the click handler runs
        // before the clipboard is read.
        shadowOf(share).clickOnItem(2); // 复制链接
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().startsWith("http"));
    }

    @Test
    public void TP_9_callTheContactWithAPlan() {
        // The logged-in user buys a month plan first; the topic comes from someone else, in paid
        // category 3 with a contact phone.
        buyPlanByBalance("month");
        int id = publishPaid(TestServer.newUser(), "13800001111");
        TopicDetailActivity activity = openDetail(id);
        idleUntil(() -> "13800001111".equals(text(activity, R.id.tv_contact_phone)));
        click(activity.findViewById(R.id.tv_contact_phone));
        // The phone tap asks for confirmation; only after 确定 is the dial Intent started, with the
        // number as a tel: URI.
        clickDialogText("确定");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800001111", dial.getDataString());
    }

    @Test
    public void TP_10_chooseATopicPlan() {
        int id = publishPaid(TestServer.newUser(), "13800004444");
        TopicDetailActivity detail = openDetail(id);
        idleUntil(() -> "0条评论".equals(text(detail, R.id.eva_count)));
        // With no plan the phone tap starts MemberChooseActivity instead of dialing; that Intent
        // builds the plan screen below.
        click(detail.findViewById(R.id.tv_contact_phone)); // no plan yet
        MemberChooseActivity activity = Robolectric.buildActivity(MemberChooseActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // Prices come from the server, so the month price is polled; the other two are read
        // directly once it shows.
        idleUntil(() -> "¥ 29.90".equals(text(activity, R.id.tv_member_month_price)));
        assertEquals("¥ 9.90", text(activity, R.id.tv_member_one_price));
        assertEquals("¥ 79.90", text(activity, R.id.tv_member_ji_price));
        click(activity.findViewById(R.id.img_member_ji_buy));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberPayActivity.class.getName(), pay.getComponent().getClassName());
        // The season plan passes its item code, and its price without the currency prefix, to the
        // pay screen.
        assertEquals("season", pay.getStringExtra("payItem"));
        assertEquals("79.90", pay.getStringExtra("price"));
    }

    @Test
    public void TP_11_payAPlanFromTheWallet() {
        setPayPassword();
        giveBalance(100);
        MemberChooseActivity choose = Robolectric.buildActivity(MemberChooseActivity.class).setup().get();
        idleUntil(() -> "¥ 9.90".equals(text(choose, R.id.tv_member_one_price)));
        click(choose.findViewById(R.id.img_member_one_buy));
        MemberPayActivity activity = Robolectric.buildActivity(MemberPayActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        assertEquals("¥ 9.90", text(activity, R.id.tv_pay_money1));
        payFromWallet(activity);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The 9.90 single plan paid from a balance of 100 leaves 90.1, and its pay_log row ends
        // with status 1.
        assertEquals(90.1, userRow().number("balance"), 0.001);
        Row log = server().table("pay_log").first("user_id", userRow().id());
        assertEquals(1, log.integer("status"));
    }

    @Test
    public void TP_12_myTopicPlansAndBuyingOne() {
        setPayPassword();
        giveBalance(100);
        TopicManagementActivity mine = Robolectric.buildActivity(TopicManagementActivity.class).setup().get();
        // The entry is a toolbar item found by its text.
        click(TestServer.find(mine.findViewById(R.id.toolbar), "话题会员"));
        TopicVipActivity activity = Robolectric.buildActivity(TopicVipActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // This screen prints prices as ￥ with no space, unlike the ¥ and space of
        // MemberChooseActivity.
        idleUntil(() -> "￥29.90".equals(text(activity, R.id.vip_price_mouth)));
        // Before buying, the month status view is gone. After the pay result is fed back it shows,
        // the buy control is disabled and the season status stays gone.
        idleUntil(() -> activity.findViewById(R.id.vip_mouth_status).getVisibility() == View.GONE);
        click(activity.findViewById(R.id.bug_vip_mouth));
        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals("month", payIntent.getStringExtra("payItem"));
        MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class, payIntent).setup().get();
        payFromWallet(pay);
        // Only the result code is passed on, with no data Intent; the status change is then polled
        // for.
        shadowOf(activity).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        idleUntil(() -> activity.findViewById(R.id.vip_mouth_status).getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.bug_vip_mouth).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.vip_season_status).getVisibility());
    }

    @Test
    public void TP_13_myTopicsOpenOne() {
        // Two topics are mine and one is another user's, so a list of exactly 2 rows holds only
        // mine. Row 0 is the later one, so row 1 is the first published.
        int first = publish(me, 1, "我的第一个话题");
        publish(me, 2, "我的第二个话题");
        publish(TestServer.newUser(), 1, "别人的话题");
        TopicManagementActivity activity = fromMineTab(R.id.ll_mine_topic, TopicManagementActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows(list) == 2);
        assertEquals("我的第二个话题", rowText(list, 0, R.id.tv_title));
        click(list.getChildAt(1).findViewById(R.id.item_root_view));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(first + "", detail.getStringExtra("topic_id"));
    }

    @Test
    public void TP_14_deleteMyTopic() {
        int id = publish(me, 1, "要删的话题");
        publish(me, 1, "留下的话题");
        TopicManagementActivity activity = Robolectric.buildActivity(TopicManagementActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> rows(list) == 2);
        // Row 1 is 要删的话题 because the list is newest first. The server row disappears first, then
        // the list shrinks to one row.
        click(list.getChildAt(1).findViewById(R.id.delete_button));
        idleUntil(() -> server().table("topic").get(id) == null);
        idleUntil(() -> rows(list) == 1);
        assertEquals("留下的话题", rowText(list, 0, R.id.tv_title));
    }

    // ---- rules and error paths ----

    @Test
    public void aPaidCategoryWithoutAPlanLeadsToThePlansThenPublishes() {
        setPayPassword();
        // A balance of 50 pays the 9.90 single plan and leaves 40.1, checked at the end.
        giveBalance(50);
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        ViewGroup chips = activity.findViewById(R.id.id_gallery);
        idleUntil(() -> chips.getChildCount() == 4);
        // Chip 2 is category 3, a paid one, so the contact name and phone are filled below as
        // well.
        click(chips.getChildAt(2).findViewById(R.id.topic_gallery_item)); // 求购配件 (paid)
        String title = "求购大灯 " + System.nanoTime();
        ((EditText) activity.findViewById(R.id.topic_title_et)).setText(title);
        ((EditText) activity.findViewById(R.id.topic_content_et)).setText("17款");
        ((EditText) activity.findViewById(R.id.topic_name_et)).setText("王先生");
        ((EditText) activity.findViewById(R.id.topic_phone_et)).setText("13900002222");
        clickPublish(activity);
        // A paid category without a plan first asks whether to continue; continuing opens the
        // plans before anything is sent.
        clickDialogText("继续发布");
        idleUntil(() -> {
            // peek leaves the Intent queued, so getNextStartedActivity below still returns it.
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && MemberChooseActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The topic must not exist yet, because publishing waits for a plan.
        assertNull(server().table("topic").first("title", title));
        // buy a single topic: plans → pay from the wallet → back, and the topic goes out
        Intent chooseIntent = shadowOf(activity).getNextStartedActivity();
        MemberChooseActivity choose = Robolectric.buildActivity(MemberChooseActivity.class, chooseIntent).setup().get();
        idleUntil(() -> "¥ 9.90".equals(text(choose, R.id.tv_member_one_price)));
        click(choose.findViewById(R.id.img_member_one_buy));
        Intent payIntent = shadowOf(choose).getNextStartedActivity();
        MemberPayActivity pay = Robolectric.buildActivity(MemberPayActivity.class, payIntent).setup().get();
        payFromWallet(pay);
        // The pay result makes the plan screen finish. Its own result is then handed to the create
        // screen, which publishes and finishes.
        shadowOf(choose).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        assertTrue(choose.isFinishing());
        shadowOf(activity).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), null);
        idleUntil(activity::isFinishing);
        assertNotNull(server().table("topic").first("title", title));
        assertEquals(40.1, userRow().number("balance"), 0.001);
    }

    @Test
    public void publishingRefusesAMissingCategoryTitleOrContact() {
        CreateTopicActivity activity = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        ViewGroup chips = activity.findViewById(R.id.id_gallery);
        idleUntil(() -> chips.getChildCount() == 4);
        // Checks run in order: category, then title, then contact. A failing tap only shows a
        // toast.
        clickPublish(activity);
        assertEquals("请选择话题", ShadowToast.getTextOfLatestToast());
        click(chips.getChildAt(3).findViewById(R.id.topic_gallery_item)); // 二手转让 (paid)
        clickPublish(activity);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.topic_title_et)).setText("出二手轮胎");
        ((EditText) activity.findViewById(R.id.topic_content_et)).setText("九成新");
        // Title and content are filled, so this tap gets past them and stops at the missing
        // contact.
        clickPublish(activity);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        // No dialog was shown at all: neither the plan question nor an upload dialog.
        assertNull(ShadowDialog.getLatestDialog()); // nothing asked, nothing sent
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theContactPhoneIsHiddenWithoutAPlan() {
        int id = publishPaid(TestServer.newUser(), "13800003333");
        TopicDetailActivity activity = openDetail(id);
        idleUntil(() -> "0条评论".equals(text(activity, R.id.eva_count)));
        // Without a plan the phone text is empty, yet the view still takes taps and opens the plan
        // screen.
        assertEquals("", text(activity, R.id.tv_contact_phone));
        click(activity.findViewById(R.id.tv_contact_phone));
        assertEquals(MemberChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSeasonPlanWaitsForTheMonthPlanToEnd() {
        buyPlanByBalance("month");
        TopicVipActivity activity = Robolectric.buildActivity(TopicVipActivity.class).setup().get();
        // The month expiry shows once the plan status loads, and the season price is awaited too,
        // so the tap below acts on loaded data.
        idleUntil(() -> !text(activity, R.id.vip_expire_time_mouth).isEmpty());
        idleUntil(() -> "￥79.90".equals(text(activity, R.id.vip_price_season)));
        click(activity.findViewById(R.id.vip_buy_season));
        // No screen is started: the season purchase is refused while the month plan runs, and this
        // toast explains why.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("您的月会员还没有到期，请到期再购买季会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOpenCommentSheetSurvivesARotation() {
        int id = publish(TestServer.newUser(), 1, "转屏评论");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", id + "").putExtra("type", "");
        // Same extras as openDetail, but the controller is kept for recreate.
        ActivityController<TopicDetailActivity> controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        idleUntil(() -> "0条评论".equals(text(controller.get(), R.id.eva_count)));
        openCommentDialog(controller.get());
        controller.recreate();
        // The looper is idled after recreate so the new activity can bring the sheet back before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.repply_et)); // the sheet is back
    }

    @Test
    public void anEmptyCommentIsRefused() {
        int id = publish(TestServer.newUser(), 1, "空评论");
        TopicDetailActivity activity = openDetail(id);
        idleUntil(() -> "0条评论".equals(text(activity, R.id.eva_count)));
        Dialog dialog = openCommentDialog(activity);
        // Sending while the EditText is untouched shows a toast and writes no topic_reply row.
        click(dialog.findViewById(R.id.send_msg));
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server().table("topic_reply").where("topic_id", id).isEmpty());
    }

    @Test
    public void aWrongPayPasswordPaysNothing() {
        setPayPassword();
        giveBalance(100);
        MemberPayActivity activity = openPay("month", "29.90");
        click(activity.findViewById(R.id.cb_pay_blance));
        click(activity.findViewById(R.id.tv_pay));
        // 654321 differs from PAY_PASSWORD. The pay_log row is still created but keeps status 0,
        // the balance stays 100 and the pay screen stays open.
        waitForPasswordDialog().setText("654321");
        clickDialogText("确定");
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Row log = server().table("pay_log").first("user_id", userRow().id());
        idleUntil(() -> log != null);
        assertEquals(0, log.integer("status"));
        assertEquals(100, userRow().number("balance"), 0.001);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alipayAndWechatPayStayUnpaid() {
        MemberPayActivity activity = openPay("month", "29.90");
        click(activity.findViewById(R.id.cb_pay_alipay));
        click(activity.findViewById(R.id.tv_pay));
        // Each tap with Alipay or WeChat Pay chosen adds a pay_log row, counted to 1 and then 2.
        // Both stay at status 0 and the screen stays open.
        idleUntil(() -> server().table("pay_log").where("user_id", userRow().id()).size() == 1);
        click(activity.findViewById(R.id.cb_pay_wxpay));
        click(activity.findViewById(R.id.tv_pay));
        idleUntil(() -> server().table("pay_log").where("user_id", userRow().id()).size() == 2);
        for (Row log : server().table("pay_log").where("user_id", userRow().id())) {
            assertEquals(0, log.integer("status"));
        }
        assertFalse(activity.isFinishing());
    }

    // ---- helpers ----

    private static Store server() {
        // Every lookup goes through TestServer.start(), so it reads the store of the running
        // server.
        return TestServer.start().store;
    }

    private Row userRow() {
        // The logged-in user's row, found by token; writes to it, such as balance, act on the
        // server's data directly.
        return server().table("user").first("token", me[2]);
    }

    /** Another user publishes a topic through the server's API; returns its id. */
    private static int publish(String[] user, int cid, String title) {
        // Content is the title plus a fixed suffix, so it is never empty. The reply text is the
        // assert message, so a failed publish shows what the server said.
        JsonObject reply = TestServer.post("/api/topic/makeTopic", "token", user[2], "cid", cid + "",
                "title", title, "content", title + "，大家怎么看");
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("id").getAsInt();
    }

    /** A topic in the paid category 求购配件, by a user who bought one single-topic plan. */
    private static int publishPaid(String[] user, String mobile) {
        // A single-topic plan is bought through the API. createPayLog gives a pay_sn, the balance
        // is set to 100 in the store, and payByBalance settles that sn.
        String sn = TestServer.post("/api/topic/createPayLog", "token", user[2], "pay_type", "balance", "pay_item", "once")
                .getAsJsonObject("data").get("pay_sn").getAsString();
        server().table("user").first("token", user[2]).put("balance", 100);
        TestServer.post("/api/order/payByBalance", "token", user[2], "pay_type", "balance", "pay_item", "topic", "order_sn", sn);
        // Category 3 takes contacts and a mobile; the mobile is what the detail screen shows or
        // hides depending on the viewer's plan.
        JsonObject reply = TestServer.post("/api/topic/makeTopic", "token", user[2], "cid", "3", "title", "求购二手发动机",
                "content", "有的联系", "contacts", "李师傅", "mobile", mobile);
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data").get("id").getAsInt();
    }

    private void setPayPassword() {
        // An SMS code is requested for me[0], read back from the store with lastSms, and sent
        // along with the new pay password.
        TestServer.post("/api/public/sendsms", "mobile", me[0], "type", "modifypassword");
        TestServer.post("/api/user/setPaypassword", "token", me[2], "paypassword", PAY_PASSWORD,
                "code", server().lastSms(me[0]));
    }

    private void giveBalance(double amount) {
        // Written straight into the user row with no API call; later pay requests see the new
        // amount.
        userRow().put("balance", amount);
    }

    /** Buys a plan through the pay screen with the wallet balance. */
    private void buyPlanByBalance(String plan) {
        // Callers pass only "month", which matches the 29.90 price extra.
        setPayPassword();
        giveBalance(100);
        payFromWallet(openPay(plan, "29.90"));
    }

    private static void payFromWallet(MemberPayActivity pay) {
        // Picks the balance method, asks to pay, waits for the password dialog, types PAY_PASSWORD
        // and confirms. It returns once the pay screen is finishing, so callers can read its
        // result code.
        click(pay.findViewById(R.id.cb_pay_blance));
        click(pay.findViewById(R.id.tv_pay));
        waitForPasswordDialog().setText(PAY_PASSWORD);
        clickDialogText("确定");
        idleUntil(pay::isFinishing);
    }

    /** A picture file on the device. */
    private static String picture(String name) throws Exception {
        // The nanoTime prefix gives each call a new file in the cache dir. The 4x4 bitmap is
        // written as PNG and the stream is closed by try-with-resources.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + name);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The add tile → 从相册中选择 → the device gallery answers with these files; they are uploaded. */
    private static void pickPhotos(CreateTopicActivity activity, String... paths) {
        GridView grid = activity.findViewById(R.id.upload_photo_layout);
        // The last adapter position is the add tile while there is room for more pictures.
        // Clicking it opens a chooser whose 从相册中选择 starts the picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        clickDialogText("从相册中选择");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        Intent picked = new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(paths)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        // Uploads run behind a dialog; the helper returns once the newest dialog is no longer
        // showing.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps a picked picture: the gallery opens on it. */
    private static Intent pressPhoto(CreateTopicActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.upload_photo_layout);
        grid.performItemClick(null, position, 0);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // -1 is the default for a missing currentItem extra, so a gallery opened without the
        // tapped position fails here.
        assertEquals(position, gallery.getIntExtra("currentItem", -1));
        return gallery;
    }

    /** The app's start screen, its Mine tab, then the row with this id: the screen it opens. */
    private static <T extends Activity> T fromMineTab(int row, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 3 selects the Mine tab; idling lets its fragment attach so the row view can be
        // found.
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        click(home.findViewById(row));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The opened screen is built from the recorded Intent so it gets the same extras the app
        // sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static MemberPayActivity openPay(String plan, String price) {
        // Builds the pay screen directly with the plan code and price extras that
        // MemberChooseActivity sends in TP_10.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberPayActivity.class)
                .putExtra("payItem", plan).putExtra("price", price);
        return Robolectric.buildActivity(MemberPayActivity.class, intent).setup().get();
    }

    private static TopicDetailActivity openDetail(int id) {
        // topic_id is a String extra, as the list sends it in TP_2; type is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", id + "").putExtra("type", "");
        return Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
    }

    private static Dialog openCommentDialog(TopicDetailActivity activity) {
        click(activity.findViewById(R.id.eva_topic_layout));
        // The newest dialog may be a different one, so this waits until the newest is the sheet
        // holding repply_et.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.repply_et) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickPublish(CreateTopicActivity activity) {
        // Publish is a toolbar item found by its text.
        click(TestServer.find(activity.findViewById(R.id.toolbar), "发布"));
    }

    private static EditText waitForPasswordDialog() {
        // Waits until a dialog is showing and holds an EditText, then returns the first EditText
        // in it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && OrderFixture.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class) != null);
        return OrderFixture.first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
    }

    private static void clickDialogText(String text) {
        View button = TestServer.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // The text doubles as the assert message, so a missing button is named in the failure.
        assertNotNull(text, button);
        click(button);
    }

    private static RecyclerView topicList(QiPeiActivity activity, int tab) {
        // Each tab is a child fragment of QiPeiFragment, in tab order; this waits until index tab
        // exists and then until its view is created.
        QiPeiFragment page = activity.findFragment(QiPeiFragment.class);
        idleUntil(() -> page.getChildFragmentManager().getFragments().size() > tab);
        List<Fragment> tabs = page.getChildFragmentManager().getFragments();
        TopicFragment fragment = (TopicFragment) tabs.get(tab);
        idleUntil(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    /** Lays the view out now (no frames run by themselves here); tall enough to hold every row. */
    private static void layOut(View view) {
        // Pending main-thread work runs first, so adapter changes are in place before measuring.
        // 1080 wide by 8000 tall are exact sizes, tall enough for every row of these lists to be
        // laid out.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    private static int rows(RecyclerView list) {
        layOut(list);
        // Counts laid-out children, not adapter items; the tall layout is what lets every row
        // become a child.
        return list.getChildCount();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Returns null when the row or view is missing, so a poll such as
        // expected.equals(rowText(...)) is false instead of throwing.
        if (rows(list) <= row) return null;
        TextView text = list.getChildAt(row).findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Lays out the whole window first so that text set by pending work is in place before it
        // is read.
        layOut(activity.getWindow().getDecorView());
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

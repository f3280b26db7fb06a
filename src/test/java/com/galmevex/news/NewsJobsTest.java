/*
 * Robolectric tests drive the app's news, help, feedback and message screens against the server
 * that `setUp` starts, then compare what the screens show with rows in the server's store. Every
 * screen is opened through `open` or `openNext`, which keep their controllers so `tearDown` can
 * take each one down after the server settles. Navigation runs screen to screen: a tap starts an
 * intent, and `openNext` checks that intent and builds the next activity from it. Data arrives
 * asynchronously, so tests poll with `TestServer.idleUntil`, and `idle` lets layout run before
 * views are searched. The last three tests post straight to server endpoints to pin down the rules
 * the screens rely on.
 */
package com.galmevex.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.bean.news.NewsData;
import com.galmevex.chat.EmUtils;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.NewsDetailActivity;
import com.galmevex.ui.activity.feedback.HelpActivity;
import com.galmevex.ui.activity.feedback.HelpQustionActivity;
import com.galmevex.ui.activity.feedback.HelpQustionDetailActivity;
import com.galmevex.ui.activity.feedback.MyFeedbackActivity;
import com.galmevex.ui.activity.feedback.MyFeedbackDetailActivity;
import com.galmevex.ui.activity.feedback.SubmitFeeBackActivity;
import com.galmevex.ui.activity.message.MessageActivity;
import com.galmevex.ui.activity.mine.store.MineCouponActivity;
import com.galmevex.ui.activity.topic.QiPeiActivity;
import com.galmevex.ui.fragment.news.NewsListFragment;
import com.galmevex.ui.fragment.news.NewsMainFragment;
import com.galmevex.util.ACache;
import com.galmevex.util.PopUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.luck.picture.lib.config.PictureConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mallserver.Row;
import mallserver.Store;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The NEWS jobs (shared/JOBS.md NW-1..NW-11), each driven from the app's own screens against the stand-in server. */
// native graphics: the feedback screen shows the picked pictures from their files (ImageDecoder)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Each controller built by `open` is kept here, in opening order, so `tearDown` can end its
     * lifecycle; an activity built any other way would stay resumed after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store store;

    @Before
    public void setUp() {
        // The store is the server's data: tests read rows from it to compare with the screens, and
        // insert rows into it directly to set up feedback and messages.
        store = TestServer.start().store;
    }

    @After
    public void tearDown() throws InterruptedException {
        // The server is settled first, then every opened screen is paused, stopped and destroyed
        // in the order it was opened.
        TestServer.settle();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // ---- helpers -------------------------------------------------------------------------------

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // `setup()` takes the activity through create, start and resume and makes it visible, so
        // its views exist and are laid out before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the app just started, after checking it is the expected one. */
    private <T extends Activity> T openNext(Class<T> cls) {
        // `getNextStartedActivity` removes the head of the started-intent queue, so successive
        // calls take screens in the order they were started; a call with nothing queued fails as
        // "no screen started".
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Runs what is due on the main looper, the next frames (layout) included. */
    private static void idle() {
        // This moves the main looper's clock on by 100 ms, running posted work and any delayed
        // work that falls due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Depth-first search that returns the first `TextView` whose text equals the given string
     * exactly, or null; visibility is tested only on the match itself, not on its ancestors.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The rows a list holds (its footer left out). */
    private static int rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A `ListView` with a header or footer reports those views in its adapter's count, so they
        // are subtracted; for example, 10 news items plus a loading footer give 11 − 1 = 10. A
        // null adapter gives 0, so polls can run before the list is filled.
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /** Taps the row of the list that shows the text. */
    private static void tapRow(View list, String text) {
        // `findText` searches only inside the list, so the matched text is a descendant of it and
        // the upward walk always ends at the list's direct child, which is the row.
        TextView shown = findText(list, text);
        assertNotNull("no row " + text, shown);
        View row = shown;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The row is clicked rather than the text view, so the list sees a tap on one of its item
        // views.
        TestServer.click(row);
    }

    private HomeActivity openHome() {
        return open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** A new user, logged in as the login screen leaves it; returns the user's row on the server. */
    private Row logIn() {
        // The returned array holds the mobile number at index 0, which is used to find the user
        // row, and the token at index 2, which the tests post as "token".
        String[] user = TestServer.newUser();
        TestServer.logIn(user);
        return store.table("user").first("mobile", user[0]);
    }

    /** Home, tab "我的", the entry of that id tapped. */
    private void tapMineEntry(int id) {
        HomeActivity home = openHome();
        // Index 3 selects the "我的" tab; `idle` lets its page lay out before the entry is looked up
        // inside `scroll_view`.
        home.setSelected(3);
        idle();
        View mine = home.findViewById(R.id.scroll_view);
        TestServer.click(mine.findViewById(id));
    }

    private NewsMainFragment openNewsTab() {
        HomeActivity home = openHome();
        // Index 1 is the news tab; `findFragment` returns its `NewsMainFragment` once the tab has
        // been shown.
        home.setSelected(1);
        idle();
        return home.findFragment(NewsMainFragment.class);
    }

    private static ListView newsList(NewsMainFragment news, int page) {
        final ViewPager pager = (ViewPager) news.getView().findViewById(R.id.view_pager);
        // The page is selected and the looper idled first so the pager has created that page's
        // fragment; `instantiateItem` then returns the fragment already attached instead of
        // building a new one.
        pager.setCurrentItem(page);
        idle();
        NewsListFragment tab = (NewsListFragment) pager.getAdapter().instantiateItem(pager, page);
        return (ListView) tab.getView().findViewById(R.id.list_view);
    }

    private File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a plain 8×8 RGB PNG into the app's cache directory, giving the feedback screen a
        // real file it can decode and upload.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Submits feedback through the feedback screen opened from "我的" (联系客服), with the pictures picked. */
    private SubmitFeeBackActivity submitFeedback(String content, File... pictures) {
        tapMineEntry(R.id.ll_kefu);
        SubmitFeeBackActivity submit = openNext(SubmitFeeBackActivity.class);
        // Tapping grid position 0, the add cell, launches the picture picker for a result. The
        // test answers with the file paths under the picker's selection extra, and the grid then
        // holds one cell per picture plus the add cell: two pictures give 3.
        if (pictures.length > 0) {
            GridView grid = (GridView) submit.findViewById(R.id.grid_view);
            grid.performItemClick(null, 0, 0);
            Intent picker = shadowOf(submit).getNextStartedActivityForResult().intent;
            ArrayList<String> paths = new ArrayList<>();
            for (File picture : pictures) {
                paths.add(picture.getPath());
            }
            shadowOf(submit).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
            assertEquals(pictures.length + 1, grid.getAdapter().getCount());
        }
        ((EditText) submit.findViewById(R.id.input_text)).setText(content);
        TestServer.click(submit.findViewById(R.id.next_step_btn));
        return submit;
    }

    // ---- the jobs ------------------------------------------------------------------------------

    @Test
    public void NW_1_newsTabShowsTheNewsCategoriesAndCachesThem() {
        final NewsMainFragment news = openNewsTab();
        final TabLayout tabs = (TabLayout) news.getView().findViewById(R.id.tab_layout);
        // The categories come from the server, so the test waits until all three tabs exist before
        // checking their order and titles.
        TestServer.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("行业资讯", tabs.getTabAt(0).getText().toString());
        assertEquals("汽配知识", tabs.getTabAt(1).getText().toString());
        assertEquals("平台公告", tabs.getTabAt(2).getText().toString());
        assertEquals(TabLayout.MODE_FIXED, tabs.getTabMode());
        // help categories (type 1) are not news tabs
        assertTrue(ACache.get(RuntimeEnvironment.getApplication()).getAsString("news_cat_list").contains("平台公告"));
        assertFalse(ACache.get(RuntimeEnvironment.getApplication()).getAsString("news_cat_list").contains("新手指南"));
    }

    @Test
    public void NW_2_newsOfACategoryLoadPageByPage() {
        NewsMainFragment news = openNewsTab();
        TestServer.idleUntil(() -> ((TabLayout) news.getView().findViewById(R.id.tab_layout)).getTabCount() == 3);
        final ListView first = newsList(news, 0);
        // 行业资讯 holds 11 items: a page of 10, newest first, then the last one as the list reaches its end
        TestServer.idleUntil(() -> rows(first) >= 10);
        // Item 0 of the first page is the newest news item of the category.
        assertEquals("减震器漏油的判断", ((NewsData) first.getAdapter().getItem(0)).getTitle());
        // Scrolling to row 9, the last row of the first page, brings the list to its end, which
        // makes it load the next page and grow to 11.
        first.setSelection(9);
        TestServer.idleUntil(() -> rows(first) == 11);
        assertEquals("刹车片多久更换一次", ((NewsData) first.getAdapter().getItem(10)).getTitle());

        // 汽配知识 holds 2
        final ListView second = newsList(news, 1);
        TestServer.idleUntil(() -> rows(second) == 2);
    }

    @Test
    public void NW_3_aNewsRowOpensTheItemAsHtmlOrAsItsPage() {
        NewsMainFragment news = openNewsTab();
        TestServer.idleUntil(() -> ((TabLayout) news.getView().findViewById(R.id.tab_layout)).getTabCount() == 3);
        final ListView list = newsList(news, 2);
        TestServer.idleUntil(() -> rows(list) == 1);
        // Category 3 ("平台公告") is pager page 2 and holds one item, and that item is the row tapped
        // here.
        Row notice = store.table("news").where("cate_id", 3).get(0);
        tapRow(list, notice.str("title"));
        NewsDetailActivity detail = openNext(NewsDetailActivity.class);
        assertEquals(notice.str("title"), ((TextView) detail.findViewById(R.id.header_title)).getText().toString());
        WebView web = (WebView) detail.findViewById(R.id.web_content);
        // The content is loaded into the web view as HTML data wrapped in the page, so only
        // containment is checked.
        assertTrue(shadowOf(web).getLastLoadData().data.contains(notice.str("content")));

        // an item whose content is a link opens that page
        String url = TestServer.start().url() + "news/1.html";
        // `start` is called with the open detail screen as context and queues a second detail
        // screen that loads the URL.
        NewsDetailActivity.start(detail, url, "链接");
        NewsDetailActivity page = openNext(NewsDetailActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
        // The left header text is the back button, and tapping it finishes the screen.
        TestServer.click(page.findViewById(R.id.head_left_text));
        assertTrue(page.isFinishing());
    }

    @Test
    public void NW_4_helpCentreListsTheHelpCategories() {
        logIn();
        tapMineEntry(R.id.ll_help);
        HelpActivity help = openNext(HelpActivity.class);
        final RecyclerView list = (RecyclerView) help.findViewById(R.id.list_view);
        // The adapter is null until the categories arrive; once it holds three, `idle` lets the
        // rows bind and lay out before their text is searched.
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        idle();
        assertNotNull(findText(list, "新手指南"));
        assertNotNull(findText(list, "订单与支付"));
        assertNotNull(findText(list, "售后服务"));
        assertNull(findText(list, "行业资讯"));
    }

    @Test
    public void NW_5_aHelpCategoryListsItsQuestions() {
        logIn();
        tapMineEntry(R.id.ll_help);
        HelpActivity help = openNext(HelpActivity.class);
        final RecyclerView cats = (RecyclerView) help.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> cats.getAdapter() != null && cats.getAdapter().getItemCount() == 3);
        idle();
        tapRow(cats, "订单与支付");
        HelpQustionActivity questions = openNext(HelpQustionActivity.class);
        final ListView list = (ListView) questions.findViewById(R.id.list_view);
        // The category "订单与支付" holds two questions; a question from another category must not
        // appear.
        TestServer.idleUntil(() -> rows(list) == 2);
        idle();
        assertNotNull(findText(list, "支持哪些支付方式"));
        assertNotNull(findText(list, "如何设置支付密码"));
        assertNull(findText(list, "如何注册账号"));
    }

    /**
     * Opens the question list straight from home with a category id, skipping the help centre, and
     * expects that category to hold exactly two questions.
     */
    private HelpQustionDetailActivity openQuestion(int categoryId, String title) {
        HelpQustionActivity.start(openHome(), categoryId);
        HelpQustionActivity questions = openNext(HelpQustionActivity.class);
        final ListView list = (ListView) questions.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(list) == 2);
        idle();
        tapRow(list, title);
        return openNext(HelpQustionDetailActivity.class);
    }

    @Test
    public void NW_6_readAnAnswerAndRateIt() {
        Row question = store.table("help").first("title", "如何申请退款");
        // The counters are recorded before voting; the waits below re-read the same row until its
        // counter has moved by one.
        final int solved = question.integer("solve_num");
        final int unsolved = question.integer("unsolve_num");

        HelpQustionDetailActivity detail = openQuestion(6, "如何申请退款");
        assertEquals("如何申请退款", ((TextView) detail.findViewById(R.id.first_name)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadData().data
                .contains(question.str("content")));
        // "Solved" closes the screen at once, while the server's count rises asynchronously.
        TestServer.click(detail.findViewById(R.id.solve_problem));
        assertTrue(detail.isFinishing());
        TestServer.idleUntil(() -> question.integer("solve_num") == solved + 1);

        // not solved: counted, and the feedback screen opens
        HelpQustionDetailActivity again = openQuestion(6, "如何申请退款");
        TestServer.click(again.findViewById(R.id.not_solve_problem));
        TestServer.idleUntil(() -> question.integer("unsolve_num") == unsolved + 1);
        // After the "not solved" tap, the next started screen must be the feedback form.
        openNext(SubmitFeeBackActivity.class);
    }

    @Test
    public void NW_7_submitFeedbackWithPictures() throws Exception {
        Row me = logIn();
        final SubmitFeeBackActivity submit = submitFeedback("到货包装破损", picture("a.png"), picture("b.png"));
        // The screen finishes only once the submission has been accepted, and the thank-you toast
        // is checked after that.
        TestServer.idleUntil(submit::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Row> mine = store.table("feedback").where("user_id", me.id());
        assertEquals(1, mine.size());
        assertEquals("到货包装破损", mine.get(0).str("content"));
        // The `pic` column holds the uploaded picture paths joined by commas: two pictures give
        // two entries, and the part after the last '/' names the stored file.
        String[] pics = mine.get(0).str("pic").split(",");
        assertEquals(2, pics.length);
        // the pictures are on the server
        assertNotNull(store.uploadedFile(pics[0].substring(pics[0].lastIndexOf('/') + 1)));
    }

    @Test
    public void NW_7_feedbackWithoutTextIsRefused() {
        Row me = logIn();
        // Text made only of spaces is treated as empty: the refusal toast shows, the screen stays
        // open and no row is written.
        SubmitFeeBackActivity submit = submitFeedback("   ");
        idle();
        assertEquals("请输入您要反馈的问题", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());
        assertTrue(store.table("feedback").where("user_id", me.id()).isEmpty());
    }

    @Test
    public void NW_8_myFeedbackListsOnlyMine() throws Exception {
        logIn();
        // Each submission is waited out before the next one starts, so both rows exist before the
        // list is opened.
        TestServer.idleUntil(submitFeedback("第一条")::isFinishing);
        TestServer.idleUntil(submitFeedback("第二条")::isFinishing);
        // someone else's
        String[] other = TestServer.newUser();
        // Another user's feedback is posted straight to the endpoint with that user's token; the
        // list must leave it out.
        TestServer.post("/api/feedback/addFeedback", "token", other[2], "content", "别人的");

        // The feedback form is opened on its own only to reach its "我的反馈" link, which is searched
        // for across the whole window.
        SubmitFeeBackActivity submit = (SubmitFeeBackActivity) open(SubmitFeeBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitFeeBackActivity.class));
        TestServer.click(findText(root(submit), "我的反馈"));
        MyFeedbackActivity list = openNext(MyFeedbackActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(rows) == 2);
        idle();
        assertNotNull(findText(rows, "第一条"));
        assertNotNull(findText(rows, "第二条"));
        assertNull(findText(rows, "别人的"));
    }

    @Test
    public void NW_8_noFeedbackYetSaysSo() {
        logIn();
        MyFeedbackActivity list = open(MyFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFeedbackActivity.class));
        // With no feedback rows for this user, the list shows its empty text.
        TestServer.idleUntil(() -> findText(root(list), "暂无反馈") != null);
    }

    @Test
    public void NW_9_myFeedbackShowsPicturesAndTheReply() throws Exception {
        Row me = logIn();
        TestServer.idleUntil(submitFeedback("发票怎么开", picture("c.png"))::isFinishing);
        Row feedback = store.table("feedback").where("user_id", me.id()).get(0);
        // The admin reply endpoint stores the reply, so the list marks the row "已回复" and the
        // detail screen shows the reply.
        TestServer.post("/api/admin/replyFeedback", "id", feedback.str("id"), "reply", "在订单详情里申请");

        MyFeedbackActivity.start(openHome());
        MyFeedbackActivity list = openNext(MyFeedbackActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(rows) == 1);
        idle();
        assertNotNull(findText(rows, "已回复"));
        tapRow(rows, "发票怎么开");
        MyFeedbackDetailActivity detail = openNext(MyFeedbackDetailActivity.class);
        assertEquals("发票怎么开", ((TextView) detail.findViewById(R.id.first_question_text)).getText().toString());
        // The detail grid shows only the one submitted picture, with no add cell.
        assertEquals(1, ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount());
        View replies = detail.findViewById(R.id.feed_back_container);
        assertNotNull(findText(replies, "在订单详情里申请"));
        // The reply is shown under the sender name "示例商城官方".
        assertNotNull(findText(replies, "示例商城官方"));
    }

    @Test
    public void NW_10_messagesAreListedAndReadOneByOne() throws Exception {
        Row me = logIn();
        for (String text : new String[]{"第一条", "第二条"}) {
            // Feedback rows are inserted directly into the store, bypassing the submit endpoint;
            // replying to each through the admin endpoint is what creates the two unread messages.
            store.table("feedback").insert(new Row().with("user_id", me.id()).with("content", text)
                    .with("pic", "").with("reply", "").with("add_time", Store.now()));
        }
        for (Row feedback : store.table("feedback").where("user_id", me.id())) {
            TestServer.post("/api/admin/replyFeedback", "id", feedback.str("id"), "reply", "答复" + feedback.str("content"));
        }
        HomeActivity home = openHome();
        home.setSelected(3);
        idle();
        final View mine = home.findViewById(R.id.scroll_view);
        // The red dot on the Mine page turns visible once the unread count loaded from the server
        // is above zero.
        TestServer.idleUntil(() -> mine.findViewById(R.id.red_dot).getVisibility() == View.VISIBLE);
        TestServer.click(mine.findViewById(R.id.header_msg));
        MessageActivity messages = openNext(MessageActivity.class);
        final ListView list = (ListView) messages.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(list) == 2);
        idle();
        assertNotNull(findText(list, "答复第二条"));
        assertEquals(2, unread(me));
        tapRow(list, "答复第一条");
        // Opening a row marks that message read on the server, so the count falls by one per tap:
        // 2 → 1 → 0.
        TestServer.idleUntil(() -> unread(me) == 1);
        tapRow(list, "答复第二条");
        TestServer.idleUntil(() -> unread(me) == 0);
        // the rows no longer say unread
        TestServer.idleUntil(() -> {
            // `idle` runs inside each poll so the list can rebind after the reads and drop its
            // "未读" labels.
            idle();
            return findText(list, "未读") == null;
        });
    }

    /**
     * Counts this user's message rows still flagged `is_read` 0, reading the store again on every
     * call.
     */
    private int unread(Row user) {
        return store.table("message").where(row -> row.integer("user_id") == user.id() && row.integer("is_read") == 0).size();
    }

    @Test
    public void NW_10_noMessagesSaysSo() {
        logIn();
        MessageActivity messages = open(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        TestServer.idleUntil(() -> findText(root(messages), "暂无消息") != null);
    }

    @Test
    public void NW_11_titleBarMessageMenuOpensMyMessages() {
        Row me = logIn();
        // A second user logs into chat and sends a text to the first user's mobile, leaving one
        // unread chat message.
        EmUtils.loginEase(TestServer.newUser()[0]);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", me.str("mobile")));
        HomeActivity home = openHome();
        View dot = home.findViewById(R.id.red_dot);
        // the Mine tab, not shown yet, has had the server's unread count (none); the chat is unread
        TestServer.idleUntil(() -> dot.getVisibility() == View.GONE);
        home.setSelected(3);
        idle();
        // Once Mine is shown, the dot turns visible because of the unread chat, even though the
        // server reported no unread messages.
        assertEquals(View.VISIBLE, dot.getVisibility());
        // 我的优惠券 has the shared title bar: its message entry opens the menu
        TestServer.click(home.findViewById(R.id.ll_youhuiquan));
        View entry = openNext(MineCouponActivity.class).findViewById(R.id.msg_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        TestServer.click(entry);
        // Item 0 of the title bar menu is the message entry, and it must open my messages.
        pick(ShadowPopupMenu.getLatestPopupMenu(), 0);
        openNext(MessageActivity.class);

        QiPeiActivity.start(home);
        // The topic screen's settings image opens the same menu, with "消息" first and "首页" second.
        QiPeiActivity topics = openNext(QiPeiActivity.class);
        TestServer.click(topics.findViewById(R.id.setting_img));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("消息", menu.getMenu().getItem(0).getTitle().toString());
        assertEquals("首页", menu.getMenu().getItem(1).getTitle().toString());
        pick(menu, 0);
        openNext(MessageActivity.class);
    }

    @Test
    public void messageMenuAsksForLoginFirst() {
        // No user is logged in here, so picking the message entry must open the login screen
        // instead of the message list.
        HelpActivity screen = open(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        PopUtil.showPopupMsg(screen, screen.findViewById(R.id.toolbar));
        pick(ShadowPopupMenu.getLatestPopupMenu(), 0);
        openNext(LoginActivity.class);
    }

    private static void pick(PopupMenu menu, int index) {
        // The menu item listener is called directly through the shadow, with no popup shown;
        // `idle` then lets the screen it starts be queued.
        MenuItem item = menu.getMenu().getItem(index);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    // ---- rules the jobs rest on ----------------------------------------------------------------

    @Test
    public void serverRefusesFeedbackWithoutContentOrLogin() {
        String[] user = TestServer.newUser();
        // Empty content is refused with code 0, and a request without a token gets code 301, for
        // both adding and listing feedback.
        assertEquals(0, TestServer.post("/api/feedback/addFeedback", "token", user[2], "content", "").get("code").getAsInt());
        assertEquals(301, TestServer.post("/api/feedback/addFeedback", "content", "x").get("code").getAsInt());
        assertEquals(301, TestServer.post("/api/feedback/getlist").get("code").getAsInt());
    }

    @Test
    public void aMessageCanBeReadOnlyByItsOwner() {
        String[] owner = TestServer.newUser();
        String[] other = TestServer.newUser();
        Row ownerRow = store.table("user").first("mobile", owner[0]);
        Row message = store.table("message").insert(new Row().with("user_id", ownerRow.id()).with("title", "t")
                .with("content", "c").with("is_read", 0).with("add_time", Store.now()));
        // Another user's token gets code 500 and leaves `is_read` at 0, so the owner still sees
        // one new message until the owner's own call succeeds with 200.
        assertEquals(500, TestServer.post("/api/message/setRead", "token", other[2], "id", message.str("id")).get("code").getAsInt());
        assertEquals(0, message.integer("is_read"));
        assertEquals(1, TestServer.post("/api/message/getNewMessageNum", "token", owner[2])
                .getAsJsonObject("data").get("num").getAsInt());
        assertEquals(200, TestServer.post("/api/message/setRead", "token", owner[2], "id", message.str("id")).get("code").getAsInt());
        assertEquals(0, TestServer.post("/api/message/getNewMessageNum", "token", owner[2])
                .getAsJsonObject("data").get("num").getAsInt());
    }

    @Test
    public void replyingToUnknownFeedbackOrWithoutTextIsRefused() {
        // An unknown feedback id gets code 500; an empty reply gets code 0 and leaves the stored
        // reply empty.
        assertEquals(500, TestServer.post("/api/admin/replyFeedback", "id", "99999", "reply", "x").get("code").getAsInt());
        String[] user = TestServer.newUser();
        TestServer.post("/api/feedback/addFeedback", "token", user[2], "content", "问");
        Row feedback = store.table("feedback").first("user_id", store.table("user").first("mobile", user[0]).id());
        assertEquals(0, TestServer.post("/api/admin/replyFeedback", "id", feedback.str("id"), "reply", "").get("code").getAsInt());
        assertEquals("", feedback.str("reply"));
    }
}

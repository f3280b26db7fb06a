/*
 * Robolectric tests that drive the app's start-up paths against the in-process MallServer: app
 * start, the splash countdown, the guide, the home tabs, tab events, scan results, the web page
 * screen and the Mine tab. Screens are built through open and openNext, which record each
 * ActivityController in opened. After each test, tearDown lets pending replies land through
 * TestServer.settle and then ends every recorded screen. openNext and nextStarted take Intents off
 * the application's started-activity queue, so each check consumes the Intent it looks at. Timed
 * behaviour such as the three-second countdown is advanced with idleFor, while network replies are
 * awaited with TestServer.idleUntil.
 */
package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.event.HomeTabEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.order.OrderFixture;
import com.galmevex.ui.activity.GuideActivity;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.SplashActivity;
import com.galmevex.ui.activity.WebPageActivity;
import com.galmevex.ui.activity.mine.store.StoreCertifyActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.fragment.home.HomeFragment;
import com.galmevex.ui.fragment.home.HomeVpContainerFragment;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PrefereUtils;
import com.tencent.bugly.beta.Beta;
import com.zhy.http.okhttp.OkHttpUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mallserver.Row;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The START jobs (shared/JOBS.md), each driven as the app starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Every controller made by open, in creation order. JUnit builds a new test instance per test
     * method, so the list starts empty in each test and tearDown only ends that test's screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // TestServer.start creates the server only on its first call in the JVM, but it sets
        // AppConfig.ENDPOINT to the server's URL on every call, so each test points the app at it
        // before any screen opens.
        TestServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Settling runs before the screens are ended, so replies still on their way reach screens
        // that are alive rather than destroyed ones or the next test.
        TestServer.settle();
        // stopped screens leave the event bus
        for (ActivityController<?> controller : opened) {
            // setup() took each screen to resumed; this finishes the lifecycle in order for every
            // screen the test opened.
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already laid out and has fired its first requests.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the app just started, after checking it is the expected one. */
    private <T extends Activity> T openNext(Class<T> cls) {
        // Taking the Intent here removes it from the queue, so a later nextStarted sees only what
        // was started after it.
        Intent next = nextStarted();
        assertNotNull("no screen started", next);
        // The started Intent must name its target explicitly; the class name is compared so the
        // test fails on a different screen rather than building the wrong one.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static Intent nextStarted() {
        // Returns the oldest started Intent not yet taken, or null when the queue is empty; each
        // call removes the one it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idleFor(int seconds) {
        // Advances the paused main looper's clock and runs every task due within that time, so
        // delayed posts such as the splash countdown fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            // A tab with a custom view shows its label in R.id.tab_name; any other tab falls back
            // to its own text, and String.valueOf turns a missing text into "null".
            texts.add(tab.getCustomView() != null
                    ? ((TextView) tab.getCustomView().findViewById(R.id.tab_name)).getText().toString()
                    : String.valueOf(tab.getText()));
        }
        return texts;
    }

    private HomeActivity openHome() {
        // An explicit Intent, as if HomeActivity were launched directly, with no extras.
        return open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    @Test
    public void ST_1_appStartRestoresTheSavedLoginAndStartsTheSdks() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this checks that
        // BaseApp is the app and that its static context is that same instance.
        assertTrue(app instanceof BaseApp);
        assertSame(app, BaseApp.getContext());
        // requests and replies, tokens included, are logged only by a debuggable build
        assertTrue(OkHttpUtils.getClient().interceptors().isEmpty());
        // Bugly's upgrade dialog is expected to use the app's own layout.
        assertEquals(R.layout.auto_update_dialog, Beta.upgradeDialogLayoutId);
        // Preferences start empty in each Robolectric test, so a fresh app has no login.
        assertFalse(BaseApp.isLogin());

        // a login saved by an earlier run comes back when the system starts the app again
        String[] user = TestServer.newUser();
        // The login flag and token go into preferences before onCreate runs a second time, so
        // onCreate reads them as it would on a real restart.
        PrefereUtils.getInstance().fixLoginStatus(true);
        PrefereUtils.getInstance().saveToken(user[2]);
        app.onCreate();
        assertTrue(BaseApp.isLogin());
        // user[2] is the token the server issued at login in newUser.
        assertEquals(user[2], BaseApp.getToken());
    }

    @Test
    public void ST_2_launcherAdCountsDownToGuideThenHome() {
        SplashActivity splash = open(SplashActivity.class, null);
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_advertise_img);
        // The ad image gets its click listener asynchronously, so the test waits for it; only then
        // does the countdown start being measured here.
        TestServer.idleUntil(() -> shadowOf(ad).getOnClickListener() != null);
        // Three seconds of looper time let the countdown run out.
        idleFor(3);
        assertTrue(splash.isFinishing());
        // On the first start in a test the splash hands over to the guide.
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // later starts skip the guide
        SplashActivity again = open(SplashActivity.class, null);
        idleFor(3);
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ST_2_tappingTheLauncherAdOpensItsPageAndStopsTheCountdown() {
        SplashActivity splash = open(SplashActivity.class, null);
        final ImageView ad = (ImageView) splash.findViewById(R.id.iv_advertise_img);
        TestServer.idleUntil(() -> shadowOf(ad).getOnClickListener() != null);
        // The tap lands before the three seconds have passed.
        TestServer.click(ad);
        WebPageActivity page = openNext(WebPageActivity.class);
        assertEquals("https://www.mall.example/activity/launch",
                shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
        // Three more seconds would have ended the countdown; the splash stays open and nothing
        // else is queued (openNext already took the web page Intent), which shows the tap stopped
        // it.
        idleFor(3);
        assertFalse(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void ST_3_guidePagesEndInHome() {
        // Each test starts with empty preferences, so this splash leads to the guide.
        open(SplashActivity.class, null);
        idleFor(3);
        GuideActivity guide = openNext(GuideActivity.class);
        View root = guide.getWindow().getDecorView();
        assertNotNull(TestServer.find(root, "汽车配件 一站购齐"));
        // The pager is taken as the first child of the content frame.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // Jumping to the last page and idling lets the pager attach that page, whose button is
        // looked up by its text next.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.click(TestServer.find(root, "立即体验"));
        // The button finishes the guide as it starts the home screen.
        assertTrue(guide.isFinishing());
        openNext(HomeActivity.class);
    }

    @Test
    public void ST_4_homeHasFourTabsCategoriesAndTheCartBadge() {
        String[] user = TestServer.newUser();
        TestServer.logIn(user);
        // one line in the user's cart
        Row me = TestServer.start().store.table("user").first("mobile", user[0]);
        // One cart line holding two items; the badge below expects "1", so it counts lines, not
        // quantity.
        TestServer.start().store.table("cart").insert(new Row().with("user_id", me.id()).with("goods_id", 1)
                .with("shop_id", 1).with("specprice_id", 0).with("num", 2).with("add_time", 0L));

        HomeActivity home = openHome();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_bottom);
        // Four bottom tabs in this order; index 2 is the cart.
        assertEquals(Arrays.asList("首页", "资讯", "购物车", "我的"), tabTexts(tabs));
        final TextView badge = (TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.unread_count);
        TestServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        // The category tabs live in a child fragment of the home fragment.
        HomeVpContainerFragment pager = home.findFragment(HomeFragment.class).findChildFragment(HomeVpContainerFragment.class);
        final TabLayout categories = (TabLayout) pager.getView().findViewById(R.id.tab_layout);
        // More than one tab means the server's categories have been added after the first fixed
        // one.
        TestServer.idleUntil(() -> categories.getTabCount() > 1);
        List<String> names = tabTexts(categories);
        assertEquals("推荐", names.get(0));
        assertTrue(names.toString(), names.contains("汽车配件") && names.contains("保养用品"));
    }

    @Test
    public void ST_5_aFinishedFlowLandsOnTheTabItAsksFor() {
        HomeActivity home = openHome();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_bottom);
        // A web page is put above the home screen so that going back home has something to close.
        WebPageActivity.start(home, "about:blank", "");
        WebPageActivity over = openNext(WebPageActivity.class);

        // as the pay result screen does: back home, then tab 4 (meaning the last tab, mine)
        BaseApp.backHome();
        // A sticky post is kept by the bus, so a subscriber that registers afterwards still gets
        // it.
        EventBus.getDefault().postSticky(new HomeTabEvent(4));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(over.isFinishing());
        // HomeTabEvent(4) selects position 3, the last tab, while HomeTabEvent(1) below selects
        // position 1.
        assertEquals(3, tabs.getSelectedTabPosition());

        EventBus.getDefault().postSticky(new HomeTabEvent(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void ST_6_scanResultOpensShopOrPageOrShowsTheText() {
        HomeActivity home = openHome();
        // Three scan results: a shop link carrying shop_id in its fragment, a plain link, and
        // plain text.
        String[] results = {"https://www.mall.example/shop#shop_id=5&from=qr", "https://www.mall.example/a", "车牌 京A12345"};
        List<Intent> started = new ArrayList<>();
        for (String result : results) {
            // The title bar's tv_refresh button starts the scanner; nextStarted then takes that
            // Intent so the scan result can be handed back to it.
            TestServer.click(home.findViewById(R.id.home_title_bar).findViewById(R.id.tv_refresh));
            shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK,
                    new Intent().putExtra("result_type", 1).putExtra("result_string", result));
            // Adds whatever the result started, or null when it started nothing.
            started.add(nextStarted());
        }
        assertEquals(ShopDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(WebPageActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals("https://www.mall.example/a", started.get(1).getStringExtra("url"));
        assertNull(started.get(2));
        // Plain text starts nothing and is shown back in a toast after a fixed prefix.
        assertEquals("解析结果:车牌 京A12345", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ST_6_aScannedShopIdThatIsNotANumberOpensNothing() {
        HomeActivity home = openHome();
        TestServer.click(home.findViewById(R.id.home_title_bar).findViewById(R.id.tv_refresh));
        // A shop_id that is not a number, on a different host, starts no screen and shows a
        // parse-failure toast.
        shadowOf(home).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("result_type", 1)
                .putExtra("result_string", "https://other.example/shop#shop_id=A12"));
        assertNull(nextStarted());
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ST_7_webPageShowsTitleAndUrl() {
        // A path on the test server; the page only needs to be loaded, not to answer anything.
        String url = TestServer.start().url() + "api/none";
        WebPageActivity.start(openHome(), url, "活动");
        WebPageActivity page = openNext(WebPageActivity.class);
        // The title passed to start appears in the page's title bar.
        assertNotNull(TestServer.find(page.findViewById(R.id.title_bar), "活动"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
        // The title bar's left text closes the page.
        TestServer.click(page.findViewById(R.id.head_left_text));
        assertTrue(page.isFinishing());
    }

    /** 推荐奖励, 代注册, 代充值, 代消费: a shop owner's rows. */
    private static final int[] AGENT_ROWS = {R.id.refer_money_layout, R.id.ll_agent_register, R.id.ll_agent_recharge, R.id.ll_agent_shopping};

    /** The Mine tab of the user, logged in. */
    private View mine(String[] user) {
        // The login is saved before the home screen opens, so the screen reads it on creation;
        // each call builds a new HomeActivity.
        TestServer.logIn(user);
        HomeActivity home = openHome();
        // Index 3 is the Mine tab; idling lets its fragment attach before scroll_view is looked
        // up.
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.scroll_view);
    }

    private static void assertAgentRows(View mine, int visibility) {
        // Each of the four owner rows must have the given visibility.
        for (int id : AGENT_ROWS) {
            assertEquals(visibility, mine.findViewById(id).getVisibility());
        }
    }

    @Test
    public void ST_8_mineShowsTheUserAndOpensTheShopApplication() {
        String[] user = TestServer.newUser();
        final View mine = mine(user);
        // The header shows the phone in the form BaseUtils.formatPhone gives, so finding that text
        // means the user info has arrived.
        final String shown = BaseUtils.formatPhone(user[0]);
        TestServer.idleUntil(() -> TestServer.find(mine, shown) != null);
        // An ordinary user sees none of the owner rows.
        assertAgentRows(mine, View.GONE);
        // a user who has no shop yet is sent to apply for one
        TestServer.click(mine.findViewById(R.id.ll_store_manager));
        assertEquals(StoreCertifyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // with a stale token the user info never arrives: no agent rows to tap
        View stale = mine(new String[]{user[0], user[1], "stale"});
        TestServer.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertAgentRows(stale, View.GONE);

        // a shop owner's rows show once the info has arrived, and each opens its screen
        final View owner = mine(OrderFixture.shop("车行"));
        // Waiting on one row is enough; the next line checks all four.
        TestServer.idleUntil(() -> owner.findViewById(R.id.ll_agent_register).getVisibility() == View.VISIBLE);
        assertAgentRows(owner, View.VISIBLE);
        for (int id : AGENT_ROWS) {
            // Each tap must start some screen; nextStarted takes it, so the next tap is checked on
            // its own Intent.
            TestServer.click(owner.findViewById(id));
            assertNotNull(nextStarted());
        }
    }

    @Test
    public void ST_8_mineEntriesAskForLoginFirst() {
        // No login was saved in this test, so the Mine tab shows the logged-out header.
        HomeActivity home = openHome();
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = home.findViewById(R.id.scroll_view);
        assertNotNull(TestServer.find(mine, "未登录"));
        // The wallet entry sends a logged-out user to LoginActivity.
        TestServer.click(mine.findViewById(R.id.ll_mine_wallet));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Robolectric tests that drive the app's shop screens against a TestServer started for each test.
 * Setup data goes either through the server's endpoints (merchant, goods, union, soldAndFinished)
 * or straight into Store tables. Screens are launched through their static start methods from a
 * plain host activity. The resulting intents are read back with nextStarted or openNext, and the
 * screens are built by open, which records each controller in opened so tearDown can destroy them.
 * Waiting always goes through until, which wraps TestServer.idleUntil and adds the last toast and
 * the top screen's texts to a timeout message.
 */
package com.galmevex.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmevex.order.OrderFixture;
import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.enumerate.ScoreType;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.RegisterActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.goods.SearchCommonActivity;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.activity.mine.PersonalPointsHistoryActivity;
import com.galmevex.ui.activity.mine.SignGetPointActivity;
import com.galmevex.ui.activity.mine.store.MineCouponActivity;
import com.galmevex.ui.activity.shop.PaymentDetailActivity;
import com.galmevex.ui.activity.shop.ReferMoneyActivity;
import com.galmevex.ui.activity.shop.SetUnionSpecPriceActivity;
import com.galmevex.ui.activity.shop.ShopAddUnionGoodsActivity;
import com.galmevex.ui.activity.shop.ShopAgentBindActivity;
import com.galmevex.ui.activity.shop.ShopAgentRechargeRecordActivity;
import com.galmevex.ui.activity.shop.ShopAgentShoppingActivity;
import com.galmevex.ui.activity.shop.ShopAllGoodsActivity;
import com.galmevex.ui.activity.shop.ShopBillDetailActivity;
import com.galmevex.ui.activity.shop.ShopBillListActivity;
import com.galmevex.ui.activity.shop.ShopChooseGoodsActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.activity.shop.ShopGoodsCategoryActivity;
import com.galmevex.ui.activity.shop.ShopGoodsDetailActivity;
import com.galmevex.ui.activity.shop.ShopHotGoodsActivity;
import com.galmevex.ui.activity.shop.ShopIntroActivity;
import com.galmevex.ui.activity.shop.ShopListActivity;
import com.galmevex.ui.activity.shop.ShopUnionGoodsListActivity;
import com.galmevex.ui.activity.wallet.ShopAgentTopupActivity;
import com.galmevex.ui.activity.wallet.WalletRechargeActivity;
import com.galmevex.ui.activity.wallet.WalletWithDrawActivity;
import com.galmevex.util.MD5Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The SHOP jobs (shared/JOBS.md SH-1..SH-29), each opened as the app opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Counter behind unique. It is static, so it is not reset when JUnit builds a fresh instance
     * for each test, and names keep growing across the whole run.
     */
    private static int sNames;
    /**
     * Counter behind the mobiles that registerMember makes. It is static, so members made in
     * different tests get different numbers within one run.
     */
    private static int sMembers;
    /**
     * Every controller built by open, in build order, with the host first. tearDown walks this
     * list, and until reports on its last entry.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The screen the jobs' screens are opened from. */
    private Activity host;

    /**
     * The server is started before the host is built. The host is a bare Activity that only serves
     * as the caller for each screen's start method, so the intents it starts can be read from its
     * shadow.
     */
    @Before
    public void setUp() {
        TestServer.start();
        host = open(Activity.class, null);
    }

    @After
    public void tearDown() throws InterruptedException {
        // The server is settled first. Then each controller goes through pause, stop and destroy
        // in lifecycle order, including the host and any screen a test left open.
        TestServer.settle();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // ---- the server: made through its endpoints, as users, shops and the admin would ----

    private static Store store() {
        // Direct access to the server's Store. Tests use it to read results and to set fields such
        // as balance or is_pay without going through an endpoint.
        return TestServer.start().store;
    }

    /**
     * The whole reply is the assertion message, so a failed request shows what the server said. A
     * reply without a "code" member fails with a NullPointerException instead. The reply is
     * returned so calls can chain into its data.
     */
    private static JsonObject ok(JsonObject reply) {
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply;
    }

    private static String unique(String prefix) {
        // The counter is incremented before use, and the nanoTime remainder keeps names from
        // different runs apart. For example, the third call at a nanoTime of 123456789 gives
        // prefix3_56789, because 123456789 % 100000 is 56789.
        return prefix + (++sNames) + "_" + System.nanoTime() % 100000;
    }

    /** A user whose shop (city 101, that district) the admin opened: {mobile, password, token, shop id, shop name}. */
    private static String[] merchant(int area) {
        // newUser gives {mobile, password, token}; only the token is sent to the shop endpoints,
        // and the mobile doubles as the shop's contact number.
        String[] user = TestServer.newUser();
        String name = unique("店铺");
        // Province and city are fixed and only the district varies, so SH_1 can put two shops in
        // one city and tell them apart by the area filter.
        ok(TestServer.post("/api/shop/createshop", "token", user[2], "shop_name", name, "contact", "张三", "mobile", user[0],
                "address", "长安街1号", "province", "1", "city", "101", "area", "" + area, "shop_type", "1"));
        // createshop does not hand back the id here, so the shop is read back through getMyShop
        // with the same token.
        String id = ok(TestServer.post("/api/shop/getMyShop", "token", user[2])).getAsJsonObject("data").get("id").getAsString();
        // The review step needs no token; without a pass the shop stays unreviewed.
        ok(TestServer.post("/api/admin/reviewShop", "shop_id", id, "pass", "1"));
        // Indexes 0 to 2 copy the user array, 3 holds the shop id as a string (read by shopId) and
        // 4 holds the name that list rows are checked against.
        return new String[]{user[0], user[1], user[2], id, name};
    }

    private static int shopId(String[] merchant) {
        // Parses the id that merchant stored; a non-numeric id throws NumberFormatException.
        return Integer.parseInt(merchant[3]);
    }

    /** A goods item the merchant put on the shelf (category 1, brand 1); extra form fields may follow. */
    private static int goods(String[] merchant, String name, String... extra) {
        // The extra pairs come first in the form and the fixed fields follow, so a key given in
        // both is sent twice. The array must stay in key, value pairs.
        List<String> form = new ArrayList<>(Arrays.asList(extra));
        form.addAll(Arrays.asList("token", merchant[2], "goods_name", name, "pics", "g.png",
                "cid", "1", "brand_id", "1", "price", "20.00", "unit", "个", "stock", "100"));
        ok(TestServer.post("/api/goods/addGoods", form.toArray(new String[0])));
        // The new item is found by searching the merchant's goods for its name. Test names are
        // literal, but each test makes its own merchant, so the match is the item just added; an
        // empty result throws IndexOutOfBoundsException.
        JsonArray list = ok(TestServer.post("/api/goods/getShopGoodsList", "token", merchant[2], "keyword", name))
                .getAsJsonObject("data").getAsJsonArray("data");
        return list.get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static int union(String[] merchant, int goodsId, String price) {
        // The union item gets presell 5, minimum 1, quantity 10 and an expiry from nextYear, and
        // it is named after the goods id.
        ok(TestServer.post("/api/union/addGoods", "token", merchant[2], "goods_id", "" + goodsId, "goods_name", "团" + goodsId,
                "price", price, "presell", "5", "min_sellnum", "1", "num", "10", "expire_time", nextYear()));
        // Takes the first entry of the merchant's union list, which is the new item while the
        // merchant has only one; each test here calls this at most once per merchant.
        JsonArray list = ok(TestServer.post("/api/union/getShopGoodsList", "token", merchant[2])).getAsJsonObject("data").getAsJsonArray("data");
        return list.get(0).getAsJsonObject().get("id").getAsInt();
    }

    private static String nextYear() {
        // Builds a time in June of the year after the current one, so the expiry is later than any
        // moment of the current year.
        return (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-06-01 10:00";
    }

    private static Row user(String mobile) {
        // The row returned is the store's own row, which is why tests can put balance or read
        // card_no on it directly.
        return store().table("user").first("mobile", mobile);
    }

    /** A buyer orders the goods, pays from the wallet and takes delivery: the shop gets a statement. */
    private static void soldAndFinished(String[] merchant, int goodsId) {
        // The buyer is a fresh user, so each call makes one order and one statement for the
        // merchant.
        String[] buyer = TestServer.newUser();
        // A balance of 1000 covers the 20.00 price that goods sets, plus any shipping fee a test
        // adds.
        user(buyer[0]).put("balance", 1000.0);
        // addOrder needs an address id, so a default address is saved first and then read back
        // from the buyer's list.
        ok(TestServer.post("/api/user/addAddress", "token", buyer[2], "province", "1", "city", "101", "area", "1001",
                "address", "东城1号", "consignee", "李四", "mobile", buyer[0], "is_default", "1"));
        String addressId = ok(TestServer.post("/api/user/getUserAddressList", "token", buyer[2])).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        // The goods are sent as a JSON array holding one entry with num 1. For goods id 7 this is
        // [{"goods_id":7,"num":1}].
        JsonObject order = ok(TestServer.post("/api/order/addOrder", "token", buyer[2], "address_id", addressId,
                "goods", "[{\"goods_id\":" + goodsId + ",\"num\":1}]")).getAsJsonObject("data");
        // Payment is keyed by order_sn, while the status changes below use order_id; both come
        // from the addOrder reply.
        ok(TestServer.post("/api/order/payByBalance", "token", buyer[2], "order_sn", order.get("order_sn").getAsString()));
        String orderId = order.get("order_id").getAsString();
        // The merchant ships with their own token before the buyer finishes with theirs. This
        // order is needed because the statement appears only after the finish step.
        ok(TestServer.post("/api/order/updateOrderStatus", "token", merchant[2], "order_id", orderId, "handle", "shipping"));
        ok(TestServer.post("/api/order/updateOrderStatus", "token", buyer[2], "order_id", orderId, "handle", "finish"));
    }

    // ---- the app ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the screen through create, start and resume, so the views and the first
        // requests exist when this returns. A null intent is passed on to buildActivity as is.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // Recorded so tearDown can destroy the screen and until can name it in a failure.
        opened.add(controller);
        return controller.get();
    }

    /** Opens the screen the app just started, after checking it is the expected one. */
    private <T extends Activity> T openNext(Class<T> cls) {
        Intent next = nextStarted(cls);
        // The intent is handed to a new controller, so the screen runs its onCreate with the
        // extras the caller put there.
        return open(cls, next);
    }

    /** The last screen of that class the app started (earlier ones of any class are passed over). */
    private static Intent nextStarted(Class<?> cls) {
        Intent found = null;
        // Drains the application's whole started-activity queue and keeps the last intent whose
        // component matches. Every other intent it reads is gone afterwards, so a later call only
        // sees screens started after this one.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        // Fails when no match was in the queue, for example when a tap did nothing or started a
        // different screen.
        assertNotNull("no " + cls.getSimpleName() + " started", found);
        return found;
    }

    private void until(Callable<Boolean> condition) {
        try {
            // idleUntil reports a timeout as an AssertionError, which is caught here and thrown
            // again with more detail.
            TestServer.idleUntil(condition);
        } catch (AssertionError e) {
            // The most recently opened screen is used as the one on top, and its visible texts go
            // into the message together with the last toast.
            Activity top = (Activity) opened.get(opened.size() - 1).get();
            throw new AssertionError(e.getMessage() + "; last toast: " + toast() + "; on screen: "
                    + texts(top.getWindow().getDecorView()));
        }
    }

    private static void click(View view) {
        // All taps go through TestServer.click, so every test taps views the same way.
        TestServer.click(view);
    }

    private static String texts(View view) {
        // Depth-first walk from the given view, with each non-empty text followed by a bar. A
        // layout holding A and then B gives A|B|.
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE skips its whole subtree, so hidden panels add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText and Button are TextViews too, so typed input and button labels also appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Each row of a list (footer left out) as its texts, built by the list's own adapter. */
    private static List<String> rows(ListView list) {
        // Row views are built fresh by the adapter with a null convertView, not taken from the
        // screen. They hold the adapter's current data even when the list has not been laid out.
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Footer views are subtracted from the count, on the assumption that they sit at the end.
        // A list with 3 items and one footer gives rows 0 to 2.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static String allRows(ListView list) {
        // Rows are joined by newlines, so a contains check can match within one row; a check
        // against the join can span two rows only when it includes a newline.
        return String.join("\n", rows(list));
    }

    /** Forgets the screens started so far, so the next one seen is the one the next tap starts. */
    private static void forgetStarted(Activity screen) {
        // Drains the screen's own for-result queue first, then the application's queue. After
        // this, the next intent found in either queue is one started by a later tap.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            continue;
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** A tap on a row: the row's own listener where its adapter set one, else the list's. */
    private static void tapRow(ListView list, int position) {
        // The row is built fresh, so a listener the adapter set on it at bind time is present even
        // on an unattached view.
        View row = list.getAdapter().getView(position, null, list);
        if (row.hasOnClickListeners()) {
            click(row);
        } else {
            // Without a row listener, the list's item click gets the position as both position and
            // id.
            list.performItemClick(row, position, position);
        }
        // A condition that holds at once, used as a single settling step after the tap.
        TestServer.idleUntil(() -> true);
    }

    private static ListView list(Activity screen) {
        // Every list screen here uses the same list_view id; a missing id gives null, and a
        // non-ListView view throws ClassCastException.
        return (ListView) screen.findViewById(R.id.list_view);
    }

    /**
     * setText goes straight to the field without key events, but it still notifies text watchers.
     * SH_19 and chargeScreen rely on this, since a lookup starts from the typed account.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        // May be null when no toast has been shown, which bindingACardWithAWrongCodeIsRefused
        // checks for.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the button of that text in the dialog on top. */
    private static void tapInDialog(String text) {
        // Only the most recent dialog is searched, so the dialog the tap should act on must be the
        // last one shown; with no dialog at all, getWindow throws NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(TestServer.find(dialog.getWindow().getDecorView(), text));
    }

    /** The title bar's right-hand text (its submit or extra action). */
    private static View barRight(View titleBar) {
        // Relies on the title bar's layout: the second child is a group whose first child is the
        // right-hand action. Any other structure throws IndexOutOfBoundsException or
        // ClassCastException.
        return ((ViewGroup) ((ViewGroup) titleBar).getChildAt(1)).getChildAt(0);
    }

    /** The shop page on its tab; the tab's view once its list has come. */
    private ShopDetailActivity shopPage(String[] merchant, boolean isMy, int tab) {
        // start runs on the host, so the intent lands in the application queue, where openNext
        // finds it.
        ShopDetailActivity.start(host, shopId(merchant), isMy);
        final ShopDetailActivity page = openNext(ShopDetailActivity.class);
        // The collect label gets its text once the shop has loaded, and that is used as the sign
        // that the page is ready before switching tabs.
        until(() -> ((TextView) page.findViewById(R.id.collection_store_text)).getText().length() > 0);
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(tab, false);
        TestServer.idleUntil(() -> true);
        return page;
    }

    private static View currentTab(ShopDetailActivity page) {
        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        // Takes the view of whatever fragment getItem returns for the current page. The view is
        // null unless that fragment has already created it.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private static RecyclerView grid(View root) {
        // RecyclerView creates child views only when it is laid out. Measuring and laying it out
        // at a fixed 1080 by 4000 size on every call makes the latest data appear as children.
        RecyclerView grid = (RecyclerView) root.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // Children that would fall beyond the 4000-pixel height are not laid out, so a grid with
        // many items shows fewer names than it holds.
        grid.layout(0, 0, 1080, 4000);
        return grid;
    }

    /** The goods names the grid shows (header row left out). */
    private static String gridNames(RecyclerView grid) {
        StringBuilder names = new StringBuilder();
        // Only children that have an item1_title add a name, and each name is followed by a bar.
        // Two items give A|B|, and splitting that on the bar gives length 2 because the trailing
        // empty part is dropped.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = (TextView) grid.getChildAt(i).findViewById(R.id.item1_title);
            if (title != null) {
                names.append(title.getText()).append('|');
            }
        }
        return names.toString();
    }

    // ---- SH-1 .. SH-29 ----

    @Test
    public void SH_1_shopListFiltersByAreaAndOpensSearch() {
        // Two shops are made in the same city but in districts 1002 and 1003, so only the area
        // filter can separate them in the list.
        String[] west = merchant(1002);
        String[] east = merchant(1003);
        HomeActivity home = open(HomeActivity.class, null);
        TestServer.pickCity(home, "北京");
        // the category pages look up the picked city's id; the area filter lists its districts
        until(() -> "101".equals(BaseApp.getCityId()));
        TestServer.homeEntry(home, 2);
        final ShopListActivity screen = openNext(ShopListActivity.class);
        // The count has to exceed 1, which lets the shop rows arrive rather than only an empty or
        // footer state.
        until(() -> list(screen).getAdapter().getCount() > 1);
        click(screen.findViewById(R.id.filter_address));
        final PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView areas = (ListView) pop.getContentView();
        // The wait for more than two entries lets the district list of the picked city arrive from
        // the server before the test looks for a name.
        until(() -> areas.getAdapter().getCount() > 2);
        // The loop does not stop at a match, so every entry with that name is clicked. The null
        // view is accepted by performItemClick.
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if ("西城区".equals(areas.getAdapter().getItem(i))) {
                areas.performItemClick(null, i, i);
            }
        }
        // The filtered list must show the first shop's name and not the second's, so the picked
        // district is the one behind area 1002.
        until(() -> allRows(list(screen)).contains(west[4]) && !allRows(list(screen)).contains(east[4]));
        // Row 0 is the one shop left after filtering, and tapping it must start the shop page.
        tapRow(list(screen), 0);
        nextStarted(ShopDetailActivity.class);
        click(screen.findViewById(R.id.search));
        nextStarted(SearchCommonActivity.class);
    }

    /**
     * The shop page for a visitor has four tabs and shows the uncollected label by default. The
     * in-shop search and the category button each pass the shop id on as the shop_id extra.
     */
    @Test
    public void SH_2_shopPageHasFourTabsAndSearchesInTheShop() {
        String[] merchant = merchant(1001);
        ShopDetailActivity page = shopPage(merchant, false, 0);
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("收藏店铺", ((TextView) page.findViewById(R.id.collection_store_text)).getText().toString());
        click(((CommonTitleBar) page.findViewById(R.id.vip_common_title_bar)).getSearch_text_search());
        assertEquals(shopId(merchant), nextStarted(StoreSearchActivity.class).getIntExtra("shop_id", 0));
        click(page.findViewById(R.id.goods_classify));
        assertEquals(shopId(merchant), nextStarted(ShopGoodsCategoryActivity.class).getIntExtra("shop_id", 0));
    }

    /**
     * The page is opened and switched to the info tab while the reply is held back. The info tab
     * therefore exists before the shop data does, and it must fill in once the reply arrives.
     */
    @Test
    public void theInfoTabOpenedBeforeTheShopCameShowsItOnceItComes() {
        String[] merchant = merchant(1001);
        ShopDetailActivity.start(host, shopId(merchant), false);
        final ShopDetailActivity page;
        synchronized (store()) { // holds the server's reply
            page = openNext(ShopDetailActivity.class);
            ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2, false);
            // The main looper is idled inside the block, so the tab switch and the fragment's view
            // creation happen before the lock is released.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected name is read from the shop table rather than from merchant, which ties the
        // check to what the server holds.
        String name = store().table("shop").get(shopId(merchant)).str("shop_name");
        until(() -> ((TextView) currentTab(page).findViewById(R.id.shop_info_text)).getText().toString().contains("店铺名称：" + name));
    }

    /**
     * A freshly logged-in user taps the collect control twice. The label must change to the
     * collected text and then back to the default one.
     */
    @Test
    public void SH_3_collectAndUncollectAShop() {
        String[] merchant = merchant(1001);
        TestServer.logIn(TestServer.newUser());
        final ShopDetailActivity page = shopPage(merchant, false, 0);
        final TextView state = (TextView) page.findViewById(R.id.collection_store_text);
        click(page.findViewById(R.id.collection_store_layout));
        until(() -> "取消收藏".equals(state.getText().toString()));
        click(page.findViewById(R.id.collection_store_layout));
        until(() -> "收藏店铺".equals(state.getText().toString()));
    }

    /**
     * is_pay is set straight in the store; with it, the call button is visible. After confirming
     * in the dialog, a dial intent for the shop's contact mobile is started, which merchant set to
     * the owner's mobile.
     */
    @Test
    public void SH_4_callAShopThatPaysForIt() {
        String[] merchant = merchant(1001);
        store().table("shop").get(shopId(merchant)).put("is_pay", 1);
        ShopDetailActivity page = shopPage(merchant, false, 0);
        View call = page.findViewById(R.id.tv_shop_call);
        assertEquals(View.VISIBLE, call.getVisibility());
        click(call);
        tapInDialog("确定");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + merchant[0], dial.getDataString());
    }

    /**
     * Only the second item gets a sell_count, and it is 5, so the home tab must list it first. The
     * more button opens the hot-goods screen, and tapping its second row opens the buyer's goods
     * detail, because the page was opened with isMy false.
     */
    @Test
    public void SH_5_shopHomeListsBestSellersAndOpensThemOnTheirOwn() {
        String[] merchant = merchant(1001);
        goods(merchant, "机油A");
        store().table("goods").get(goods(merchant, "刹车片B")).put("sell_count", 5);
        ShopDetailActivity page = shopPage(merchant, false, 0);
        final ListView home = (ListView) currentTab(page).findViewById(R.id.list_view);
        until(() -> rows(home).size() == 2);
        assertTrue(rows(home).get(0).contains("刹车片B"));
        click(currentTab(page).findViewById(R.id.more_hot_goods));
        final ShopHotGoodsActivity hot = openNext(ShopHotGoodsActivity.class);
        until(() -> rows(list(hot)).size() == 2);
        tapRow(list(hot), 1);
        nextStarted(GoodsDetailActivity.class);
    }

    /**
     * The cheap item uses price 5 and the default brand, while the dear one uses price 50 and
     * brand 2. Menu item 2 must put the dear one first. Picking brand 2's name in the filter popup
     * and confirming must leave only the dear item.
     */
    @Test
    public void SH_6_allGoodsTabSortsAndFiltersByBrand() {
        String[] merchant = merchant(1001);
        goods(merchant, "便宜件", "price", "5");
        goods(merchant, "贵重件", "price", "50", "brand_id", "2");
        ShopDetailActivity page = shopPage(merchant, false, 1);
        final View tab = currentTab(page);
        until(() -> gridNames(grid(tab)).split("\\|").length == 2);
        click(tab.findViewById(R.id.comprehensive_sort_layout));
        android.widget.PopupMenu sort = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(sort).getOnMenuItemClickListener().onMenuItemClick(sort.getMenu().getItem(2));
        until(() -> gridNames(grid(tab)).startsWith("贵重件"));
        click(tab.findViewById(R.id.sift_container));
        final PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The brand names load into the popup from the server, so the test waits until the name
        // read from the brand table is present.
        until(() -> TestServer.find(filter.getContentView(), brandName(2)) != null);
        click(TestServer.find(filter.getContentView(), brandName(2)));
        click(TestServer.find(filter.getContentView(), "确定"));
        until(() -> "贵重件|".equals(gridNames(grid(tab))));
    }

    private static String brandName(int id) {
        // Reads the name from the brand table, so a missing id throws a NullPointerException.
        return store().table("brand").get(id).str("name");
    }

    /**
     * ShopAllGoodsActivity.start starts the screen for a result, so its intent is read from the
     * host's for-result queue rather than through nextStarted.
     */
    @Test
    public void SH_7_pickOneOfMyShopsGoods() {
        String[] merchant = merchant(1001);
        int id = goods(merchant, "选我");
        TestServer.logIn(merchant);
        ShopAllGoodsActivity.start(host, shopId(merchant));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final ShopAllGoodsActivity screen = open(ShopAllGoodsActivity.class, intent);
        final View root = screen.findViewById(R.id.fragment_container);
        until(() -> gridNames(grid(root)).contains("选我"));
        // Child 1 is tapped because child 0 is the grid's header. The screen must finish with
        // RESULT_OK and a SimpleGoodsInfo under data whose id is the goods id.
        click(grid(root).getChildAt(1));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, ((SimpleGoodsInfo) shadowOf(screen).getResultIntent().getSerializableExtra("data")).getId());
    }

    /**
     * The intro screen must show the shop name and the contact given at createshop. The info tab
     * of the same page must show the district name followed by the street address.
     */
    @Test
    public void SH_8_shopIntroShowsBaseInfo() {
        String[] merchant = merchant(1001);
        ShopDetailActivity page = shopPage(merchant, false, 0);
        click(currentTab(page).findViewById(R.id.shop_intro));
        final ShopIntroActivity intro = openNext(ShopIntroActivity.class);
        until(() -> texts(intro.getWindow().getDecorView()).contains(merchant[4]));
        assertTrue(texts(intro.getWindow().getDecorView()).contains("联系人：张三"));
        ((ViewPager) page.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        TestServer.idleUntil(() -> true);
        assertTrue(texts(currentTab(page)).contains("东城区长安街1号"));
    }

    /**
     * The share tab's link must end in the shop id fragment and its QR image must be set. Copy
     * link must put exactly that link on the system clipboard, and the external share button is
     * expected to toast its failure message.
     */
    @Test
    public void SH_9_shareAShopAsLinkAndQrCode() {
        String[] merchant = merchant(1001);
        ShopDetailActivity page = shopPage(merchant, false, 3);
        View tab = currentTab(page);
        String url = ((TextView) tab.findViewById(R.id.share_url_text)).getText().toString();
        assertTrue(url.endsWith("#shop_id=" + shopId(merchant)));
        assertNotNull(((ImageView) tab.findViewById(R.id.qr_code_img)).getDrawable());
        click(tab.findViewById(R.id.copy_link));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getText().toString());
        click(tab.findViewById(R.id.share_wx));
        assertTrue(toast().startsWith("分享失败"));
    }

    /**
     * The category list must show category 1, which every goods item gets. The last data row is
     * tapped, its position being the count minus footers minus one, and it must open the store
     * search with the shop id.
     */
    @Test
    public void SH_10_shopCategoriesOpenTheSearchInThatCategory() {
        String[] merchant = merchant(1001);
        goods(merchant, "分类件");
        ShopGoodsCategoryActivity.start(host, shopId(merchant));
        final ShopGoodsCategoryActivity screen = openNext(ShopGoodsCategoryActivity.class);
        until(() -> allRows(list(screen)).contains(store().table("category").get(1).str("name")));
        int last = list(screen).getAdapter().getCount() - list(screen).getFooterViewsCount() - 1;
        tapRow(list(screen), last);
        Intent search = nextStarted(StoreSearchActivity.class);
        assertEquals(shopId(merchant), search.getIntExtra("shop_id", 0));
    }

    /**
     * With isMy true, tapping a home-tab row opens the owner's goods detail rather than the
     * buyer's. That screen must show the item's name and its on-shelf status label.
     */
    @Test
    public void SH_11_merchantViewsOwnGoodsFromMyShopPage() {
        String[] merchant = merchant(1001);
        goods(merchant, "我的货");
        TestServer.logIn(merchant);
        ShopDetailActivity page = shopPage(merchant, true, 0);
        final ListView home = (ListView) currentTab(page).findViewById(R.id.list_view);
        until(() -> rows(home).size() == 1);
        tapRow(home, 0);
        final ShopGoodsDetailActivity detail = openNext(ShopGoodsDetailActivity.class);
        until(() -> "我的货".equals(((TextView) detail.findViewById(R.id.goods_name)).getText().toString()));
        assertEquals("已上架，点击下架", ((TextView) detail.findViewById(R.id.goods_status)).getText().toString());
    }

    /**
     * Tapping the status label toggles the item off the shelf and on again. In between, the goods
     * row must hold status 2, the same value SH_16 sends to setGoodsStatus to take an item down.
     */
    @Test
    public void SH_12_takeGoodsOffTheShelfAndBack() {
        String[] merchant = merchant(1001);
        int id = goods(merchant, "上下架");
        TestServer.logIn(merchant);
        ShopGoodsDetailActivity.start(host, id);
        final ShopGoodsDetailActivity detail = openNext(ShopGoodsDetailActivity.class);
        final TextView status = (TextView) detail.findViewById(R.id.goods_status);
        until(() -> status.getText().toString().equals("已上架，点击下架"));
        click(status);
        until(() -> status.getText().toString().equals("已下架，点击重新上架"));
        assertEquals(2, store().table("goods").get(id).integer("status"));
        click(status);
        until(() -> status.getText().toString().equals("已上架，点击下架"));
    }

    /**
     * Tapping a row must start the add screen with the UnionGoods under data, carrying the union
     * id. The btn_next button must start the same screen with no data extra.
     */
    @Test
    public void SH_13_myUnionGoodsOpenForEditOrAdd() {
        String[] merchant = merchant(1001);
        int unionId = union(merchant, goods(merchant, "团购件"), "15");
        TestServer.logIn(merchant);
        ShopUnionGoodsListActivity.start(host);
        final ShopUnionGoodsListActivity screen = openNext(ShopUnionGoodsListActivity.class);
        until(() -> rows(list(screen)).size() == 1);
        tapRow(list(screen), 0);
        // The row tap starts the edit screen through a request, so the test waits until the
        // screen's own queue holds an intent before reading it.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent edit = nextStarted(ShopAddUnionGoodsActivity.class);
        assertEquals(unionId, ((UnionGoods) edit.getParcelableExtra("data")).getId());
        click(screen.findViewById(R.id.btn_next));
        assertFalse(nextStarted(ShopAddUnionGoodsActivity.class).hasExtra("data"));
    }

    /**
     * The delete button is tapped on a freshly built row view, which carries the adapter's
     * listener. The list must empty, and the union_goods row must be gone from the store.
     */
    @Test
    public void SH_14_deleteAUnionGoodsItem() {
        String[] merchant = merchant(1001);
        final int unionId = union(merchant, goods(merchant, "删团购"), "15");
        TestServer.logIn(merchant);
        ShopUnionGoodsListActivity.start(host);
        final ShopUnionGoodsListActivity screen = openNext(ShopUnionGoodsListActivity.class);
        until(() -> rows(list(screen)).size() == 1);
        View row = list(screen).getAdapter().getView(0, null, list(screen));
        click(row.findViewById(R.id.delete));
        until(() -> rows(list(screen)).isEmpty());
        assertEquals(null, store().table("union_goods").get(unionId));
    }

    /** The add screen, with a goods item chosen through the chooser as the app does it. */
    private ShopAddUnionGoodsActivity addUnionWithChosen(String goodsName) {
        // Opening the add screen is followed by forgetStarted, so the intent read next is the
        // chooser started by the select tap.
        ShopAddUnionGoodsActivity.start(host);
        ShopAddUnionGoodsActivity add = openNext(ShopAddUnionGoodsActivity.class);
        forgetStarted(add);
        click(add.findViewById(R.id.select_goods_text));
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        final ShopChooseGoodsActivity chooser = open(ShopChooseGoodsActivity.class, choose);
        until(() -> allRows(list(chooser)).contains(goodsName));
        forgetStarted(chooser);
        // The chooser's earlier starts are forgotten before the tap. Afterwards, the chooser has
        // either finished, for an item without specs, or started the spec price screen.
        tapRow(list(chooser), 0);
        until(() -> chooser.isFinishing() || shadowOf(chooser).peekNextStartedActivityForResult() != null);
        if (!chooser.isFinishing()) {
            Intent specs = shadowOf(chooser).getNextStartedActivityForResult().intent;
            SetUnionSpecPriceActivity setter = open(SetUnionSpecPriceActivity.class, specs);
            ViewGroup rowsView = (ViewGroup) setter.findViewById(R.id.spec_container);
            // Each spec row gets price 12 plus its index and presell 3. Two rows get 12 and 13,
            // which SH_17 checks.
            for (int i = 0; i < rowsView.getChildCount(); i++) {
                ((EditText) rowsView.getChildAt(i).findViewById(R.id.union_price)).setText("" + (12 + i));
                ((EditText) rowsView.getChildAt(i).findViewById(R.id.union_presell)).setText("3");
            }
            click(barRight(setter.findViewById(R.id.toolbar)));
            assertEquals(Activity.RESULT_OK, shadowOf(setter).getResultCode());
            // The setter's result data is not passed back; the chooser only gets RESULT_OK with
            // null data. The chooser's own result intent is then handed to the add screen as if it
            // had returned.
            shadowOf(chooser).receiveResult(specs, Activity.RESULT_OK, null);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        return add;
    }

    /**
     * Assumes the first NumberPicker in the date dialog is the year, and moves it one year ahead
     * of the value it shows before confirming.
     */
    private static void pickExpiryNextYear(Activity add) {
        click(add.findViewById(R.id.start_time));
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = OrderFixture.first(wheels, NumberPicker.class);
        year.setValue(year.getValue() + 1);
        tapInDialog("确定");
    }

    /** Fills the union form's counts and a next-year expiry, saves it and returns the new union item. */
    private Row saveUnion(final ShopAddUnionGoodsActivity add, String goodsName) {
        // Fills the fields that the union form checks after the prices, sets an expiry a year
        // ahead and submits. The new row is found by the chosen goods' name, and it is null if
        // none was saved.
        type(add, R.id.min_sell_num, "1");
        type(add, R.id.union_num, "20");
        pickExpiryNextYear(add);
        click(barRight(add.findViewById(R.id.tool_bar)));
        // The add screen finishes only after a successful save, so the store is read only after
        // that.
        until(add::isFinishing);
        return store().table("union_goods").first("goods_name", goodsName);
    }

    /**
     * A union item saved at price 15 is stored as "15.00". It is then fetched through
     * getGoodsInfo, turned into a UnionGoods with Gson and opened for editing; changing the price
     * to 14 must update the same union_goods row to "14.00".
     */
    @Test
    public void SH_15_createThenEditAUnionItem() {
        final String[] merchant = merchant(1001);
        goods(merchant, "开团件");
        TestServer.logIn(merchant);
        final ShopAddUnionGoodsActivity add = addUnionWithChosen("开团件");
        type(add, R.id.amount_text, "15");
        type(add, R.id.pre_amount, "5");
        Row created = saveUnion(add, "开团件");
        assertEquals("15.00", created.str("price"));
        JsonObject info = ok(TestServer.post("/api/union/getGoodsInfo", "token", merchant[2], "goods_id", "" + created.id()));
        UnionGoods unionGoods = new Gson().fromJson(info.get("data"), UnionGoods.class);
        ShopAddUnionGoodsActivity.start(host, unionGoods);
        final ShopAddUnionGoodsActivity edit = openNext(ShopAddUnionGoodsActivity.class);
        type(edit, R.id.amount_text, "14");
        click(barRight(edit.findViewById(R.id.tool_bar)));
        until(edit::isFinishing);
        assertEquals("14.00", created.str("price"));
    }

    /**
     * The second item is taken off the shelf through setGoodsStatus with status 2. Row 0 of the
     * chooser must be the on-shelf item, and the add screen must show it as the chosen product.
     */
    @Test
    public void SH_16_chooserListsOnlyGoodsOnTheShelf() {
        String[] merchant = merchant(1001);
        goods(merchant, "在架上");
        int off = goods(merchant, "已下架");
        ok(TestServer.post("/api/goods/setGoodsStatus", "token", merchant[2], "goods_id[]", "" + off, "status", "2"));
        TestServer.logIn(merchant);
        ShopAddUnionGoodsActivity add = addUnionWithChosen("在架上");
        assertEquals("在架上", ((TextView) add.findViewById(R.id.product_name)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.product_list_item_layout).getVisibility());
    }

    /**
     * The goods carry two options under one spec with their own price list, so choosing them goes
     * through the spec price screen. The form must then show the first spec's 12 and 3, and the
     * saved item must hold 12.00 and 13.00 per spec.
     */
    @Test
    public void SH_17_setUnionPricePerSpec() {
        String[] merchant = merchant(1001);
        goods(merchant, "多规格", "spec", "{\"spec1_info\":{\"spec_name\":\"颜色\",\"spec_option\":[{\"name\":\"红\"},"
                + "{\"name\":\"蓝\"}]},\"price_list\":[\"20\",\"22\"]}");
        TestServer.logIn(merchant);
        final ShopAddUnionGoodsActivity add = addUnionWithChosen("多规格");
        until(() -> "12".equals(((EditText) add.findViewById(R.id.amount_text)).getText().toString()));
        assertEquals("3", ((EditText) add.findViewById(R.id.pre_amount)).getText().toString());
        Row created = saveUnion(add, "多规格");
        JsonObject info = ok(TestServer.post("/api/union/getGoodsInfo", "goods_id", "" + created.id()));
        UnionGoods unionGoods = new Gson().fromJson(info.get("data"), UnionGoods.class);
        assertEquals("12.00", unionGoods.getSpec_info().get(0).getUnion_price());
        assertEquals("13.00", unionGoods.getSpec_info().get(1).getUnion_price());
    }

    /**
     * The card number replaces the first digit of the mobile with 8, which keeps the length. The
     * code is read from the SMS the server recorded under the card number, and after submitting,
     * the user row must hold the card as card_no.
     */
    @Test
    public void SH_18_bindAMembershipCard() {
        String[] user = TestServer.newUser();
        TestServer.logIn(user);
        ShopAgentBindActivity.start(host);
        final ShopAgentBindActivity screen = openNext(ShopAgentBindActivity.class);
        String card = "8" + user[0].substring(1);
        type(screen, R.id.input_card_num_text, card);
        type(screen, R.id.input_phone_num_text, user[0]);
        click(screen.findViewById(R.id.verify_code_image));
        until(() -> store().lastSms(card) != null);
        type(screen, R.id.verify_code_text, store().lastSms(card));
        click(screen.findViewById(R.id.next_step_btn));
        until(screen::isFinishing);
        assertEquals(card, user(user[0]).str("card_no"));
    }

    /**
     * Typing the member's mobile must reveal the account panel. Submitting 100 must start
     * WalletRechargeActivity for a result and leave exactly one recharge row for that mobile.
     */
    @Test
    public void SH_19_agentTopsUpAMember() {
        String[] merchant = merchant(1001);
        String[] member = TestServer.newUser();
        TestServer.logIn(merchant);
        ShopAgentTopupActivity.start(host, shopId(merchant));
        final ShopAgentTopupActivity screen = openNext(ShopAgentTopupActivity.class);
        type(screen, R.id.input_account_text, member[0]);
        until(() -> screen.findViewById(R.id.account_info_layout).getVisibility() == View.VISIBLE);
        type(screen, R.id.input_money_text, "100");
        click(screen.findViewById(R.id.next_step_btn));
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WalletRechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, store().table("recharge").where("mobile", member[0]).size());
    }

    /**
     * The recharge is made through the endpoint with the member's mobile as card_no. The records
     * screen is reached from the top-up screen's title bar, and it must list that mobile and the
     * 30.00 amount.
     */
    @Test
    public void SH_20_agentRechargeRecords() {
        String[] merchant = merchant(1001);
        String[] member = TestServer.newUser();
        ok(TestServer.post("/api/shop/rechargeForUser", "token", merchant[2], "money", "30", "card_no", member[0]));
        TestServer.logIn(merchant);
        ShopAgentTopupActivity.start(host, shopId(merchant));
        ShopAgentTopupActivity topup = openNext(ShopAgentTopupActivity.class);
        click(barRight(topup.findViewById(R.id.title)));
        final ShopAgentRechargeRecordActivity records = openNext(ShopAgentRechargeRecordActivity.class);
        until(() -> allRows(list(records)).contains(member[0]));
        assertTrue(allRows(list(records)).contains("￥30.00"));
    }

    /** The charge screen with the member (phone or card number) looked up. */
    private static boolean configLoaded(ShopAgentShoppingActivity screen) {
        // Reads the private mWanDianGouConfig field by reflection and reports whether it is set.
        // If the field name does not exist, the error is wrapped in an IllegalStateException.
        try {
            Field config = ShopAgentShoppingActivity.class.getDeclaredField("mWanDianGouConfig");
            config.setAccessible(true);
            return config.get(screen) != null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The charge screen is ready once the config has loaded and the typed account has been looked
     * up, which shows as a non-empty balance.
     */
    private ShopAgentShoppingActivity chargeScreen(String account) {
        ShopAgentShoppingActivity.start(host);
        final ShopAgentShoppingActivity screen = openNext(ShopAgentShoppingActivity.class);
        // the system config (whether a code is asked) arrives before anything is typed
        until(() -> configLoaded(screen));
        type(screen, R.id.input_card_num_text, account);
        until(() -> ((TextView) screen.findViewById(R.id.account_balance)).getText().length() > 0);
        return screen;
    }

    private void charge(ShopAgentShoppingActivity screen, String password, String money) {
        // The password and amount are typed before the next tap, so the screen validates all of
        // them together.
        type(screen, R.id.input_pwd_text, password);
        type(screen, R.id.input_money_text, money);
        click(screen.findViewById(R.id.next_step_btn));
    }

    /**
     * The member starts with a balance of 100 and a card that replaces the mobile's first digit
     * with 8. Charging 40 by phone needs an SMS code, while charging 10 by card hides the code
     * panel. The balance must end at 50, since 100 minus 40 minus 10 is 50.
     */
    @Test
    public void SH_21_agentChargesAMemberByPhoneWithCodeOrByCard() {
        String[] merchant = merchant(1001);
        final String[] member = TestServer.newUser();
        String card = "8" + member[0].substring(1);
        user(member[0]).with("balance", 100.0).put("card_no", card);
        TestServer.logIn(merchant);
        final ShopAgentShoppingActivity byPhone = chargeScreen(member[0]);
        click(byPhone.findViewById(R.id.verify_code_image));
        // The wait covers both the stored SMS and the screen's sent toast, so the code is typed
        // only after the screen has handled the send reply.
        until(() -> store().lastSms(member[0]) != null && "验证码已经发送".equals(toast()));
        type(byPhone, R.id.verify_code_text, store().lastSms(member[0]));
        charge(byPhone, "secret1", "40");
        until(byPhone::isFinishing);
        final ShopAgentShoppingActivity byCard = chargeScreen(card);
        assertEquals(View.GONE, byCard.findViewById(R.id.verify_layout).getVisibility());
        charge(byCard, "secret1", "10");
        until(byCard::isFinishing);
        assertEquals(50.0, user(member[0]).number("balance"), 0.001);
    }

    /**
     * One finished sale must give the merchant a statement showing the order amount of 20.00, that
     * is one unit at goods' price. Tapping it must open the statement detail.
     */
    @Test
    public void SH_22_shopStatements() {
        String[] merchant = merchant(1001);
        soldAndFinished(merchant, goods(merchant, "对账件"));
        TestServer.logIn(merchant);
        ShopBillListActivity.start(host);
        final ShopBillListActivity bills = openNext(ShopBillListActivity.class);
        until(() -> allRows(list(bills)).contains("订单金额：￥20.00"));
        tapRow(list(bills), 0);
        nextStarted(ShopBillDetailActivity.class);
    }

    /**
     * The statement id is read from the first shop_statement row for the shop. The detail must
     * show that id, and tapping the order panel must open the payment detail.
     */
    @Test
    public void SH_23_oneStatement() {
        String[] merchant = merchant(1001);
        soldAndFinished(merchant, goods(merchant, "对账件"));
        int id = store().table("shop_statement").where("shop_id", shopId(merchant)).get(0).id();
        TestServer.logIn(merchant);
        ShopBillDetailActivity.start(host, id);
        final ShopBillDetailActivity bill = openNext(ShopBillDetailActivity.class);
        until(() -> texts(bill.getWindow().getDecorView()).contains("对账单编号：" + id));
        click(bill.findViewById(R.id.order_info_container));
        nextStarted(PaymentDetailActivity.class);
    }

    /**
     * The goods have a shipping fee of 8, which the payment detail must show as 8.00. It must also
     * show the goods and the buyer's consignee name, and tapping the phone panel then confirming
     * must start a dial intent.
     */
    @Test
    public void SH_24_statementPaymentAndOrderCallTheBuyer() {
        String[] merchant = merchant(1001);
        soldAndFinished(merchant, goods(merchant, "对账件", "shipping_fee", "8"));
        int id = store().table("shop_statement").where("shop_id", shopId(merchant)).get(0).id();
        TestServer.logIn(merchant);
        ShopBillDetailActivity.start(host, id);
        final ShopBillDetailActivity bill = openNext(ShopBillDetailActivity.class);
        until(() -> texts(bill.getWindow().getDecorView()).contains("对账单编号：" + id));
        click(bill.findViewById(R.id.order_info_container));
        PaymentDetailActivity payment = openNext(PaymentDetailActivity.class);
        String shown = texts(payment.getWindow().getDecorView());
        assertTrue(shown, shown.contains("对账件") && shown.contains("李四"));
        assertEquals("￥8.00", ((TextView) payment.findViewById(R.id.logisticsFee_text)).getText().toString());
        click(payment.findViewById(R.id.phone_layout));
        tapInDialog("确定");
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    /** The Mine tab of the user, once the user info has shown the shop owner's rows. */
    private View mine(String[] user) {
        // Logs in, opens Home and selects tab 3. isShown is true only when the agent-register row
        // and all its ancestors are visible, which the test waits for once the user info has
        // loaded.
        TestServer.logIn(user);
        HomeActivity home = open(HomeActivity.class, null);
        home.setSelected(3);
        final View mine = home.findViewById(R.id.scroll_view);
        until(() -> mine.findViewById(R.id.ll_agent_register).isShown());
        return mine;
    }

    /** The shop owner registers a new member on the Mine tab's 代注册 (as AC-4); returns {mobile, password, token}. */
    private String[] registerMember(View mine) {
        click(mine.findViewById(R.id.ll_agent_register));
        final RegisterActivity screen = openNext(RegisterActivity.class);
        // The mobile is built from the counter padded to seven digits, so the first member is
        // 13650000001.
        final String mobile = String.format("1365%07d", ++sMembers);
        type(screen, R.id.realname_text, "会员");
        type(screen, R.id.user_mobile_text, mobile);
        click(screen.findViewById(R.id.verify_code_image));
        until(() -> store().lastSms(mobile) != null);
        type(screen, R.id.verify_code_text, store().lastSms(mobile));
        type(screen, R.id.user_password_text, "secret1");
        type(screen, R.id.vip_card_text, "VIP" + mobile);
        click(screen.findViewById(R.id.register_activity_btn));
        until(screen::isFinishing);
        // The login endpoint takes the MD5 of the password, so the returned array holds the hashed
        // password, not the typed one.
        String password = MD5Utils.md5("secret1");
        String token = ok(TestServer.post("/api/public/login", "mobile", mobile, "password", password))
                .getAsJsonObject("loginInfo").get("token").getAsString();
        return new String[]{mobile, password, token};
    }

    /**
     * Registering two members must credit the merchant twice the configured registration
     * commission, shown exactly as Store.money formats it. Both members must be listed, and
     * withdrawing the full reward to the chosen account must bring the commission to 0.
     */
    @Test
    public void SH_25_referralCommissionAndWithdraw() {
        String[] merchant = merchant(1001);
        View mine = mine(merchant);
        String first = registerMember(mine)[0];
        registerMember(mine);
        click(mine.findViewById(R.id.refer_money_layout));
        final ReferMoneyActivity screen = openNext(ReferMoneyActivity.class);
        String reward = Store.money(2 * store().config.number("commission_reg"));
        until(() -> ((TextView) screen.findViewById(R.id.balance_text)).getText().toString().equals(reward));
        until(() -> rows((ListView) screen.findViewById(R.id.list_item)).size() == 2);
        assertTrue(allRows((ListView) screen.findViewById(R.id.list_item)).contains(first));
        click(TestServer.find(screen.findViewById(R.id.top_up_btn), "提现"));
        WalletWithDrawActivity withdraw = openNext(WalletWithDrawActivity.class);
        type(withdraw, R.id.et_withdraw_fee_text, reward);
        click(withdraw.findViewById(R.id.rl_weixin));
        type(withdraw, R.id.et_withdraw_real_name, "张三");
        type(withdraw, R.id.et_withdraw_account, "zhangsan-wx");
        click(withdraw.findViewById(R.id.confirm_btn));
        until(withdraw::isFinishing);
        assertEquals(0.0, user(merchant[0]).number("commission"), 0.001);
    }

    /**
     * Shop id -1 with true opens the logged-in user's own coupons, where the new member must have
     * the registration coupon naming the merchant's shop. With the shop id and false, the merchant
     * must see the same coupon among the shop's coupons.
     */
    @Test
    public void SH_26_myCouponsAndMyShopsCoupons() {
        String[] merchant = merchant(1001);
        String[] member = registerMember(mine(merchant));
        TestServer.logIn(member);
        MineCouponActivity.start(host, -1, true);
        final MineCouponActivity user = open(MineCouponActivity.class, shadowOf(host).getNextStartedActivity());
        until(() -> allRows(list(user)).contains("注册代金券"));
        assertTrue(allRows(list(user)).contains(merchant[4]));
        TestServer.logIn(merchant);
        MineCouponActivity.start(host, shopId(merchant), false);
        final MineCouponActivity shop = open(MineCouponActivity.class, shadowOf(host).getNextStartedActivity());
        until(() -> allRows(list(shop)).contains("注册代金券"));
    }

    /**
     * mine() leaves the merchant logged in, so the shop's coupon list opened here belongs to them.
     * Deleting its only coupon must empty the list and leave no coupon row for the shop.
     */
    @Test
    public void SH_27_deleteACouponBySwipe() {
        String[] merchant = merchant(1001);
        registerMember(mine(merchant));
        MineCouponActivity.start(host, shopId(merchant), false);
        final MineCouponActivity screen = open(MineCouponActivity.class, shadowOf(host).getNextStartedActivity());
        until(() -> rows(list(screen)).size() == 1);
        click(list(screen).getAdapter().getView(0, null, list(screen)).findViewById(R.id.delete));
        until(() -> rows(list(screen)).isEmpty());
        assertTrue(store().table("coupon").where("shop_id", shopId(merchant)).isEmpty());
    }

    /**
     * A new user starts at 0 points. Signing in must raise the points to 10 and disable the sign
     * button.
     */
    @Test
    public void SH_28_signInForPoints() {
        String[] user = TestServer.newUser();
        TestServer.logIn(user);
        SignGetPointActivity.start(host);
        final SignGetPointActivity screen = openNext(SignGetPointActivity.class);
        final TextView points = (TextView) screen.findViewById(R.id.point_text);
        until(() -> "0".equals(points.getText().toString()));
        click(screen.findViewById(R.id.sign_btn));
        until(() -> "10".equals(points.getText().toString()));
        assertFalse(screen.findViewById(R.id.sign_btn).isEnabled());
    }

    /**
     * The sign-in is done through the endpoint first, so the earned history must list that entry
     * and begin with today's date in yyyy-MM-dd format. The used-history button must open the same
     * screen with ScoreType.USE as its type extra.
     */
    @Test
    public void SH_29_pointsHistoryByTypeAndDay() {
        String[] user = TestServer.newUser();
        ok(TestServer.post("/api/integral/signIn", "token", user[2]));
        TestServer.logIn(user);
        SignGetPointActivity.start(host);
        SignGetPointActivity points = openNext(SignGetPointActivity.class);
        click(points.findViewById(R.id.get_history));
        final PersonalPointsHistoryActivity got = openNext(PersonalPointsHistoryActivity.class);
        until(() -> allRows(list(got)).contains("签到 +10"));
        assertTrue(allRows(list(got)).startsWith(Store.date(Store.now(), "yyyy-MM-dd")));
        click(points.findViewById(R.id.use_history));
        final PersonalPointsHistoryActivity used = openNext(PersonalPointsHistoryActivity.class);
        assertEquals(ScoreType.USE, used.getIntent().getSerializableExtra("type"));
    }

    // ---- rules and error paths the jobs rest on ----

    @Test
    public void guestCollectingAShopIsSentToLogin() {
        // No one is logged in, so tapping collect must start the login screen and leave no
        // shop_collect row for the shop.
        String[] merchant = merchant(1001);
        ShopDetailActivity page = shopPage(merchant, false, 0);
        click(page.findViewById(R.id.collection_store_layout));
        nextStarted(LoginActivity.class);
        assertTrue(store().table("shop_collect").where("shop_id", shopId(merchant)).isEmpty());
    }

    /**
     * The form is checked in this order: first the goods, then the group price, and after all
     * counts are filled, the expiry. Each toast is read right after the tap, so these checks
     * happen on the screen without waiting for the server, and nothing may be saved.
     */
    @Test
    public void unionFormRefusesMissingFieldsInOrder() {
        String[] merchant = merchant(1001);
        goods(merchant, "缺字段");
        TestServer.logIn(merchant);
        ShopAddUnionGoodsActivity.start(host);
        ShopAddUnionGoodsActivity add = openNext(ShopAddUnionGoodsActivity.class);
        View submit = barRight(add.findViewById(R.id.tool_bar));
        click(submit);
        assertEquals("请选择团购商品", toast());
        add = addUnionWithChosen("缺字段");
        click(barRight(add.findViewById(R.id.tool_bar)));
        assertEquals("请输入开团价", toast());
        type(add, R.id.amount_text, "15");
        type(add, R.id.pre_amount, "5");
        type(add, R.id.min_sell_num, "1");
        type(add, R.id.union_num, "20");
        click(barRight(add.findViewById(R.id.tool_bar)));
        assertEquals("请设置截止时间", toast());
        assertEquals(null, store().table("union_goods").first("goods_name", "缺字段"));
    }

    /**
     * The first attempt has no code and must be refused by the screen. The code is then made
     * directly with sendSms, and a wrong password must bring the server's error toast, keep the
     * screen open and leave the balance at 100.
     */
    @Test
    public void deductionWithAWrongPasswordLeavesTheBalance() {
        String[] merchant = merchant(1001);
        String[] member = TestServer.newUser();
        user(member[0]).put("balance", 100.0);
        TestServer.logIn(merchant);
        ShopAgentShoppingActivity screen = chargeScreen(member[0]);
        charge(screen, "secret1", "40");
        assertEquals("请输入验证码", toast());
        type(screen, R.id.verify_code_text, store().sendSms(member[0], "consumption"));
        charge(screen, "wrong", "40");
        until(() -> "账户密码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals(100.0, user(member[0]).number("balance"), 0.001);
    }

    /**
     * No code is requested and the typed one is all zeros, so the server must refuse it with a
     * toast mentioning the code. The screen must stay open and card_no must stay unset, where null
     * is treated as empty.
     */
    @Test
    public void bindingACardWithAWrongCodeIsRefused() {
        String[] user = TestServer.newUser();
        TestServer.logIn(user);
        ShopAgentBindActivity.start(host);
        final ShopAgentBindActivity screen = openNext(ShopAgentBindActivity.class);
        type(screen, R.id.input_card_num_text, "7" + user[0].substring(1));
        type(screen, R.id.input_phone_num_text, user[0]);
        type(screen, R.id.verify_code_text, "000000");
        click(screen.findViewById(R.id.next_step_btn));
        until(() -> toast() != null && toast().contains("验证码"));
        assertFalse(screen.isFinishing());
        assertEquals("", user(user[0]).str("card_no") == null ? "" : user(user[0]).str("card_no"));
    }

    /**
     * The first sign-in goes through ok and the second does not, since the second reply is
     * expected to carry a refusal message. The score must stay at 10, the amount of a single
     * sign-in.
     */
    @Test
    public void signingInTwiceADayGivesPointsOnce() {
        String[] user = TestServer.newUser();
        ok(TestServer.post("/api/integral/signIn", "token", user[2]));
        assertEquals("今天已经签到过了", TestServer.post("/api/integral/signIn", "token", user[2]).get("message").getAsString());
        assertEquals(10, user(user[0]).integer("score"));
    }
}

/*
 * Drives the app's goods, cart, group-buy, search, comment and collection screens under
 * Robolectric against the TestServer, checking both what the screens show and what the server then
 * holds. Each test builds its data through server endpoints (via GoodsFixture and OrderFixture),
 * opens a screen from the HomeActivity made in setUp or through a start call, then uses next() to
 * build the activity the app asked for. Replies arrive asynchronously, so conditions are polled
 * with TestServer.idleUntil or await. texts() flattens a view tree, adapter rows included, into
 * one |-joined string that most assertions search. Each test makes its own users and shops.
 */
package com.galmevex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.global.BaseApp;
import com.galmevex.order.OrderFixture;
import com.galmevex.ui.activity.goods.AllEvaluateActivity;
import com.galmevex.ui.activity.goods.CarLifeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.goods.NewEveryDayActivity;
import com.galmevex.ui.activity.goods.SearchCommonActivity;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.activity.goods.UnionGoodsDetailActivity;
import com.galmevex.ui.activity.goods.UnionGoodsListActivity;
import com.galmevex.ui.activity.goods.UnionUserListActivity;
import com.galmevex.ui.activity.mine.MineCollectionActivity;
import com.galmevex.ui.activity.order.OrderConfirmActivity;
import com.galmevex.ui.activity.order.OrderPayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * The home screen built in setUp; tests open other screens from it, and GD_2 replaces it with
     * a fresh one once its data exists.
     */
    private HomeActivity home;

    /** The app as it starts: the server, then HomeActivity, from which the goods screens are opened. */
    @Before
    public void setUp() {
        // Started first so the requests HomeActivity makes while it is set up have a server to
        // answer them.
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops the starts recorded while the home screen was set up, so the first next() in a
        // test sees only screens the test itself opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs after each test so outstanding server work is waited for before the next setUp; the
        // wait may be interrupted.
        TestServer.settle();
    }

    /** The screen the app started last, created and resumed. */
    static <A extends Activity> A next(Class<A> type) {
        // getNextStartedActivity takes the oldest recorded start off the list, so consecutive
        // calls walk the screens in the order the app launched them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // Compared by class name so a test expecting one screen fails plainly when the app opened
        // another.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent hands the screen the extras the app put on it; setup()
        // takes it through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Both overloads assume the id names a TextView or subclass; a missing id throws
     * NullPointerException and a non-text view ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void GD_9_goodsDetailShowsTheGoods() {
        String[] shop = GoodsFixture.shop("博世专营");
        int id = GoodsFixture.goods(shop, "刹车片", "120.00", "30");
        GoodsDetailActivity.start(home, id);
        final GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        // The name is filled only once the detail reply arrives, so price, stock and shop are read
        // after it appears.
        TestServer.idleUntil(() -> text(detail, R.id.goods_name).equals("刹车片"));
        assertEquals("120.00", text(detail, R.id.goods_price));
        // Stock 30 from the fixture is shown with the 库存: prefix.
        assertEquals("库存:30", text(detail, R.id.product_sale_amount));
        assertEquals("博世专营", text(detail, R.id.store_name));
    }

    /** Every text shown under root, joined by "|". */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // Every TextView adds its text and a trailing |, even when empty, so a row showing 雨刮
            // then 默认 gives "雨刮|默认|" and a search for "雨刮|" matches the whole text only.
            out.append(((TextView) view).getText()).append('|');
        }
        // rows of a list or grid, as its adapter makes them (a list off screen lays out none)
        if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            // Rows are made through the adapter for each index up to its count, so rows that are
            // not laid out still contribute.
            for (int i = 0; i < ((AbsListView) view).getAdapter().getCount(); i++) {
                collect(row((AbsListView) view, i), out);
            }
            // Skips the list's laid-out children, which would repeat rows already taken from the
            // adapter.
            return;
        }
        // Any other ViewGroup is walked child by child, so text order follows layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Row i of a list or grid, made by its adapter. */
    static View row(AbsListView list, int i) {
        // A null convertView asks the adapter for a new row instead of a reused one, so each call
        // binds the row again; the single-spec group-buy test relies on calling it twice for one
        // index.
        return list.getAdapter().getView(i, null, list);
    }

    /** Opens a goods item the way the app does and waits for it to load. */
    private GoodsDetailActivity openGoods(int goodsId) {
        GoodsDetailActivity.start(home, goodsId);
        final GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        // A non-empty name is taken as the sign the detail reply has been applied; unlike GD_9,
        // which name it is goes unchecked.
        TestServer.idleUntil(() -> !text(detail, R.id.goods_name).isEmpty());
        return detail;
    }

    /** In the open spec popup of a goods without specs: n taps on +, then the popup's button. */
    private static void pickInPopup(int plusTaps, int buttonId) {
        // Takes the most recently shown popup, so the spec popup must have been opened just before
        // this call.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each + tap raises the amount by one from where the popup starts, so plusTaps 1 orders 2
        // in GD_10 and plusTaps 2 orders 3 in GD_11.
        for (int i = 0; i < plusTaps; i++) {
            TestServer.click(popup.findViewById(R.id.btn_plus));
        }
        TestServer.click(popup.findViewById(buttonId));
    }

    private static int cartNum(String[] user) {
        // Reads data.num of the cart count reply; GD_10 waits for it to be 1 while the single
        // line's num is 2, so it is not a sum of pieces.
        return GoodsFixture.post("/api/cart/getShopCartNum", "token", user[2]).getAsJsonObject("data").get("num").getAsInt();
    }

    @Test
    public void GD_10_addToCartPutsTheChosenAmountInTheCart() {
        int id = GoodsFixture.goods(GoodsFixture.shop("米其林店"), "轮胎", "450.00", "10");
        String[] buyer = TestServer.newUser();
        // The buyer logs in before the detail opens; a guest is sent to LoginActivity instead, as
        // aGuestIsSentToLogInToBuy checks.
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.add_cart_btn));
        pickInPopup(1, R.id.btn_add_cart_click);
        TestServer.idleUntil(() -> cartNum(buyer) == 1);
        // Path: first shop group in the cart, its first goods entry, that entry's first spec line;
        // this buyer's cart holds only that one line.
        JsonObject line = cart(buyer).get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, line.get("num").getAsInt());
    }

    private static JsonArray cart(String[] user) {
        // Returns data as an array of shop groups, each with goods_list entries that hold per-spec
        // list lines, as GD_10 and GD_21 read them.
        return GoodsFixture.post("/api/cart/getShopCart", "token", user[2]).getAsJsonArray("data");
    }

    @Test
    public void GD_11_buyNowOpensTheOrderConfirmWithTheChosenAmount() {
        int id = GoodsFixture.goods(GoodsFixture.shop("壳牌店"), "机油", "99.00", "10");
        TestServer.logIn(TestServer.newUser());
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.buy_now_btn));
        pickInPopup(2, R.id.btn_add_order_click);
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        // Three pieces at ¥99.00: the confirm line shows the name, two spaces, the unit price and
        // the count.
        assertTrue(texts(confirm.findViewById(R.id.goods_container)).contains("机油  ¥99.00 × 3"));
        assertEquals("运费：¥8.00", text(confirm, R.id.freight_text));
        // Total = 3 × 99.00 + freight 8.00 = 305.00, the freight coming from the goods the fixture
        // makes.
        assertEquals("实付：¥305.00", text(confirm, R.id.total_price));
    }

    @Test
    public void GD_12_collectThenUncollectAGoodsItem() {
        int id = GoodsFixture.goods(GoodsFixture.shop("美孚店"), "防冻液", "45.00", "10");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        // The same button toggles: the first tap collects and the second uncollects, each
        // confirmed through the server's collect list.
        TestServer.click(detail.findViewById(R.id.collection_btn));
        TestServer.idleUntil(() -> collected(buyer) == 1);
        TestServer.click(detail.findViewById(R.id.collection_btn));
        TestServer.idleUntil(() -> collected(buyer) == 0);
    }

    private static int collected(String[] user) {
        // Reads data.total of the buyer's collect list, so 1 and then 0 show each toggle has
        // reached the server.
        return GoodsFixture.post("/api/goods/getCollectList", "token", user[2], "page", "1").getAsJsonObject("data")
                .get("total").getAsInt();
    }

    /** The buyer's cart, as the cart tab shows it, with one line of the goods added from the server. */
    private View cartTab(String[] buyer, int goodsId, int num) {
        // The line is added straight through the endpoint, with specprice_id 0 for goods without
        // specs, before the tab is shown, so the tab's first load already has it.
        GoodsFixture.post("/api/cart/addShopCart", "token", buyer[2], "goods_id", goodsId + "",
                "spec", "[{\"specprice_id\":0,\"num\":" + num + "}]");
        // Tab 2 of HomeActivity is the one holding cart_list, cart_total and cart_settle used
        // afterwards.
        home.setSelected(2);
        final View cart = home.findViewById(R.id.cart_list);
        // Either text counts as the cart rows having been bound; a goods without specs shows 默认 in
        // its row, as GD_20 checks.
        TestServer.idleUntil(() -> texts(cart).contains("已选择") || texts(cart).contains("默认"));
        return cart;
    }

    @Test
    public void GD_20_cartShowsTheGoodsBySpecAndTotalsTheSelected() {
        int id = GoodsFixture.goods(GoodsFixture.shop("博世二店"), "雨刮", "35.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        View cart = cartTab(buyer, id, 2);
        // The row reads shop, goods name, spec 默认, unit price and amount in layout order.
        assertTrue(texts(cart).contains("博世二店|雨刮|默认|35.00|2|"));
        // Ticking the line's box selects it: 2 × 35.00 = 70.00, with no freight in the cart total.
        TestServer.click(cart.findViewById(R.id.cb_ischeck));
        assertEquals("合计：¥70.00", text(home, R.id.cart_total));
        TestServer.click(home.findViewById(R.id.cart_settle));
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        // The confirm screen adds freight 8.00 to the 70.00 selected, giving 78.00.
        assertEquals("实付：¥78.00", text(confirm, R.id.total_price));
    }

    @Test
    public void GD_21_plusOnACartLineRaisesItsAmountOnTheServer() {
        int id = GoodsFixture.goods(GoodsFixture.shop("博世三店"), "火花塞", "20.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        View cart = cartTab(buyer, id, 1);
        // The + on the only line is sent to the server; the wait reads the line back until its num
        // is 2, then waits again until the row shows 2, as the two update separately.
        TestServer.click(cart.findViewById(R.id.btn_plus));
        TestServer.idleUntil(() -> cart(buyer).get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("num").getAsInt() == 2);
        TestServer.idleUntil(() -> texts(cart).contains("|2|"));
        // the quantity dialog refuses a typed 0: the row, total and checkout keep 2; a typed 6 is taken
        TestServer.click(cart.findViewById(R.id.spec_num));
        // Tapping the amount opens a dialog; OrderFixture.dialog and first give it and its first
        // EditText.
        View dialog = OrderFixture.dialog();
        EditText typed = OrderFixture.first(dialog, EditText.class);
        typed.setText("0");
        clickText(dialog, "确定");
        assertEquals("数量不能为0", ShadowToast.getTextOfLatestToast());
        TestServer.click(cart.findViewById(R.id.cb_ischeck));
        assertTrue(texts(cart).contains("|2|"));
        // 2 × 20.00 = 40.00: the refused 0 left the amount at 2.
        assertEquals("合计：¥40.00", text(home, R.id.cart_total));
        TestServer.click(home.findViewById(R.id.cart_settle));
        // 40.00 + freight 8.00 = 48.00.
        assertEquals("实付：¥48.00", text(next(OrderConfirmActivity.class), R.id.total_price));
        // The same dialog view is used again after the refused 0; once 6 is taken the total
        // becomes 6 × 20.00 = 120.00.
        typed.setText("6");
        clickText(dialog, "确定");
        TestServer.idleUntil(() -> texts(cart).contains("|6|"));
        assertEquals("合计：¥120.00", text(home, R.id.cart_total));
    }

    @Test
    public void GD_22_submittingTheOrderMakesItAndOpensThePayment() {
        int id = GoodsFixture.goods(GoodsFixture.shop("轮毂店"), "轮毂", "800.00", "5");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        // The address is on file before the confirm screen opens, so it fills in with 张三, the
        // consignee the fixture uses.
        GoodsFixture.address(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.buy_now_btn));
        pickInPopup(1, R.id.btn_add_order_click);
        final OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        TestServer.idleUntil(() -> text(confirm, R.id.address_text).startsWith("张三"));
        TestServer.click(confirm.findViewById(R.id.submit_btn));
        // Finishing the confirm screen is the sign the submit reply has been handled and the
        // payment screen started.
        TestServer.idleUntil(() -> confirm.isFinishing());
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // Two pieces at 800.00 plus freight 8.00: 2 × 800.00 + 8.00 = 1608.00.
        assertEquals("1608.00", pay.getStringExtra("price"));
        // The buyer's only order is first on page 1; its order_sn must be the one handed to the
        // payment screen.
        JsonObject order = GoodsFixture.post("/api/order/getOrderList", "token", buyer[2], "page", "1")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(pay.getStringExtra("order_sn"), order.get("order_sn").getAsString());
    }

    /** TestServer.idleUntil, telling what the screen shows when the condition is not met. */
    static void await(Callable<Boolean> condition, View shown) {
        try {
            // Rethrows a failed wait with every text under shown, so the failure reports what the
            // screen holds; the original error's message is dropped.
            TestServer.idleUntil(condition);
        } catch (AssertionError e) {
            throw new AssertionError("not shown; the screen shows: " + texts(shown));
        }
    }

    /** Taps the first view under root that shows exactly this text. */
    static void clickText(View root, String text) {
        // TestServer.find gives null when no view matches; the assertion message then lists every
        // text under root.
        View view = TestServer.find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        TestServer.click(view);
    }

    private static View screen(Activity activity) {
        // The decor view spans the whole window, for searches and taps anywhere in the activity.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void GD_1_homeTabPagesTheServersCategories() {
        final View pager = home.findViewById(R.id.viewPager);
        // The adapter may still be null until the categories arrive, so it is checked before its
        // count of 6 pages.
        TestServer.idleUntil(() -> ((ViewPager) pager).getAdapter() != null && ((ViewPager) pager).getAdapter().getCount() == 6);
        ViewPager categories = (ViewPager) pager;
        assertEquals("汽车配件", categories.getAdapter().getPageTitle(1).toString());
        assertEquals("美容装饰", categories.getAdapter().getPageTitle(5).toString());
    }

    @Test
    public void GD_2_homeFirstPageShowsRecommendedShopsWithTheirGoods() {
        // This goods gives the server a shop to recommend; the test then reads the first
        // recommended shop from the server rather than assuming it is this one.
        GoodsFixture.goods(GoodsFixture.shop("首页推荐店"), "推荐刹车盘", "300.00", "5");
        JsonObject first = GoodsFixture.post("/api/shop/getRecommendShop", "page", "1").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        final String shopName = first.getAsJsonObject("shop_info").get("shop_name").getAsString();
        final String goodsName = first.getAsJsonArray("goods_list").get(0).getAsJsonObject().get("goods_name").getAsString();
        // A new HomeActivity is built after the data exists, since the one from setUp loaded its
        // first page before this shop was made.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final View pager = home.findViewById(R.id.viewPager);
        // Names are matched with a trailing | so a longer text that merely contains them does not
        // count.
        await(() -> texts(pager).contains(shopName + "|") && texts(pager).contains(goodsName + "|"), pager);
    }

    /** Goods of category 11 that only the city cityId sells. */
    private static void cityGoods(String[] shop, String name, String cityId) {
        // Unlike the fixture's goods, citys[] limits where the goods is sold, giving the city
        // filter in GD_3 two goods to tell apart.
        GoodsFixture.post("/api/goods/addGoods", "token", shop[2], "pics[]", "upload/" + name + ".png", "goods_name", name,
                "cid", "11", "brand_id", "1", "unit", "件", "stock", "5", "price", "66.00", "citys[]", cityId);
    }

    @Test
    public void GD_3_categoryPageShowsSubCategoriesAndTheGoodsOfTheCityPickedOnTheHeader() {
        String[] shop = GoodsFixture.shop("分类页店");
        cityGoods(shop, "北京刹车片", "101");
        cityGoods(shop, "上海刹车片", "102");
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // The pages must exist before page 1, the category page, can be selected.
        TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        pager.setCurrentItem(1);
        // After each pick the page must show the goods made for city 101 under 北京 and hide the one
        // for 102, then the reverse under 上海.
        TestServer.pickCity(home, "北京");
        await(() -> texts(pager).contains("刹车系统") && texts(pager).contains("北京刹车片") && !texts(pager).contains("上海刹车片"), pager);
        // The header's first child is its banner pager, whose adapter is expected to hold 2 pages.
        ViewPager banner = (ViewPager) ((ViewGroup) pager.findViewById(R.id.iv_car_header)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        TestServer.pickCity(home, "上海");
        await(() -> texts(pager).contains("上海刹车片") && !texts(pager).contains("北京刹车片"), pager);
    }

    @Test
    public void GD_4_carLifeShowsASubCategoryTabPerSubCategoryWithItsGoods() {
        GoodsFixture.goods(GoodsFixture.shop("车生活店"), "陶瓷刹车片", "150.00", "5");
        // Category 1 titled 汽车配件 opens; the fixture's goods, in category 11, is expected among its
        // pages.
        CarLifeActivity.start(home, 1, "汽车配件", "");
        final CarLifeActivity carLife = next(CarLifeActivity.class);
        final TabLayout tabs = (TabLayout) carLife.findViewById(R.id.tab_layout);
        // The tabs come from the server reply, so their count is waited for before the first title
        // is read.
        TestServer.idleUntil(() -> tabs.getTabCount() == 4);
        assertEquals("刹车系统", tabs.getTabAt(0).getText().toString());
        TestServer.idleUntil(() -> texts(carLife.findViewById(R.id.view_pager)).contains("陶瓷刹车片"));
        menuMarksTheTabShown(carLife);
    }

    /** The open tab menu marks the first tab, then the third after a swipe. */
    private static void menuMarksTheTabShown(Activity screen) {
        // img_down opens the grid menu of tabs; its items are added after the tap, hence the wait
        // for more than 2.
        TestServer.click(screen.findViewById(R.id.img_down));
        final ViewGroup menu = (ViewGroup) screen.findViewById(R.id.my_gridView);
        TestServer.idleUntil(() -> menu.getChildCount() > 2);
        // The colour is read from resources as an int so it compares with what the menu item's
        // text is set to.
        int red = screen.getResources().getColor(R.color.red_1);
        assertEquals(red, ((TextView) menu.getChildAt(0).findViewById(R.id.tv_choice_word)).getCurrentTextColor());
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Changing the page alone, without a tap in the menu, must move the red mark to item 2.
        TestServer.idleUntil(() -> ((TextView) menu.getChildAt(2).findViewById(R.id.tv_choice_word)).getCurrentTextColor() == red);
    }

    @Test
    public void GD_5_newEveryDayShowsSevenDaysAndTodaysNewGoods() {
        GoodsFixture.goods(GoodsFixture.shop("上新店"), "今日新机油", "88.00", "5");
        // Home entry 0 opens the new-every-day screen, as next() checks.
        TestServer.homeEntry(home, 0);
        final NewEveryDayActivity daily = next(NewEveryDayActivity.class);
        // Seven tabs are expected at once, without waiting for the server.
        assertEquals(7, ((TabLayout) daily.findViewById(R.id.tab_layout)).getTabCount());
        TestServer.idleUntil(() -> texts(daily.findViewById(R.id.view_pager)).contains("今日新机油"));
        menuMarksTheTabShown(daily);
    }

    @Test
    public void GD_6_homeHeaderSearchShowsHotWordsAndFindsGoodsAndShopsByKeyword() {
        GoodsFixture.goods(GoodsFixture.shop("首页搜索店"), "首页搜索刹车盘", "99.00", "5");
        // The search box of the home title bar opens SearchCommonActivity.
        TestServer.click(((CommonTitleBar) home.findViewById(R.id.home_title_bar)).getSearch_text_search());
        final SearchCommonActivity search = next(SearchCommonActivity.class);
        // Hot words arrive from the server, so the screen is polled until one showing 机油 appears.
        TestServer.idleUntil(() -> TestServer.find(screen(search), "机油") != null);
        clickText(screen(search), "机油");
        // The start made by tapping the hot word is taken here, not built, which keeps the later
        // next() calls matched to the searches below.
        assertEquals("机油", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("keyword"));
        // the search bar holds the goods/shop switch, the keyword box and 搜索
        ViewGroup bar = (ViewGroup) ((ViewGroup) search.findViewById(R.id.search_layout)).getChildAt(0);
        // The first search through the bar lists goods; tapping the switch, which shows 商品, makes
        // the second search list shops.
        OrderFixture.first(bar, EditText.class).setText("首页搜索");
        clickText(bar, "搜索");
        // Each 搜索 starts a new StoreSearchActivity while the bar of SearchCommonActivity stays in
        // use for the next search.
        final View goods = next(StoreSearchActivity.class).findViewById(R.id.mlistview);
        await(() -> texts(goods).contains("首页搜索刹车盘|"), goods);
        clickText(bar, "商品");
        clickText(bar, "搜索");
        final View shops = next(StoreSearchActivity.class).findViewById(R.id.mlistview);
        await(() -> texts(shops).contains("首页搜索店|"), shops);
    }

    /** Types a keyword into the search screen's field and presses the keyboard's search key. */
    private static void search(StoreSearchActivity screen, String keyword) {
        EditText field = (EditText) screen.findViewById(R.id.search_text);
        field.setText(keyword);
        // IME_ACTION_SEARCH delivers the keyboard's search action to the field's listener.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until the search screen's not-found view shows this text. */
    private static void awaitNotFound(StoreSearchActivity screen, String text) {
        // Both visibility and message are checked, because goods and shop searches show different
        // not-found texts.
        await(() -> screen.findViewById(R.id.loading_error_view).getVisibility() == View.VISIBLE
                && text(screen, R.id.loading_error_msg_text).equals(text), screen(screen));
    }

    @Test
    public void GD_7_goodsSearchFindsByKeywordAndOpensAResult() {
        String[] shop = GoodsFixture.shop("搜索店");
        GoodsFixture.goods(shop, "前刹车片", "120.00", "5");
        GoodsFixture.goods(shop, "后刹车片", "90.00", "5");
        GoodsFixture.goods(shop, "空气滤芯", "30.00", "5");
        // Eleven 翻页机滤 goods make this keyword's results span more than one page, which the wait
        // for 翻页机滤11 below needs.
        for (int i = 1; i <= 11; i++) {
            GoodsFixture.goods(shop, "翻页机滤" + i, "10.00", "5");
        }
        GoodsFixture.goods(shop, "翻页雨刷", "20.00", "5");
        // The first flag false makes this a goods search; GD_8 passes true for shops. 刹车片 is the
        // starting keyword.
        StoreSearchActivity.start(home, false, "刹车片", false);
        final StoreSearchActivity search = next(StoreSearchActivity.class);
        final ListView list = (ListView) search.findViewById(R.id.mlistview);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Both brake pads match 刹车片 while 空气滤芯 must not be listed.
        assertTrue(texts(list).contains("前刹车片") && texts(list).contains("后刹车片") && !texts(list).contains("空气滤芯"));
        // performItemClick on row 0 reaches the list's item listener, which must open the goods
        // detail.
        list.performItemClick(row(list, 0), 0, 0);
        next(GoodsDetailActivity.class);
        // a new keyword after paging starts again at page 1
        search(search, "翻页机滤");
        // The new keyword's first page must arrive before paging is tried.
        TestServer.idleUntil(() -> texts(list).contains("翻页机滤10|"));
        // scrolled down until the next page has come
        TestServer.idleUntil(() -> {
            // Each poll scrolls by the list's height less one pixel, moving on towards the end
            // until row 11 of the next page has been added.
            list.scrollListBy(list.getHeight() - 1);
            return texts(list).contains("翻页机滤11|");
        });
        // After paging, a further keyword must still be searched and its goods listed.
        search(search, "翻页雨刷");
        await(() -> texts(list).contains("翻页雨刷|"), list);
        search(search, "没有这种货");
        // A keyword with no goods shows the goods not-found message.
        awaitNotFound(search, "没有找到你要的商品");
    }

    @Test
    public void GD_8_shopSearchFindsShopsByKeyword() {
        GoodsFixture.shop("找得到汽配");
        GoodsFixture.shop("另一家店");
        StoreSearchActivity.start(home, true, "汽配", false);
        final StoreSearchActivity search = next(StoreSearchActivity.class);
        final View list = search.findViewById(R.id.mlistview);
        await(() -> texts(list).contains("找得到汽配"), list);
        // Only shops whose names contain 汽配 are expected; 另一家店 is checked once the match is shown.
        assertTrue(!texts(list).contains("另一家店"));
        search(search, "没有这家店");
        awaitNotFound(search, "没有找到你要的店铺");
    }

    @Test
    public void GD_13_shareCopiesTheUsersShareLink() {
        int id = GoodsFixture.goods(GoodsFixture.shop("分享店"), "分享机油", "50.00", "5");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        // the share link arrives in a reply of its own: until it has, a tap does nothing
        TestServer.idleUntil(() -> {
            TestServer.click(detail.findViewById(R.id.share_btn));
            // Each poll taps again, so the dialog opens on the first tap made after the link has
            // come.
            return ShadowDialog.getLatestDialog() != null;
        });
        android.app.AlertDialog share = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the share dialog is the one that puts the link on the clipboard, as the
        // assertion checks; a null view still reaches the list's item listener.
        share.getListView().performItemClick(null, 2, 2);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must end with parent_mobile set to the buyer's mobile, buyer[0] from
        // newUser.
        assertTrue(clip.getText().toString().endsWith("parent_mobile=" + buyer[0]));
    }

    /** Free goods with free delivery, so buyers can order them without money; returns their id. */
    private static int freeGoods(String[] shop, String name, String stock) {
        // Category 21 and brand 3 differ from the fixture's goods; the returned id is the first of
        // the shop's list, which holds only this goods because callers use a new shop.
        GoodsFixture.post("/api/goods/addGoods", "token", shop[2], "pics[]", "upload/free.png", "goods_name", name,
                "cid", "21", "brand_id", "3", "unit", "瓶", "stock", stock, "shipping_fee", "0", "price", "0.00");
        return GoodsFixture.post("/api/goods/getShopGoodsList", "token", shop[2]).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A new buyer orders the (free) goods, it is shipped and received, and the buyer comments on it. */
    private static void comment(String[] shop, int goodsId, int score, String content) {
        // Each comment needs its own buyer and order, taken through paid, shipped and finished
        // before addComment.
        String[] buyer = TestServer.newUser();
        GoodsFixture.address(buyer);
        String addressId = GoodsFixture.post("/api/user/getUserAddressList", "token", buyer[2]).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        // type 0 here, unlike the type 1 deposit order with union_id in payDeposit.
        JsonObject order = GoodsFixture.post("/api/order/addOrder", "token", buyer[2], "address_id", addressId, "type", "0",
                "goods", "[{\"goods_id\":" + goodsId + ",\"specprice_id\":0,\"num\":1}]").getAsJsonObject("data");
        String orderId = order.get("order_id").getAsString();
        GoodsFixture.post("/api/order/payByBalance", "token", buyer[2], "order_sn", order.get("order_sn").getAsString());
        // Shipping is done with the shop's token and finishing with the buyer's; the order is
        // commented only once finished.
        GoodsFixture.post("/api/order/updateOrderStatus", "token", shop[2], "order_id", orderId, "handle", "shipping");
        GoodsFixture.post("/api/order/updateOrderStatus", "token", buyer[2], "order_id", orderId, "handle", "finish");
        // The three shop marks are always 5; only goods_score varies, and GD_14 expects score 2
        // under 好评 and 0 under 差评.
        GoodsFixture.post("/api/comment/addComment", "token", buyer[2], "order_id", orderId, "describe_mark", "5",
                "send_mark", "5", "service_mark", "5",
                "comment", "[{\"goods_id\":" + goodsId + ",\"goods_score\":" + score + ",\"content\":\"" + content + "\"}]");
    }

    @Test
    public void GD_14_allCommentsFilterByTag() {
        String[] shop = GoodsFixture.shop("评价店");
        int id = freeGoods(shop, "试用装机油", "10");
        comment(shop, id, 2, "好用");
        comment(shop, id, 0, "漏油");
        GoodsDetailActivity detail = openGoods(id);
        TestServer.idleUntil(() -> detail.findViewById(R.id.all_eva_btn).getVisibility() == View.VISIBLE);
        TestServer.click(detail.findViewById(R.id.all_eva_btn));
        final AllEvaluateActivity comments = next(AllEvaluateActivity.class);
        final View tags = comments.findViewById(R.id.flow_container);
        final View list = comments.findViewById(R.id.list_view);
        // Tag counts: 2 comments in all, the score-2 one as 好评, the score-0 one as 差评, none as 中评.
        await(() -> texts(tags).contains("全部(2)|好评(1)|中评(0)|差评(1)|") && texts(list).contains("漏油|"), screen(comments));
        assertTrue(texts(list).contains("好用|"));
        // Tapping the 差评 tag must leave only the score-0 comment in the list.
        clickText(tags, "差评(1)");
        await(() -> !texts(list).contains("好用|") && texts(list).contains("漏油|"), list);
    }

    @Test
    public void GD_14_allCommentsLoadTheNextPageOnScroll() {
        String[] shop = GoodsFixture.shop("翻页评价店");
        int id = freeGoods(shop, "试用装刹车油", "20");
        // Twelve comments, each from a new buyer on the 20 in stock, so the list needs more than
        // one page.
        for (int i = 1; i <= 12; i++) {
            comment(shop, id, 2, "第" + i + "条评价");
        }
        AllEvaluateActivity.start(home, id, "");
        final ListView list = (ListView) next(AllEvaluateActivity.class).findViewById(R.id.list_view);
        // 第12条 shows on the first load, while 第1条 only comes once scrolling has loaded the next
        // page.
        TestServer.idleUntil(() -> texts(list).contains("第12条评价|"));
        await(() -> {
            // Scrolls by the list's height less one pixel on each poll until 第1条 is listed.
            list.scrollListBy(list.getHeight() - 1);
            return texts(list).contains("第1条评价|");
        }, list);
        for (int i = 1; i <= 12; i++) {
            // For each comment the first and last index must be equal, so no row was added twice
            // by the page load; the message is the whole list text.
            assertEquals(texts(list), texts(list).indexOf("第" + i + "条评价|"), texts(list).lastIndexOf("第" + i + "条评价|"));
        }
    }

    private static int union(String[] shop, int goodsId, String price, String presell, int num) {
        // The group buy expires three days from now (86400000 ms a day), so it is open while the
        // test runs.
        GoodsFixture.post("/api/union/addGoods", "token", shop[2], "goods_id", goodsId + "", "goods_name", "团购" + goodsId,
                "goods_pic", "upload/u.png", "price", price, "presell", presell, "num", num + "", "min_sellnum", "1",
                "expire_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(System.currentTimeMillis() + 86400000L * 3)));
        // Callers other than GD_15 add one group buy per new shop, so the first listed is the one
        // just made.
        return GoodsFixture.post("/api/union/getShopGoodsList", "token", shop[2], "page", "1").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    @Test
    public void GD_15_unionListShowsTheOpenGroupBuysAndOpensOne() {
        String[] shop = GoodsFixture.shop("团购店");
        union(shop, GoodsFixture.goods(shop, "团购轮胎", "500.00", "50"), "400.00", "50.00", 10);
        union(shop, GoodsFixture.goods(shop, "团购机油", "100.00", "50"), "80.00", "10.00", 10);
        // Home entry 1 opens the group-buy list.
        TestServer.homeEntry(home, 1);
        final UnionGoodsListActivity unions = next(UnionGoodsListActivity.class);
        final ListView list = (ListView) unions.findViewById(R.id.list_view);
        // Both group buys must be listed before row 0 is tapped through its own click listener.
        TestServer.idleUntil(() -> texts(list).contains("团购") && list.getAdapter().getCount() >= 2);
        TestServer.click(row(list, 0));
        next(UnionGoodsDetailActivity.class);
    }

    private UnionGoodsDetailActivity openUnion(int unionId, int goodsId) {
        UnionGoodsDetailActivity.start(home, unionId, goodsId);
        final UnionGoodsDetailActivity detail = next(UnionGoodsDetailActivity.class);
        // A non-empty goods name marks the group-buy detail as loaded.
        TestServer.idleUntil(() -> !text(detail, R.id.goods_name).isEmpty());
        return detail;
    }

    @Test
    public void GD_16_unionDetailShowsTheGroupBuy() {
        String[] shop = GoodsFixture.shop("团购详情店");
        int goodsId = GoodsFixture.goods(shop, "团购刹车盘", "300.00", "50");
        int unionId = union(shop, goodsId, "250.00", "30.00", 5);
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        // The detail shows the name union() set, 团购 plus the goods id, and the union price 250.00
        // somewhere on screen.
        assertEquals("团购" + goodsId, text(detail, R.id.goods_name));
        assertTrue(texts(screen(detail)).contains("250.00"));
    }

    @Test
    public void GD_17_payingTheDepositOfAGroupBuyMakesAUnionOrder() {
        String[] shop = GoodsFixture.shop("团购下单店");
        int goodsId = GoodsFixture.goods(shop, "团购电瓶", "600.00", "50");
        int unionId = union(shop, goodsId, "500.00", "50.00", 5);
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsFixture.address(buyer);
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        // buy_container opens a confirmation dialog; 确认 in it opens the spec popup, where one +
        // tap orders 2 pieces.
        TestServer.click(detail.findViewById(R.id.buy_container));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        pickInPopup(1, R.id.btn_add_order_click);
        final OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        // Deposit 50.00 × 2 pieces = 100.00.
        assertEquals("定金：¥100.00", text(confirm, R.id.total_price));
        TestServer.idleUntil(() -> text(confirm, R.id.address_text).startsWith("张三"));
        TestServer.click(confirm.findViewById(R.id.submit_btn));
        TestServer.idleUntil(() -> confirm.isFinishing());
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The payment screen gets the deposit as price and UNIONPRE as the item type.
        assertEquals("100.00", pay.getStringExtra("price"));
        assertEquals(PayItemType.UNIONPRE, pay.getSerializableExtra("item_type"));
    }

    @Test
    public void GD_17_aStartedGroupBuyTotalsAtTheUnionPrice() {
        String[] shop = GoodsFixture.shop("团购开团店");
        int goodsId = GoodsFixture.goods(shop, "团购轮毂盖", "300.00", "50");
        // num 1, with one piece paid by another buyer below, so the group buy has started before
        // this buyer opens it.
        int unionId = union(shop, goodsId, "250.00", "30.00", 1);
        payDeposit(unionId, 1);
        TestServer.logIn(TestServer.newUser());
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        // No confirmation dialog is tapped here; the popup total is the union price 250.00, not
        // the deposit 30.00.
        TestServer.click(detail.findViewById(R.id.buy_container));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("¥250.00", text(popup, R.id.total_price));
    }

    @Test
    public void GD_17_buyBeforeTheGroupBuyHasLoadedDoesNotCrash() {
        String[] shop = GoodsFixture.shop("团购急点店");
        int goodsId = GoodsFixture.goods(shop, "团购挡泥板", "80.00", "50");
        int unionId = union(shop, goodsId, "60.00", "10.00", 5);
        TestServer.logIn(TestServer.newUser());
        UnionGoodsDetailActivity.start(home, unionId, goodsId);
        UnionGoodsDetailActivity detail;
        // the server (which answers under its store's lock) holds its replies until the tap is done
        synchronized (TestServer.start().store) {
            detail = next(UnionGoodsDetailActivity.class);
            // The tap lands before any reply has filled the screen; the test passes if nothing
            // throws.
            TestServer.click(detail.findViewById(R.id.buy_container));
        }
        // Once the lock is released the replies come and the name fills.
        TestServer.idleUntil(() -> !text(detail, R.id.goods_name).isEmpty());
    }

    @Test
    public void GD_17_theDepositOfOneOfTwoSpecsCountsThePiecesPicked() {
        // Two colour options give two rows in listview_product; one + on row 0 picks one piece of
        // 红.
        View popup = unionSpecPopup("{\"name\":\"红\"},{\"name\":\"黑\"}");
        TestServer.click(row((ListView) popup.findViewById(R.id.listview_product), 0).findViewById(R.id.btn_plus));
        TestServer.click(popup.findViewById(R.id.btn_add_order_click));
        // One piece at deposit 50.00 gives ¥50.00.
        assertEquals("定金：¥50.00", text(next(OrderConfirmActivity.class), R.id.total_price));
    }

    @Test
    public void GD_17_aSingleSpecKeepsItsQuantityWhenItsRowIsBoundAgain() {
        View popup = unionSpecPopup("{\"name\":\"红\"}");
        ListView list = (ListView) popup.findViewById(R.id.listview_product);
        // With one spec, one + tap must order 2 pieces even after the row is bound again: 2 ×
        // 50.00 = 100.00.
        TestServer.click(row(list, 0).findViewById(R.id.btn_plus));
        row(list, 0); // bound again, as a relayout does
        TestServer.click(popup.findViewById(R.id.btn_add_order_click));
        assertEquals("定金：¥100.00", text(next(OrderConfirmActivity.class), R.id.total_price));
    }

    /** The spec popup of a group buy (deposit 50.00) of a goods item with these colour options. */
    private View unionSpecPopup(String options) {
        // System.nanoTime keeps the shop names of the two tests using this helper apart.
        String[] shop = GoodsFixture.shop("团购规格店" + System.nanoTime());
        // One spec, 颜色, whose options are passed in.
        GoodsFixture.post("/api/goods/addGoods", "token", shop[2], "pics[]", "upload/spec.png", "goods_name", "团购彩色脚垫",
                "cid", "11", "brand_id", "1", "unit", "件", "stock", "50", "price", "300.00",
                "spec", "{\"spec1_info\":{\"spec_name\":\"颜色\",\"spec_option\":[" + options + "]}}");
        // The shop is new, so the first goods in its list is this one.
        int goodsId = GoodsFixture.post("/api/goods/getShopGoodsList", "token", shop[2]).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
        int unionId = union(shop, goodsId, "250.00", "50.00", 5);
        TestServer.logIn(TestServer.newUser());
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        TestServer.click(detail.findViewById(R.id.buy_container));
        // The confirmation dialog is accepted so the spec popup opens.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A new buyer with an address and money pays the deposit of num pieces of the group buy. */
    private static String[] payDeposit(int unionId, int num) {
        String[] buyer = TestServer.newUser();
        GoodsFixture.address(buyer);
        // 1000 on the buyer's balance lets payByBalance pay the deposit.
        OrderFixture.balance(buyer, 1000);
        String addressId = GoodsFixture.post("/api/user/getUserAddressList", "token", buyer[2]).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        // type 1 with union_id and is_presell 1 makes a deposit order; goods_id carries the union
        // id here, not a goods id.
        String sn = GoodsFixture.post("/api/order/addOrder", "token", buyer[2], "address_id", addressId, "type", "1",
                "union_id", unionId + "", "is_presell", "1",
                "goods", "[{\"goods_id\":" + unionId + ",\"specprice_id\":0,\"num\":" + num + "}]")
                .getAsJsonObject("data").get("order_sn").getAsString();
        GoodsFixture.post("/api/order/payByBalance", "token", buyer[2], "order_sn", sn);
        return buyer;
    }

    @Test
    public void GD_18_collectAGroupBuy() {
        String[] shop = GoodsFixture.shop("团购收藏店");
        int goodsId = GoodsFixture.goods(shop, "团购脚垫", "200.00", "50");
        int unionId = union(shop, goodsId, "150.00", "20.00", 5);
        TestServer.logIn(TestServer.newUser());
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        TestServer.click(detail.findViewById(R.id.collection_btn));
        final UnionGoodsDetailActivity shown = detail;
        // The toast is the sign the collect reply was handled; the server is then asked whether
        // the logged-in user has collected the union goods.
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // BaseApp.getToken gives the token of the user logged in through TestServer.logIn above.
        JsonObject info = GoodsFixture.post("/api/union/getGoodsInfo", "goods_id", unionId + "", "token", BaseApp.getToken());
        assertEquals(1, info.getAsJsonObject("data").get("is_collect").getAsInt());
    }

    @Test
    public void GD_19_joinedUsersAreListed() {
        String[] shop = GoodsFixture.shop("团购名单店");
        int goodsId = GoodsFixture.goods(shop, "团购座套", "200.00", "50");
        // Deposit 0.00; the buyer below pays for 2 pieces.
        int unionId = union(shop, goodsId, "150.00", "0.00", 5);
        String[] buyer = payDeposit(unionId, 2);
        UnionGoodsDetailActivity detail = openUnion(unionId, goodsId);
        TestServer.click(detail.findViewById(R.id.user_list_layout));
        final UnionUserListActivity users = next(UnionUserListActivity.class);
        final View list = users.findViewById(R.id.list_view);
        // Each joined user's row reads the mobile, then 订购 and the pieces, e.g. the buyer's mobile
        // followed by " 订购 2".
        await(() -> texts(list).contains(buyer[0] + " 订购 2|"), list);
    }

    @Test
    public void GD_23_myCollectedGoodsAreListed() {
        String[] shop = GoodsFixture.shop("收藏商品店");
        int first = GoodsFixture.goods(shop, "收藏一号", "10.00", "5");
        int second = GoodsFixture.goods(shop, "收藏二号", "20.00", "5");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        // Both are collected through the endpoint before the screen opens, so its first load lists
        // them.
        GoodsFixture.post("/api/goods/collect", "token", buyer[2], "goods_id", first + "");
        GoodsFixture.post("/api/goods/collect", "token", buyer[2], "goods_id", second + "");
        MineCollectionActivity.start(home);
        final MineCollectionActivity mine = next(MineCollectionActivity.class);
        await(() -> texts(mine.findViewById(R.id.view_pager)).contains("收藏一号|")
                && texts(mine.findViewById(R.id.view_pager)).contains("收藏二号|"), screen(mine));
    }

    @Test
    public void GD_24_myCollectedShopsAreListed() {
        String[] shop = GoodsFixture.shop("收藏的店");
        String shopId = GoodsFixture.post("/api/shop/getMyShop", "token", shop[2]).getAsJsonObject("data").get("id").getAsString();
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsFixture.post("/api/shop/collect", "token", buyer[2], "shop_id", shopId);
        MineCollectionActivity.start(home);
        final MineCollectionActivity mine = next(MineCollectionActivity.class);
        ((ViewPager) mine.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager lists collected shops.
        await(() -> texts(mine.findViewById(R.id.view_pager)).contains("收藏的店|"), screen(mine));
    }

    @Test
    public void goodsThatIsGoneClosesItsDetail() {
        // No goods on the server has id 987654, so the detail must finish itself once the reply
        // comes.
        GoodsDetailActivity.start(home, 987654);
        final GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        TestServer.idleUntil(detail::isFinishing);
    }

    @Test
    public void belowTheMinimumSellCountNothingIsOrdered() {
        // The fifth argument 3 is the minimum sell count; zero + taps below leave the amount under
        // it.
        int id = OrderFixture.goods(GoodsFixture.shop("起卖店"), "整箱机油", "40.00", "50", "3");
        TestServer.logIn(TestServer.newUser());
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.buy_now_btn));
        pickInPopup(0, R.id.btn_add_order_click);
        assertEquals("该商品3起卖", ShadowToast.getTextOfLatestToast());
        // No confirm screen is started when the amount is refused.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anOrderNeedsAnAddress() {
        int id = GoodsFixture.goods(GoodsFixture.shop("无地址店"), "车蜡", "60.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.buy_now_btn));
        pickInPopup(0, R.id.btn_add_order_click);
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        // Idles once so the confirm screen's replies are handled; with no address on file none is
        // filled in.
        TestServer.idleUntil(() -> true);
        TestServer.click(confirm.findViewById(R.id.submit_btn));
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        // total 0 on the buyer's order list shows submit made no order.
        assertEquals(0, GoodsFixture.post("/api/order/getOrderList", "token", buyer[2], "page", "1")
                .getAsJsonObject("data").get("total").getAsInt());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void theCartChecksOutOneShopAtATime() {
        int first = GoodsFixture.goods(GoodsFixture.shop("甲店"), "甲商品", "10.00", "50");
        int second = GoodsFixture.goods(GoodsFixture.shop("乙店"), "乙商品", "20.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsFixture.post("/api/cart/addShopCart", "token", buyer[2], "goods_id", first + "", "spec", "[{\"specprice_id\":0,\"num\":1}]");
        View cart = cartTab(buyer, second, 1);
        TestServer.click(home.findViewById(R.id.cart_settle));
        // Nothing is ticked yet, so checkout is refused first.
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        for (CheckBox box = unchecked((RecyclerView) cart); box != null; box = unchecked((RecyclerView) cart)) {
            TestServer.click(box);
        }
        // All boxes ticked selects lines from both shops: 10.00 + 20.00 = 30.00.
        assertEquals("合计：¥30.00", text(home, R.id.cart_total));
        TestServer.click(home.findViewById(R.id.cart_settle));
        assertEquals("一次只能提交同一店铺的商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A spec row's box not yet ticked (rows are rebound after each tick). */
    private static CheckBox unchecked(RecyclerView list) {
        // Only children currently laid out are searched, which is why the test runs on a tall
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.cb_ischeck);
            if (box != null && !box.isChecked()) {
                return box;
            }
        }
        // null means every laid-out box is ticked, which ends the test's loop.
        return null;
    }

    @Test
    public void aGuestIsSentToLogInToBuy() {
        int id = GoodsFixture.goods(GoodsFixture.shop("游客店"), "游客机油", "60.00", "50");
        // No logIn here, so the user is a guest.
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.add_cart_btn));
        pickInPopup(0, R.id.btn_add_cart_click);
        // Adding to cart as a guest must start LoginActivity.
        next(LoginActivity.class);
    }
}

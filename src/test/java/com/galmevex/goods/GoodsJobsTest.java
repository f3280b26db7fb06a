package com.galmevex.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.activity.order.OrderConfirmActivity;
import com.galmevex.ui.activity.order.OrderPayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    private HomeActivity home;

    /** The app as it starts: the server, then HomeActivity, from which the goods screens are opened. */
    @Before
    public void setUp() {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The screen the app started last, created and resumed. */
    static <A extends Activity> A next(Class<A> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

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
        TestServer.idleUntil(() -> text(detail, R.id.goods_name).equals("刹车片"));
        assertEquals("120.00", text(detail, R.id.goods_price));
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
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens a goods item the way the app does and waits for it to load. */
    private GoodsDetailActivity openGoods(int goodsId) {
        GoodsDetailActivity.start(home, goodsId);
        final GoodsDetailActivity detail = next(GoodsDetailActivity.class);
        TestServer.idleUntil(() -> !text(detail, R.id.goods_name).isEmpty());
        return detail;
    }

    /** In the open spec popup of a goods without specs: n taps on +, then the popup's button. */
    private static void pickInPopup(int plusTaps, int buttonId) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < plusTaps; i++) {
            TestServer.click(popup.findViewById(R.id.btn_plus));
        }
        TestServer.click(popup.findViewById(buttonId));
    }

    private static int cartNum(String[] user) {
        return GoodsFixture.post("/api/cart/getShopCartNum", "token", user[2]).getAsJsonObject("data").get("num").getAsInt();
    }

    @Test
    public void GD_10_addToCartPutsTheChosenAmountInTheCart() {
        int id = GoodsFixture.goods(GoodsFixture.shop("米其林店"), "轮胎", "450.00", "10");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.add_cart_btn));
        pickInPopup(1, R.id.btn_add_cart_click);
        TestServer.idleUntil(() -> cartNum(buyer) == 1);
        JsonObject line = cart(buyer).get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, line.get("num").getAsInt());
    }

    private static JsonArray cart(String[] user) {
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
        assertTrue(texts(confirm.findViewById(R.id.goods_container)).contains("机油  ¥99.00 × 3"));
        assertEquals("运费：¥8.00", text(confirm, R.id.freight_text));
        assertEquals("实付：¥305.00", text(confirm, R.id.total_price));
    }

    @Test
    public void GD_12_collectThenUncollectAGoodsItem() {
        int id = GoodsFixture.goods(GoodsFixture.shop("美孚店"), "防冻液", "45.00", "10");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.collection_btn));
        TestServer.idleUntil(() -> collected(buyer) == 1);
        TestServer.click(detail.findViewById(R.id.collection_btn));
        TestServer.idleUntil(() -> collected(buyer) == 0);
    }

    private static int collected(String[] user) {
        return GoodsFixture.post("/api/goods/getCollectList", "token", user[2], "page", "1").getAsJsonObject("data")
                .get("total").getAsInt();
    }

    /** The buyer's cart, as the cart tab shows it, with one line of the goods added from the server. */
    private View cartTab(String[] buyer, int goodsId, int num) {
        GoodsFixture.post("/api/cart/addShopCart", "token", buyer[2], "goods_id", goodsId + "",
                "spec", "[{\"specprice_id\":0,\"num\":" + num + "}]");
        home.setSelected(2);
        final View cart = home.findViewById(R.id.cart_list);
        TestServer.idleUntil(() -> texts(cart).contains("已选择") || texts(cart).contains("默认"));
        return cart;
    }

    @Test
    public void GD_20_cartShowsTheGoodsBySpecAndTotalsTheSelected() {
        int id = GoodsFixture.goods(GoodsFixture.shop("博世二店"), "雨刮", "35.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        View cart = cartTab(buyer, id, 2);
        assertTrue(texts(cart).contains("博世二店|雨刮|默认|35.00|2|"));
        TestServer.click(cart.findViewById(R.id.cb_ischeck));
        assertEquals("合计：¥70.00", text(home, R.id.cart_total));
        TestServer.click(home.findViewById(R.id.cart_settle));
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        assertEquals("实付：¥78.00", text(confirm, R.id.total_price));
    }

    @Test
    public void GD_21_plusOnACartLineRaisesItsAmountOnTheServer() {
        int id = GoodsFixture.goods(GoodsFixture.shop("博世三店"), "火花塞", "20.00", "50");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        View cart = cartTab(buyer, id, 1);
        TestServer.click(cart.findViewById(R.id.btn_plus));
        System.out.println("DEBUG toast " + ShadowToast.getTextOfLatestToast() + " / " + texts(cart));
        TestServer.idleUntil(() -> cart(buyer).get(0).getAsJsonObject().getAsJsonArray("goods_list").get(0)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("num").getAsInt() == 2);
        TestServer.idleUntil(() -> texts(cart).contains("|2|"));
    }

    @Test
    public void GD_22_submittingTheOrderMakesItAndOpensThePayment() {
        int id = GoodsFixture.goods(GoodsFixture.shop("轮毂店"), "轮毂", "800.00", "5");
        String[] buyer = TestServer.newUser();
        TestServer.logIn(buyer);
        GoodsFixture.address(buyer);
        GoodsDetailActivity detail = openGoods(id);
        TestServer.click(detail.findViewById(R.id.buy_now_btn));
        pickInPopup(1, R.id.btn_add_order_click);
        final OrderConfirmActivity confirm = next(OrderConfirmActivity.class);
        TestServer.idleUntil(() -> text(confirm, R.id.address_text).startsWith("张三"));
        TestServer.click(confirm.findViewById(R.id.submit_btn));
        TestServer.idleUntil(() -> confirm.isFinishing());
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1608.00", pay.getStringExtra("price"));
        JsonObject order = GoodsFixture.post("/api/order/getOrderList", "token", buyer[2], "page", "1")
                .getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(pay.getStringExtra("order_sn"), order.get("order_sn").getAsString());
    }
}

package com.galmevex.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevex.TestServer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mallserver.Row;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the order and wallet jobs need: a shop with goods, buyers with an address, a pay password and
 * money, orders made and moved on through the stand-in server's own endpoints (as the other side or
 * an earlier step would); and a few taps on the app's screens and dialogs.
 */
public final class OrderFixture {

    public static final String PAY_PASSWORD = "123456";

    private OrderFixture() {
    }

    public static JsonObject post(String path, String... form) {
        JsonObject reply = TestServer.post(path, form);
        if (reply.get("code").getAsInt() != 200) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply;
    }

    /** A new user whose shop (the name with a number) is open; returns {mobile, password MD5, token}. */
    public static String[] shop(String shopName) {
        String[] owner = TestServer.newUser();
        return openShop(owner, shopName + owner[0].substring(7));
    }

    /** The owner's shop, applied for and passed by the back office; returns the owner. */
    public static String[] openShop(String[] owner, String shopName) {
        post("/api/shop/createshop", "token", owner[2], "shop_name", shopName, "contact", "店主", "mobile", owner[0],
                "address", "中关村1号", "shop_type", "汽配", "province", "1", "city", "101", "area", "1004");
        String shopId = post("/api/shop/getMyShop", "token", owner[2]).getAsJsonObject("data").get("id").getAsString();
        post("/api/admin/reviewShop", "shop_id", shopId, "pass", "1");
        return owner;
    }

    /** A goods item without specs on the shop's shelf (freight 8); returns its id. */
    public static int goods(String[] shop, String name, String price) {
        return goods(shop, name, price, "100", "1");
    }

    /** The same (category 11, brand 1), with this stock, sold from minSell pieces on. */
    public static int goods(String[] shop, String name, String price, String stock, String minSell) {
        post("/api/goods/addGoods", "token", shop[2], "pics[]", "upload/" + name + ".png", "goods_name", name,
                "content", "<p>" + name + "</p>", "cid", "11", "brand_id", "1", "unit", "件", "stock", stock,
                "shipping_fee", "8", "price", price, "min_sellnum", minSell, "increase", "1");
        return post("/api/goods/getShopGoodsList", "token", shop[2]).getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** A new user with an address, a pay password and money in the wallet, logged in to the app. */
    public static String[] buyer(double balance) {
        String[] user = TestServer.newUser();
        post("/api/user/addAddress", "token", user[2], "province", "1", "city", "101", "area", "1004",
                "address", "海淀路8号", "consignee", "张三", "mobile", "13800000000", "is_default", "1");
        payPassword(user);
        balance(user, balance);
        TestServer.logIn(user);
        return user;
    }

    public static void payPassword(String[] user) {
        post("/api/public/sendsms", "mobile", user[0], "type", "modifypassword");
        post("/api/user/setPaypassword", "token", user[2], "paypassword", PAY_PASSWORD,
                "code", TestServer.start().store.lastSms(user[0]));
    }

    /** Money put into the wallet as the back office would. */
    public static void balance(String[] user, double balance) {
        TestServer.start().store.table("user").first("mobile", user[0]).put("balance", balance);
    }

    public static double balanceOf(String[] user) {
        return TestServer.start().store.table("user").first("mobile", user[0]).number("balance");
    }

    /** The buyer orders num pieces of the goods (as OrderConfirmActivity does); returns the order row. */
    public static Row order(String[] buyer, int goodsId, int num) {
        String addressId = post("/api/user/getUserAddressList", "token", buyer[2]).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        int id = post("/api/order/addOrder", "token", buyer[2], "address_id", addressId, "type", "0",
                "goods", "[{\"goods_id\":" + goodsId + ",\"specprice_id\":0,\"num\":" + num + "}]")
                .getAsJsonObject("data").get("order_id").getAsInt();
        return orderRow(id);
    }

    public static Row orderRow(int id) {
        return TestServer.start().store.table("order").get(id);
    }

    /** An order paid from the wallet (OR-5's request); status 1 (待发货). */
    public static Row paidOrder(String[] buyer, int goodsId) {
        Row order = order(buyer, goodsId, 1);
        post("/api/order/payByBalance", "token", buyer[2], "pay_type", "balance", "pay_item", "order",
                "order_sn", order.str("order_sn"));
        return order;
    }

    /** ... shipped by the shop with the first logistics company (OR-24's request); status 2 (待收货). */
    public static Row shippedOrder(String[] buyer, String[] shop, int goodsId) {
        Row order = paidOrder(buyer, goodsId);
        post("/api/order/updateOrderStatus", "token", shop[2], "order_id", order.id() + "", "handle", "shipping",
                "logistics_id", "1", "logistics_no", "SF1001");
        return order;
    }

    /** ... received by the buyer (OR-8's request); status 3 (待评价). */
    public static Row receivedOrder(String[] buyer, String[] shop, int goodsId) {
        Row order = shippedOrder(buyer, shop, goodsId);
        post("/api/order/updateOrderStatus", "token", buyer[2], "order_id", order.id() + "", "handle", "finish");
        return order;
    }

    /** ... for which the buyer asks a refund (OR-11's request): type "1" goods back / "2" money only; status 6. */
    public static Row refundOrder(String[] buyer, String[] shop, int goodsId, String type) {
        Row order = "1".equals(type) ? shippedOrder(buyer, shop, goodsId) : paidOrder(buyer, goodsId);
        post("/api/order/updateOrderStatus", "token", buyer[2], "order_id", order.id() + "", "handle", "refund",
                "refund_type", type, "refund_money", "108.00", "note", "[不想要了]", "img", "");
        return order;
    }

    /** A small picture file, as the gallery would pick. */
    public static String picture(String name) {
        try {
            java.io.File file = java.io.File.createTempFile(name, ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
            return file.getPath();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The gallery's answer to the picture request the activity made last (4096). */
    public static void pickPictures(Activity activity, String... paths) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no gallery opened", request);
        Intent data = new Intent().putStringArrayListExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_RESULT_SELECTION,
                new ArrayList<>(java.util.Arrays.asList(paths)));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** The screen the app started last, created and resumed. */
    public static <A extends Activity> A next(Class<A> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The name of the screen the app started last, or null. */
    public static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The shown view under root whose text is exactly this, or null. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the shown view with this text in the activity. As with a touch, the click goes to the view
     * or, where it takes no clicks (a label in a row), to the nearest view around it that does.
     */
    public static void tap(Activity activity, String text) {
        settle();
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        TestServer.click(view);
    }

    /** Taps the list row that shows this text. */
    public static void tapRow(Activity activity, String text) {
        settle();
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" shown", view);
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        TestServer.click(view);
    }

    /** Lets the main looper draw a frame, so lists lay out the rows they were given. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The dialog shown last (AlertView, pay password, picker, input). */
    public static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Runs the main looper until a shown dialog holds this text (some open after a reply). */
    public static void waitForDialog(String text) {
        TestServer.idleUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
        });
    }

    /** Taps the button with this text in the dialog shown last. */
    public static void tapInDialog(String text) {
        View view = find(dialog(), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        TestServer.click(view);
    }

    /** Types into the pay-password dialog and confirms. */
    public static void enterPayPassword(String password) {
        waitForDialog("请输入支付密码");
        View dialog = dialog();
        first(dialog, EditText.class).setText(password);
        tapInDialog("确定");
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under root. */
    public static List<String> texts(View root) {
        settle();
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}

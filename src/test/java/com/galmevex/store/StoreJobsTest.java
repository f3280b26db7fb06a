package com.galmevex.store;

import static com.galmevex.order.OrderFixture.find;
import static com.galmevex.order.OrderFixture.post;
import static com.galmevex.order.OrderFixture.tapInDialog;
import static com.galmevex.order.OrderFixture.text;
import static com.galmevex.order.OrderFixture.toast;
import static com.galmevex.order.OrderFixture.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.order.OrderFixture;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.mine.ShopManagerActivity;
import com.galmevex.ui.activity.mine.newgoods.UpLoadGoodsActivity;
import com.galmevex.ui.activity.mine.store.ApplyPlatformActivity;
import com.galmevex.ui.activity.mine.store.ModifyStoreDataActivity;
import com.galmevex.ui.activity.mine.store.ModifyStorePhotoActivity;
import com.galmevex.ui.activity.mine.store.StoreProductManageActivity;
import com.galmevex.ui.activity.order.OrderPayActivity;
import com.galmevex.ui.activity.order.OrderWalletPayActivity;
import com.galmevex.ui.activity.order.ShopOrdersActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.ui.activity.mine.store.ModifyStoreAddressActivity;
import com.galmevex.ui.activity.mine.store.StoreCertifyActivity;
import com.galmevex.ui.activity.mine.store.StoreCertifySuccessActivity;
import com.galmevex.ui.activity.mine.store.StoreTypeActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mallserver.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test a job of area STORE (shared/JOBS.md SO-1..SO-25), each opened as the app opens it (Mine tab →
 * "我的店铺"), against the stand-in server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    private static int sNames;
    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();
    private HomeActivity home;

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened.values()) {
            controller.pause().stop().destroy();
        }
    }

    // ---- applying for a shop ----

    @Test
    public void SO_1_applyForAShop_seeTheReview_reapply() {
        String[] user = TestServer.newUser();
        StoreCertifyActivity form = fromMine(user, StoreCertifyActivity.class);
        TestServer.idleUntil(() -> user[0].equals(text(form, R.id.phone_num_text)));
        TestServer.click(form.findViewById(R.id.next_step_btn));
        assertEquals("联系人不能为空", toast());
        String name = unique("汽配城");
        apply(form, "张三", name);
        Row shop = shopOf(user);
        assertEquals(-1, shop.integer("status"));
        assertEquals(name, shop.str("shop_name"));
        assertEquals("中关村1号", shop.str("address"));
        assertEquals("配件", shop.str("shop_type"));
        // under review: Mine opens the form again, read-only
        StoreCertifyActivity review = fromMine(user, StoreCertifyActivity.class);
        TestServer.idleUntil(() -> "正在审核中".equals(text(review, R.id.next_step_btn)));
        assertFalse(review.findViewById(R.id.next_step_btn).isEnabled());
        // the back office refuses it; the loaded application is sent again with a new name
        post("/api/admin/reviewShop", "shop_id", shop.id() + "", "pass", "0");
        StoreCertifyActivity again = fromMine(user, StoreCertifyActivity.class);
        TestServer.idleUntil(() -> "重新申请".equals(text(again, R.id.next_step_btn)));
        type(again, R.id.store_name_text, name + "2");
        TestServer.click(again.findViewById(R.id.next_step_btn));
        TestServer.idleUntil(again::isFinishing);
        assertEquals(-1, shop.integer("status"));
        assertEquals(name + "2", shop.str("shop_name"));
        assertEquals("中关村1号", shop.str("address"));
        assertEquals(shop.integer("area"), areaId("海淀区"));
        // passed: Mine opens the dashboard
        post("/api/admin/reviewShop", "shop_id", shop.id() + "", "pass", "1");
        fromMine(user, ShopManagerActivity.class);
    }

    @Test
    public void SO_2_chooseTheShopType() {
        StoreCertifyActivity form = fromMine(TestServer.newUser(), StoreCertifyActivity.class);
        pickType(form, null);
        assertEquals("", text(form, R.id.store_type_text));
        pickType(form, "回收");
        assertEquals("回收", text(form, R.id.store_type_text));
        pickType(form, "车辆信息");
        assertEquals("车辆信息", text(form, R.id.store_type_text));
    }

    @Test
    public void SO_3_pickTheShopRegionAndAddress() {
        StoreCertifyActivity form = fromMine(TestServer.newUser(), StoreCertifyActivity.class);
        TestServer.click(form.findViewById(R.id.store_address_container));
        ModifyStoreAddressActivity map = next(ModifyStoreAddressActivity.class);
        TestServer.click(map.findViewById(R.id.modify_store_address_btn));
        assertEquals("选择省/市/区", toast());
        pickAddress(form, map, "中关村1号");
        assertEquals("北京市北京市海淀区中关村1号", text(form, R.id.store_address_text));
    }

    @Test
    public void SO_4_applicationSubmitted_goHomeOrCall() {
        String[] user = TestServer.newUser();
        home = fromMine(user, null);
        StoreCertifyActivity form = next(StoreCertifyActivity.class);
        apply(form, "李四", unique("轮胎店"));
        StoreCertifySuccessActivity done = next(StoreCertifySuccessActivity.class);
        TestServer.click(done.findViewById(R.id.phone_num_text));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(done, R.id.phone_num_text), call.getDataString());
        TestServer.click(done.findViewById(R.id.back_to_main));
        assertEquals(true, done.isFinishing());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    // ---- the shop dashboard ----

    @Test
    public void SO_5_dashboardShowsCountsAndMoney_andOpensItsEntries() {
        String[] owner = OrderFixture.shop("刹车专营");
        int goods = OrderFixture.goods(owner, "刹车片", "100.00");
        String[] buyer = OrderFixture.buyer(500);
        OrderFixture.paidOrder(buyer, goods);
        OrderFixture.order(buyer, goods, 2);
        OrderFixture.balance(owner, 88.5);
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        TestServer.idleUntil(() -> "1".equals(text(dashboard, R.id.to_ship_num_text))
                && "￥88.50".equals(text(dashboard, R.id.my_wallet_amount)));
        assertEquals("1", text(dashboard, R.id.to_do_num_text));
        assertEquals("2", text(dashboard, R.id.all_orders_num_text));
        assertEquals("0", text(dashboard, R.id.returning_num_text));
        assertEquals("￥108.00", text(dashboard, R.id.coming_wallet_amount));
        assertEquals(shopOf(owner).id(), tap(dashboard, R.id.product_manage_layout, StoreProductManageActivity.class).getIntExtra("id", 0));
        tap(dashboard, R.id.upload_product_layout, UpLoadGoodsActivity.class);
        tap(dashboard, R.id.modify_store_data_container, ModifyStoreDataActivity.class);
        tap(dashboard, R.id.to_ship_layout, ShopOrdersActivity.class);
        assertEquals(shopOf(owner).id(), tap(dashboard, R.id.my_shop_layout, ShopDetailActivity.class).getIntExtra("shop_id", 0));
    }

    @Test
    public void SO_6_changeTheShopAdPicture() throws IOException {
        String[] owner = OrderFixture.shop("广告店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        TestServer.idleUntil(() -> {
            dashboard.findViewById(R.id.change_pic_layout2).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        tapInDialog("相册");
        gallery(dashboard, "ad1.png");
        TestServer.idleUntil(() -> "编辑成功".equals(toast()));
        String first = shopOf(owner).str("ad_pic");
        assertEquals(true, first.endsWith(".png"));
        TestServer.click(dashboard.findViewById(R.id.change_pic_layout2));
        tapInDialog("拍照");
        gallery(dashboard, "ad2.png");
        TestServer.idleUntil(() -> !first.equals(shopOf(owner).str("ad_pic")));
    }

    @Test
    public void SO_7_changeTheShopPhotos() throws IOException {
        String[] owner = OrderFixture.shop("照片店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        ModifyStorePhotoActivity photos = tapOpen(dashboard, R.id.change_pic_layout, ModifyStorePhotoActivity.class);
        TestServer.click(photos.findViewById(R.id.pick_btn));
        gallery(photos, "p1.png", "p2.png");
        TestServer.idleUntil(() -> "修改成功".equals(toast()));
        assertEquals(2, shopOf(owner).str("pic").split(",").length);
    }

    @Test
    public void SO_8_chooseAShopLevelPackageAndPay() {
        String[] owner = OrderFixture.shop("等级店");
        OrderFixture.payPassword(owner);
        OrderFixture.balance(owner, 5000);
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        ApplyPlatformActivity levels = tapOpen(dashboard, R.id.annual_fee_layout, ApplyPlatformActivity.class);
        ListView list = (ListView) levels.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("技术服务 ¥600.00", text(levels, R.id.check_box));
        TestServer.click(levels.findViewById(R.id.confirm_btn));
        assertEquals("请选择套餐", toast());
        list.performItemClick(null, 1, 1);
        TestServer.click(levels.findViewById(R.id.check_box));
        TestServer.click(levels.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        OrderPayActivity pay = next(OrderPayActivity.class);
        assertEquals("2580.00", pay.getIntent().getStringExtra("price"));
        TestServer.click(pay.findViewById(R.id.rl_wallet));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        OrderWalletPayActivity wallet = next(OrderWalletPayActivity.class);
        TestServer.idleUntil(() -> !text(wallet, R.id.wallet_total_money).isEmpty());
        TestServer.click(wallet.findViewById(R.id.sure_btn));
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        OrderFixture.enterPayPassword(OrderFixture.PAY_PASSWORD);
        TestServer.idleUntil(() -> OrderFixture.balanceOf(owner) == 2420);
        post("/api/shop/getMyShop", "token", owner[2]);
        assertEquals(2, shopOf(owner).integer("shop_level"));
        assertEquals(1, shopOf(owner).integer("has_technical"));
    }

    // ---- helpers: the app ----

    /**
     * Logs the user in, opens Home's Mine tab and taps "我的店铺" once the profile is in; opens the screen
     * that starts (null: leaves it unopened and returns Home).
     */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T fromMine(String[] user, Class<T> screen) {
        TestServer.logIn(user);
        HomeActivity home = open(HomeActivity.class, null);
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        View entry = home.findViewById(R.id.scroll_view).findViewById(R.id.ll_store_manager);
        TestServer.idleUntil(() -> {
            entry.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return screen == null ? (T) home : next(screen);
    }

    /** Taps the entry (again, until the screen has loaded what it needs) till it starts that screen. */
    private static Intent tap(Activity screen, int id, Class<?> started) {
        View entry = screen.findViewById(id);
        Intent[] found = {null};
        TestServer.idleUntil(() -> {
            entry.performClick();
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = started.getName().equals(i.getComponent().getClassName()) ? i : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private <T extends Activity> T tapOpen(Activity screen, int id, Class<T> started) {
        return open(started, tap(screen, id, started));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the screen of that class the app started last (others started before it are passed over). */
    private <T extends Activity> T next(Class<T> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return open(screen, found);
    }

    /** The screen below gets the result the closed one set. */
    private static void result(Activity below, Activity closed) {
        assertEquals(true, closed.isFinishing());
        shadowOf(below).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery hands back these pictures (small PNGs) as PictureSelector's result. */
    private static void gallery(Activity screen, String... names) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        Intent pick = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            pick = PictureSelectorActivity.class.getName().equals(i.getComponent().getClassName()) ? i : pick;
        }
        assertNotNull("the gallery was not opened", pick);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
    }

    /** Fills and sends the application form (type 配件, 北京市北京市海淀区中关村1号); waits for it to close. */
    private void apply(StoreCertifyActivity form, String contact, String name) {
        type(form, R.id.contact_text, contact);
        type(form, R.id.store_name_text, name);
        pickType(form, "配件");
        TestServer.click(form.findViewById(R.id.store_address_container));
        pickAddress(form, next(ModifyStoreAddressActivity.class), "中关村1号");
        TestServer.click(form.findViewById(R.id.next_step_btn));
        TestServer.idleUntil(form::isFinishing);
    }

    private void pickType(StoreCertifyActivity form, String type) {
        TestServer.click(form.findViewById(R.id.store_type_container));
        StoreTypeActivity types = next(StoreTypeActivity.class);
        ViewGroup flow = (ViewGroup) types.findViewById(R.id.flow_container);
        TestServer.idleUntil(() -> flow.getChildCount() == 4);
        if (type != null) {
            TestServer.click(find(flow, type));
        }
        TestServer.click(types.findViewById(R.id.save_btn));
        result(form, types);
    }

    private void pickAddress(Activity form, ModifyStoreAddressActivity map, String detail) {
        TestServer.click(map.findViewById(R.id.address_area_layout));
        ChooseCityActivity chooser = next(ChooseCityActivity.class);
        ListView list = (ListView) chooser.findViewById(R.id.list_view);
        Object[] shown = {null};
        for (String name : new String[]{"北京市", "北京市", "海淀区"}) {
            TestServer.idleUntil(() -> list.getAdapter() != shown[0] && indexOf(list, name) >= 0);
            shown[0] = list.getAdapter();
            list.performItemClick(null, indexOf(list, name), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        result(map, chooser);
        type(map, R.id.detail_address_text, detail);
        TestServer.click(map.findViewById(R.id.modify_store_address_btn));
        result(form, map);
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    // ---- helpers: the server ----

    private static String unique(String prefix) {
        return prefix + (++sNames) + "_" + System.nanoTime() % 100000;
    }

    private static Row userRow(String[] user) {
        return TestServer.start().store.table("user").first("mobile", user[0]);
    }

    private static Row shopOf(String[] user) {
        return TestServer.start().store.table("shop").first("uid", userRow(user).id());
    }

    private static int areaId(String name) {
        return TestServer.start().store.table("area").first("name", name).id();
    }
}

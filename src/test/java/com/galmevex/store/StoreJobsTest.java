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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.customctrls.widget.EditTextWithMaxNum;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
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
import com.galmevex.ui.activity.mine.EditActivity;
import com.galmevex.ui.activity.mine.store.ChooseBrandActivity;
import com.galmevex.ui.activity.mine.store.ChooseMainCategoryActivity;
import com.galmevex.ui.activity.mine.store.ModifyStoreMainBrandActivity;
import com.galmevex.ui.activity.mine.store.ModifyStoreMainCarActivity;
import com.galmevex.ui.activity.mine.store.MyStoreActivity;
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

    @Test
    public void SO_9_myStoreInfo_loadsTheShopWhenNoneIsGiven() {
        String[] owner = OrderFixture.shop("门店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        // no screen of the first commit opens it: opened by its start(), as a caller would
        MyStoreActivity.start(dashboard, null);
        MyStoreActivity store = next(MyStoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.isFinishing());
    }

    // ---- the shop's data ----

    @Test
    public void SO_10_shopProfile_editContactMobileAndAddress() {
        String[] owner = OrderFixture.shop("资料店");
        ModifyStoreDataActivity data = shopData(owner);
        assertEquals(shopOf(owner).str("shop_name"), text(data, R.id.store_name));
        assertEquals("店主", text(data, R.id.contact_user_name));
        assertEquals("未选择", text(data, R.id.main_class_text));
        assertEquals("北京市北京市海淀区中关村1号", text(data, R.id.store_address));
        edit(data, R.id.contact_user_name, "王五");
        edit(data, R.id.contact_user_mobile, "13911112222");
        TestServer.idleUntil(() -> "13911112222".equals(shopOf(owner).str("mobile")));
        assertEquals("王五", shopOf(owner).str("contact"));
        TestServer.click(data.findViewById(R.id.store_address));
        ModifyStoreAddressActivity map = next(ModifyStoreAddressActivity.class);
        assertEquals("中关村1号", text(map, R.id.detail_address_text));
        type(map, R.id.detail_address_text, "");
        TestServer.click(map.findViewById(R.id.modify_store_address_btn));
        assertEquals("请输入详细地址", toast());
        pickAddress(data, map, "中关村2号");
        TestServer.idleUntil(() -> "中关村2号".equals(shopOf(owner).str("address")));
        TestServer.idleUntil(() -> "北京市北京市海淀区中关村2号".equals(text(data, R.id.store_address)));
    }

    @Test
    public void SO_11_setTheMainCategories() {
        String[] owner = OrderFixture.shop("类目店");
        ModifyStoreDataActivity data = shopData(owner);
        ChooseMainCategoryActivity choose = tapOpen(data, R.id.main_class_text, ChooseMainCategoryActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        TestServer.click(choose.findViewById(R.id.confirm_btn));
        assertEquals("请选择主营类目", toast());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        TestServer.click(choose.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(choose::isFinishing);
        assertEquals("[1, 3]", shopOf(owner).get("category_ids").toString());
        back(data);
        TestServer.idleUntil(() -> "已选择2类".equals(text(data, R.id.main_class_text)));
        // opened again, the shop's categories are ticked
        ChooseMainCategoryActivity again = tapOpen(data, R.id.main_class_text, ChooseMainCategoryActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> list2.getCheckedItemCount() == 2);
        assertEquals(true, list2.isItemChecked(2));
    }

    @Test
    public void SO_12_setTheMainBrands() {
        String[] owner = OrderFixture.shop("品牌店");
        ModifyStoreDataActivity data = shopData(owner);
        ModifyStoreMainBrandActivity brands = tapOpen(data, R.id.main_brand_text, ModifyStoreMainBrandActivity.class);
        choose(brands, "博世");
        choose(brands, "米其林");
        choose(brands, "博世");
        assertEquals(2, ((ListView) brands.findViewById(R.id.list_container)).getAdapter().getCount());
        TestServer.click(brands.findViewById(R.id.tv_refresh));
        TestServer.idleUntil(brands::isFinishing);
        assertEquals("[1, 2]", shopOf(owner).get("brand_ids").toString());
        back(data);
        TestServer.idleUntil(() -> "已选择2类".equals(text(data, R.id.main_brand_text)));
    }

    @Test
    public void SO_13_setTheMainCarTypes() {
        String[] owner = OrderFixture.shop("车型店");
        ModifyStoreDataActivity data = shopData(owner);
        ModifyStoreMainCarActivity cars = tapOpen(data, R.id.choose_main_car_type_text, ModifyStoreMainCarActivity.class);
        choose(cars, "丰田");
        choose(cars, "大众");
        TestServer.click(cars.findViewById(R.id.tv_refresh));
        TestServer.idleUntil(cars::isFinishing);
        assertEquals("[2, 1]", shopOf(owner).get("car_types").toString());
        back(data);
        TestServer.idleUntil(() -> "已选择2类".equals(text(data, R.id.choose_main_car_type_text)));
        // a type removed from the list is removed from the shop
        ModifyStoreMainCarActivity again = tapOpen(data, R.id.choose_main_car_type_text, ModifyStoreMainCarActivity.class);
        ListView list = (ListView) again.findViewById(R.id.list_container);
        TestServer.click(list.getAdapter().getView(0, null, list).findViewById(R.id.delete_car));
        TestServer.click(again.findViewById(R.id.tv_refresh));
        TestServer.idleUntil(again::isFinishing);
        assertEquals("[1]", shopOf(owner).get("car_types").toString());
    }

    // ---- the shop's goods ----

    @Test
    public void SO_14_myGoodsByStatusTab_andSearch() {
        String[] owner = OrderFixture.shop("货架店");
        OrderFixture.goods(owner, "刹车片", "100.00");
        OrderFixture.goods(owner, "刹车盘", "300.00");
        int oil = OrderFixture.goods(owner, "机油", "50.00");
        post("/api/goods/setGoodsStatus", "token", owner[2], "goods_id[]", oil + "", "status", "2");
        StoreProductManageActivity goods = myGoods(owner, 2);
        assertEquals("已上架(2)", text(goods, R.id.on_board_text));
        assertEquals("已下架(1)", text(goods, R.id.off_board_text));
        assertEquals("审核中(0)", text(goods, R.id.under_passing_text));
        assertEquals("刹车盘", textIn(row(goods, 0), R.id.product_name));
        assertEquals("¥100.00", textIn(row(goods, 1), R.id.goods_price));
        TestServer.click(goods.findViewById(R.id.off_board_layout));
        TestServer.idleUntil(() -> rows(goods) == 1 && "机油".equals(textIn(row(goods, 0), R.id.product_name)));
        TestServer.click(goods.findViewById(R.id.head_right_text));
        assertEquals("请输入商品名称", toast());
        type(goods, R.id.search_text, "刹车");
        TestServer.click(goods.findViewById(R.id.head_right_text));
        Intent search = nextStarted(StoreSearchActivity.class);
        assertEquals("刹车", search.getStringExtra("keyword"));
        assertEquals(shopOf(owner).id(), search.getIntExtra("shop_id", 0));
    }

    @Test
    public void SO_15_putGoodsOffAndOnTheShelf() {
        String[] owner = OrderFixture.shop("上下架店");
        int pads = OrderFixture.goods(owner, "刹车片", "100.00");
        OrderFixture.goods(owner, "刹车盘", "300.00");
        StoreProductManageActivity goods = myGoods(owner, 2);
        TestServer.click(row(goods, 1).findViewById(R.id.goods_status));
        TestServer.idleUntil(() -> "已下架(1)".equals(text(goods, R.id.off_board_text)));
        assertEquals(2, goodsRow(pads).integer("status"));
        assertEquals(1, rows(goods));
        TestServer.click(goods.findViewById(R.id.off_board_layout));
        TestServer.idleUntil(() -> rows(goods) == 1 && "上架".equals(textIn(row(goods, 0), R.id.goods_status)));
        View row = row(goods, 0);
        TestServer.click(row.findViewById(R.id.goods_status));
        TestServer.idleUntil(() -> "已上架(2)".equals(text(goods, R.id.on_board_text)));
        assertEquals(1, goodsRow(pads).integer("status"));
    }

    @Test
    public void SO_16_editAGoodsItem_opensItFilledIn() {
        String[] owner = OrderFixture.shop("编辑店");
        OrderFixture.goods(owner, "刹车片", "100.00");
        StoreProductManageActivity goods = myGoods(owner, 1);
        TestServer.click(row(goods, 0).findViewById(R.id.edit_goods_btn));
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        UpLoadGoodsActivity edit = next(UpLoadGoodsActivity.class);
        assertEquals("刹车片", ((EditTextWithMaxNum) edit.findViewById(R.id.goods_name_text)).getText().toString());
        assertEquals("刹车系统", text(edit, R.id.category_name));
        assertEquals("博世", text(edit, R.id.goods_brand_code));
        assertEquals("100.00", text(edit, R.id.input_price_text));
        assertEquals("8.00", text(edit, R.id.input_shipfee_text));
        assertEquals("件", text(edit, R.id.goods_unit_input));
        assertEquals("100", text(edit, R.id.resp_num));
        assertEquals(1, pager(edit).getAdapter().getCount());
    }

    @Test
    public void SO_17_deleteAGoodsItem_afterConfirming() {
        String[] owner = OrderFixture.shop("删除店");
        int pads = OrderFixture.goods(owner, "刹车片", "100.00");
        OrderFixture.goods(owner, "刹车盘", "300.00");
        StoreProductManageActivity goods = myGoods(owner, 2);
        TestServer.click(row(goods, 1).findViewById(R.id.delete));
        assertNotNull(find(OrderFixture.dialog(), "确定要删除该商品吗？"));
        tapInDialog("取消");
        assertNotNull(goodsRow(pads));
        TestServer.click(row(goods, 1).findViewById(R.id.delete));
        tapInDialog("确定");
        TestServer.idleUntil(() -> "已上架(1)".equals(text(goods, R.id.on_board_text)));
        assertEquals(null, goodsRow(pads));
        assertEquals(1, rows(goods));
        assertEquals("刹车盘", textIn(row(goods, 0), R.id.product_name));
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

    /** The shop's profile, from the dashboard, loaded. */
    private ModifyStoreDataActivity shopData(String[] owner) {
        ModifyStoreDataActivity data = tapOpen(fromMine(owner, ShopManagerActivity.class), R.id.modify_store_data_container,
                ModifyStoreDataActivity.class);
        TestServer.idleUntil(() -> text(data, R.id.store_name).equals(shopOf(owner).str("shop_name")));
        return data;
    }

    /** Edits one profile row on the one-value screen and hands the value back. */
    private void edit(ModifyStoreDataActivity data, int row, String value) {
        TestServer.click(data.findViewById(row));
        EditActivity edit = next(EditActivity.class);
        type(edit, R.id.edit_msg, value);
        TestServer.click(edit.findViewById(R.id.edit_submit));
        result(data, edit);
    }

    /** Adds the brand (or car brand) of that name from the chooser. */
    private void choose(Activity list, String name) {
        TestServer.click(list.findViewById(R.id.add_store_brand_or_car));
        ChooseBrandActivity chooser = next(ChooseBrandActivity.class);
        ListView items = (ListView) chooser.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> indexOf(items, name) >= 0);
        items.performItemClick(null, indexOf(items, name), 0);
        result(list, chooser);
    }

    /** The screen comes back to the front (the one above it closed). */
    private void back(Activity screen) {
        opened.get(screen).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shop's goods screen from the dashboard, its on-shelf tab showing that many rows. */
    private StoreProductManageActivity myGoods(String[] owner, int rows) {
        StoreProductManageActivity goods = tapOpen(fromMine(owner, ShopManagerActivity.class), R.id.product_manage_layout,
                StoreProductManageActivity.class);
        TestServer.idleUntil(() -> rows(goods) == rows && text(goods, R.id.on_board_text).contains("("));
        return goods;
    }

    private static ListView list(StoreProductManageActivity goods) {
        return (ListView) goods.findViewById(R.id.load_more_list_view_container);
    }

    private static int rows(StoreProductManageActivity goods) {
        ListView list = list(goods);
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's row, as its adapter makes it (with its buttons' listeners). */
    private static View row(StoreProductManageActivity goods, int position) {
        ListView list = list(goods);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static ViewPager pager(UpLoadGoodsActivity upload) {
        return (ViewPager) ((ViewGroup) upload.findViewById(R.id.banner)).getChildAt(0);
    }

    /** The last started Intent for that screen (without opening it). */
    private static Intent nextStarted(Class<?> screen) {
        Intent found = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = screen.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return found;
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

    private static Row goodsRow(int id) {
        return TestServer.start().store.table("goods").get(id);
    }

    private static int areaId(String name) {
        return TestServer.start().store.table("area").first("name", name).id();
    }
}

/*
 * Robolectric tests that walk through each shop job in the app: applying for a shop, the shop
 * dashboard, the shop's profile data, its goods list and the goods upload form, plus a few server
 * rules. Every test reaches its first screen through fromMine: it logs a user in, selects Home's
 * Mine tab and taps the store entry. From there the helpers open each Intent the app started as a
 * real activity, after copying the Intent through a Parcel, and hand results back to the screen
 * below with receiveResult. Assertions check both on-screen text and rows read from TestServer's
 * user, shop and goods tables. The controllers in opened, the current home and the static name
 * counter are the only shared state. A result can only be delivered once the closed screen is
 * finishing.
 */
package com.galmevex.store;

import static com.galmevex.TestServer.click;
import static com.galmevex.TestServer.idleUntil;
import static com.galmevex.order.OrderFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.customctrls.widget.EditTextWithMaxNum;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.PhotoPreviewActivity;
import com.galmevex.ui.activity.VideoPlayerActivity;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.activity.mine.EditActivity;
import com.galmevex.ui.activity.mine.ShopManagerActivity;
import com.galmevex.ui.activity.mine.newgoods.*;
import com.galmevex.ui.activity.mine.store.*;
import com.galmevex.ui.activity.order.OrderPayActivity;
import com.galmevex.ui.activity.order.OrderWalletPayActivity;
import com.galmevex.ui.activity.order.ShopOrdersActivity;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mallserver.Row;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job of area STORE (shared/JOBS.md SO-1..SO-25), each opened as the app opens it (Mine tab →
 * "我的店铺"), against the stand-in server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Incremented by every unique() call, so two names made in the same run differ even if their
     * nanoTime suffixes collide.
     */
    private static int sNames;
    /**
     * Every activity built by open, keyed by its instance. tearDown drives each one through its
     * lifecycle, back() restarts it, and the car helpers deliver onNewIntent through it.
     */
    private final Map<Activity, ActivityController<?>> opened = new HashMap<>();
    /**
     * The Home screen built by the latest fromMine call. SO_4 reads its tab layout after the
     * success screen's "back to main" tap.
     */
    private HomeActivity home;

    @After
    public void tearDown() throws InterruptedException {
        // Server work is settled before any screen is torn down. Controllers are then destroyed in
        // HashMap order, which need not be the order they were opened in.
        TestServer.settle();
        for (ActivityController<?> controller : opened.values()) {
            controller.pause().stop().destroy();
        }
    }

    // ---- applying for a shop ----

    @Test
    public void SO_1_applyForAShop_seeTheReview_reapply() {
        String[] user = TestServer.newUser();
        StoreCertifyActivity form = fromMine(user, StoreCertifyActivity.class);
        // The form fills the phone field with the user's mobile (user[0]) once its profile reply
        // is in. Waiting for that keeps the first submit from racing the load.
        idleUntil(() -> user[0].equals(text(form, R.id.phone_num_text)));
        click(form.findViewById(R.id.next_step_btn));
        // Submitting with an empty contact is refused with a toast before anything is sent.
        assertEquals("联系人不能为空", toast());
        String name = unique("汽配城");
        apply(form, "张三", name);
        Row shop = shopOf(user);
        // A freshly submitted application holds status -1. The next step shows that state as a
        // disabled "正在审核中" button.
        assertEquals(-1, shop.integer("status"));
        assertEquals(name, shop.str("shop_name"));
        assertEquals("中关村1号", shop.str("address"));
        assertEquals("配件", shop.str("shop_type"));
        // under review: Mine opens the form again, read-only
        StoreCertifyActivity review = fromMine(user, StoreCertifyActivity.class);
        idleUntil(() -> "正在审核中".equals(text(review, R.id.next_step_btn)));
        assertFalse(review.findViewById(R.id.next_step_btn).isEnabled());
        // the back office refuses it; the loaded application is sent again with a new name
        post("/api/admin/reviewShop", "shop_id", shop.id() + "", "pass", "0");
        StoreCertifyActivity again = fromMine(user, StoreCertifyActivity.class);
        idleUntil(() -> "重新申请".equals(text(again, R.id.next_step_btn)));
        type(again, R.id.store_name_text, name + "2");
        click(again.findViewById(R.id.next_step_btn));
        idleUntil(again::isFinishing);
        // The resubmission updates the same shop row. The status is back at -1, the name is
        // replaced, and the address is kept from the loaded application although it was not picked
        // again.
        assertEquals(-1, shop.integer("status"));
        assertEquals(name + "2", shop.str("shop_name"));
        assertEquals("中关村1号", shop.str("address"));
        // passed: Mine opens the dashboard
        post("/api/admin/reviewShop", "shop_id", shop.id() + "", "pass", "1");
        fromMine(user, ShopManagerActivity.class);
    }

    @Test
    public void SO_2_chooseTheShopType() {
        StoreCertifyActivity form = fromMine(TestServer.newUser(), StoreCertifyActivity.class);
        // With null, pickType saves without ticking a tag, so the type field stays empty.
        pickType(form, null);
        assertEquals("", text(form, R.id.store_type_text));
        pickType(form, "车辆信息");
        assertEquals("车辆信息", text(form, R.id.store_type_text));
    }

    @Test
    public void SO_3_pickTheShopRegionAndAddress() {
        String[] user = TestServer.newUser();
        StoreCertifyActivity form = fromMine(user, StoreCertifyActivity.class);
        click(form.findViewById(R.id.store_address_container));
        ModifyStoreAddressActivity map = next(ModifyStoreAddressActivity.class);
        // Saving the address screen before any region is chosen only shows a toast.
        click(map.findViewById(R.id.modify_store_address_btn));
        assertEquals("选择省/市/区", toast());
        // The shown address joins province, city, district and street with no separators.
        pickAddress(form, map, "中关村1号");
        assertEquals("北京市北京市海淀区中关村1号", text(form, R.id.store_address_text));
        // the address row again: only the street changes, the region picked before is sent
        click(form.findViewById(R.id.store_address_container));
        ModifyStoreAddressActivity again = next(ModifyStoreAddressActivity.class);
        type(again, R.id.detail_address_text, "中关村2号");
        click(again.findViewById(R.id.modify_store_address_btn));
        result(form, again);
        type(form, R.id.contact_text, "张三");
        type(form, R.id.store_name_text, unique("汽配城"));
        pickType(form, "配件");
        click(form.findViewById(R.id.next_step_btn));
        idleUntil(form::isFinishing);
        assertEquals("中关村2号", shopOf(user).str("address"));
        assertEquals(1004, shopOf(user).integer("area"));
    }

    @Test
    public void SO_4_applicationSubmitted_goHomeOrCall() {
        StoreCertifyActivity form = fromMine(TestServer.newUser(), StoreCertifyActivity.class);
        apply(form, "李四", unique("轮胎店"));
        StoreCertifySuccessActivity done = next(StoreCertifySuccessActivity.class);
        click(done.findViewById(R.id.phone_num_text));
        // Tapping the phone number starts an ACTION_CALL Intent whose data is "tel:" followed by
        // the number shown on the screen.
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(done, R.id.phone_num_text), call.getDataString());
        click(done.findViewById(R.id.back_to_main));
        assertTrue(done.isFinishing());
        // After "back to main", Home's tab layout has tab 0 selected.
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    // ---- the shop dashboard ----

    @Test
    public void SO_5_dashboardShowsCountsAndMoney_andOpensItsEntries() {
        String[] owner = shop("刹车专营");
        int goods = goods(owner, "刹车片", "100.00");
        String[] buyer = buyer(500);
        // One paid and one unpaid order on the same goods. The dashboard counts both under all
        // orders (2) but only the paid one as to ship (1).
        paidOrder(buyer, goods);
        order(buyer, goods, 2);
        // The wallet row shows this balance with two decimals: 88.5 appears as ￥88.50.
        balance(owner, 88.5);
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        // The counts and amounts come from separate replies, so the test waits until all three
        // values have arrived.
        idleUntil(() -> "1".equals(text(dashboard, R.id.to_ship_num_text)) && "￥88.50".equals(text(dashboard, R.id.my_wallet_amount))
                && "￥108.00".equals(text(dashboard, R.id.coming_wallet_amount)));
        assertEquals("1", text(dashboard, R.id.to_do_num_text));
        assertEquals("2", text(dashboard, R.id.all_orders_num_text));
        assertEquals("0", text(dashboard, R.id.returning_num_text));
        int shopId = shopOf(owner).id();
        // Each dashboard entry is checked through the Intent it started. The goods and shop-detail
        // screens both receive the shop's id, under "id" and "shop_id" respectively.
        assertEquals(shopId, tap(dashboard.findViewById(R.id.product_manage_layout), StoreProductManageActivity.class).getIntExtra("id", 0));
        assertEquals(shopId, tap(dashboard.findViewById(R.id.my_shop_layout), ShopDetailActivity.class).getIntExtra("shop_id", 0));
        tap(dashboard.findViewById(R.id.upload_product_layout), UpLoadGoodsActivity.class);
        tap(dashboard.findViewById(R.id.to_ship_layout), ShopOrdersActivity.class);
    }

    @Test
    public void SO_6_changeTheShopAdPicture() throws IOException {
        String[] owner = shop("广告店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        // The click is repeated inside the wait because the dashboard does not offer the picture
        // dialog until it has loaded. The loop stops as soon as a dialog is showing.
        idleUntil(() -> {
            dashboard.findViewById(R.id.change_pic_layout2).performClick();
            return dialogShown();
        });
        tapInDialog("相册");
        // The album choice starts PictureSelector, and gallery answers it with a 4×4 PNG, as the
        // selector's result would.
        gallery(dashboard, "ad1.png");
        idleUntil(() -> "编辑成功".equals(toast()));
        String first = shopOf(owner).str("ad_pic");
        assertTrue(first.endsWith(".png"));
        // The camera choice is answered the same way. The wait ends only when ad_pic differs from
        // the first upload's path.
        click(dashboard.findViewById(R.id.change_pic_layout2));
        tapInDialog("拍照");
        gallery(dashboard, "ad2.png");
        idleUntil(() -> !first.equals(shopOf(owner).str("ad_pic")));
    }

    @Test
    public void SO_7_changeTheShopPhotos() throws IOException {
        String[] owner = shop("照片店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        ModifyStorePhotoActivity photos = tapOpen(dashboard, R.id.change_pic_layout, ModifyStorePhotoActivity.class);
        click(photos.findViewById(R.id.pick_btn));
        gallery(photos, "p1.png", "p2.png");
        idleUntil(() -> "修改成功".equals(toast()));
        // The pic column holds the uploaded paths joined by commas, so two pictures split into two
        // parts.
        assertEquals(2, shopOf(owner).str("pic").split(",").length);
    }

    @Test
    public void SO_8_chooseAShopLevelPackageAndPay() {
        String[] owner = shop("等级店");
        payPassword(owner);
        balance(owner, 5000);
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        ApplyPlatformActivity levels = tapOpen(dashboard, R.id.annual_fee_layout, ApplyPlatformActivity.class);
        ListView list = (ListView) levels.findViewById(R.id.list_view);
        // The package list is loaded from the server. The test waits until it has the three
        // packages.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("技术服务 ¥600.00", text(levels, R.id.check_box));
        click(levels.findViewById(R.id.confirm_btn));
        // Confirming before a package is ticked is refused with a toast.
        assertEquals("请选择套餐", toast());
        // Package at position 1 is selected, then the check box is tapped, and only then does
        // confirm start the payment.
        list.performItemClick(null, 1, 1);
        click(levels.findViewById(R.id.check_box));
        click(levels.findViewById(R.id.confirm_btn));
        OrderPayActivity pay = next(OrderPayActivity.class);
        // The chosen package's price is passed as a string extra "2580.00" to the payment screen.
        assertEquals("2580.00", pay.getIntent().getStringExtra("price"));
        click(pay.findViewById(R.id.rl_wallet));
        click(pay.findViewById(R.id.pay_layout));
        OrderWalletPayActivity wallet = next(OrderWalletPayActivity.class);
        idleUntil(() -> !text(wallet, R.id.wallet_total_money).isEmpty());
        click(wallet.findViewById(R.id.sure_btn));
        idleUntil(StoreJobsTest::dialogShown);
        enterPayPassword(PAY_PASSWORD);
        // The payment is taken from the wallet: 5000 − 2580 = 2420 is the balance the wait
        // expects.
        idleUntil(() -> balanceOf(owner) == 2420);
        post("/api/shop/getMyShop", "token", owner[2]);
        // After paying, the shop has level 2 and the technical-service flag set.
        assertEquals(2, shopOf(owner).integer("shop_level"));
        assertEquals(1, shopOf(owner).integer("has_technical"));
    }

    @Test
    public void SO_9_myStoreInfo_fromTheDashboardOrLoadedWhenNoneIsGiven() {
        String[] owner = shop("门店");
        ShopManagerActivity dashboard = fromMine(owner, ShopManagerActivity.class);
        // Opened with the dashboard's Intent, so the store info comes from what the dashboard
        // passed.
        MyStoreActivity store = open(MyStoreActivity.class, tap(dashboard.findViewById(R.id.my_store_layout), MyStoreActivity.class));
        assertEquals(shopOf(owner).str("shop_name"), text(store, R.id.store_name));
        assertEquals("北京市北京市海淀区中关村1号", text(store, R.id.store_address));
        assertEquals(shopOf(owner).str("shop_type"), text(store, R.id.store_sale_type));
        // Started with null, MyStoreActivity has no shop passed in and must load it. The wait
        // covers that reply.
        MyStoreActivity.start(dashboard, null);
        MyStoreActivity loaded = next(MyStoreActivity.class);
        idleUntil(() -> shopOf(owner).str("shop_type").equals(text(loaded, R.id.store_sale_type)));
    }

    // ---- the shop's data ----

    @Test
    public void SO_10_shopProfile_editContactMobileAndAddress() {
        String[] owner = shop("资料店");
        ModifyStoreDataActivity data = shopData(owner);
        assertEquals(shopOf(owner).str("shop_name"), text(data, R.id.store_name));
        assertEquals("店主", text(data, R.id.contact_user_name));
        // A shop with no main categories shows "未选择".
        assertEquals("未选择", text(data, R.id.main_class_text));
        assertEquals("北京市北京市海淀区中关村1号", text(data, R.id.store_address));
        edit(data, R.id.store_name, shopOf(owner).str("shop_name") + "新");
        edit(data, R.id.contact_user_name, "王五");
        edit(data, R.id.contact_user_mobile, "13911112222");
        // three requests, whose replies may come back in any order
        idleUntil(() -> "13911112222".equals(shopOf(owner).str("mobile")) && "王五".equals(shopOf(owner).str("contact"))
                && shopOf(owner).str("shop_name").endsWith("新"));
        click(data.findViewById(R.id.store_address));
        ModifyStoreAddressActivity map = next(ModifyStoreAddressActivity.class);
        assertEquals("中关村1号", text(map, R.id.detail_address_text));
        // Clearing the street and saving is refused with a toast before the region check is
        // reached.
        type(map, R.id.detail_address_text, "");
        click(map.findViewById(R.id.modify_store_address_btn));
        assertEquals("请输入详细地址", toast());
        pickAddress(data, map, "中关村2号");
        idleUntil(() -> "中关村2号".equals(shopOf(owner).str("address")));
        // The server row and the profile screen are awaited separately, because the screen updates
        // only after its own request returns.
        idleUntil(() -> "北京市北京市海淀区中关村2号".equals(text(data, R.id.store_address)));
    }

    @Test
    public void SO_11_setTheMainCategories() {
        String[] owner = shop("类目店");
        ModifyStoreDataActivity data = shopData(owner);
        ChooseMainCategoryActivity choose = tapOpen(data, R.id.main_class_text, ChooseMainCategoryActivity.class);
        ListView list = (ListView) choose.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null);
        // Confirming with nothing ticked is refused with a toast.
        click(choose.findViewById(R.id.confirm_btn));
        assertEquals("请选择主营类目", toast());
        list.performItemClick(null, 0, 0);
        // Positions 0 and 2 are saved as category ids [1, 3].
        list.performItemClick(null, 2, 2);
        click(choose.findViewById(R.id.confirm_btn));
        idleUntil(choose::isFinishing);
        assertEquals("[1, 3]", shopOf(owner).get("category_ids").toString());
        // The profile screen reloads when it comes back to the front. That is how the "已选择2类"
        // summary appears.
        back(data);
        idleUntil(() -> "已选择2类".equals(text(data, R.id.main_class_text)));
        // opened again, the shop's categories are ticked
        ChooseMainCategoryActivity again = tapOpen(data, R.id.main_class_text, ChooseMainCategoryActivity.class);
        ListView list2 = (ListView) again.findViewById(R.id.list_view);
        // Reopened, the chooser ticks the two saved categories once its list loads.
        idleUntil(() -> list2.getCheckedItemCount() == 2);
        assertTrue(list2.isItemChecked(2));
    }

    @Test
    public void SO_12_setTheMainBrands() {
        String[] owner = shop("品牌店");
        ModifyStoreDataActivity data = shopData(owner);
        ModifyStoreMainBrandActivity brands = tapOpen(data, R.id.main_brand_text, ModifyStoreMainBrandActivity.class);
        choose(brands, "博世");
        choose(brands, "米其林");
        // Choosing an already-listed brand again does not add a second row, so the list keeps 2
        // entries.
        choose(brands, "博世");
        assertEquals(2, ((ListView) brands.findViewById(R.id.list_container)).getAdapter().getCount());
        click(brands.findViewById(R.id.tv_refresh));
        idleUntil(brands::isFinishing);
        assertEquals("[1, 2]", shopOf(owner).get("brand_ids").toString());
        back(data);
        idleUntil(() -> "已选择2类".equals(text(data, R.id.main_brand_text)));
    }

    @Test
    public void SO_13_setTheMainCarTypes() {
        String[] owner = shop("车型店");
        ModifyStoreDataActivity data = shopData(owner);
        ModifyStoreMainCarActivity cars = tapOpen(data, R.id.choose_main_car_type_text, ModifyStoreMainCarActivity.class);
        choose(cars, "丰田");
        choose(cars, "大众");
        click(cars.findViewById(R.id.tv_refresh));
        idleUntil(cars::isFinishing);
        // The car types are stored in the order they were chosen: the first choice has id 2, the
        // second id 1.
        assertEquals("[2, 1]", shopOf(owner).get("car_types").toString());
        back(data);
        idleUntil(() -> "已选择2类".equals(text(data, R.id.choose_main_car_type_text)));
        // a type removed from the list is removed from the shop
        ModifyStoreMainCarActivity again = tapOpen(data, R.id.choose_main_car_type_text, ModifyStoreMainCarActivity.class);
        ListView list = (ListView) again.findViewById(R.id.list_container);
        // A fresh row view from the adapter carries its delete listener. Deleting the first row
        // (id 2) and saving leaves [1].
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.delete_car));
        click(again.findViewById(R.id.tv_refresh));
        idleUntil(again::isFinishing);
        assertEquals("[1]", shopOf(owner).get("car_types").toString());
    }

    // ---- the shop's goods ----

    @Test
    public void SO_14_myGoodsByStatusTab_andSearch() {
        String[] owner = shop("货架店");
        goods(owner, "刹车片", "100.00");
        goods(owner, "刹车盘", "300.00");
        int oil = goods(owner, "机油", "50.00");
        // Status 2 puts the third item off the shelf, so it counts under 已下架 rather than 已上架.
        post("/api/goods/setGoodsStatus", "token", owner[2], "goods_id[]", oil + "", "status", "2");
        StoreProductManageActivity goods = myGoods(owner, 2);
        assertEquals("已上架(2)", text(goods, R.id.on_board_text));
        assertEquals("已下架(1)", text(goods, R.id.off_board_text));
        assertEquals("审核中(0)", text(goods, R.id.under_passing_text));
        // The item created later is listed first, so row 0 is the second goods and row 1 is the
        // first one at ¥100.00.
        assertEquals("刹车盘", textIn(row(goods, 0), R.id.product_name));
        assertEquals("¥100.00", textIn(row(goods, 1), R.id.goods_price));
        click(goods.findViewById(R.id.off_board_layout));
        // Switching to the off-shelf tab reloads the list with only the off-shelf item.
        idleUntil(() -> rows(goods) == 1 && "机油".equals(textIn(row(goods, 0), R.id.product_name)));
        click(goods.findViewById(R.id.head_right_text));
        // Searching with an empty keyword only shows a toast.
        assertEquals("请输入商品名称", toast());
        type(goods, R.id.search_text, "刹车");
        click(goods.findViewById(R.id.head_right_text));
        Intent search = started(StoreSearchActivity.class, true);
        assertEquals("刹车", search.getStringExtra("keyword"));
        // The search screen receives the keyword and this shop's id, so the search is limited to
        // this shop.
        assertEquals(shopOf(owner).id(), search.getIntExtra("shop_id", 0));
    }

    @Test
    public void SO_15_putGoodsOffAndOnTheShelf() {
        String[] owner = shop("上下架店");
        int pads = goods(owner, "刹车片", "100.00");
        goods(owner, "刹车盘", "300.00");
        StoreProductManageActivity goods = myGoods(owner, 2);
        // Row 1 is the first-created item (pads). Tapping its status button moves it off the
        // shelf, which the server stores as status 2.
        click(row(goods, 1).findViewById(R.id.goods_status));
        idleUntil(() -> "已下架(1)".equals(text(goods, R.id.off_board_text)));
        assertEquals(2, goodsRow(pads).integer("status"));
        assertEquals(1, rows(goods));
        click(goods.findViewById(R.id.off_board_layout));
        // On the off-shelf tab the same button reads "上架". Tapping it puts the item back on the
        // shelf with status 1.
        idleUntil(() -> rows(goods) == 1 && "上架".equals(textIn(row(goods, 0), R.id.goods_status)));
        View row = row(goods, 0);
        click(row.findViewById(R.id.goods_status));
        idleUntil(() -> "已上架(2)".equals(text(goods, R.id.on_board_text)));
        assertEquals(1, goodsRow(pads).integer("status"));
    }

    @Test
    public void SO_16_editAGoodsItem_opensItFilledIn() {
        String[] owner = shop("编辑店");
        goods(owner, "刹车片", "100.00");
        StoreProductManageActivity goods = myGoods(owner, 1);
        click(row(goods, 0).findViewById(R.id.edit_goods_btn));
        UpLoadGoodsActivity edit = next(UpLoadGoodsActivity.class);
        assertEquals("刹车片", ((EditTextWithMaxNum) edit.findViewById(R.id.goods_name_text)).getText().toString());
        assertEquals("刹车系统", text(edit, R.id.category_name));
        assertEquals("博世", text(edit, R.id.goods_brand_code));
        assertEquals("100.00", text(edit, R.id.input_price_text));
        assertEquals("8.00", text(edit, R.id.input_shipfee_text));
        assertEquals("件", text(edit, R.id.goods_unit_input));
        assertEquals("100", text(edit, R.id.resp_num));
        // The fixture goods carry one picture, so the banner has one page.
        assertEquals(1, pager(edit).getAdapter().getCount());
        // saved as an edit of the same item
        type(edit, R.id.input_price_text, "90");
        // The edit is submitted with a new price, package unit index 8 and one sales area.
        unit(edit, R.id.package_unit_text, 8);
        areas(edit, "北京市");
        submit(edit);
        idleUntil(edit::isFinishing);
        assertEquals("编辑成功", toast());
        assertEquals("90.00", goodsOf(owner).str("price"));
        // Still exactly one goods row for the shop, so the save updated the item instead of
        // creating a new one.
        assertEquals(1, TestServer.start().store.table("goods").where("shop_id", shopOf(owner).id()).size());
    }

    @Test
    public void SO_17_deleteAGoodsItem_afterConfirming() {
        String[] owner = shop("删除店");
        int pads = goods(owner, "刹车片", "100.00");
        goods(owner, "刹车盘", "300.00");
        StoreProductManageActivity goods = myGoods(owner, 2);
        click(row(goods, 1).findViewById(R.id.delete));
        assertNotNull(find(dialog(), "确定要删除该商品吗？"));
        // Cancelling the confirmation dialog leaves the server row in place.
        tapInDialog("取消");
        assertNotNull(goodsRow(pads));
        click(row(goods, 1).findViewById(R.id.delete));
        tapInDialog("确定");
        idleUntil(() -> "已上架(1)".equals(text(goods, R.id.on_board_text)));
        // After 确定, the goods row is gone (get returns null) and the on-shelf list shrinks to the
        // remaining item.
        assertEquals(null, goodsRow(pads));
        assertEquals(1, rows(goods));
        assertEquals("刹车盘", textIn(row(goods, 0), R.id.product_name));
    }

    // ---- uploading goods ----

    @Test
    public void SO_18_createAGoodsListing_refusingMissingFields() throws IOException {
        String[] owner = shop("上新店");
        UpLoadGoodsActivity upload = newGoods(owner);
        // The ten messages, in the order the form checks its fields. Each loop round submits,
        // expects the next message, then fills only that step, so the following submit fails one
        // step later. For example, round 0 expects the picture message and then uploads two
        // photos.
        String[][] steps = {{"请至少上传一张图片"}, {"请输入商品标题"}, {"请选择对应分类"}, {"请填写价格信息"}, {"请输入运费"},
                {"请输入商品单位"}, {"请输入包装数量"}, {"请输入包装单位"}, {"请输入商品库存"}, {"请选择售卖区域"}};
        for (int i = 0; i < steps.length; i++) {
            submit(upload);
            assertEquals(steps[i][0], toast());
            fill(upload, i, i + 1);
        }
        submit(upload);
        idleUntil(upload::isFinishing);
        assertEquals("新建商品成功", toast());
        Row goods = goodsOf(owner);
        // cid 23 is the category picked in fill's step 2, and 35.5 typed as the price is stored as
        // "35.50".
        assertEquals(23, goods.integer("cid"));
        assertEquals("博世", goods.str("brand_name"));
        assertEquals("35.50", goods.str("price"));
        assertEquals("个", goods.str("unit"));
        assertEquals("盒", goods.str("packet_unit"));
        assertEquals(2, ((List<?>) goods.get("gallery")).size());
        // the buyers find it
        assertEquals(goods.id(), post("/api/goods/getGoodsList", "keyword", "火花塞").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void SO_19_addPhotosAndAVideo_previewAndRemoveThem() throws IOException {
        String[] owner = shop("视频店");
        UpLoadGoodsActivity upload = newGoods(owner);
        photos(upload, "a.png", "b.png", "c.png");
        PhotoPreviewActivity preview = page(upload, 1, PhotoPreviewActivity.class);
        // Page 1 of three photos opens the preview on "2/3".
        assertEquals("2/3", text(preview, R.id.tv_count));
        click(preview.findViewById(R.id.pick_btn));
        // The pick button there takes the current photo away, leaving two photos with the second
        // one shown.
        assertEquals("2/2", text(preview, R.id.tv_count));
        preview.onBackPressed();
        result(upload, preview);
        // Once the preview's result is delivered, the upload banner also drops to two pages.
        assertEquals(2, pager(upload).getAdapter().getCount());
        video(upload, "clip.mp4");
        // page 0 is the video's picture, then the photos
        assertEquals("1/2", text(page(upload, 1, PhotoPreviewActivity.class), R.id.tv_count));
        // Steps 1 to 9 are filled. The photos already satisfy step 0.
        fill(upload, 1, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        Row goods = goodsOf(owner);
        assertTrue(goods.str("video_url").endsWith(".mp4"));
        // The video is stored with its URL (.mp4) and a generated thumbnail (.jpg), and the
        // gallery keeps only the two photos.
        assertTrue(goods.str("video_thumbnail").endsWith(".jpg"));
        assertEquals(2, ((List<?>) goods.get("gallery")).size());
    }

    @Test
    public void SO_19_theVideoCanBeTakenAway() throws IOException {
        String[] owner = shop("视频店");
        UpLoadGoodsActivity upload = newGoods(owner);
        photos(upload, "a.png");
        video(upload, "clip.mp4");
        VideoPlayerActivity player = page(upload, 0, VideoPlayerActivity.class);
        // The player's "删除" button is found by its text in the window and tapped.
        click(find(player.getWindow().getDecorView(), "删除"));
        result(upload, player);
        assertEquals(1, pager(upload).getAdapter().getCount());
        fill(upload, 1, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        // With the video taken away, the goods is saved with an empty video_url.
        assertEquals("", goodsOf(owner).str("video_url"));
    }

    @Test
    public void SO_19_aSecondVideoReplacesTheFirst() throws Exception {
        String[] owner = shop("换视频店");
        UpLoadGoodsActivity upload = newGoods(owner);
        photos(upload, "a.png");
        video(upload, "one.mp4");
        anotherVideo(upload, "two.mp4");
        // Two pages means one video page plus the photo, so the second clip replaced the first
        // instead of adding a page.
        assertEquals(2, pages(upload));
        fill(upload, 1, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        assertEquals(1, ((List<?>) goodsOf(owner).get("gallery")).size());
    }

    @Test
    public void SO_20_pickTheUnitAndPackageUnit() {
        UpLoadGoodsActivity upload = newGoods(shop("单位店"));
        unit(upload, R.id.goods_unit_input, 2);
        // The goods unit picked at index 2 is also shown as the unit of the minimum purchase.
        assertEquals("套", text(upload, R.id.goods_unit_input));
        assertEquals("套", text(upload, R.id.goods_buy_start_unit_tip));
        unit(upload, R.id.package_unit_text, 7);
        assertEquals("箱", text(upload, R.id.package_unit_text));
        // Picking the package unit leaves the goods unit unchanged.
        assertEquals("套", text(upload, R.id.goods_unit_input));
    }

    @Test
    public void SO_21_pickTheCategoryAndBrand() {
        UpLoadGoodsActivity upload = newGoods(shop("分类店"));
        category(upload, "轮胎轮毂", "轮毂");
        assertEquals("轮胎轮毂 > 轮毂", text(upload, R.id.category_name));
        // Picking a second category replaces the first. The field shows "group > sub".
        category(upload, "汽车电子", "蓄电池");
        assertEquals("汽车电子 > 蓄电池", text(upload, R.id.category_name));
        // The brand search with a keyword must narrow the list to the one match.
        brand(upload, "米", "米其林");
        assertEquals("米其林", text(upload, R.id.goods_brand_code));
        // The cancel control clears the picked brand.
        click(upload.findViewById(R.id.cancle_select_brand));
        assertEquals("", text(upload, R.id.goods_brand_code));
    }

    @Test
    public void SO_22_mainAndSecondarySpecs_withAPriceEach() throws IOException {
        String[] owner = shop("规格店");
        UpLoadGoodsActivity upload = newGoods(owner);
        click(upload.findViewById(R.id.specification_layout));
        GoodsSpecificationActivity specs = next(GoodsSpecificationActivity.class);
        // Saving with no main spec name is refused.
        click(specs.findViewById(R.id.tv_refresh));
        assertEquals("请输入主规格名称", toast());
        type(specs, R.id.main_specification_text, "颜色");
        spec(specs, R.id.main_specification_container, "红");
        spec(specs, R.id.main_specification_container, "蓝");
        type(specs, R.id.deputy_specification_text, "尺寸");
        spec(specs, R.id.deputy_specification_container, "大");
        click(specs.findViewById(R.id.tv_refresh));
        // With specs but no prices, saving is refused.
        assertEquals("请输入价格", toast());
        click(specs.findViewById(R.id.batch_set_price_text));
        // Batch pricing fills every SKU from the one value typed in the dialog.
        first(dialog(), EditText.class).setText("99");
        tapInDialog("确定");
        // SKUs are the main options crossed with the secondary ones, named "main-secondary".
        assertNotNull(find(specs.findViewById(R.id.sku_container), "蓝-大"));
        click(specs.findViewById(R.id.tv_refresh));
        result(upload, specs);
        assertEquals("已编辑", text(upload, R.id.specification_tip_text));
        // opened again, the specs are there once, with one "自定义" tab to add more
        click(upload.findViewById(R.id.specification_layout));
        GoodsSpecificationActivity again = next(GoodsSpecificationActivity.class);
        // Three children: the two options plus the single "自定义" tab. Reopening does not duplicate
        // them.
        assertEquals(3, ((ViewGroup) again.findViewById(R.id.main_specification_container)).getChildCount());
        click(again.findViewById(R.id.tv_refresh));
        result(upload, again);
        fill(upload, 0, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        Row goods = goodsOf(owner);
        assertEquals("颜色", goods.str("spec_name1"));
        // Two main options times one secondary option gives two spec_info entries, each priced
        // 99.00.
        assertEquals(2, ((List<?>) goods.get("spec_info")).size());
        assertEquals("99.00", goods.str("price"));
    }

    @Test
    public void SO_22_aSpecOpenedToEditAndCancelledStays() {
        UpLoadGoodsActivity upload = newGoods(shop("改规格店"));
        click(upload.findViewById(R.id.specification_layout));
        GoodsSpecificationActivity specs = next(GoodsSpecificationActivity.class);
        type(specs, R.id.main_specification_text, "颜色");
        spec(specs, R.id.main_specification_container, "红");
        spec(specs, R.id.main_specification_container, "蓝");
        click(find(specs.findViewById(R.id.main_specification_container), "红"));
        CustomSpecificationActivity editor = next(CustomSpecificationActivity.class);
        // The option editor is left with back, so its result must not remove the option.
        editor.onBackPressed();
        result(specs, editor);
        assertNotNull(find(specs.findViewById(R.id.sku_container), "红"));
        assertNotNull(find(specs.findViewById(R.id.sku_container), "蓝"));
    }

    @Test
    public void SO_23_applicableCarRows() throws IOException {
        String[] owner = shop("车型件");
        UpLoadGoodsActivity upload = newGoods(owner);
        click(upload.findViewById(R.id.suit_car_type));
        UpLoadProductStepThreeActivity cars = next(UpLoadProductStepThreeActivity.class);
        // Three names pick brand, series and style. The style tap itself closes the selector.
        car(cars, "大众", "朗逸", "2018款 1.5L 自动舒适版");
        car(cars, "丰田");
        ListView list = (ListView) cars.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("朗逸", textIn(first, R.id.item_car_type));
        // A brand-only row shows "全部车系" as its series.
        assertEquals("全部车系", textIn(list.getAdapter().getView(1, null, list), R.id.item_car_type));
        click(cars.findViewById(R.id.tv_refresh));
        result(upload, cars);
        assertEquals("已选2项", text(upload, R.id.suit_car_type_text));
        fill(upload, 0, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        // A brand-only row is stored with series and style ids 0 and empty names.
        assertEquals("[{carbrand_id=1, carbrand_name=大众, carseries_id=1, carseries_name=朗逸, carstyle_id=1, "
                + "carstyle_name=2018款 1.5L 自动舒适版}, {carbrand_id=2, carbrand_name=丰田, carseries_id=0, carseries_name=, "
                + "carstyle_id=0, carstyle_name=}]", goodsOf(owner).get("carstyles_arr").toString());
    }

    @Test
    public void SO_23_twoSeriesOfOneBrand_bothKept() {
        UpLoadGoodsActivity upload = newGoods(shop("同牌店"));
        click(upload.findViewById(R.id.suit_car_type));
        UpLoadProductStepThreeActivity cars = next(UpLoadProductStepThreeActivity.class);
        car(cars, "大众", "朗逸");
        car(cars, "大众", "速腾");
        click(cars.findViewById(R.id.tv_refresh));
        result(upload, cars);
        // Two series of one brand stay as two rows, not one.
        assertEquals("已选2项", text(upload, R.id.suit_car_type_text));
    }

    @Test
    public void SO_23_aBrandTappedTwiceWhileItsSeriesLoad() {
        UpLoadGoodsActivity upload = newGoods(shop("双击店"));
        click(upload.findViewById(R.id.suit_car_type));
        UpLoadProductStepThreeActivity cars = next(UpLoadProductStepThreeActivity.class);
        click(cars.findViewById(R.id.add_car_layout));
        UpLoadProductSelectActivity select = next(UpLoadProductSelectActivity.class);
        ListView list = (ListView) select.findViewById(R.id.list_view);
        idleUntil(() -> indexOf(list, "大众") >= 0);
        // The brand is tapped twice before its series list arrives. Only one row, the series
        // picked afterwards, must result.
        list.performItemClick(null, indexOf(list, "大众"), 0);
        list.performItemClick(null, indexOf(list, "大众"), 0);
        pick(list, "速腾");
        click(select.findViewById(R.id.confirm_btn));
        // The selector returns to the existing car screen through onNewIntent, which the screen's
        // controller delivers here.
        opened.get(cars).newIntent(parceled(started(UpLoadProductStepThreeActivity.class, true)));
        ListView rows = (ListView) cars.findViewById(R.id.list_view);
        assertEquals("速腾", textIn(rows.getAdapter().getView(0, null, rows), R.id.item_car_type));
    }

    @Test
    public void SO_24_setTheSalesAreas() throws IOException {
        String[] owner = shop("区域店");
        UpLoadGoodsActivity upload = newGoods(owner);
        areas(upload, "北京市", "上海市");
        assertEquals("已设置", text(upload, R.id.sale_area_tips));
        fill(upload, 0, 9);
        submit(upload);
        idleUntil(upload::isFinishing);
        // The two cities are stored as city ids 101 and 102.
        assertEquals("[101, 102]", cityIds(goodsOf(owner)));
        // a buyer in 上海 finds it, one in 天津 does not
        assertEquals(1, post("/api/goods/getGoodsList", "shop_id", shopOf(owner).id() + "", "city_id", "102")
                .getAsJsonObject("data").getAsJsonArray("data").size());
        assertEquals(0, post("/api/goods/getGoodsList", "shop_id", shopOf(owner).id() + "", "city_id", "103")
                .getAsJsonObject("data").getAsJsonArray("data").size());
    }

    @Test
    public void SO_25_editTheDescription() throws IOException {
        String[] owner = shop("描述店");
        UpLoadGoodsActivity upload = newGoods(owner);
        assertEquals("未编辑", text(upload, R.id.tv_edit_detail_tip));
        click(upload.findViewById(R.id.goods_detail));
        EditGoodsDescActivity desc = next(EditGoodsDescActivity.class);
        type(desc, R.id.edit_msg, "原厂正品，一年质保");
        click(desc.findViewById(R.id.confirm_btn));
        result(upload, desc);
        assertEquals("已编辑", text(upload, R.id.tv_edit_detail_tip));
        click(upload.findViewById(R.id.goods_detail));
        // Reopening the description screen shows the saved text.
        assertEquals("原厂正品，一年质保", text(next(EditGoodsDescActivity.class), R.id.edit_msg));
        fill(upload, 0, 10);
        submit(upload);
        idleUntil(upload::isFinishing);
        assertEquals("原厂正品，一年质保", goodsOf(owner).str("goods_content"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aShopNameInUseIsRefused() {
        String[] other = shop("重名店");
        StoreCertifyActivity form = fromMine(TestServer.newUser(), StoreCertifyActivity.class);
        type(form, R.id.contact_text, "赵六");
        // The new application reuses another shop's exact name.
        type(form, R.id.store_name_text, shopOf(other).str("shop_name"));
        pickType(form, "配件");
        click(form.findViewById(R.id.store_address_container));
        pickAddress(form, next(ModifyStoreAddressActivity.class), "中关村3号");
        click(form.findViewById(R.id.next_step_btn));
        // The server refuses the duplicate name, and the form stays open.
        idleUntil(() -> "店铺名称已存在".equals(toast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void leavingTheUploadAsksFirst() {
        UpLoadGoodsActivity upload = newGoods(shop("返回店"));
        click(upload.findViewById(R.id.head_left_text));
        // The back control asks for confirmation. Cancelling keeps the form, and confirming closes
        // it.
        assertNotNull(find(dialog(), "内容尚未保存，确定返回吗？"));
        tapInDialog("取消");
        assertFalse(upload.isFinishing());
        click(upload.findViewById(R.id.head_left_text));
        tapInDialog("确定");
        assertTrue(upload.isFinishing());
    }

    @Test
    public void specsNeedAMainSpec() {
        UpLoadGoodsActivity upload = newGoods(shop("主规格店"));
        click(upload.findViewById(R.id.specification_layout));
        GoodsSpecificationActivity specs = next(GoodsSpecificationActivity.class);
        type(specs, R.id.main_specification_text, "颜色");
        click(specs.findViewById(R.id.tv_refresh));
        // A main spec name without any option is refused.
        assertEquals("请至少添加一个主规格", toast());
        assertFalse(specs.isFinishing());
    }

    @Test
    public void onlyAnOpenShopsOwnerChangesItsGoods() {
        String[] owner = shop("本店");
        int goods = goods(owner, "刹车片", "100.00");
        String[] other = shop("他店");
        // Another shop's token gets code 500 for both deleting and delisting this goods.
        assertEquals(500, TestServer.post("/api/goods/deleteGoods", "token", other[2], "goods_id", goods + "").get("code").getAsInt());
        assertEquals(500, TestServer.post("/api/goods/setGoodsStatus", "token", other[2], "goods_id[]", goods + "", "status", "2")
                .get("code").getAsInt());
        String[] pending = TestServer.newUser();
        // A shop that has been created but not approved is not allowed to add goods.
        post("/api/shop/createshop", "token", pending[2], "shop_name", unique("待审店"), "contact", "孙七", "mobile", pending[0]);
        assertEquals("您还不是商家", TestServer.post("/api/goods/addGoods", "token", pending[2], "pics[]", "a.png", "goods_name", "x",
                "cid", "11").get("message").getAsString());
        // After the refused calls, the goods is still on the shelf (status 1).
        assertEquals(1, goodsRow(goods).integer("status"));
    }

    // ---- helpers: the app ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the user in, opens Home's Mine tab and taps "我的店铺" (once the profile is in): the screen it starts. */
    private <T extends Activity> T fromMine(String[] user, Class<T> screen) {
        // Clearing the started Intents first means started() cannot pick up one left over from an
        // earlier screen.
        TestServer.logIn(user);
        shadowOf(app()).clearNextStartedActivities();
        home = open(HomeActivity.class, null);
        // Index 3 is the Mine tab here. idle then runs the tab's queued work before the entry is
        // tapped.
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is tapped repeatedly until it starts the wanted screen, which is then built
        // from that Intent.
        return open(screen, tap(home.findViewById(R.id.scroll_view).findViewById(R.id.ll_store_manager), screen));
    }

    /** Taps the entry (again, while the screen is still loading what it needs) until it starts that screen. */
    private static Intent tap(View entry, Class<?> screen) {
        // An array cell lets the lambda hand the Intent out. Each round clicks again and checks
        // what was started.
        Intent[] found = {null};
        idleUntil(() -> {
            entry.performClick();
            return (found[0] = started(screen, false)) != null;
        });
        return found[0];
    }

    private <T extends Activity> T tapOpen(Activity screen, int id, Class<T> started) {
        return open(started, tap(screen.findViewById(id), started));
    }

    /** The last Intent started for that screen (others started so far are dropped); null, or a failure if must. */
    private static Intent started(Class<?> screen, boolean must) {
        Intent found = null;
        // The whole started queue is drained and the last matching Intent is kept. Non-matching
        // Intents are lost to later calls.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            found = i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        // If must is true and nothing matched, the test fails naming the screen.
        assertTrue(screen.getSimpleName() + " was not started", found != null || !must);
        return found;
    }

    /** Opens the screen the app started (or starts once a reply is in), as Android does. */
    private <T extends Activity> T next(Class<T> screen) {
        Intent[] found = {null};
        // Waits until the app has started the screen, e.g. after a server reply arrives.
        idleUntil(() -> (found[0] = started(screen, false)) != null);
        return open(screen, found[0]);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the activity through create, start and resume. It is given a parcel copy of
        // the Intent.
        ActivityController<T> controller = Robolectric.buildActivity(screen, parceled(intent)).setup();
        // Registered so tearDown, back() and newIntent delivery can reach this controller.
        opened.put(controller.get(), controller);
        return controller.get();
    }

    /** A copy of the Intent as Android hands it over: its extras go through a Parcel, so no object is shared. */
    private static Intent parceled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start at position 0, where writeToParcel began. Otherwise the copy would
        // be read from the end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The screen below gets the result the closed one set. */
    private static void result(Activity below, Activity closed) {
        // Only a finishing screen has a final result. Calling this earlier fails.
        assertTrue(closed.isFinishing());
        // receiveResult matches the request by the closed screen's Intent. The parcel copy keeps
        // its component, action and data, so it matches the started Intent.
        shadowOf(below).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), parceled(shadowOf(closed).getResultIntent()));
        // Runs whatever the result handler posted to the main looper before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen comes back to the front (the one above it closed). */
    private void back(Activity screen) {
        // pause, stop, restart, resume reproduce a screen returning to the front, so onRestart and
        // onResume run their reloads.
        opened.get(screen).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean dialogShown() {
        // The latest dialog may have been dismissed, so it is only counted while it is still
        // showing.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Adapter items are compared through String.valueOf, so an item matches when its
            // toString equals the name.
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                return i;
            }
        }
        // Also returns -1 while the list has no adapter yet.
        return -1;
    }

    /** Taps the list's items of these names in turn, each once the list shows it (a tap may load a new list). */
    private static void pick(ListView list, String... names) {
        Object[] shown = {null};
        for (String name : names) {
            // From the second name on, the wait needs a different adapter object than the one
            // tapped before. A screen that updated its adapter in place would never pass this
            // wait.
            idleUntil(() -> list.getAdapter() != shown[0] && indexOf(list, name) >= 0);
            shown[0] = list.getAdapter();
            // Items are looked up by name rather than position, so this still works when items
            // shift between loads.
            list.performItemClick(null, indexOf(list, name), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The gallery hands back these pictures (small PNGs) as PictureSelector's result. */
    private static void gallery(Activity screen, String... names) throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(app().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A 4×4 bitmap written as a PNG gives each name a real, decodable file in the
                // cache directory.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // PictureSelectorActivity must have been started. Its result is sent as RESULT_OK with the
        // paths under EXTRA_RESULT_SELECTION.
        shadowOf(screen).receiveResult(started(PictureSelectorActivity.class, true), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
    }

    // the application

    /** Fills and sends the application form (type 配件, 北京市北京市海淀区中关村1号); waits for it to close. */
    private void apply(StoreCertifyActivity form, String contact, String name) {
        type(form, R.id.contact_text, contact);
        type(form, R.id.store_name_text, name);
        pickType(form, "配件");
        click(form.findViewById(R.id.store_address_container));
        pickAddress(form, next(ModifyStoreAddressActivity.class), "中关村1号");
        click(form.findViewById(R.id.next_step_btn));
        // The form closes only after the server accepted the application.
        idleUntil(form::isFinishing);
    }

    private void pickType(StoreCertifyActivity form, String type) {
        click(form.findViewById(R.id.store_type_container));
        StoreTypeActivity types = next(StoreTypeActivity.class);
        ViewGroup flow = (ViewGroup) types.findViewById(R.id.flow_container);
        // Four type tags are loaded before any is tapped.
        idleUntil(() -> flow.getChildCount() == 4);
        if (type != null) {
            click(find(flow, type));
        }
        click(types.findViewById(R.id.save_btn));
        result(form, types);
    }

    /** On the address screen: 北京市 北京市 海淀区 and the street; saved back to the form. */
    private void pickAddress(Activity form, ModifyStoreAddressActivity map, String detail) {
        click(map.findViewById(R.id.address_area_layout));
        ChooseCityActivity chooser = next(ChooseCityActivity.class);
        // Province, city and district are picked in turn, each from the list the previous tap
        // loads.
        pick((ListView) chooser.findViewById(R.id.list_view), "北京市", "北京市", "海淀区");
        result(map, chooser);
        type(map, R.id.detail_address_text, detail);
        click(map.findViewById(R.id.modify_store_address_btn));
        // The address travels from the chooser to the address screen, then from the address screen
        // to the form.
        result(form, map);
    }

    // the shop's data

    /** The shop's profile, from the dashboard, loaded. */
    private ModifyStoreDataActivity shopData(String[] owner) {
        ModifyStoreDataActivity data = tapOpen(fromMine(owner, ShopManagerActivity.class), R.id.modify_store_data_container,
                ModifyStoreDataActivity.class);
        // Loaded means the name shown equals the shop's name in the server row.
        idleUntil(() -> text(data, R.id.store_name).equals(shopOf(owner).str("shop_name")));
        return data;
    }

    /** Edits one profile row on the one-value screen and hands the value back. */
    private void edit(ModifyStoreDataActivity data, int row, String value) {
        click(data.findViewById(row));
        EditActivity edit = next(EditActivity.class);
        type(edit, R.id.edit_msg, value);
        click(edit.findViewById(R.id.edit_submit));
        // Each row is edited on the shared one-value screen, whose result the profile screen sends
        // to the server.
        result(data, edit);
    }

    /** Adds the brand (or car brand) of that name from the chooser. */
    private void choose(Activity list, String name) {
        click(list.findViewById(R.id.add_store_brand_or_car));
        ChooseBrandActivity chooser = next(ChooseBrandActivity.class);
        pick((ListView) chooser.findViewById(R.id.list_view), name);
        // The picked name comes back as a result to the brand or car list.
        result(list, chooser);
    }

    // the shop's goods

    /** The shop's goods screen from the dashboard, its on-shelf tab showing that many rows. */
    private StoreProductManageActivity myGoods(String[] owner, int rows) {
        StoreProductManageActivity goods = tapOpen(fromMine(owner, ShopManagerActivity.class), R.id.product_manage_layout,
                StoreProductManageActivity.class);
        // Counts are shown in brackets once loaded, so a "(" in the on-shelf label means the
        // counts reply has arrived too.
        idleUntil(() -> rows(goods) == rows && text(goods, R.id.on_board_text).contains("("));
        return goods;
    }

    private static int rows(StoreProductManageActivity goods) {
        ListView list = (ListView) goods.findViewById(R.id.load_more_list_view_container);
        // The list carries header and footer views, which are subtracted. There are 0 rows before
        // an adapter is set.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's row, as its adapter makes it (with its buttons' listeners). */
    private static View row(StoreProductManageActivity goods, int position) {
        ListView list = (ListView) goods.findViewById(R.id.load_more_list_view_container);
        // getView with a null convertView builds a fresh row with its listeners attached, so
        // clicks on it reach the adapter's handlers.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    // uploading goods

    private UpLoadGoodsActivity newGoods(String[] owner) {
        return tapOpen(fromMine(owner, ShopManagerActivity.class), R.id.upload_product_layout, UpLoadGoodsActivity.class);
    }

    private static void submit(UpLoadGoodsActivity upload) {
        // tv_refresh is the submit control on this form.
        click(upload.findViewById(R.id.tv_refresh));
    }

    /**
     * Fills the form's fields of steps from..to-1, in the order it checks them: 2 photos, 火花塞 (保养用品 > 火花塞,
     * 博世), ¥35.50, freight 5, unit 个, 4 in a 盒, 200 in stock, sold in 北京市.
     */
    private void fill(UpLoadGoodsActivity upload, int from, int to) throws IOException {
        for (int step = from; step < to; step++) {
            if (step == 0) {
                // Each step fills exactly the field the form checks at that position.
                photos(upload, "g1.png", "g2.png");
            } else if (step == 1) {
                ((EditTextWithMaxNum) upload.findViewById(R.id.goods_name_text)).setText("火花塞");
            } else if (step == 2) {
                category(upload, "保养用品", "火花塞");
                brand(upload, "", "博世");
            } else if (step == 5 || step == 7) {
                // Step 5 picks the goods unit at index 1 and step 7 the package unit at index 8.
                unit(upload, step == 5 ? R.id.goods_unit_input : R.id.package_unit_text, step == 5 ? 1 : 8);
            } else if (step == 9) {
                areas(upload, "北京市");
            } else {
                // Both arrays are indexed by step. Their 0 and "" entries belong to steps handled
                // above and are never used. For example, step 3 types "35.5" into the price field.
                int[] fields = {0, 0, 0, R.id.input_price_text, R.id.input_shipfee_text, 0, R.id.package_num_text, 0, R.id.resp_num};
                type(upload, fields[step], new String[]{"", "", "", "35.5", "5", "", "4", "", "200"}[step]);
            }
        }
    }

    private static ViewPager pager(UpLoadGoodsActivity upload) {
        // The banner's first child is the ViewPager whose adapter holds the pictures.
        return (ViewPager) ((ViewGroup) upload.findViewById(R.id.banner)).getChildAt(0);
    }

    private static int pages(UpLoadGoodsActivity upload) {
        return pager(upload).getAdapter() == null ? 0 : pager(upload).getAdapter().getCount();
    }

    /** Taps the banner's page; opens the screen it starts. */
    private <T extends Activity> T page(UpLoadGoodsActivity upload, int position, Class<T> screen) {
        // instantiateItem returns the page view, and clicking it starts the preview or player.
        click((View) pager(upload).getAdapter().instantiateItem(pager(upload), position));
        return next(screen);
    }

    /** Photos (or a video) from the gallery, uploaded onto the banner. */
    private static void photos(UpLoadGoodsActivity upload, String... names) throws IOException {
        int before = pages(upload);
        // An empty banner offers a different upload control than one that already has pages.
        click(upload.findViewById(before == 0 ? R.id.upload_img_container : R.id.upload_img_container_buttom));
        // The choice between photo and video is made by the first name's ending, so one call
        // uploads one kind only.
        boolean video = names[0].endsWith(".mp4");
        tapInDialog(video ? "上传视频" : "上传照片");
        gallery(upload, names);
        // A video also needs the "上传成功" toast, because its page appears before the upload itself
        // is confirmed.
        idleUntil(() -> pages(upload) == before + names.length && (!video || "上传成功".equals(toast())));
    }

    /** A 2 s clip whose middle frame the device reads, uploaded with its picture. */
    private static void video(UpLoadGoodsActivity upload, String name) throws IOException {
        // The metadata must be registered before the file is handed to the app, which reads it on
        // receipt.
        clip(name);
        photos(upload, name);
    }

    /** Makes the device read the named file as a 2 s clip with a middle frame. */
    private static void clip(String name) {
        String path = new File(app().getCacheDir(), name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "4");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frame times are in microseconds, so 1,000,000 is 1 s, the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
    }

    /** Another clip chosen while a video is on: waits for its upload and the replies still on their way. */
    private static void anotherVideo(UpLoadGoodsActivity upload, String name) throws Exception {
        clip(name);
        click(upload.findViewById(R.id.upload_img_container_buttom));
        tapInDialog("上传视频");
        // Resetting toasts stops the first video's "上传成功" from ending the wait early.
        ShadowToast.reset();
        gallery(upload, name);
        idleUntil(() -> "上传成功".equals(toast()) && pages(upload) >= 2);
        // The first video's replies may still be arriving, so they are settled before the test
        // goes on.
        TestServer.settle();
    }

    /** Picks the unit at that index from the picker the field opens. */
    private static void unit(UpLoadGoodsActivity upload, int field, int index) {
        click(upload.findViewById(field));
        idleUntil(StoreJobsTest::dialogShown);
        // The picker's value is set directly to the index, and 确定 then applies it.
        first(dialog(), NumberPicker.class).setValue(index);
        tapInDialog("确定");
    }

    private void category(UpLoadGoodsActivity upload, String group, String sub) {
        click(upload.findViewById(R.id.category_layout));
        BrandSearchActivity pick = next(BrandSearchActivity.class);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.recycler_view);
        // Five top-level groups must be loaded before anything is tapped.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        for (String name : new String[]{group, sub}) {
            // The RecyclerView is measured and laid out at 1080×6000 so its rows exist as
            // children. This is repeated after the group tap, because the sub list replaces the
            // groups.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
            int i = 0;
            // Scans the laid-out children for the one whose views contain the name.
            while (find(list.getChildAt(i), name) == null) {
                i++;
            }
            click(list.getChildAt(i));
        }
        result(upload, pick);
    }

    /** Searches the brands for the keyword and picks one. */
    private void brand(UpLoadGoodsActivity upload, String keyword, String name) {
        click(upload.findViewById(R.id.brand_container));
        BrandSearchActivity pick = next(BrandSearchActivity.class);
        type(pick, R.id.search_edit, keyword);
        ListView list = (ListView) pick.findViewById(R.id.list_view);
        // With an empty keyword the brand only has to appear. With a keyword the list must also be
        // narrowed to one entry, so the filtered reply is the one tapped.
        idleUntil(() -> indexOf(list, name) >= 0 && (keyword.isEmpty() || list.getAdapter().getCount() == 1));
        list.performItemClick(null, indexOf(list, name), 0);
        result(upload, pick);
    }

    /** Ticks these cities (each the same-named city of its province) as sales areas. */
    private void areas(UpLoadGoodsActivity upload, String... cities) {
        click(upload.findViewById(R.id.sales_area_container));
        SalesAreaSettingActivity areas = next(SalesAreaSettingActivity.class);
        for (String city : cities) {
            // Each city is picked as the same-named province, then the city. Back is pressed after
            // each city, and confirm comes only after the loop.
            pick((ListView) areas.findViewById(R.id.list_view), city, city);
            areas.onBackPressed();
        }
        click(areas.findViewById(R.id.confirm_btn));
        result(upload, areas);
    }

    /** Adds a spec option named so through the spec row's "自定义" tab (its last). */
    private void spec(GoodsSpecificationActivity specs, int row, String name) {
        ViewGroup tabs = (ViewGroup) specs.findViewById(row);
        // The last tab of the row opens the custom option editor.
        click(tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.content_text));
        CustomSpecificationActivity custom = next(CustomSpecificationActivity.class);
        type(custom, R.id.edit_msg, name);
        click(custom.findViewById(R.id.confirm_btn));
        result(specs, custom);
    }

    /** Adds a car row: a brand, then (if named) a series and a style; back through onNewIntent. */
    private void car(UpLoadProductStepThreeActivity cars, String... names) {
        click(cars.findViewById(R.id.add_car_layout));
        UpLoadProductSelectActivity select = next(UpLoadProductSelectActivity.class);
        pick((ListView) select.findViewById(R.id.list_view), names);
        // With three names the style tap has closed the selector, so confirm is only tapped for
        // shorter picks.
        if (names.length < 3) {
            click(select.findViewById(R.id.confirm_btn));
        }
        assertTrue(select.isFinishing());
        // The selector hands its pick back by starting the car screen again. The Intent is
        // delivered to the open screen as onNewIntent.
        opened.get(cars).newIntent(parceled(started(UpLoadProductStepThreeActivity.class, true)));
    }

    // ---- helpers: the server ----

    private static String unique(String prefix) {
        // For example, the third call with "汽配城" gives "汽配城3_" followed by up to five digits of
        // nanoTime.
        return prefix + (++sNames) + "_" + System.nanoTime() % 100000;
    }

    private static Row shopOf(String[] user) {
        // user[0] is the mobile the server's user row is found by. The shop row is then found by
        // that user's id.
        Row row = TestServer.start().store.table("user").first("mobile", user[0]);
        return TestServer.start().store.table("shop").first("uid", row.id());
    }

    private static Row goodsRow(int id) {
        // Returns null once the goods has been deleted, as SO_17 checks.
        return TestServer.start().store.table("goods").get(id);
    }

    /** The shop's goods item (the first). */
    private static Row goodsOf(String[] owner) {
        return TestServer.start().store.table("goods").first("shop_id", shopOf(owner).id());
    }

    private static String cityIds(Row goods) {
        List<Object> ids = new ArrayList<>();
        for (Object city : (List<?>) goods.get("city_infos")) {
            // Each city_infos entry is a map. Only its city_id is kept, giving e.g. "[101, 102]".
            ids.add(((Map<?, ?>) city).get("city_id"));
        }
        return ids.toString();
    }
}

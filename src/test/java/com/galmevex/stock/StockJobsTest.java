package com.galmevex.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.order.OrderFixture;
import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.jinxiaocun.BookActivity;
import com.galmevex.ui.activity.jinxiaocun.JinXiaoActivity;
import com.galmevex.ui.activity.jinxiaocun.LibrarySuccessActivity;
import com.galmevex.ui.activity.jinxiaocun.StockActivity;
import com.galmevex.ui.activity.jinxiaocun.UnSalableActivity;
import com.galmevex.ui.activity.jinxiaocun.bean.ChoiceGoodsBean;
import com.galmevex.ui.activity.jinxiaocun.bluetootch.PrintPreviewActivity;
import com.galmevex.ui.activity.jinxiaocun.bluetootch.PrinterSettingActivity;
import com.galmevex.util.PrefereUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

/**
 * The inventory (进销存) jobs SK-1..SK-18, from JinXiaoActivity (opened by the shop manager screen)
 * and the screens as the app opens them, against the in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StockJobsTest {

    private String token;

    @Before
    public void login() throws Exception {
        String[] user = TestServer.newUser();
        token = user[2];
        BaseApp.saveUserInfo(user[0], user[1], token);
        PrefereUtils.getInstance().saveDefaultPrinter("");
    }

    @After
    public void tearDown() throws InterruptedException {
        TestServer.settle();
    }

    // ---- jobs ----

    @Test
    public void SK_1_inventoryHomeListsStockAndSortsBySalesAmount() {
        goods("机油滤芯", 10, 2);
        int brake = goods("刹车片", 10, 2);
        sell(customer("张三", 0), brake, 3, "cash");
        Activity home = jinXiao();
        assertEquals("机油滤芯|刹车片", rowNames(home, R.id.recycler_view));
        assertTrue(texts(home).contains("入库") && texts(home).contains("滞销"));
        TestServer.click(home.findViewById(R.id.ll_xiaoshoue));
        waitFor(() -> rowNames(home, R.id.recycler_view).equals("刹车片|机油滤芯"));
        assertEquals(StockActivity.class.getName(), gridEntry(home, 2).getComponent().getClassName());
    }

    @Test
    public void SK_2_stockInANewItemWithPhotoPricesAndUnit() throws Exception {
        Activity storage = open(gridEntry(jinXiao(), 0));
        waitFor(() -> ((List<?>) field(storage, "unitList")).size() > 0);
        type(storage, R.id.et_goods_name, "火花塞");
        type(storage, R.id.et_stardand_name, "NGK");
        type(storage, R.id.et_purchase_name, "20");
        type(storage, R.id.et_big_name, "26");
        type(storage, R.id.et_normal_name, "28");
        type(storage, R.id.et_small_name, "30");
        type(storage, R.id.et_sum_name, "12");
        type(storage, R.id.et_yujing_name, "3");
        TestServer.click(storage.findViewById(R.id.tv_company_name));
        pick(0);
        TestServer.click(text(storage, "保存"));
        assertEquals("请上传商品图片", ShadowToast.getTextOfLatestToast());

        TestServer.click(storage.findViewById(R.id.upload_pic));
        pickPhoto(storage);
        waitFor(() -> field(storage, "picturesBean") != null);
        TestServer.click(text(storage, "保存"));
        waitFor(storage::isFinishing);
        Row saved = stockRows().get(0);
        assertEquals("火花塞", saved.str("goods_name"));
        assertEquals("个", saved.str("unit"));
        assertEquals(30.0, saved.number("price_1"), 0.001);
        assertEquals(26.0, saved.number("price_3"), 0.001);
        assertEquals(12, saved.integer("stock"));
    }

    @Test
    public void SK_3_stockListSearchesAndShowsTotals() {
        int oil = goods("机油滤芯", 10, 2);
        int brake = goods("刹车片", 5, 2);
        Activity stock = open(gridEntry(jinXiao(), 2));
        waitFor(() -> rowNames(stock, R.id.recycler_view).equals("机油滤芯|刹车片"));
        waitFor(() -> textOf(stock, R.id.stock_num).equals("15"));
        assertEquals("¥ 75.00", textOf(stock, R.id.stock_cost));
        assertEquals(2, rows(stock, R.id.recycler_view).getItemCount()); // a short page ends with no load-more row
        sell(customer("张三", 2), oil, 6, "cash");
        sell(customer("李四", 0), brake, 5, "cash");
        TestServer.click(stock.findViewById(R.id.ll_xiaoshoue));
        waitFor(() -> rowNames(stock, R.id.recycler_view).equals("刹车片|机油滤芯"));
        search(stock, R.id.edt_search, "刹车");
        waitFor(() -> rowNames(stock, R.id.recycler_view).equals("刹车片"));
        search(stock, R.id.edt_search, "火花塞");
        waitFor(() -> rowCount(stock, R.id.recycler_view) == 0);
    }

    /** Page 1 comes in before the list's rows are first laid out (as when the server answers at once). */
    @Test
    public void SK_3_stockListPagesOnWhenPage1ComesBeforeItsRowsAreLaidOut() {
        Activity home = jinXiao();
        for (int i = 1; i <= 13; i++) goods("滤芯 " + i, 1, 0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(StockActivity.class, gridEntry(home, 2));
        ShadowChoreographer.setPaused(true); // the first frame waits for the clock to move
        synchronized (server()) { // the server holds page 1 and the totals until the screen is up
            controller.setup();
        }
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        TestServer.idleUntil(() -> queue.internalGetSize() >= 2); // both replies wait behind the first frame
        Activity stock = controller.get();
        RecyclerView list = (RecyclerView) stock.findViewById(R.id.recycler_view);
        waitFor(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return rowCount(stock, R.id.recycler_view) == 13;
        });
    }

    @Test
    public void SK_4_lowStockListShowsOnlyItemsAtOrBelowTheirWarningLevel() {
        goods("机油滤芯", 10, 2);
        goods("刹车片", 2, 5);
        goods("刹车油", 1, 5);
        Activity stock = open(gridEntry(jinXiao(), 2));
        waitFor(() -> textOf(stock, R.id.stock_warning).equals("2"));
        TestServer.click(stock.findViewById(R.id.stock_warning_layout));
        Intent intent = shadowOf(stock).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("is_warning", false));
        Activity warning = open(intent);
        waitFor(() -> rowNames(warning, R.id.recycler_view).equals("刹车片|刹车油"));
        assertEquals(View.GONE, warning.findViewById(R.id.stock_status_layout).getVisibility());
        search(warning, R.id.edt_search, "油");
        waitFor(() -> rowNames(warning, R.id.recycler_view).equals("刹车油"));
    }

    @Test
    public void SK_5_unsalableListsStockThatHasNotMovedFor30Days() {
        int old = goods("雨刮片", 6, 1);
        goods("机油滤芯", 10, 2);
        int soldOld = goods("空调滤芯", 6, 1);
        server().table("stock_goods").get(old).put("add_time", Store.now() - 40 * 24 * 3600);
        server().table("stock_goods").get(soldOld).put("add_time", Store.now() - 40 * 24 * 3600);
        sell(customer("张三", 0), soldOld, 1, "cash");
        Activity unsalable = open(gridEntry(jinXiao(), 5));
        assertTrue(unsalable instanceof UnSalableActivity);
        waitFor(() -> rowNames(unsalable, R.id.recycler_view).equals("雨刮片"));
    }

    @Test
    public void SK_6_editAStockItemFromTheInventoryHome() {
        goods("机油滤芯", 10, 2);
        Activity home = jinXiao();
        Activity edit = open(rowChildTap(home, R.id.recycler_view, 0, R.id.item_layout));
        assertEquals("机油滤芯", textOf(edit, R.id.et_goods_name));
        assertEquals("10.00", textOf(edit, R.id.et_small_name));
        type(edit, R.id.et_goods_name, "");
        TestServer.click(edit.findViewById(R.id.tv_edit_stock));
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_goods_name, "机油滤芯 加长");
        type(edit, R.id.et_sum_name, "25");
        TestServer.click(edit.findViewById(R.id.tv_edit_stock));
        waitFor(edit::isFinishing);
        assertEquals("机油滤芯 加长", stockRows().get(0).str("goods_name"));
        assertEquals(25, stockRows().get(0).integer("stock"));
    }

    @Test
    public void SK_7_deleteAStockItemAfterConfirming() {
        goods("机油滤芯", 10, 2);
        goods("刹车片", 10, 2);
        Activity stock = open(gridEntry(jinXiao(), 2));
        Activity edit = open(rowChildTap(stock, R.id.recycler_view, 1, R.id.item_layout));
        TestServer.click(text(edit, "删除"));
        TestServer.click(text(ShadowDialog.getLatestDialog(), "确认"));
        waitFor(edit::isFinishing);
        assertEquals(1, stockRows().size());
        assertEquals("机油滤芯", stockRows().get(0).str("goods_name"));
    }

    @Test
    public void SK_8_stockOutToACustomerWithDiscountAndPayType() {
        int filter = goods("机油滤芯", 10, 2);
        int brake = goods("刹车片", 5, 2);
        customer("李四", 1);
        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 0);
        assertEquals("李四", textOf(library, R.id.tv_goods_name));
        chooseGoods(library, 0, 1);
        // 李四 is a medium customer (type 1): 9.00 each
        assertEquals("18.00", textOf(library, R.id.item_price));
        type(library, R.id.et_moling_text, "2");
        assertEquals("16.00", textOf(library, R.id.tv_library_price));
        TestServer.click(library.findViewById(R.id.iv_xianjin));
        type(library, R.id.et_remarks_name, "月结");
        TestServer.click(library.findViewById(R.id.tv_library_sell));
        waitFor(library::isFinishing);
        Intent success = shadowOf(library).getNextStartedActivity();
        assertEquals(LibrarySuccessActivity.class.getName(), success.getComponent().getClassName());
        Row order = server().table("stock_order").get(success.getIntExtra("id", 0));
        assertEquals(16.0, order.number("amount"), 0.001);
        assertEquals("cash", order.str("pay_type"));
        assertEquals("月结", order.str("note"));
        assertEquals(9, server().table("stock_goods").get(filter).integer("stock"));
        assertEquals(4, server().table("stock_goods").get(brake).integer("stock"));
    }

    @Test
    public void SK_8_discountIsCappedAgainWhenACheaperCustomerIsChosen() {
        goods("刹车片", 5, 2);
        customer("张三", 0);
        customer("王五", 2);
        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 1);
        assertEquals("张三", textOf(library, R.id.tv_goods_name));
        chooseGoods(library, 0);
        assertEquals("10.00", textOf(library, R.id.item_price));
        type(library, R.id.et_moling_text, "10");
        chooseCustomer(library, 0);
        assertEquals("8.00", textOf(library, R.id.item_price));
        assertEquals("0.00", textOf(library, R.id.tv_library_price));
    }

    @Test
    public void SK_9_chooseGoodsAtTheCustomerTypesPrice() {
        goods("机油滤芯", 3, 1);
        goods("刹车片", 5, 2);
        customer("王五", 2);
        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 0);
        TestServer.click(library.findViewById(R.id.purchase_put_add));
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", -1));
        Activity choice = open(intent);
        ListView list = (ListView) choice.findViewById(R.id.lv_goods);
        waitFor(() -> list.getAdapter().getCount() == 2);
        TestServer.click(choice.findViewById(R.id.tv_confirm));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        View first = row(list, 0);
        TestServer.click(first.findViewById(R.id.ck_select));
        for (int i = 0; i < 4; i++) {
            TestServer.click(first.findViewById(R.id.btn_plus));
        }
        TestServer.click(row(list, 1).findViewById(R.id.ck_select));
        // 3 (the stock, not 5) x 8.00 + 1 x 8.00
        assertEquals("合计: ¥32.00", textOf(choice, R.id.tv_total_price));
        TestServer.click(choice.findViewById(R.id.tv_confirm));
        List<ChoiceGoodsBean> picked = pickedGoods(choice);
        assertEquals(2, picked.size());
        assertEquals(3, picked.get(0).goods_num);
        assertEquals(2, picked.get(0).type);
        assertEquals(8.0, picked.get(0).price3, 0.001);
    }

    @Test
    public void SK_10_stockOutOrderShowsItsLinesAndOpensPrinting() {
        int order = sell(customer("王五", 2), goods("刹车片", 5, 2), 2, "wxpay");
        Activity bills = Robolectric.setupActivity(Activity.class);
        LibrarySuccessActivity.start(bills, order, "账单详情");
        Activity success = open(shadowOf(bills).getNextStartedActivity());
        waitFor(() -> textOf(success, R.id.tv_goods_name).equals("王五"));
        assertEquals("¥ 16.00", textOf(success, R.id.tv_price));
        assertEquals("微信", textOf(success, R.id.tv_order_pay_type));
        assertTrue(texts(success).contains("刹车片") && texts(success).contains("X 2"));
        TestServer.click(text(success, "打印"));
        Intent print = shadowOf(success).getNextStartedActivity();
        assertEquals(PrinterSettingActivity.class.getName(), print.getComponent().getClassName());
        assertTrue(print.getStringExtra("data").contains("王五"));
    }

    @Test
    public void SK_11_billHistoryFiltersByPayTypeAndSearches() {
        int brake = goods("刹车片", 20, 2);
        sell(customer("张三", 0), brake, 1, "cash");
        sell(customer("李四", 0), brake, 2, "arrear");
        sell(customer("王五", 0), brake, 3, "arrear");
        Activity bills = open(gridEntry(jinXiao(), 3));
        waitFor(() -> rowCount(bills, R.id.id_recyclerview) == 3);
        TestServer.click(bills.findViewById(R.id.zhifu_style));
        pick(4);
        waitFor(() -> rowCount(bills, R.id.id_recyclerview) == 2);
        assertEquals("欠款", textOf(bills, R.id.zhifu_style));
        search(bills, R.id.activity_main_input_edittext, "张三");
        waitFor(() -> rowCount(bills, R.id.id_recyclerview) == 1 && texts(bills).contains("张三"));
    }

    @Test
    public void SK_12_markAnArrearBillRepaid() {
        int order = sell(customer("李四", 0), goods("刹车片", 20, 2), 2, "arrear");
        Activity bills = open(gridEntry(jinXiao(), 3));
        waitFor(() -> rowCount(bills, R.id.id_recyclerview) == 1);
        assertTrue(texts(bills).contains("欠款(未还)"));
        rowChild(bills, R.id.id_recyclerview, 0, R.id.item_pay_type).performClick();
        TestServer.click(text(ShadowDialog.getLatestDialog(), "确定"));
        waitFor(() -> texts(bills).contains("欠款(已还)"));
        assertEquals(1, server().table("stock_order").get(order).integer("is_pay"));
    }

    @Test
    public void SK_13_customersListSearchAndPickForAStockOut() {
        customer("张三", 0);
        customer("李四", 2);
        Activity customers = open(gridEntry(jinXiao(), 4));
        waitFor(() -> rowCount(customers, R.id.recycler_view) == 2);
        assertTrue(texts(customers).matches("(?s).*李四  138\\d{8}  大客户.*"));
        search(customers, R.id.edt_search, "张");
        waitFor(() -> rowCount(customers, R.id.recycler_view) == 1);

        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 1);
        assertEquals("张三", textOf(library, R.id.tv_goods_name));
    }

    @Test
    public void SK_14_addThenEditACustomer() {
        Activity customers = open(gridEntry(jinXiao(), 4));
        TestServer.click(text(customers, "添加"));
        Activity add = open(shadowOf(customers).getNextStartedActivity());
        type(add, R.id.et_add_customer_name, "赵六");
        TestServer.click(text(add, "保存"));
        assertEquals("请输入客户联系电话", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_add_customer_phone, "13912345678");
        TestServer.click(add.findViewById(R.id.et_add_customer_type));
        pick(0);
        TestServer.click(text(add, "保存"));
        waitFor(add::isFinishing);
        Row saved = server().table("customer").where("name", "赵六").get(0);
        assertEquals(2, saved.integer("type"));
        saved.with("province", 2).with("city", 102).with("area", 1006);

        backTo(customers);
        waitFor(() -> rowCount(customers, R.id.recycler_view) == 1);
        Activity edit = open(rowChildTap(customers, R.id.recycler_view, 0, R.id.item_layout));
        waitFor(() -> textOf(edit, R.id.et_add_customer_phone).equals("13912345678"));
        assertEquals("大客户", textOf(edit, R.id.et_add_customer_type));
        assertEquals("上海市上海市徐汇区", textOf(edit, R.id.et_add_customer_city));
        type(edit, R.id.et_add_customer_address, "解放路 8 号");
        TestServer.click(text(edit, "保存"));
        waitFor(edit::isFinishing);
        assertEquals("解放路 8 号", saved.str("address"));
    }

    @Test
    public void SK_15_importCustomersFromPhoneContacts() {
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity customers = open(gridEntry(jinXiao(), 4));
        TestServer.click(customers.findViewById(R.id.tv_import));
        Activity book = open(shadowOf(customers).getNextStartedActivity());
        assertTrue(book instanceof BookActivity);
        ListView list = (ListView) book.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getCount());
        TestServer.click(book.findViewById(R.id.tv_book_guide));
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        TestServer.click(row(list, 1));
        TestServer.click(book.findViewById(R.id.tv_book_guide));
        waitFor(book::isFinishing);
        List<Row> imported = server().table("customer").where("name", "周八");
        assertEquals("13700000008", imported.get(0).str("mobile"));
        assertEquals(0, server().table("customer").where("name", "吴七").size());
    }

    @Test
    public void SK_16_pickABluetoothPrinterAndPrintTheOrder() throws Exception {
        BluetoothDevice printer = pairedPrinter();
        Intent intent = printIntent(PrinterSettingActivity.class);
        Activity setting = open(intent);
        ListView devices = (ListView) setting.findViewById(R.id.lv_devices);
        assertEquals(1, devices.getAdapter().getCount());
        devices.performItemClick(row(devices, 0), 0, 0);
        assertEquals(printer.getAddress(), PrefereUtils.getInstance().getDefaultPrinter());
        assertTrue(printed(printer).contains("客户: 王五"));
    }

    @Test
    public void SK_17_previewThePrintout() {
        Activity preview = open(printIntent(PrintPreviewActivity.class));
        String text = textOf(preview, R.id.tv_preview);
        assertTrue(text.contains("客户: 王五"));
        assertTrue(text.contains("刹车片\n  2 x ￥8.00 = ￥16.00"));
        assertTrue(text.contains("实收: ￥16.00"));
    }

    @Test
    public void SK_18_oneTapPrintWithTheSavedPrinter() throws Exception {
        BluetoothDevice printer = pairedPrinter();
        PrefereUtils.getInstance().saveDefaultPrinter(printer.getAddress());
        Activity preview = open(printIntent(PrintPreviewActivity.class));
        TestServer.click(text(preview, "打印"));
        assertTrue(printed(printer).contains("实收: ￥16.00"));
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    // ---- rules and error paths ----

    @Test
    public void stockOutIsRefusedWithoutCustomerGoodsOrPayType() {
        goods("刹车片", 5, 2);
        customer("李四", 0);
        Activity library = open(gridEntry(jinXiao(), 1));
        TestServer.click(library.findViewById(R.id.tv_library_sell));
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        TestServer.click(library.findViewById(R.id.purchase_put_add));
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        chooseCustomer(library, 0);
        TestServer.click(library.findViewById(R.id.tv_library_sell));
        assertEquals("请选择出库商品", ShadowToast.getTextOfLatestToast());
        chooseGoods(library, 0);
        TestServer.click(library.findViewById(R.id.tv_library_sell));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server().table("stock_order").where("user_id", userId()).size());
    }

    @Test
    public void discountIsCappedAtTheGoodsTotal() {
        goods("刹车片", 5, 2);
        customer("李四", 0);
        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 0);
        chooseGoods(library, 0);
        type(library, R.id.et_moling_text, "50");
        assertEquals("10.0", textOf(library, R.id.et_moling_text));
        assertEquals("0.00", textOf(library, R.id.tv_library_price));
    }

    @Test
    public void stockOutOfMoreThanIsLeftIsRefusedByTheServer() {
        int brake = goods("刹车片", 2, 1);
        int customer = customer("李四", 0);
        Activity library = open(gridEntry(jinXiao(), 1));
        chooseCustomer(library, 0);
        chooseGoods(library, 0);
        sell(customer, brake, 2, "cash");
        TestServer.click(library.findViewById(R.id.iv_qiankuan));
        TestServer.click(library.findViewById(R.id.tv_library_sell));
        waitFor(() -> "刹车片 库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(library.isFinishing());
        assertEquals(0, server().table("stock_goods").get(brake).integer("stock"));
    }

    @Test
    public void onlyUnpaidArrearsCanBeMarkedRepaid() {
        sell(customer("张三", 0), goods("刹车片", 20, 2), 1, "cash");
        Activity bills = open(gridEntry(jinXiao(), 3));
        waitFor(() -> rowCount(bills, R.id.id_recyclerview) == 1);
        Dialog before = ShadowDialog.getLatestDialog();
        rowChild(bills, R.id.id_recyclerview, 0, R.id.item_pay_type).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        JsonObject reply = TestServer.post("/api/stock/setOrderPay", "token", token, "order_id",
                server().table("stock_order").where("user_id", userId()).get(0).id() + "");
        assertEquals(0, reply.get("code").getAsInt());
    }

    @Test
    public void printingWithBluetoothOffOpensThePrinterChoice() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        PrefereUtils.getInstance().saveDefaultPrinter("00:11:22:33:44:55");
        Activity preview = open(printIntent(PrintPreviewActivity.class));
        TestServer.click(text(preview, "打印"));
        Activity setting = open(shadowOf(preview).getNextStartedActivity());
        assertTrue(setting instanceof PrinterSettingActivity);
        assertEquals("蓝牙未打开，请先打开蓝牙", textOf(setting, R.id.tv_bt_state));
    }

    @Test
    public void newStockItemIsRefusedWithAnEmptyFieldAfterThePhoto() throws Exception {
        Activity storage = open(gridEntry(jinXiao(), 0));
        TestServer.click(storage.findViewById(R.id.upload_pic));
        pickPhoto(storage);
        waitFor(() -> field(storage, "picturesBean") != null);
        type(storage, R.id.et_goods_name, "火花塞");
        TestServer.click(text(storage, "保存"));
        assertEquals("请输入商品规格", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stockRows().size());
    }

    // ---- the app's way in ----

    /** JinXiaoActivity as the shop manager screen opens it (a plain Activity stands in for that screen). */
    private Activity jinXiao() {
        Activity shop = Robolectric.setupActivity(Activity.class);
        JinXiaoActivity.start(shop);
        Activity home = open(shadowOf(shop).getNextStartedActivity());
        waitFor(() -> rowCount(home, R.id.recycler_view) == stockRows().size());
        return home;
    }

    /** The intent a tap on the inventory home's grid entry starts. */
    private static Intent gridEntry(Activity home, int position) {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gvew_group_show);
        grid.performItemClick(null, position, position);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The customer picker as LibraryActivity opens it (request 110); its row is tapped. */
    private void chooseCustomer(Activity library, int row) {
        TestServer.click(library.findViewById(R.id.rl_niming));
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals("sel", intent.getStringExtra("type"));
        Activity picker = open(intent);
        waitFor(() -> rowCount(picker, R.id.recycler_view) > row);
        rowChild(picker, R.id.recycler_view, row, R.id.item_layout).performClick();
        returnResult(library, intent, picker);
    }

    /** The goods picker as LibraryActivity opens it (request 111); the rows are ticked. */
    private void chooseGoods(Activity library, int... rows) {
        TestServer.click(library.findViewById(R.id.purchase_put_add));
        Intent intent = shadowOf(library).getNextStartedActivity();
        Activity picker = open(intent);
        ListView list = (ListView) picker.findViewById(R.id.lv_goods);
        waitFor(() -> list.getAdapter().getCount() == stockRows().size());
        for (int row : rows) {
            TestServer.click(row(list, row).findViewById(R.id.ck_select));
        }
        TestServer.click(picker.findViewById(R.id.tv_confirm));
        returnResult(library, intent, picker);
    }

    private static void returnResult(Activity caller, Intent request, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<ChoiceGoodsBean> pickedGoods(Activity picker) {
        return (List<ChoiceGoodsBean>) shadowOf(picker).getResultIntent().getSerializableExtra("data");
    }

    /** The gallery's pick, as PictureSelector hands it back (request 4096): a small PNG. */
    private void pickPhoto(Activity activity) throws Exception {
        Intent request = shadowOf(activity).getNextStartedActivity();
        File photo = File.createTempFile("goods", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
        idle();
    }

    /** The option picker's dialog: the wheel set to position, then "确定". */
    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = OrderFixture.first(dialog.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(position);
        TestServer.click(text(dialog, "确定"));
    }

    /** A stock-out order to print: its JSON, as LibrarySuccessActivity hands it on. */
    private Intent printIntent(Class<? extends Activity> screen) {
        int order = sell(customer("王五", 2), goods("刹车片", 5, 2), 2, "cash");
        Activity library = Robolectric.setupActivity(Activity.class);
        LibrarySuccessActivity.start(library, order, "");
        Activity success = open(shadowOf(library).getNextStartedActivity());
        waitFor(() -> textOf(success, R.id.tv_goods_name).equals("王五"));
        if (screen == PrinterSettingActivity.class) {
            TestServer.click(success.findViewById(R.id.tv_library_sell));
        } else {
            TestServer.click(text(success, "预览"));
        }
        Intent intent = shadowOf(success).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static BluetoothDevice pairedPrinter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName("58mm 打印机");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        return printer;
    }

    /** What reached the printer's socket, up to the paper cut, as text (GBK after the logo). */
    private static String printed(BluetoothDevice printer) throws Exception {
        InputStream sink = ((ShadowBluetoothSocket) Shadow.extract(printer.createRfcommSocketToServiceRecord(null))).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        waitFor(() -> {
            while (sink.available() > 0) bytes.write(sink.read());
            return new String(bytes.toByteArray(), "ISO-8859-1").endsWith("\u001dV\u0001");
        });
        return new String(bytes.toByteArray(), "GBK");
    }

    // ---- server data ----

    private static Store server() {
        return TestServer.start().store;
    }

    private int userId() {
        return server().table("user").first("token", token).id();
    }

    private List<Row> stockRows() {
        return server().table("stock_goods").where("user_id", userId());
    }

    /** A stock item as stocked in: cost 5, prices 10 / 9 / 8 for small / medium / big customers. */
    private int goods(String name, int stock, int warn) {
        return ok(TestServer.post("/api/stock/addGoods", "token", token, "goods_name", name, "goods_img", "upload/x.png",
                "spec", "标准", "unit", "个", "cost_price", "5", "price_1", "10", "price_2", "9", "price_3", "8",
                "stock", stock + "", "warn_stock", warn + "")).get("id").getAsInt();
    }

    private int customer(String name, int type) {
        return ok(TestServer.post("/api/customer/addCustomer", "token", token, "name", name,
                "mobile", "1380000000" + (server().table("customer").rows.size() % 10), "type", type + "")).get("id").getAsInt();
    }

    private int sell(int customer, int goods, int num, String payType) {
        return ok(TestServer.post("/api/stock/addOrder", "token", token, "customer_id", customer + "", "pay_type", payType,
                "goods[]", "{\"goods_id\":" + goods + ",\"goods_num\":" + num + "}")).get("order_id").getAsInt();
    }

    private static JsonObject ok(JsonObject reply) {
        assertEquals(reply.toString(), 200, reply.get("code").getAsInt());
        return reply.getAsJsonObject("data");
    }

    // ---- views ----

    private static final Map<Activity, ActivityController<?>> SCREENS = new HashMap<>();

    private static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            SCREENS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper with its clock moving, so posted work and layout passes happen. */
    /** Back on a screen after the one it opened has closed. */
    private static void backTo(Activity activity) {
        SCREENS.get(activity).pause().resume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Until the condition holds: replies come back on the main looper, rows are laid out on its frames. */
    private static void waitFor(Callable<Boolean> condition) {
        TestServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static void search(Activity activity, int id, String text) {
        type(activity, id, text);
        ((TextView) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static BaseQuickAdapter<?, ?> rows(Activity activity, int listId) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(listId)).getAdapter();
    }

    private static int rowCount(Activity activity, int listId) {
        return rows(activity, listId).getData().size();
    }

    /** The shown rows' item_name texts, joined by |. */
    private static String rowNames(Activity activity, int listId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
            if (name != null) names.append(names.length() > 0 ? "|" : "").append(name.getText());
        }
        return names.toString();
    }

    private static View rowChild(Activity activity, int listId, int position, int childId) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId);
    }

    private static Intent rowChildTap(Activity activity, int listId, int position, int childId) {
        rowChild(activity, listId, position, childId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String texts(Activity activity) {
        StringBuilder all = new StringBuilder();
        collect(activity.getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), all);
        }
    }

    private static View text(Activity activity, String text) {
        return textIn(activity.getWindow().getDecorView(), text);
    }

    private static View text(Dialog dialog, String text) {
        return textIn(dialog.getWindow().getDecorView(), text);
    }

    private static View textIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The phone's contacts: two people. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"display_name", "data1"});
            cursor.addRow(new Object[]{"吴七", "136 0000 0007"});
            cursor.addRow(new Object[]{"周八", "137-0000-0008"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

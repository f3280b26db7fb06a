/*
 * Drives the app's order, refund, evaluation, points and wallet screens under Robolectric against
 * TestServer, with one test per job and then tests for the refusal paths. Each test builds its
 * data through OrderFixture. setUp opens a fresh shop with one goods item priced 100.00 with
 * freight 8, and buyer() makes a logged-in user with an address, a pay password and wallet money,
 * so a one-piece order comes to 108.00. A test starts a screen through that screen's own start
 * method and takes it with next() from the application's queue of started activities. It then taps
 * views and dialogs, waits with TestServer.idleUntil for the server's replies, and checks both the
 * texts shown and the rows in TestServer's store. Screens that act for the shop need
 * TestServer.logIn(shop) first, because the last buyer() call leaves that buyer logged in.
 */
package com.galmevex.order;

import static com.galmevex.order.OrderFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.order.MyOrderDetailActivity;
import com.galmevex.ui.activity.order.MyOrdersActivity;
import com.galmevex.ui.activity.order.OrderCancelReasonActivity;
import com.galmevex.ui.activity.order.OrderPayActivity;
import com.galmevex.ui.activity.order.OrderPayResultActivity;
import com.galmevex.ui.activity.order.OrderWalletPayActivity;
import com.galmevex.ui.activity.order.AddEvaluateActivity;
import com.galmevex.ui.activity.order.OrderFillExpressActivity;
import com.galmevex.ui.activity.order.OrderUseIntegralActivity;
import com.galmevex.ui.activity.order.ShopOrderDetailActivity;
import com.galmevex.ui.activity.order.ShopOrdersActivity;
import com.galmevex.ui.activity.mine.MineEvaluateActivity;
import com.galmevex.ui.activity.order.OrderExpressDetailActivity;
import com.galmevex.ui.activity.order.OrderRefundDetailActivity;
import com.galmevex.ui.activity.order.OrderRefundResultActivity;
import com.galmevex.ui.activity.order.RefundOrdersActivity;
import com.galmevex.ui.activity.order.ReturnOrderReasonActivity;
import com.galmevex.ui.activity.order.ReturnStepOneActivity;
import com.galmevex.ui.activity.wallet.OrderOnlinePayActivity;
import com.galmevex.ui.activity.wallet.OrderOnlinePayAddNewCardActivity;
import com.galmevex.ui.activity.wallet.WalletAddCardStepOneActivity;
import com.galmevex.enumerate.ShopOrderStatus;
import android.content.Intent;

import mallserver.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * One test a job of area ORDER (shared/JOBS.md OR-1..OR-25), each opening its screen as the app
 * does, against the stand-in server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Host activity that every start method below is called on; its launch intents are drained in
     * setUp so that next() and started() only see screens the test itself opens.
     */
    private HomeActivity home;
    /**
     * The shop owner's {mobile, password MD5, token}; index 2 is the token passed to the shop-side
     * endpoints.
     */
    private String[] shop;
    /**
     * Id of the only goods item on the shop's shelf: price 100.00, freight 8, stock 100, sold from
     * one piece.
     */
    private int goodsId;

    @Before
    public void setUp() {
        // The server must be running before HomeActivity is built, since the activity may call it
        // as it sets up.
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without this, next() would return whatever HomeActivity started while launching instead
        // of the screen under test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // shop() appends digits from the owner's mobile to the name, so each test gets a shop with
        // its own name; the back office has already passed the shop by the time this returns.
        shop = shop("刹车专营店");
        goodsId = goods(shop, "刹车片", "100.00");
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs TestServer.settle after every test, whatever the test's outcome.
        TestServer.settle();
    }

    /**
     * Opens the buyer's order list on one status tab and waits until at least rows adapter rows
     * are shown; it does not wait for an exact count, so callers assert the count themselves.
     */
    private MyOrdersActivity orders(OrderStatus status, int rows) {
        MyOrdersActivity.start(home, status);
        final MyOrdersActivity list = next(MyOrdersActivity.class);
        final ListView view = (ListView) list.findViewById(R.id.list_view);
        // The list fills only after the server replies, so the test keeps the looper turning until
        // the rows arrive rather than reading the list once.
        TestServer.idleUntil(() -> rows(view) >= rows);
        return list;
    }

    /**
     * Header and footer views such as a load-more footer are counted by getCount, so they are
     * subtracted to leave only order rows; with one header, no footer and two orders, 3 - 1 - 0 =
     * 2.
     */
    private static int rows(ListView view) {
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void OR_1_myOrdersByStatus() {
        String[] buyer = buyer(500);
        // Two pieces with freight charged once give 2 × 100.00 + 8 = 208.00, the total checked on
        // the unpaid tab.
        Row unpaid = order(buyer, goodsId, 2);
        Row paid = paidOrder(buyer, goodsId);
        // The All tab holds both the unpaid order (status 0) and the paid one (status 1).
        MyOrdersActivity all = orders(OrderStatus.All, 2);
        assertEquals(2, rows((ListView) all.findViewById(R.id.list_view)));
        MyOrdersActivity toPay = orders(OrderStatus.WAIT_PAY, 1);
        assertNotNull(find(toPay.getWindow().getDecorView(), "付款"));
        assertNotNull(find(toPay.getWindow().getDecorView(), "共2件商品 合计：￥208.00"));
        MyOrdersActivity toShip = orders(OrderStatus.WAIT_DELIVER, 1);
        // A paid, unshipped order offers a refund, and its row must not offer payment again.
        assertNotNull(find(toShip.getWindow().getDecorView(), "申请退款"));
        assertNull(find(toShip.getWindow().getDecorView(), "付款"));
        assertEquals(1, paid.integer("status"));
    }

    @Test
    public void OR_2_myOrderDetail() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        MyOrdersActivity list = orders(OrderStatus.All, 1);
        // tapRow climbs from the goods name label to the ListView's direct child, so the click
        // lands on the row and not on a button inside it.
        tapRow(list, "刹车片");
        final MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        // The detail fields are empty until the order reply arrives, so the order number doubles
        // as a loaded flag.
        TestServer.idleUntil(() -> !text(detail, R.id.order_num).isEmpty());
        assertEquals(order.str("order_sn"), text(detail, R.id.order_num));
        assertEquals("待付款", text(detail, R.id.order_status_text));
        assertEquals("张三", text(detail, R.id.contact_name));
        // The total 108.00 is the price of 100.00 plus the freight of 8.00 shown on the next line.
        assertEquals("108.00", text(detail, R.id.price_decimal_text));
        assertEquals("￥8.00", text(detail, R.id.freight_price_text));
        assertNotNull(find(detail.findViewById(R.id.action_container), "付款"));
    }

    @Test
    public void OR_3_cancelWithAReason() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        MyOrdersActivity list = orders(OrderStatus.WAIT_PAY, 1);
        tap(list, "取消订单");
        // The list's button first opens a confirm dialog, whose own 取消订单 button leads on to the
        // reason screen.
        tapInDialog("取消订单");
        OrderCancelReasonActivity reason = next(OrderCancelReasonActivity.class);
        // The screen shows the order number with a label around it; removing every non-digit
        // leaves only the number to compare.
        assertEquals(order.str("order_sn"), text(reason, R.id.order_sn).replaceAll("[^0-9]", ""));
        TestServer.click(reason.findViewById(R.id.tv_confirm));
        // Confirming with no reason typed must leave the order unpaid (status 0), as checked right
        // after the click.
        assertEquals(0, orderRow(order.id()).integer("status"));
        type(reason, R.id.input_text, "买错了");
        TestServer.click(reason.findViewById(R.id.tv_confirm));
        TestServer.idleUntil(reason::isFinishing);
        // Status 5 is the cancelled state that this flow reaches, and the typed reason is stored
        // in the order's note.
        assertEquals(5, orderRow(order.id()).integer("status"));
        assertEquals("买错了", orderRow(order.id()).str("note"));
    }

    @Test
    public void OR_4_payByWeChatOrAlipayStaysUnpaid() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        MyOrdersActivity list = orders(OrderStatus.WAIT_PAY, 1);
        tap(list, "付款");
        OrderPayActivity pay = next(OrderPayActivity.class);
        assertEquals("108.00", text(pay, R.id.total_amount_text));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        // Paying with no method picked is refused locally with a toast, before any request is
        // made.
        assertEquals("请选择支付方式！", toast());
        TestServer.click(pay.findViewById(R.id.rl_weixin));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        // The WeChat and Alipay attempts each end in the same failure toast, and after both the
        // order is still unpaid (status 0).
        TestServer.idleUntil(() -> "支付失败".equals(toast()));
        TestServer.click(pay.findViewById(R.id.rl_zhifubao));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        TestServer.idleUntil(() -> "支付失败".equals(toast()));
        assertEquals(0, orderRow(order.id()).integer("status"));
        TestServer.click(pay.findViewById(R.id.rl_wallet));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        // Only the wallet choice moves on to another screen, the wallet pay page.
        next(OrderWalletPayActivity.class);
    }

    @Test
    public void OR_5_payFromTheWalletWithThePayPassword() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        // Opened directly with the amount and order number, the way the pay method screen passes
        // them.
        OrderWalletPayActivity.start(home, "108.00", order.str("order_sn"), PayItemType.ORDER);
        final OrderWalletPayActivity pay = next(OrderWalletPayActivity.class);
        TestServer.idleUntil(() -> !text(pay, R.id.wallet_total_money).isEmpty());
        assertEquals("500.00", text(pay, R.id.wallet_total_money));
        // The balance left is worked out before paying: 500.00 - 108.00 = 392.00.
        assertEquals("392.00", text(pay, R.id.wallet_left_money));
        TestServer.click(pay.findViewById(R.id.sure_btn));
        // enterPayPassword waits for the password dialog, since it appears only after the confirm
        // button is clicked.
        enterPayPassword(PAY_PASSWORD);
        // The result screen is polled for because it starts only after the pay reply; started()
        // takes the intent from the queue, so it is read once per poll.
        TestServer.idleUntil(() -> OrderPayResultActivity.class.getName().equals(started()));
        assertEquals(392.0, balanceOf(buyer), 0.001);
        assertEquals(1, orderRow(order.id()).integer("status"));
    }

    @Test
    public void OR_6_payByBankCardPicksOrAddsACard() {
        order(buyer(500), goodsId, 1);
        tap(orders(OrderStatus.WAIT_PAY, 1), "付款");
        OrderPayActivity method = next(OrderPayActivity.class);
        TestServer.click(method.findViewById(R.id.rl_yinlian));
        TestServer.click(method.findViewById(R.id.pay_layout));
        OrderOnlinePayActivity pay = next(OrderOnlinePayActivity.class);
        // The card screen's list must hold exactly ten rows before a new card is added.
        assertEquals(10, rows((ListView) pay.findViewById(R.id.list_view)));
        TestServer.click(pay.findViewById(R.id.use_new_card_layout));
        OrderOnlinePayAddNewCardActivity newCard = next(OrderOnlinePayAddNewCardActivity.class);
        TestServer.click(newCard.findViewById(R.id.add_card_btn));
        next(WalletAddCardStepOneActivity.class);
        // Going on to add a card closes the new card page, so returning does not land back on it.
        assertTrue(newCard.isFinishing());
    }

    @Test
    public void OR_7_payResultLeadsToMyOrders() {
        OrderPayResultActivity.start(home, PayItemType.ORDER);
        OrderPayResultActivity result = next(OrderPayResultActivity.class);
        assertEquals("支付成功", text(result, R.id.order_complete_msg));
        TestServer.click(result.findViewById(R.id.check_order_layout));
        MyOrdersActivity orders = next(MyOrdersActivity.class);
        // The result's check order link opens My Orders on the 待发货 tab, the tab a paid order moves
        // to.
        assertNotNull(find(orders.getWindow().getDecorView(), "待发货"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void OR_8_confirmReceiptWithThePayPassword() {
        String[] buyer = buyer(500);
        Row order = shippedOrder(buyer, shop, goodsId);
        // WAIT_DELIVERY is the tab for shipped orders (status 2), not WAIT_DELIVER, which is the
        // tab for paid ones.
        MyOrdersActivity list = orders(OrderStatus.WAIT_DELIVERY, 1);
        tap(list, "确认收货");
        tapInDialog("确认收货");
        // A wrong password gets an error toast and leaves the order shipped (status 2); the dialog
        // stays open for a second try.
        enterPayPassword("654321");
        TestServer.idleUntil(() -> "支付密码错误".equals(toast()));
        assertEquals(2, orderRow(order.id()).integer("status"));
        enterPayPassword(PAY_PASSWORD);
        TestServer.idleUntil(() -> orderRow(order.id()).integer("status") == 3);
        // Once received (status 3), the order leaves this tab, and the list reloads down to zero
        // rows.
        TestServer.idleUntil(() -> rows((ListView) list.findViewById(R.id.list_view)) == 0);
    }

    @Test
    public void OR_9_deleteAFinishedOrder() {
        String[] buyer = buyer(500);
        Row order = receivedOrder(buyer, shop, goodsId);
        MyOrdersActivity list = orders(OrderStatus.FINISH, 1);
        tap(list, "删除订单");
        tapInDialog("确定");
        // Deleting only sets the user_del flag on the row; the order itself stays in the store.
        TestServer.idleUntil(() -> orderRow(order.id()).integer("user_del") == 1);
        TestServer.idleUntil(() -> rows((ListView) list.findViewById(R.id.list_view)) == 0);
        assertEquals("删除成功", toast());
    }

    @Test
    public void OR_10_trackAShipment() {
        String[] buyer = buyer(500);
        shippedOrder(buyer, shop, goodsId);
        MyOrdersActivity list = orders(OrderStatus.WAIT_DELIVERY, 1);
        tap(list, "查看物流");
        final OrderExpressDetailActivity express = next(OrderExpressDetailActivity.class);
        TestServer.idleUntil(() -> !text(express, R.id.tv_express).isEmpty());
        // The order was shipped with logistics id 1 and number SF1001 by shippedOrder, and the
        // screen shows that company's name and that number.
        assertEquals("顺丰速运", text(express, R.id.tv_express));
        assertEquals("SF1001", text(express, R.id.express_id));
        assertEquals("运输中", text(express, R.id.express_status));
        assertNotNull(find(express.findViewById(R.id.express_status_list), "卖家已发货 顺丰速运 SF1001"));
    }

    /** Native graphics: the picked photo's preview is decoded from its file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void OR_11_askARefundWithAPhoto() {
        // Native graphics mode lets the photo picked later be decoded into its preview.
        String[] buyer = buyer(500);
        Row order = paidOrder(buyer, goodsId);
        MyOrdersActivity list = orders(OrderStatus.WAIT_DELIVER, 1);
        tap(list, "申请退款");
        tapInDialog("退货");
        ReturnStepOneActivity step = next(ReturnStepOneActivity.class);
        // A paid but unshipped order offers only a money refund; the goods return option is not
        // shown.
        assertNull(find(step.getWindow().getDecorView(), "退款退货"));
        tap(step, "仅退款");
        final ReturnOrderReasonActivity reason = next(ReturnOrderReasonActivity.class);
        assertNotNull(find(reason.getWindow().getDecorView(), "仅退款"));
        assertEquals("108.00", text(reason, R.id.return_amount_text));
        TestServer.click(reason.findViewById(R.id.confirm_btn));
        // Submitting with no reason picked is refused with a toast, before any request.
        assertEquals("请选择退款原因", toast());
        TestServer.click(reason.findViewById(R.id.reason_layout));
        // Confirming the reason picker as it opens keeps its first entry, stored as the note
        // "[多拍了]".
        tapInDialog("确定");
        android.widget.GridView grid = (android.widget.GridView) reason.findViewById(R.id.grid_view);
        // Item 0 of the photo grid is the add slot, whose click starts the gallery request that
        // pickPictures answers.
        grid.performItemClick(null, 0, 0);
        pickPictures(reason, picture("refund"));
        TestServer.click(reason.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(() -> OrderRefundResultActivity.class.getName().equals(started()));
        assertEquals(6, orderRow(order.id()).integer("status"));
        Row log = TestServer.start().store.table("refund_log").first("order_id", order.id());
        // The stored image path holds /upload/, so the local temp file was uploaded before the
        // refund was sent, not passed as it was.
        assertTrue(log.str("img").contains("/upload/"));
        assertEquals("[多拍了]", log.str("note"));
    }

    @Test
    public void OR_11_returnTheGoodsOfAShippedOrder() {
        String[] buyer = buyer(500);
        Row order = shippedOrder(buyer, shop, goodsId);
        tap(orders(OrderStatus.WAIT_DELIVERY, 1), "拒绝收货");
        tapInDialog("拒绝收货");
        ReturnStepOneActivity step = next(ReturnStepOneActivity.class);
        assertNotNull(find(step.getWindow().getDecorView(), "仅退款"));
        tap(step, "退款退货");
        ReturnOrderReasonActivity reason = next(ReturnOrderReasonActivity.class);
        TestServer.click(reason.findViewById(R.id.reason_layout));
        tapInDialog("确定");
        TestServer.click(reason.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(() -> OrderRefundResultActivity.class.getName().equals(started()));
        // The buyer's refund detail reports the type picked on the step one screen.
        assertEquals("申请类型：退款退货", text(refundDetail(order, false), R.id.return_type_text));
    }

    @Test
    public void OR_12_refundSubmittedLeadsToRefunds() {
        OrderRefundResultActivity.start(home);
        OrderRefundResultActivity result = next(OrderRefundResultActivity.class);
        assertEquals("您已成功提交退款您申请", text(result, R.id.order_complete_msg));
        TestServer.click(result.findViewById(R.id.check_order_layout));
        RefundOrdersActivity refunds = next(RefundOrdersActivity.class);
        // The link on the result screen opens the refund list on the 退款中 tab.
        assertNotNull(find(refunds.getWindow().getDecorView(), "退款中"));
    }

    @Test
    public void OR_13_refundOrdersOfBuyerAndShop() {
        String[] buyer = buyer(500);
        // Type "2" is a money-only refund of a paid order; refundOrder leaves it at status 6.
        Row order = refundOrder(buyer, shop, goodsId, "2");
        RefundOrdersActivity.start(home, OrderStatus.REFUNDING);
        final RefundOrdersActivity mine = next(RefundOrdersActivity.class);
        TestServer.idleUntil(() -> rows((ListView) mine.findViewById(R.id.list_view)) == 1);
        assertNotNull(find(mine.getWindow().getDecorView(), "待卖家退款"));
        // The shop's list is read as the owner, so the owner must be logged in instead of the
        // buyer.
        TestServer.logIn(shop);
        RefundOrdersActivity.start(home, ShopOrderStatus.ALLREFUND);
        final RefundOrdersActivity shops = next(RefundOrdersActivity.class);
        TestServer.idleUntil(() -> rows((ListView) shops.findViewById(R.id.list_view)) == 1);
        tapRow(shops, "刹车片");
        // The detail intent is checked without building the screen: it carries the order id and
        // the shop-side flag set by the shop's list.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderRefundDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.id(), detail.getIntExtra("order_id", 0));
        assertTrue(detail.getBooleanExtra("is_shop", false));
    }

    /**
     * Opens the refund detail for an order; isShop picks the shop's side of the screen rather than
     * the buyer's.
     */
    private OrderRefundDetailActivity refundDetail(Row order, boolean isShop) {
        OrderRefundDetailActivity.start(home, OrderStatus.REFUND, order.id(), isShop);
        return refundDetail();
    }

    private OrderRefundDetailActivity refundDetail() {
        final OrderRefundDetailActivity detail = next(OrderRefundDetailActivity.class);
        // Both the status and the order number must be filled before the detail counts as loaded,
        // since they arrive with the reply.
        TestServer.idleUntil(() -> !text(detail, R.id.order_status_text).isEmpty() && !text(detail, R.id.order_num).isEmpty());
        return detail;
    }

    @Test
    public void OR_14_buyerAppealsARejectedRefund() {
        String[] buyer = buyer(500);
        Row order = refundOrder(buyer, shop, goodsId, "2");
        // The shop refuses the refund (status 0) through the endpoint directly, as the shop's own
        // screen would.
        post("/api/order/setRefundStatus", "token", shop[2], "order_id", order.id() + "", "status", "0", "note", "已发货");
        tap(orders(OrderStatus.REFUND, 1), "退款详情");
        OrderRefundDetailActivity detail = refundDetail();
        assertEquals("卖家拒绝退款", text(detail, R.id.order_status_text));
        assertEquals("申请类型：仅退款", text(detail, R.id.return_type_text));
        // The amount is the 108.00 that refundOrder asked back.
        assertEquals("￥108.00", text(detail, R.id.order_refund_money));
        tap(detail, "申诉");
        tapInDialog("申诉");
        TestServer.idleUntil(detail::isFinishing);
        // An appeal sets the appeal flag on the refund row, and the detail screen closes.
        assertEquals(1, TestServer.start().store.table("refund").first("order_id", order.id()).integer("appeal"));
    }

    @Test
    public void OR_15_buyerSendsTheReturnParcel() {
        String[] buyer = buyer(500);
        // Type "1" asks for the goods back, so refundOrder builds it on a shipped order; the shop
        // then agrees (status 1) before the buyer can post the parcel.
        Row order = refundOrder(buyer, shop, goodsId, "1");
        post("/api/order/setRefundStatus", "token", shop[2], "order_id", order.id() + "", "status", "1", "note", "");
        OrderRefundDetailActivity detail = refundDetail(order, false);
        TestServer.click(detail.findViewById(R.id.fill_express_text));
        tapInDialog("确定");
        OrderFillExpressActivity express = next(OrderFillExpressActivity.class);
        TestServer.click(express.findViewById(R.id.express_name_rl));
        // The company picker opens only after its list arrives from the server, so the test waits
        // for its confirm button to show.
        waitForDialog("确定");
        tapInDialog("确定");
        assertEquals("顺丰速运", text(express, R.id.express_name_tv));
        TestServer.click(express.findViewById(R.id.confirm_btn));
        // A company alone is not enough; the parcel number is required too.
        assertEquals("请输入物流单号", toast());
        type(express, R.id.express_num_et, "SF2002");
        TestServer.click(express.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(express::isFinishing);
        Row refund = TestServer.start().store.table("refund").first("order_id", order.id());
        // Refund status 3 is the state after the buyer has posted the return parcel with this
        // number.
        assertEquals(3, refund.integer("status"));
        assertEquals("SF2002", refund.str("logistics_no"));
    }

    /**
     * Opens the buyer's list on the given tab, taps the row's button and returns the evaluation
     * screen; the same screen serves rating, appending and viewing.
     */
    private AddEvaluateActivity evaluate(OrderStatus list, String button) {
        MyOrdersActivity orders = orders(list, 1);
        tap(orders, button);
        final AddEvaluateActivity evaluate = next(AddEvaluateActivity.class);
        return evaluate;
    }

    @Test
    public void OR_16_evaluateAnOrder() {
        String[] buyer = buyer(500);
        Row order = receivedOrder(buyer, shop, goodsId);
        AddEvaluateActivity evaluate = evaluate(OrderStatus.FINISH, "评价");
        ((android.widget.RatingBar) evaluate.findViewById(R.id.describe_mark)).setRating(4);
        ((android.widget.RatingBar) evaluate.findViewById(R.id.send_speed)).setRating(5);
        ((android.widget.RatingBar) evaluate.findViewById(R.id.service_attitude)).setRating(3);
        // The first EditText under the goods container is the text box for the only goods item in
        // the order.
        first(evaluate.findViewById(R.id.goods_container), android.widget.EditText.class).setText("刹车很灵");
        TestServer.click(evaluate.findViewById(R.id.next_step_btn));
        TestServer.idleUntil(evaluate::isFinishing);
        Row comment = TestServer.start().store.table("comment").first("order_id", order.id());
        assertEquals("刹车很灵", comment.str("content"));
        // The description score is stored as the float string the rating bar gave, 4.0.
        assertEquals("4.0", comment.str("desc_score"));
        // Evaluating moves the order from status 3 to 4.
        assertEquals(4, orderRow(order.id()).integer("status"));
    }

    /**
     * Builds a received order and evaluates it through the endpoint, with scores 4, 5 and 3 and
     * the text 不错, so that tests start from an evaluated order.
     */
    private Row evaluatedOrder(String[] buyer) {
        Row order = receivedOrder(buyer, shop, goodsId);
        post("/api/comment/addComment", "token", buyer[2], "order_id", order.id() + "", "describe_mark", "4.0",
                "send_mark", "5.0", "service_mark", "3.0", "comment", "[{\"goods_id\":" + goodsId + ",\"content\":\"不错\"}]");
        return order;
    }

    @Test
    public void OR_17_appendAnEvaluation() {
        String[] buyer = buyer(500);
        Row order = evaluatedOrder(buyer);
        AddEvaluateActivity evaluate = evaluate(OrderStatus.EVALUATED, "追加评价");
        // In append mode the submit button is relabelled.
        assertEquals("发表追评", text(evaluate, R.id.next_step_btn));
        first(evaluate.findViewById(R.id.goods_container), android.widget.EditText.class).setText("用了一个月还好");
        TestServer.click(evaluate.findViewById(R.id.next_step_btn));
        TestServer.idleUntil(evaluate::isFinishing);
        // The append goes into append_content of the same comment row; it does not create a new
        // comment.
        assertEquals("用了一个月还好", TestServer.start().store.table("comment").first("order_id", order.id()).str("append_content"));
    }

    @Test
    public void OR_18_viewAnOrdersEvaluation() {
        String[] buyer = buyer(500);
        evaluatedOrder(buyer);
        final AddEvaluateActivity evaluate = evaluate(OrderStatus.EVALUATED, "查看评价");
        // The screen fills from the stored comment after a reply, so the test waits for its text
        // to appear.
        TestServer.idleUntil(() -> find(evaluate.findViewById(R.id.goods_container), "不错") != null);
        assertEquals(4.0f, ((android.widget.RatingBar) evaluate.findViewById(R.id.describe_mark)).getRating(), 0.01);
        assertEquals(3.0f, ((android.widget.RatingBar) evaluate.findViewById(R.id.service_attitude)).getRating(), 0.01);
        assertNotNull(find(evaluate.findViewById(R.id.goods_container), "刹车片"));
    }

    @Test
    public void OR_19_usePointsOnAnOrder() {
        String[] buyer = buyer(500);
        // Points are set directly in the store, as the back office would.
        TestServer.start().store.table("user").first("mobile", buyer[0]).put("score", 1000);
        OrderUseIntegralActivity.start(home, "刹车专营店", 50.0);
        // The points screen is started for a result from home, so its intent sits in home's
        // for-result queue, not in the queue next() reads.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        final OrderUseIntegralActivity points = Robolectric.buildActivity(OrderUseIntegralActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> !text(points, R.id.rule_text).isEmpty());
        assertEquals("1000", text(points, R.id.integral_text));
        // With 1000 points held, the hint caps use at all 1000.
        assertEquals("最多使用1000积分", ((android.widget.TextView) points.findViewById(R.id.integral_num)).getHint().toString());
        type(points, R.id.integral_num, "250");
        TestServer.click(points.findViewById(R.id.btn_next));
        assertTrue(points.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(points).getResultCode());
        assertEquals(250, shadowOf(points).getResultIntent().getIntExtra("num", 0));
        // The price given back works out at 250 points → 2.50, or 100 points per unit of money.
        assertEquals(2.5, shadowOf(points).getResultIntent().getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void OR_19_pointsCappedAtPointsHeld() {
        String[] buyer = buyer(500);
        TestServer.start().store.table("user").first("mobile", buyer[0]).put("score", 100);
        OrderUseIntegralActivity.start(home, "刹车专营店", 50.0);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        final OrderUseIntegralActivity points = Robolectric.buildActivity(OrderUseIntegralActivity.class, intent).setup().get();
        TestServer.idleUntil(() -> !text(points, R.id.rule_text).isEmpty());
        type(points, R.id.integral_num, "300");
        // Typing more points than held is cut back in the field itself: 300 becomes the 100 held.
        assertEquals("100", text(points, R.id.integral_num));
        TestServer.click(points.findViewById(R.id.btn_next));
        assertEquals(100, shadowOf(points).getResultIntent().getIntExtra("num", 0));
        // The clamped 100 points come back as a price of 1.00.
        assertEquals(1.0, shadowOf(points).getResultIntent().getDoubleExtra("price", 0), 0.001);
    }

    @Test
    public void OR_20_myEvaluations() {
        String[] buyer = buyer(500);
        evaluatedOrder(buyer);
        MineEvaluateActivity.start(home);
        final MineEvaluateActivity mine = next(MineEvaluateActivity.class);
        // The evaluation list holds one row, showing the text posted by evaluatedOrder.
        TestServer.idleUntil(() -> rows((ListView) mine.findViewById(R.id.list_view)) == 1);
        assertNotNull(find(mine.getWindow().getDecorView(), "不错"));
    }

    @Test
    public void myEvaluations_loadMoreBringsTheNextPage() {
        // Checks paging of the evaluation list: twelve comments in all, the first page showing
        // ten.
        Row order = evaluatedOrder(buyer(500));
        mallserver.Table comments = TestServer.start().store.table("comment");
        Row comment = comments.first("order_id", order.id());
        for (int i = 0; i < 11; i++) {
            // Each copy has its id cleared before insert, so it is stored as a new comment of the
            // same order; 11 copies plus the original make 12.
            comments.insert(comment.copy().with("id", null));
        }
        MineEvaluateActivity.start(home);
        final ListView list = (ListView) next(MineEvaluateActivity.class).findViewById(R.id.list_view);
        // The first page holds ten rows and no more, even though twelve exist.
        TestServer.idleUntil(() -> rows(list) == 10);
        // Selecting the last row of the first page scrolls the list to its end, which loads the
        // next page and brings it to 12 rows.
        list.setSelection(9);
        TestServer.idleUntil(() -> rows(list) == 12);
    }

    /**
     * Logs the shop owner in before opening the shop's order list, then waits for at least rows
     * rows.
     */
    private ShopOrdersActivity shopOrders(ShopOrderStatus status, int rows) {
        TestServer.logIn(shop);
        ShopOrdersActivity.start(home, status);
        final ShopOrdersActivity list = next(ShopOrdersActivity.class);
        TestServer.idleUntil(() -> rows((ListView) list.findViewById(R.id.list_view)) >= rows);
        return list;
    }

    @Test
    public void OR_21_shopOrdersByStatus() {
        String[] buyer = buyer(500);
        paidOrder(buyer, goodsId);
        order(buyer, goodsId, 1);
        // Of the paid and the unpaid order, only the paid one is waiting to ship, and it offers
        // shipping but not a price change.
        ShopOrdersActivity toShip = shopOrders(ShopOrderStatus.WAIT_DELIVER, 1);
        assertEquals(1, rows((ListView) toShip.findViewById(R.id.list_view)));
        assertNotNull(find(toShip.getWindow().getDecorView(), "发货"));
        assertNull(find(toShip.getWindow().getDecorView(), "改价"));
        ShopOrdersActivity all = shopOrders(ShopOrderStatus.All, 2);
        assertEquals(2, rows((ListView) all.findViewById(R.id.list_view)));
        // The unpaid order on the All tab offers a price change.
        assertNotNull(find(all.getWindow().getDecorView(), "改价"));
    }

    @Test
    public void OR_22_shopOrderDetail() {
        String[] buyer = buyer(500);
        Row order = paidOrder(buyer, goodsId);
        ShopOrdersActivity list = shopOrders(ShopOrderStatus.WAIT_DELIVER, 1);
        tapRow(list, "刹车片");
        final ShopOrderDetailActivity detail = next(ShopOrderDetailActivity.class);
        TestServer.idleUntil(() -> !text(detail, R.id.order_num).isEmpty());
        assertEquals(order.str("order_sn"), text(detail, R.id.order_num));
        assertEquals("待发货", text(detail, R.id.order_status_text));
        // The chat link on the shop's detail points at the buyer.
        assertEquals("对话买家", text(detail, R.id.chat_tip_text));
        assertNotNull(find(detail.findViewById(R.id.action_container), "发货"));
    }

    @Test
    public void OR_23_changeAnOrdersPrice() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        ShopOrdersActivity list = shopOrders(ShopOrderStatus.WAIT_PAY, 1);
        tap(list, "改价");
        // The price dialog is a support AlertDialog, so its positive button is fetched through
        // getButton rather than found by its text.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.total_amount_num)).setText("90");
        TestServer.click(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The new price goes to pay_money; the list then reloads with the 1-piece total shown as
        // ￥90.00.
        TestServer.idleUntil(() -> orderRow(order.id()).number("pay_money") == 90.0);
        TestServer.idleUntil(() -> find(list.getWindow().getDecorView(), "共1件商品 合计：￥90.00") != null);
    }

    @Test
    public void OR_24_shipAnOrder() {
        String[] buyer = buyer(500);
        Row order = paidOrder(buyer, goodsId);
        ShopOrdersActivity list = shopOrders(ShopOrderStatus.WAIT_DELIVER, 1);
        tap(list, "发货");
        tapInDialog("发货");
        OrderFillExpressActivity express = next(OrderFillExpressActivity.class);
        TestServer.click(express.findViewById(R.id.confirm_btn));
        // With no company picked, confirming is refused with a toast, before any request.
        assertEquals("请选择物流公司", toast());
        TestServer.click(express.findViewById(R.id.express_name_rl));
        waitForDialog("确定");
        tapInDialog("确定");
        type(express, R.id.express_num_et, "SF3003");
        TestServer.click(express.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(express::isFinishing);
        // Shipping moves the order from 1 to 2 and stores the company name picked and the number
        // typed.
        assertEquals(2, orderRow(order.id()).integer("status"));
        assertEquals("顺丰速运", orderRow(order.id()).str("logistics_name"));
        assertEquals("SF3003", orderRow(order.id()).str("logistics_no"));
        // The shipped order leaves the 待发货 list once it reloads.
        TestServer.idleUntil(() -> rows((ListView) list.findViewById(R.id.list_view)) == 0);
    }

    @Test
    public void OR_25_shopAgreesToARefund() {
        String[] buyer = buyer(500);
        Row order = refundOrder(buyer, shop, goodsId, "2");
        // The buyer paid 108.00 from 500.00, so 392.00 is left before the refund.
        assertEquals(392.0, balanceOf(buyer), 0.001);
        TestServer.logIn(shop);
        OrderRefundDetailActivity detail = refundDetail(order, true);
        assertEquals("待卖家退款", text(detail, R.id.order_status_text));
        tap(detail, "同意退款");
        tapInDialog("同意");
        TestServer.idleUntil(detail::isFinishing);
        // Agreeing puts the 108.00 back, 392 + 108 = 500, and sets the refund to status 4.
        assertEquals(500.0, balanceOf(buyer), 0.001);
        assertEquals(4, TestServer.start().store.table("refund").first("order_id", order.id()).integer("status"));
    }

    /**
     * Opens the wallet pay page for the 108.00 order, waits for the balance to load and taps
     * confirm, which brings up the password dialog.
     */
    private OrderWalletPayActivity walletPay(Row order) {
        OrderWalletPayActivity.start(home, "108.00", order.str("order_sn"), PayItemType.ORDER);
        final OrderWalletPayActivity pay = next(OrderWalletPayActivity.class);
        TestServer.idleUntil(() -> !text(pay, R.id.wallet_total_money).isEmpty());
        TestServer.click(pay.findViewById(R.id.sure_btn));
        return pay;
    }

    @Test
    public void walletPayRefusesAShortBalance() {
        String[] buyer = buyer(50);
        Row order = order(buyer, goodsId, 1);
        OrderWalletPayActivity pay = walletPay(order);
        // The amount left can go negative: 50.00 - 108.00 = -58.00, and the page still lets the
        // buyer confirm.
        assertEquals("-58.00", text(pay, R.id.wallet_left_money));
        enterPayPassword(PAY_PASSWORD);
        TestServer.idleUntil(() -> "余额不足".equals(toast()));
        assertEquals(50.0, balanceOf(buyer), 0.001);
        assertEquals(0, orderRow(order.id()).integer("status"));
        // A refused payment starts no result screen, and neither the balance nor the order status
        // changes.
        assertNull(started());
    }

    @Test
    public void walletPayRefusesAWrongPayPassword() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        walletPay(order);
        enterPayPassword("");
        // An empty password is refused by the app itself, with no server reply awaited; the dialog
        // stays open, which lets the next enterPayPassword find it.
        assertEquals("请验证您的支付密码", toast());
        enterPayPassword("111111");
        TestServer.idleUntil(() -> "支付密码错误".equals(toast()));
        // The wrong password leaves the balance at 500.00 and the order unpaid.
        assertEquals(500.0, balanceOf(buyer), 0.001);
        assertEquals(0, orderRow(order.id()).integer("status"));
    }

    @Test
    public void onlyTheBuyersOwnOrdersAreListed() {
        String[] other = buyer(500);
        order(other, goodsId, 1);
        // This buyer is made last, so this buyer is the one logged in, and the other buyer's order
        // must not show.
        String[] buyer = buyer(500);
        order(buyer, goodsId, 3);
        MyOrdersActivity list = orders(OrderStatus.All, 1);
        assertEquals(1, rows((ListView) list.findViewById(R.id.list_view)));
        assertNotNull(find(list.getWindow().getDecorView(), "x3"));
    }
}

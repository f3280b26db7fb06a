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

import mallserver.Row;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One test a job of area ORDER (shared/JOBS.md OR-1..OR-25), each opening its screen as the app
 * does, against the stand-in server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private HomeActivity home;
    private String[] shop;
    private int goodsId;

    @Before
    public void setUp() {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shop = shop("刹车专营店");
        goodsId = goods(shop, "刹车片", "100.00");
    }

    private MyOrdersActivity orders(OrderStatus status, int rows) {
        MyOrdersActivity.start(home, status);
        final MyOrdersActivity list = next(MyOrdersActivity.class);
        final ListView view = (ListView) list.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(view) >= rows);
        return list;
    }

    private static int rows(ListView view) {
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void OR_1_myOrdersByStatus() {
        String[] buyer = buyer(500);
        Row unpaid = order(buyer, goodsId, 2);
        Row paid = paidOrder(buyer, goodsId);
        MyOrdersActivity all = orders(OrderStatus.All, 2);
        assertEquals(2, rows((ListView) all.findViewById(R.id.list_view)));
        MyOrdersActivity toPay = orders(OrderStatus.WAIT_PAY, 1);
        assertNotNull(find(toPay.getWindow().getDecorView(), "付款"));
        assertNotNull(find(toPay.getWindow().getDecorView(), "共2件商品 合计：￥208.00"));
        MyOrdersActivity toShip = orders(OrderStatus.WAIT_DELIVER, 1);
        assertNotNull(find(toShip.getWindow().getDecorView(), "申请退款"));
        assertNull(find(toShip.getWindow().getDecorView(), "付款"));
        assertEquals(1, paid.integer("status"));
    }

    @Test
    public void OR_2_myOrderDetail() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        MyOrdersActivity list = orders(OrderStatus.All, 1);
        tapRow(list, "刹车片");
        final MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        TestServer.idleUntil(() -> !text(detail, R.id.order_num).isEmpty());
        assertEquals(order.str("order_sn"), text(detail, R.id.order_num));
        assertEquals("待付款", text(detail, R.id.order_status_text));
        assertEquals("张三", text(detail, R.id.contact_name));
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
        tapInDialog("取消订单");
        OrderCancelReasonActivity reason = next(OrderCancelReasonActivity.class);
        assertEquals(order.str("order_sn"), text(reason, R.id.order_sn).replaceAll("[^0-9]", ""));
        TestServer.click(reason.findViewById(R.id.tv_confirm));
        assertEquals(0, orderRow(order.id()).integer("status"));
        type(reason, R.id.input_text, "买错了");
        TestServer.click(reason.findViewById(R.id.tv_confirm));
        TestServer.idleUntil(reason::isFinishing);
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
        assertEquals("请选择支付方式！", toast());
        TestServer.click(pay.findViewById(R.id.rl_weixin));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        TestServer.idleUntil(() -> "支付失败".equals(toast()));
        TestServer.click(pay.findViewById(R.id.rl_zhifubao));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        TestServer.idleUntil(() -> "支付失败".equals(toast()));
        assertEquals(0, orderRow(order.id()).integer("status"));
        TestServer.click(pay.findViewById(R.id.rl_wallet));
        TestServer.click(pay.findViewById(R.id.pay_layout));
        next(OrderWalletPayActivity.class);
    }

    @Test
    public void OR_5_payFromTheWalletWithThePayPassword() {
        String[] buyer = buyer(500);
        Row order = order(buyer, goodsId, 1);
        OrderWalletPayActivity.start(home, "108.00", order.str("order_sn"), PayItemType.ORDER);
        final OrderWalletPayActivity pay = next(OrderWalletPayActivity.class);
        TestServer.idleUntil(() -> !text(pay, R.id.wallet_total_money).isEmpty());
        assertEquals("500.00", text(pay, R.id.wallet_total_money));
        assertEquals("392.00", text(pay, R.id.wallet_left_money));
        TestServer.click(pay.findViewById(R.id.sure_btn));
        enterPayPassword(PAY_PASSWORD);
        TestServer.idleUntil(() -> OrderPayResultActivity.class.getName().equals(started()));
        assertEquals(392.0, balanceOf(buyer), 0.001);
        assertEquals(1, orderRow(order.id()).integer("status"));
    }
}

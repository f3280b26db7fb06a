/*
 * Drives each wallet screen under Robolectric against TestServer. Each test seeds data with
 * fixture calls such as buyer, shop, post and balance, then opens a screen through its static
 * start method from the HomeActivity built in setUp. It then waits with TestServer.idleUntil for
 * asynchronous loads before asserting on views, toasts and rows read from TestServer's store.
 * Robolectric does not launch started activities by itself, so screens opened for a result are
 * built by hand from the recorded Intent, and their result is fed back with receiveResult. setUp
 * also gives every test one shop selling one item priced 100.00.
 */
package com.galmevex.wallet;

import static com.galmevex.order.OrderFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.enumerate.Type;
import com.galmevex.model.AreaInfo;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.mine.RechargeRecordActivity;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.ui.activity.wallet.BankListActivity;
import com.galmevex.ui.activity.wallet.MineWalletActivity;
import com.galmevex.ui.activity.wallet.WalletAddCardStepOneActivity;
import com.galmevex.ui.activity.wallet.WalletAddCardStepThreeActivity;
import com.galmevex.ui.activity.wallet.WalletAddCardStepTwoActivity;
import com.galmevex.ui.activity.wallet.WalletBillListActivity;
import com.galmevex.ui.activity.wallet.WalletRechargeActivity;
import com.galmevex.ui.activity.wallet.WalletSettingActivity;
import com.galmevex.ui.activity.wallet.WalletTopupActivity;
import com.galmevex.ui.activity.wallet.WalletWithDrawActivity;
import com.galmevex.ui.activity.wallet.WalletWithDrawListActivity;

import java.util.HashMap;

import mallserver.Row;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job of area WALLET (shared/JOBS.md WA-1..WA-12), each opening its screen as the app
 * does, against the stand-in server; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /**
     * Every test starts its first screen from this activity, so Intents sent with
     * startActivityForResult are read from its shadow.
     */
    private HomeActivity home;
    /**
     * Credentials array from the fixture: index 2 is sent as the token in post calls, and logIn
     * takes the whole array.
     */
    private String[] shop;
    /**
     * Id of the shop's single item priced 100.00, used by the order fixtures.
     */
    private int goodsId;

    @Before
    public void setUp() {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Empties the application's queue of started activities, so next(...) in a test sees only
        // screens that test opened, not any launch made while building HomeActivity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shop = shop("轮胎专营店");
        goodsId = goods(shop, "轮胎", "100.00");
    }

    @After
    public void tearDown() throws InterruptedException {
        TestServer.settle();
    }

    /**
     * Counts data rows only, because getCount includes header and footer views: one header, one
     * footer and two items give 4 - 1 - 1 = 2.
     */
    private static int rows(ListView view) {
        return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    /**
     * Waits until the screen's list_view holds exactly rows data rows, then returns the same
     * activity so a test can wrap next(...) in it. The list is looked up before waiting, so the
     * layout must already be inflated.
     */
    private static <A extends Activity> A loaded(A activity, int rows) {
        final ListView list = (ListView) activity.findViewById(R.id.list_view);
        TestServer.idleUntil(() -> rows(list) == rows);
        return activity;
    }

    /**
     * Two decimals, as the screens show amounts: 300 gives "300.00". The decimal sign follows the
     * default locale.
     */
    private static String money(double amount) {
        return String.format("%.2f", amount);
    }

    /**
     * Adds a card directly through the API with fixed holder data and picture paths, so card lists
     * have rows without walking the three add-card steps. Only the card number varies.
     */
    private void addCard(String[] user, String number) {
        post("/api/user/addBank", "token", user[2], "name", "张三", "id_no", "11010519491231002X", "bank_no", number,
                "bank_name", "中国银行", "mobile", "13800000000", "province", "1", "city", "101", "idcard_pic1", "upload/a.png",
                "idcard_pic2", "upload/b.png", "idcard_pic3", "upload/c.png", "bankcard_pic", "upload/d.png");
    }

    @Test
    public void WA_1_myWalletShowsBalanceAndEarnings() {
        // Receiving an order gives the shop earnings. The expected text is then read from the
        // server's balance rather than hard-coded.
        receivedOrder(buyer(500), shop, goodsId);
        TestServer.logIn(shop);
        MineWalletActivity.start(home, Type.YES);
        final MineWalletActivity wallet = next(MineWalletActivity.class);
        String balance = money(balanceOf(shop));
        assertTrue(balanceOf(shop) > 0);
        // The same amount must appear twice: bare in balance_text and with a ￥ prefix in
        // all_profit_text, so a balance of 12.50 shows "12.50" and "￥12.50".
        TestServer.idleUntil(() -> text(wallet, R.id.balance_text).equals(balance));
        TestServer.idleUntil(() -> text(wallet, R.id.all_profit_text).equals("￥" + balance));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.withdraw_btn).getVisibility());
    }

    @Test
    public void WA_2_billsByMonth() {
        String[] buyer = buyer(500);
        // Both orders are paid in the same month, so they must share one month group. The list
        // holds a single data row, yet both order numbers are on screen.
        Row first = paidOrder(buyer, goodsId);
        Row second = paidOrder(buyer, goodsId);
        WalletBillListActivity.start(home, Type.NO);
        WalletBillListActivity bills = loaded(next(WalletBillListActivity.class), 1);
        View root = bills.getWindow().getDecorView();
        assertNotNull(find(root, "订单支付 " + first.str("order_sn")));
        assertNotNull(find(root, "订单支付 " + second.str("order_sn")));
        assertNotNull(find(root, "-108.00"));
        // The month header follows the device clock, so the expected text is the current yyyy-MM.
        assertNotNull(find(root, new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date())));
    }

    @Test
    public void WA_3_topUpTheWallet() {
        buyer(0);
        WalletTopupActivity.start(home);
        final WalletTopupActivity topUp = next(WalletTopupActivity.class);
        // The tip arrives asynchronously. Clicking before it shows would test the screen
        // half-loaded.
        TestServer.idleUntil(() -> text(topUp, R.id.recharge_tip).startsWith("充值满"));
        TestServer.click(topUp.findViewById(R.id.next_step_btn));
        // With the amount left empty, the first click must only toast.
        assertEquals("请输入充值金额", toast());
        type(topUp, R.id.input_money_text, "200");
        TestServer.click(topUp.findViewById(R.id.next_step_btn));
        // One-slot array: getNextStartedActivity removes the Intent from the queue, and a lambda
        // can only capture effectively final locals, so the Intent it pulls is kept here.
        final Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent pay = started[0];
        assertEquals(WalletRechargeActivity.class.getName(), pay.getComponent().getClassName());
        // The pay_sn extra must name a recharge row the server created for the full 200, and the
        // typed amount is passed on unchanged as a string.
        Row recharge = TestServer.start().store.table("recharge").first("pay_sn", pay.getStringExtra("pay_sn"));
        assertEquals(200.0, recharge.number("money"), 0.001);
        assertEquals("200", pay.getStringExtra("amount"));
    }

    @Test
    public void WA_4_payARechargeStaysUnpaid() throws InterruptedException {
        String[] user = buyer(0);
        // The recharge is created through the API, so the pay screen can be opened directly with
        // its pay_sn.
        String paySn = post("/api/user/recharge", "token", user[2], "money", "200").getAsJsonObject("data").get("pay_sn").getAsString();
        WalletRechargeActivity.start(home, paySn, "200");
        // The start method goes through startActivityForResult on home, so the Intent comes from
        // home's shadow and the screen is built from it by hand.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        WalletRechargeActivity pay = Robolectric.buildActivity(WalletRechargeActivity.class, intent).setup().get();
        assertEquals("￥200", text(pay, R.id.money_text));
        TestServer.click(pay.findViewById(R.id.rl_weixin));
        TestServer.click(pay.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(() -> "支付失败".equals(toast()));
        // Toast count before the rl_zhifubao attempt, used below to prove that attempt adds none.
        int toasts = ShadowToast.shownToastCount();
        TestServer.click(pay.findViewById(R.id.rl_zhifubao));
        TestServer.click(pay.findViewById(R.id.confirm_btn));
        // Alipay's stand-in answers cancelled: the screen shows nothing and stays open
        TestServer.settle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(pay.isFinishing());
        // Neither attempt may credit anything: the balance stays 0 and the recharge row keeps
        // status 0.
        assertEquals(0.0, balanceOf(user), 0.001);
        assertEquals(0, TestServer.start().store.table("recharge").first("pay_sn", paySn).integer("status"));
    }

    @Test
    public void WA_5_rechargeRecords() {
        String[] user = buyer(0);
        post("/api/user/recharge", "token", user[2], "money", "200");
        // Two recharges, so the records list must reach exactly two data rows.
        post("/api/user/recharge", "token", user[2], "money", "50");
        MineWalletActivity.start(home, Type.NO);
        MineWalletActivity wallet = next(MineWalletActivity.class);
        // The recharge records are reached from the ll_qianbaoshezhi row of the wallet screen.
        TestServer.click(wallet.findViewById(R.id.ll_qianbaoshezhi));
        RechargeRecordActivity records = loaded(next(RechargeRecordActivity.class), 2);
        assertNotNull(find(records.getWindow().getDecorView(), "￥200.00"));
        assertNotNull(find(records.getWindow().getDecorView(), "￥50.00"));
    }

    @Test
    public void WA_6_pickABankCardOnTheWithdrawScreen() {
        String[] user = buyer(0);
        addCard(user, "6222020200000000006");
        addCard(user, "6228480000000000000");
        // Opened with no card chosen, the ll_bank block is hidden and no_bank is the way to pick
        // one.
        WalletWithDrawActivity.start(home, "0.00", false);
        WalletWithDrawActivity withdraw = next(WalletWithDrawActivity.class);
        assertEquals(View.GONE, withdraw.findViewById(R.id.ll_bank).getVisibility());
        TestServer.click(withdraw.findViewById(R.id.no_bank));
        Intent intent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        BankListActivity banks = loaded(Robolectric.buildActivity(BankListActivity.class, intent).setup().get(), 2);
        // Card numbers are masked down to their last four digits.
        assertNotNull(find(banks.getWindow().getDecorView(), "**** **** **** 0006"));
        // getChildAt only returns rows already laid out, so pending work settles before the click.
        settle();
        ListView list = (ListView) banks.findViewById(R.id.list_view);
        // Taps the second card, position 1. The picker must close with RESULT_OK.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        // The picker's result is handed back by hand. After that, the withdraw screen must swap
        // no_bank for ll_bank and show the card's bank name and a masked number.
        shadowOf(withdraw).receiveResult(intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals(View.GONE, withdraw.findViewById(R.id.no_bank).getVisibility());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll_bank).getVisibility());
        assertEquals("中国银行", text(withdraw, R.id.bank_name_text));
        assertTrue(text(withdraw, R.id.bank_num_text).contains("****"));
    }

    @Test
    public void WA_7_addACardStepOneChecksNameAndId() {
        buyer(0);
        WalletAddCardStepOneActivity.start(home);
        WalletAddCardStepOneActivity step = next(WalletAddCardStepOneActivity.class);
        // Checks run in order. An empty name is refused first. Then the ID number ending in 1 is
        // refused while the same number ending in X passes.
        TestServer.click(step.findViewById(R.id.btn_next));
        assertEquals(home.getString(R.string.please_enter_name), toast());
        type(step, R.id.name_text, "张三");
        type(step, R.id.id_num_text, "110105194912310021");
        TestServer.click(step.findViewById(R.id.btn_next));
        assertEquals("请输入有效身份证号", toast());
        type(step, R.id.id_num_text, "11010519491231002X");
        TestServer.click(step.findViewById(R.id.btn_next));
        WalletAddCardStepTwoActivity two = next(WalletAddCardStepTwoActivity.class);
        // Step one hands its fields on to step two as a HashMap extra under "data".
        assertEquals("张三", ((HashMap<?, ?>) two.getIntent().getSerializableExtra("data")).get("name"));
    }

    @Test
    public void WA_8_addACardStepTwoNumberBranchCityPhone() {
        buyer(0);
        WalletAddCardStepTwoActivity.start(home, "张三", "11010519491231002X");
        WalletAddCardStepTwoActivity step = next(WalletAddCardStepTwoActivity.class);
        // A card number differing from the accepted one only in its last digit must be refused.
        type(step, R.id.card_num, "6222020200000000007");
        TestServer.click(step.findViewById(R.id.btn_next));
        assertEquals(home.getString(R.string.please_input_true_bank_card_num), toast());
        type(step, R.id.card_num, "6222020200000000006");
        type(step, R.id.card_type, "中国银行海淀支行");
        TestServer.click(step.findViewById(R.id.card_city));
        // The city picker is opened for a result. Its answer is fed back by hand as an AreaInfo
        // whose second argument, 101, must arrive in step three's map as city "101".
        Intent city = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityActivity.class.getName(), city.getComponent().getClassName());
        shadowOf(step).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("cityname", new AreaInfo(1, 101, 0, "北京北京")));
        type(step, R.id.card_phone, "13800000000");
        TestServer.click(step.findViewById(R.id.btn_next));
        WalletAddCardStepThreeActivity three = next(WalletAddCardStepThreeActivity.class);
        HashMap<?, ?> map = (HashMap<?, ?>) three.getIntent().getSerializableExtra("data");
        assertEquals("6222020200000000006", map.get("bank_no"));
        assertEquals("101", map.get("city"));
    }

    /** Native graphics: the picked photos' previews are decoded from their files. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void WA_9_addACardStepThreeWithFourPhotos() {
        String[] user = buyer(0);
        // The same map step two would pass on, holding every field except the photos.
        HashMap<String, String> map = new HashMap<>();
        String[][] fields = {{"name", "张三"}, {"id_no", "11010519491231002X"}, {"bank_no", "6222020200000000006"},
                {"bank_name", "中国银行"}, {"mobile", "13800000000"}, {"province", "1"}, {"city", "101"}};
        for (String[] field : fields) {
            map.put(field[0], field[1]);
        }
        WalletAddCardStepThreeActivity.start(home, map);
        WalletAddCardStepThreeActivity step = next(WalletAddCardStepThreeActivity.class);
        // With no photos chosen, the first click must stop at the first missing-photo toast.
        TestServer.click(step.findViewById(R.id.btn_next));
        assertEquals("请上传身份证正面照片", toast());
        // Each of the four add buttons opens a chooser. Its album entry is tapped and one picture
        // fed back, and decoding the previews is why this test needs native graphics.
        for (int id : new int[]{R.id.id_card_frond_add, R.id.id_card_end_add, R.id.id_card_hold_add, R.id.bank_front_add}) {
            TestServer.click(step.findViewById(id));
            tapInDialog("相册");
            pickPictures(step, picture("card"));
        }
        TestServer.click(step.findViewById(R.id.btn_next));
        // The screen closes once the card is added. The new row must belong to this buyer, found
        // by the mobile in user[0], and hold an uploaded picture path.
        TestServer.idleUntil(step::isFinishing);
        Row card = TestServer.start().store.table("bank_card").first("bank_no", "6222020200000000006");
        assertEquals(TestServer.start().store.table("user").first("mobile", user[0]).id(), card.integer("user_id"));
        assertTrue(card.str("bankcard_pic").contains("/upload/"));
    }

    @Test
    public void WA_10_withdrawTheBalance() {
        balance(shop, 300);
        TestServer.logIn(shop);
        MineWalletActivity.start(home, Type.YES);
        final MineWalletActivity wallet = next(MineWalletActivity.class);
        TestServer.idleUntil(() -> text(wallet, R.id.balance_text).equals("300.00"));
        TestServer.click(wallet.findViewById(R.id.withdraw_btn));
        WalletWithDrawActivity withdraw = next(WalletWithDrawActivity.class);
        // Checks run in order, each only toasting: an amount above the 300 balance, then no
        // account type, then no bank chosen.
        type(withdraw, R.id.et_withdraw_fee_text, "500");
        TestServer.click(withdraw.findViewById(R.id.confirm_btn));
        assertEquals("提现金额大于您的余额", toast());
        type(withdraw, R.id.et_withdraw_fee_text, "100");
        TestServer.click(withdraw.findViewById(R.id.confirm_btn));
        assertEquals("请选择你要提现的账户类型！", toast());
        TestServer.click(withdraw.findViewById(R.id.rl_yinlian));
        type(withdraw, R.id.et_withdraw_real_name, "李四");
        type(withdraw, R.id.et_withdraw_account, "6222020200000000009");
        TestServer.click(withdraw.findViewById(R.id.confirm_btn));
        assertEquals("请选择开户行", toast());
        TestServer.click(withdraw.findViewById(R.id.et_withdraw_bank_name));
        // The bank dialog is confirmed without choosing. Its preselected bank is what the stored
        // application must name.
        waitForDialog("确定");
        tapInDialog("确定");
        TestServer.click(withdraw.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(withdraw::isFinishing);
        // Withdrawing 100 of 300 leaves 200 right after the request, so the balance is taken when
        // the application is made.
        assertEquals(200.0, balanceOf(shop), 0.001);
        Row apply = TestServer.start().store.table("withdraw").first("account", "6222020200000000009");
        assertEquals("中国工商银行", apply.str("bank_name"));
    }

    @Test
    public void WA_11_withdrawalHistory() {
        balance(shop, 300);
        TestServer.logIn(shop);
        // The application is posted directly, with type wxpay and an empty bank_name. The list
        // must then show its amount, its status text and the account after a type label.
        post("/api/withdraw/addApply", "token", shop[2], "bank_name", "", "money", "100", "type", "wxpay",
                "realname", "李四", "account", "lisi-wx", "is_commission", "0");
        WalletWithDrawListActivity.start(home);
        WalletWithDrawListActivity list = loaded(next(WalletWithDrawListActivity.class), 1);
        assertNotNull(find(list.getWindow().getDecorView(), "￥100.00"));
        assertNotNull(find(list.getWindow().getDecorView(), "审核中"));
        assertNotNull(find(list.getWindow().getDecorView(), "提现到微信 lisi-wx"));
    }

    @Test
    public void WA_12_walletSettingsOpenMyBankCards() {
        buyer(0);
        MineWalletActivity.start(home, Type.NO);
        TestServer.click(next(MineWalletActivity.class).findViewById(R.id.wallet_setting));
        WalletSettingActivity settings = next(WalletSettingActivity.class);
        TestServer.click(settings.findViewById(R.id.my_bank_btn));
        Intent banks = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(BankListActivity.class.getName(), banks.getComponent().getClassName());
        // Opened from the settings, the list is for managing cards, not picking one. Because the
        // default passed is true, a missing is_select extra would also fail.
        assertFalse(banks.getBooleanExtra("is_select", true));
    }

    @Test
    public void aSecondCardStartsAFreshAddCardFlow() {
        buyer(0);
        // what step three posts when a card was added
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.galmevex.event.UIEvent(1092));
        WalletAddCardStepOneActivity.start(home);
        WalletAddCardStepOneActivity step = next(WalletAddCardStepOneActivity.class);
        // A sticky event posted before the screen opened does not close it. Only one posted while
        // it is open does.
        assertFalse(step.isFinishing());
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.galmevex.event.UIEvent(1092));
        // Pending work settles first, so the event's delivery has run before the check.
        settle();
        assertTrue(step.isFinishing());
    }

    @Test
    public void onlyAShopMayWithdrawItsBalance() {
        // A buyer holding 300 gets through every form check. The server then refuses: the toast
        // says only a shop may withdraw, the screen stays open and the balance is unchanged.
        String[] user = buyer(300);
        WalletWithDrawActivity.start(home, "300.00", false);
        WalletWithDrawActivity withdraw = next(WalletWithDrawActivity.class);
        type(withdraw, R.id.et_withdraw_fee_text, "100");
        TestServer.click(withdraw.findViewById(R.id.rl_weixin));
        type(withdraw, R.id.et_withdraw_real_name, "王五");
        type(withdraw, R.id.et_withdraw_account, "wangwu");
        TestServer.click(withdraw.findViewById(R.id.confirm_btn));
        TestServer.idleUntil(() -> "只有商家可以提现余额".equals(toast()));
        assertFalse(withdraw.isFinishing());
        assertEquals(300.0, balanceOf(user), 0.001);
    }
}

/*
 * Robolectric tests for the account screens: log in by password or SMS code, registration,
 * password reset, phone change, pay password, settings, profile, addresses and the city chooser,
 * each driven through the real screens against the in-process MallServer. opened takes the
 * matching started Intent off the queue, builds that activity and records its controller in
 * CONTROLLERS, so backTo can later bring it to the front. mine, settings and profile reach screens
 * from a new HomeActivity, and smsCode taps a screen's code button and reads the code the server
 * stored. Server state is checked, and sometimes prepared, directly through server.store tables
 * and TestServer.post, and waits go through the local idleUntil, which adds the last toast to a
 * failure.
 */
package com.galmevex.account;

import static com.galmevex.TestServer.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmevex.order.OrderFixture;
import com.galmevex.R;
import com.galmevex.TestServer;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.user.AddressInfo;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.customctrls.wheelview.WheelView;
import com.galmevex.global.BaseApp;
import com.galmevex.model.AreaInfo;
import com.galmevex.ui.activity.FindPassWordActivity;
import com.galmevex.ui.activity.HomeActivity;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.ModifyMobileActivity;
import com.galmevex.ui.activity.RegisterActivity;
import com.galmevex.ui.activity.SetPayPassActivity;
import com.galmevex.ui.activity.VertifyCodeActivity;
import com.galmevex.ui.activity.mine.AddressListActivity;
import com.galmevex.ui.activity.mine.CreateAddressActivity;
import com.galmevex.ui.activity.mine.EditActivity;
import com.galmevex.ui.activity.mine.PersonalInformationActivity;
import com.galmevex.ui.activity.mine.PersonalInformationSingleDataActivity;
import com.galmevex.ui.activity.mine.SettingAccountInfoActivity;
import com.galmevex.ui.activity.mine.SettingActivity;
import com.galmevex.ui.activity.mine.store.ChooseCityActivity;
import com.galmevex.ui.activity.order.OrderWalletPayActivity;
import com.galmevex.ui.activity.shop.ShopAgentBindActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.MD5Utils;
import com.galmevex.util.PrefereUtils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mallserver.MallServer;
import mallserver.Row;

/** The ACCOUNT jobs (AC-1..AC-20), each from the screen that opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Activity to its controller, for every screen made by opened; static because the helpers that
     * fill and read it are static. home() does not add to it.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    /**
     * Set before each test; TestServer.start returns the same server object every time within the
     * JVM.
     */
    private MallServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Screens from earlier tests are never ended here, so clearing stops backTo from reaching
        // them.
        CONTROLLERS.clear();
    }

    @After
    public void settle() throws InterruptedException {
        // Only pending replies are settled; screens opened by these tests stay alive.
        TestServer.settle();
    }

    @Test
    public void AC_1_logIn_withPhoneAndPassword() {
        // Both users are registered through the API with the password "secret1", which newUser
        // sends as its MD5.
        String[] first = TestServer.newUser();
        String[] second = TestServer.newUser();
        // the mine tab sends a logged-out user to log in
        click(mine().findViewById(R.id.header_setting));
        LoginActivity login = opened(LoginActivity.class);
        logIn(login, first[0], "secret1");
        // token reads the user's token column from the server, so equality shows the app kept the
        // token the server issued.
        assertEquals(token(first[0]), BaseApp.getToken());

        // after logging out the login screen opens empty; the next user logs in there
        click(settings().findViewById(R.id.rl_exit));
        // The logout dialog is found by its text and confirmed with its button of the same text.
        click(viewWith(dialogWith("退出登录"), "退出登录"));
        LoginActivity again = opened(LoginActivity.class);
        // The new login screen shows empty fields after a logout.
        assertEquals("", textOf(again, R.id.user_name_text));
        assertEquals("", textOf(again, R.id.user_password_text));
        logIn(again, second[0], "secret1");
        assertEquals(token(second[0]), BaseApp.getToken());
        // The last phone saved is the second user's, replacing the first.
        assertEquals(second[0], PrefereUtils.getInstance().getLastPhone());
    }

    @Test
    public void AC_2_logIn_withAnSmsCode() {
        String[] user = TestServer.newUser();
        click(mine().findViewById(R.id.header_setting));
        // The login screen's SMS entry opens VertifyCodeActivity.
        click(opened(LoginActivity.class).findViewById(R.id.verify_code_login));
        VertifyCodeActivity screen = opened(VertifyCodeActivity.class);
        text(screen, R.id.user_mobile_text, user[0]);
        text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, user[0]));
        click(screen.findViewById(R.id.code_verify_btn));
        // Login is asynchronous; the reply sets the login state.
        idleUntil(BaseApp::isLogin);
        assertEquals(token(user[0]), BaseApp.getToken());
        // started drains every queued Intent, so this holds if home was started at any point after
        // the screen opened.
        assertNotNull(started(HomeActivity.class));
    }

    @Test
    public void AC_3_register_withAnSmsCode() {
        click(mine().findViewById(R.id.header_setting));
        LoginActivity login = opened(LoginActivity.class);
        // Two new numbers; the second gives the first as its referrer.
        String[] mobiles = {"13700000031", "13700000032"};
        for (String mobile : mobiles) {
            click(login.findViewById(R.id.register_text));
            RegisterActivity screen = opened(RegisterActivity.class);
            // The real name is a fixed character plus the mobile's last digit: substring(10) of an
            // 11-digit number such as 13700000031 gives "1".
            text(screen, R.id.realname_text, "张" + mobile.substring(10));
            text(screen, R.id.user_mobile_text, mobile);
            text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, mobile));
            text(screen, R.id.user_password_text, "secret3");
            // the second is referred by the first
            text(screen, R.id.referer_text, mobile.equals(mobiles[1]) ? mobiles[0] : "");
            click(screen.findViewById(R.id.register_activity_btn));
            // The same login screen stays open, so the second loop taps its register link again.
            idleUntil(screen::isFinishing);
        }
        for (String mobile : mobiles) {
            assertEquals("张" + mobile.substring(10), server.store.table("user").first("mobile", mobile).str("realname"));
        }
        // the referrer earns the sys conf's 用户推荐奖励金
        Row referrer = server.store.table("user").first("mobile", mobiles[0]);
        // The referrer's commission equals the commission_tuijian value in the server's config,
        // within 0.001, and exactly one commission row records it.
        assertEquals(server.store.config.number("commission_tuijian"), referrer.number("commission"), 0.001);
        assertEquals(1, server.store.table("commission").where("user_id", referrer.id()).size());
        // The second user logs in on the login screen kept from the start.
        logIn(login, mobiles[1], "secret3");
        assertEquals(token(mobiles[1]), BaseApp.getToken());
    }

    @Test
    public void AC_4_aShopRegistersAMember_withAVipCard() {
        String[] shop = loggedIn();
        // the shop was approved
        server.store.table("user").first("mobile", shop[0]).with("shop_status", 1).put("shop_id", 7);
        View mine = mine();
        // The register row shows only after the info with the shop state arrives.
        idleUntil(() -> mine.findViewById(R.id.ll_agent_register).isShown());
        click(mine.findViewById(R.id.ll_agent_register));
        RegisterActivity screen = opened(RegisterActivity.class);
        String mobile = "13700000004";
        text(screen, R.id.realname_text, "李四");
        text(screen, R.id.user_mobile_text, mobile);
        text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, mobile));
        text(screen, R.id.user_password_text, "secret4");
        click(screen.findViewById(R.id.register_activity_btn));
        // the sys conf asks shops for the member's card
        assertEquals(screen.getString(R.string.please_enter_vip_card), ShadowToast.getTextOfLatestToast());
        text(screen, R.id.vip_card_text, "VIP0004");
        click(screen.findViewById(R.id.register_activity_btn));
        idleUntil(screen::isFinishing);
        Row member = server.store.table("user").first("mobile", mobile);
        // The member's parent is the shop's mobile, and the card is stored as typed.
        assertEquals(shop[0], member.str("parent_name"));
        assertEquals("VIP0004", member.str("card_no"));
    }

    @Test
    public void AC_5_resetAForgottenPassword_thenChangeIt_withSmsCodes() {
        String[] user = TestServer.newUser();
        click(mine().findViewById(R.id.header_setting));
        LoginActivity login = opened(LoginActivity.class);
        click(login.findViewById(R.id.find_password_text));
        // FindPassWordActivity resets the password with a code sent to the phone; the login below
        // proves the new password works.
        newPassword(opened(FindPassWordActivity.class), user[0], "newpass5");
        logIn(login, user[0], "newpass5");

        // logged in: settings, 修改密码
        click(settings().findViewById(R.id.rl_modify_pwd));
        newPassword(opened(FindPassWordActivity.class), user[0], "newpass6");
        // The server keeps the MD5 of the password, not the text.
        assertEquals(MD5Utils.md5("newpass6"), server.store.table("user").first("mobile", user[0]).str("password"));
    }

    @Test
    public void AC_6_changeTheAccountPhone_withCodesToBothPhones() {
        String[] user = loggedIn();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_login_account));
        SettingAccountInfoActivity info = opened(SettingAccountInfoActivity.class);
        click(info.findViewById(R.id.info_text));
        ModifyMobileActivity screen = opened(ModifyMobileActivity.class);
        // The screen fills in the current phone.
        assertEquals(user[0], textOf(screen, R.id.user_mobile_text));
        String mobile = "13700000006";
        // The old phone's code comes first, then the new phone gets its own code.
        text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, user[0]));
        text(screen, R.id.user_new_phone, mobile);
        text(screen, R.id.verify_code_text_new, smsCode(screen, R.id.verify_code_image_new, mobile));
        click(screen.findViewById(R.id.next_step_btn));
        idleUntil(screen::isFinishing);
        // The user is now found by the new mobile.
        assertNotNull(server.store.table("user").first("mobile", mobile));
        assertEquals(mobile, PrefereUtils.getInstance().getLastPhone());
        // Resuming the account info screen makes it show the new phone.
        backTo(info);
        assertEquals(mobile, textOf(info, R.id.info_text));
    }

    @Test
    public void AC_7_setThePayPassword_withAnSmsCode() {
        String[] user = loggedIn();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_modify_pay_pwd));
        SetPayPassActivity screen = opened(SetPayPassActivity.class);
        assertEquals(user[0], textOf(screen, R.id.user_mobile_text));
        text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, user[0]));
        text(screen, R.id.user_password_text, "135790");
        click(screen.findViewById(R.id.next_step_btn));
        idleUntil(screen::isFinishing);
        // The pay password is checked through the server API with the user's token, bypassing the
        // UI.
        assertEquals(200, TestServer.post("/api/user/checkPaypassword", "token", user[2], "paypassword", "135790")
                .get("code").getAsInt());
    }

    @Test
    public void AC_8_enterThePayPassword_toPay() throws Exception {
        String[] user = loggedIn();
        // as the order pay screen opens it for a balance payment
        OrderWalletPayActivity.start(home(), "88.00", "P0000000008", PayItemType.ORDER);
        OrderWalletPayActivity pay = opened(OrderWalletPayActivity.class);
        // none set yet: the pay password screen opens instead
        click(pay.findViewById(R.id.sure_btn));
        // With no pay password set, the pay button starts SetPayPassActivity instead of asking for
        // one.
        idleUntil(() -> started(SetPayPassActivity.class) != null);

        // The pay password is set through the API, so this payment screen is not left for another.
        setPayPassword(user, "246810");
        Thread.sleep(1000); // the pay button takes one tap a second
        click(pay.findViewById(R.id.sure_btn));
        // The pay dialog is recognised by the amount it shows.
        idleUntil(() -> dialogWith("88.00") != null);
        Dialog dialog = dialogWith("88.00");
        // The first EditText in the dialog takes the password; a wrong one first, then the right
        // one.
        EditText input = OrderFixture.first(dialog.getWindow().getDecorView(), EditText.class);
        input.setText("111111");
        click(viewWith(dialog, "确定"));
        // A wrong password leaves the dialog open, so the same input is reused.
        idleUntil(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        input.setText("246810");
        click(viewWith(dialog, "确定"));
        // the password passes; the payment itself is the order's (this pay slip is unknown)
        idleUntil(() -> "支付单不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void AC_9_seeTheAccountPhone_andGoToChangeIt() {
        String[] user = loggedIn();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_login_account));
        SettingAccountInfoActivity info = opened(SettingAccountInfoActivity.class);
        assertEquals(user[0], textOf(info, R.id.info_text));
        click(info.findViewById(R.id.info_text));
        assertNotNull(started(ModifyMobileActivity.class));
    }

    @Test
    public void AC_10_clearTheCache_afterConfirming() throws Exception {
        loggedIn();
        // Glide lives on in this JVM with an earlier test's app and cache folder: this app gets its own, as in a
        // new process (the old one is left running for the earlier screens)
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // A 4096-byte file in Glide's photo cache makes the shown size end in KB.
        Files.write(new File(cache, "picture.0").toPath(), new byte[4096]);
        SettingActivity setting = settings();
        // The size is read when settings opens, after the file was written.
        assertTrue(textOf(setting, R.id.tv_cache_size).endsWith("KB"));
        click(setting.findViewById(R.id.rl_clear_cache));
        click(viewWith(dialogWith("清空缓存"), "清空缓存"));
        idleUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the cache sets the size text to "0B".
        assertEquals("0B", textOf(setting, R.id.tv_cache_size));
    }

    @Test
    public void AC_11_checkForANewVersion() {
        loggedIn();
        SettingActivity setting = settings();
        // The version row shows 1.0 and that no newer version exists.
        assertEquals("1.0", textOf(setting, R.id.tv_versionName));
        assertEquals("已是最新版本", textOf(setting, R.id.has_new_version));
        // Tapping the version row checks again and reports the same result as a toast.
        click(setting.findViewById(R.id.rl_current_version));
        // the update service's stand-in offers no newer version
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void AC_12_logOut_afterConfirming() {
        loggedIn();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_exit));
        // Cancelling the logout dialog keeps the login.
        click(viewWith(dialogWith("退出登录"), "取消"));
        assertTrue(BaseApp.isLogin());
        click(setting.findViewById(R.id.rl_exit));
        click(viewWith(dialogWith("退出登录"), "退出登录"));
        assertFalse(BaseApp.isLogin());
        // Logging out empties the saved token and starts LoginActivity.
        assertEquals("", PrefereUtils.getInstance().getToken());
        assertNotNull(started(LoginActivity.class));
    }

    @Test
    public void AC_13_viewMyProfile_andGoBindACard() {
        String[] user = loggedIn();
        // The real name is set through the API before the profile opens, so the screen loads it.
        TestServer.post("/api/user/setUserInfo", "token", user[2], "realname", "王五");
        PersonalInformationActivity screen = profile();
        idleUntil(() -> "王五".equals(textOf(screen, R.id.information_my_truename_text)));
        // With no nickname set, the screen shows the phone with digits 4 to 7 masked: 13900000001
        // becomes 139****0001.
        assertEquals(user[0].substring(0, 3) + "****" + user[0].substring(7), textOf(screen, R.id.information_my_nickname_text));
        assertEquals("保密", textOf(screen, R.id.information_my_gender_text));
        assertEquals("未设置", textOf(screen, R.id.information_my_banner_tip));
        // No card is bound, so the card row offers binding and its tap starts
        // ShopAgentBindActivity.
        assertEquals("去绑定", textOf(screen, R.id.vip_card_num));
        click(screen.findViewById(R.id.vip_card_num));
        assertNotNull(started(ShopAgentBindActivity.class));
    }

    @Test
    public void AC_14_changeMyAvatarAndBanner_fromTheGallery() throws Exception {
        String[] user = loggedIn();
        PersonalInformationActivity screen = profile();
        // The avatar row opens the image-source sheet that pickPicture answers.
        click(screen.findViewById(R.id.information_my_icon_layout));
        pickPicture(screen, "avatar.png");
        idleUntil(() -> "头像修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = server.store.table("user").first("mobile", user[0]).str("avatar");
        // The server stores the uploaded picture under its upload path.
        assertTrue(avatar, avatar.startsWith(server.url() + "upload/"));

        click(screen.findViewById(R.id.information_my_banner));
        pickPicture(screen, "banner.png");
        // The banner tip changes once the banner upload has been saved.
        idleUntil(() -> "已设置".equals(textOf(screen, R.id.information_my_banner_tip)));
        assertTrue(server.store.table("user").first("mobile", user[0]).str("banner").startsWith(server.url() + "upload/"));
    }

    @Test
    public void AC_15_changeMyGender_lockedForShopOwners() {
        String[] user = loggedIn();
        PersonalInformationActivity screen = profile();
        click(screen.findViewById(R.id.information_my_gender_layout));
        // The gender picker is the shown dialog holding the confirm button.
        Dialog picker = dialogWith("确定");
        // Wheel value 2 is saved as sex 2 and shown as the female label.
        OrderFixture.first(picker.getWindow().getDecorView(), WheelView.class).setValue(2);
        click(viewWith(picker, "确定"));
        // The server row changes only after the request completes, so the test waits for it.
        idleUntil(() -> server.store.table("user").first("mobile", user[0]).integer("sex") == 2);
        assertEquals("女", textOf(screen, R.id.information_my_gender_text));

        // A second user logs in, replacing the first.
        String[] owner = loggedIn();
        // shop_id is set before profile() opens the screen, so the info it loads carries it and
        // the gender row is locked.
        server.store.table("user").first("mobile", owner[0]).put("shop_id", 3);
        PersonalInformationActivity ownScreen = profile();
        click(ownScreen.findViewById(R.id.information_my_gender_layout));
        // The toast is checked straight after the tap.
        assertEquals("申请开店后，性别不可更改！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void AC_16_editMyNicknameAndRealName() {
        String[] user = loggedIn();
        PersonalInformationActivity screen = profile();
        click(screen.findViewById(R.id.information_my_nickname_layout));
        // editSingle types the value, saves it and hands the result back to the profile.
        editSingle(screen, "小明");
        click(screen.findViewById(R.id.information_my_truename_layout));
        editSingle(screen, "赵明");
        // Both values are stored on the server and shown on the profile.
        Row row = server.store.table("user").first("mobile", user[0]);
        assertEquals("小明", row.str("user_nickname"));
        assertEquals("赵明", row.str("realname"));
        assertEquals("小明", textOf(screen, R.id.information_my_nickname_text));
        assertEquals("赵明", textOf(screen, R.id.information_my_truename_text));
    }

    @Test
    public void AC_17_editOneTextValue_andReturnIt() {
        HomeActivity home = home();
        // 4099 is the request code EditActivity is started with; the test reads the result from
        // EditActivity itself.
        EditActivity.start(home, "店铺名称", "旧店名", 4099);
        EditActivity screen = opened(EditActivity.class);
        assertEquals("旧店名", textOf(screen, R.id.edit_msg));
        // Blank input is refused with a toast and the screen stays open.
        text(screen, R.id.edit_msg, "  ");
        click(screen.findViewById(R.id.edit_submit));
        assertEquals("请填写信息！", ShadowToast.getTextOfLatestToast());
        // The value is returned trimmed, with RESULT_OK, under the extra "msg".
        text(screen, R.id.edit_msg, " 新店名 ");
        click(screen.findViewById(R.id.edit_submit));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("新店名", shadowOf(screen).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void AC_18_listMyAddresses_addOne_andPickOne() {
        String[] user = loggedIn();
        // One address exists before the list opens, so the list starts at one row.
        addAddress(user, "甲", "1");
        click(mine().findViewById(R.id.ll_mine_address));
        AddressListActivity list = opened(AddressListActivity.class);
        idleUntil(() -> rows(list) == 1);

        click(list.findViewById(R.id.create_address_btn));
        CreateAddressActivity create = opened(CreateAddressActivity.class);
        // The region row opens ChooseCityActivity, where province, city and district are picked in
        // turn.
        click(create.findViewById(R.id.address_location_layout));
        ChooseCityActivity chooser = opened(ChooseCityActivity.class);
        pickArea(chooser, "上海市", "上海市", "徐汇区");
        // The chooser was built by its own controller, so its result is handed to the create
        // screen by hand, as Android would.
        shadowOf(create).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The region text joins the three picked names.
        assertEquals("上海市上海市徐汇区", textOf(create, R.id.address_location_text));
        text(create, R.id.consignee_text, "乙");
        text(create, R.id.consignee_mobile_text, "13600000002");
        text(create, R.id.address_text, "漕溪北路2号");
        // The save button is found in the window by its text.
        click(viewWith(create.getWindow(), "保存"));
        idleUntil(create::isFinishing);
        // Resuming the list makes it reload, so it shows the new address as a second row.
        backTo(list);
        idleUntil(() -> rows(list) == 2);
        // A row's address is the region text followed by the street text.
        assertEquals("上海市上海市徐汇区漕溪北路2号", textOf(row(list, 1), R.id.tv_address));

        // With true, the list picks an address: tapping a row returns it as a serializable
        // AddressInfo with RESULT_OK.
        AddressListActivity.start(home(), true);
        AddressListActivity picker = opened(AddressListActivity.class);
        idleUntil(() -> rows(picker) == 2);
        click(row(picker, 1));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("乙", ((AddressInfo) shadowOf(picker).getResultIntent().getSerializableExtra("address")).getConsignee());
    }

    @Test
    public void AC_19_makeAnAddressDefault_andDeleteOne() {
        String[] user = loggedIn();
        // The first address is the default and the second is not.
        addAddress(user, "甲", "1");
        addAddress(user, "乙", "0");
        click(mine().findViewById(R.id.ll_mine_address));
        AddressListActivity list = opened(AddressListActivity.class);
        idleUntil(() -> rows(list) == 2);
        assertEquals("默认地址", textOf(row(list, 0), R.id.tv_default));
        // Making row 1 the default moves that address to the top, so row 0 becomes the second
        // consignee and row 1 loses the default label.
        click(row(list, 1).findViewById(R.id.tv_default));
        idleUntil(() -> textOf(row(list, 0), R.id.tv_name).startsWith("乙"));
        assertEquals("默认地址", textOf(row(list, 0), R.id.tv_default));
        assertEquals("设为默认", textOf(row(list, 1), R.id.tv_default));

        // Row 1 is now the first address, which gets deleted after the dialog's confirm.
        click(row(list, 1).findViewById(R.id.tv_delete));
        click(viewWith(dialogWith("确定要删除该地址吗？"), "删除"));
        idleUntil(() -> rows(list) == 1);
        // The server keeps only the second address for this user.
        int id = server.store.table("user").first("mobile", user[0]).id();
        List<Row> left = server.store.table("address").where("user_id", id);
        assertEquals(1, left.size());
        assertEquals("乙", left.get(0).str("consignee"));
    }

    @Test
    public void AC_20_editAnAddress() {
        String[] user = loggedIn();
        addAddress(user, "甲", "1");
        addAddress(user, "乙", "0");
        click(mine().findViewById(R.id.ll_mine_address));
        AddressListActivity list = opened(AddressListActivity.class);
        idleUntil(() -> rows(list) == 2);
        // Editing opens CreateAddressActivity filled with that row's values.
        click(row(list, 1).findViewById(R.id.tv_edit));
        CreateAddressActivity edit = opened(CreateAddressActivity.class);
        assertEquals("乙", textOf(edit, R.id.consignee_text));
        // The region text comes from the codes addAddress sent.
        assertEquals("北京市北京市东城区", textOf(edit, R.id.address_location_text));
        text(edit, R.id.consignee_text, "丙");
        click(viewWith(edit.getWindow(), "保存"));
        idleUntil(edit::isFinishing);
        int id = server.store.table("user").first("mobile", user[0]).id();
        // The edited address is found by user and street, since the consignee has changed.
        Row address = server.store.table("address").where(row -> row.integer("user_id") == id && "长安街乙号".equals(row.str("address"))).get(0);
        assertEquals("丙", address.str("consignee"));
        // Editing the consignee keeps the default flag and the area unchanged.
        assertEquals(0, address.integer("is_default"));
        assertEquals(1001, address.integer("area"));
    }

    // ---- the rules and error paths the jobs rest on

    @Test
    public void logIn_refusesAWrongPasswordAndAnEmptyPhone() {
        String[] user = TestServer.newUser();
        LoginActivity.start(home());
        LoginActivity login = opened(LoginActivity.class);
        // An empty phone is refused before any request, so the toast is there right after the tap.
        click(login.findViewById(R.id.login_activity_btn));
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        text(login, R.id.user_name_text, user[0]);
        text(login, R.id.user_password_text, "wrong-one");
        click(login.findViewById(R.id.login_activity_btn));
        // The progress dialog closes when the reply arrives; only then is the error toast checked.
        idleUntil(() -> !login.getProgressDialog().isShowing());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(BaseApp.isLogin());
    }

    @Test
    public void smsLogIn_refusesAWrongCode() {
        String[] user = TestServer.newUser();
        LoginActivity.start(home());
        click(opened(LoginActivity.class).findViewById(R.id.verify_code_login));
        VertifyCodeActivity screen = opened(VertifyCodeActivity.class);
        text(screen, R.id.user_mobile_text, user[0]);
        String code = smsCode(screen, R.id.verify_code_image, user[0]);
        // A code that surely differs from the one sent: 111111 if the sent code is 000000, else
        // 000000.
        text(screen, R.id.verify_code_text, code.equals("000000") ? "111111" : "000000");
        click(screen.findViewById(R.id.code_verify_btn));
        idleUntil(() -> !screen.getProgressDialog().isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(BaseApp.isLogin());
    }

    @Test
    public void register_refusesATakenPhoneAndAShortPassword() {
        String[] user = TestServer.newUser();
        LoginActivity.start(home());
        click(opened(LoginActivity.class).findViewById(R.id.register_text));
        RegisterActivity screen = opened(RegisterActivity.class);
        text(screen, R.id.realname_text, "张三");
        text(screen, R.id.user_mobile_text, user[0]);
        // Asking for a code for a registered phone is refused with a toast.
        click(screen.findViewById(R.id.verify_code_image));
        idleUntil(() -> !screen.getProgressDialog().isShowing());
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        text(screen, R.id.user_mobile_text, "13700000009");
        text(screen, R.id.verify_code_text, "123456");
        // A five-character password is refused before any request, and no user is created.
        text(screen, R.id.user_password_text, "12345");
        click(screen.findViewById(R.id.register_activity_btn));
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store.table("user").first("mobile", "13700000009"));
    }

    @Test
    public void forgottenPassword_aWrongCodeKeepsTheOldPassword() {
        String[] user = TestServer.newUser();
        FindPassWordActivity.start(home());
        FindPassWordActivity screen = opened(FindPassWordActivity.class);
        text(screen, R.id.user_mobile_text, user[0]);
        String code = smsCode(screen, R.id.verify_code_image, user[0]);
        text(screen, R.id.verify_code_text, code.equals("000000") ? "111111" : "000000");
        text(screen, R.id.user_password_text, "newpass9");
        click(screen.findViewById(R.id.next_step_btn));
        idleUntil(() -> !screen.getProgressDialog().isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The stored password is still user[1], the MD5 newUser registered.
        assertEquals(user[1], server.store.table("user").first("mobile", user[0]).str("password"));
    }

    @Test
    public void changePhone_aWrongCodeKeepsTheOldPhone() {
        String[] user = loggedIn();
        ModifyMobileActivity.start(home());
        ModifyMobileActivity screen = opened(ModifyMobileActivity.class);
        String code = smsCode(screen, R.id.verify_code_image, user[0]);
        text(screen, R.id.verify_code_text, code.equals("000000") ? "111111" : "000000");
        text(screen, R.id.user_new_phone, "13700000010");
        // The new phone gets a valid code, so only the old phone's wrong code fails the change.
        text(screen, R.id.verify_code_text_new, smsCode(screen, R.id.verify_code_image_new, "13700000010"));
        click(screen.findViewById(R.id.next_step_btn));
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.store.table("user").first("mobile", user[0]));
        // The saved last phone is still the old one.
        assertEquals(user[0], PrefereUtils.getInstance().getLastPhone());
    }

    @Test
    public void changePhone_bothResendCountdownsRunOnTheirOwn() {
        String[] user = loggedIn();
        ModifyMobileActivity.start(home());
        ModifyMobileActivity screen = opened(ModifyMobileActivity.class);
        smsCode(screen, R.id.verify_code_image, user[0]);
        // Each code button counts down its own text; the first is awaited at 58 seconds left.
        idleUntil(() -> "58秒后重试".equals(textOf(screen, R.id.verify_code_image)));
        text(screen, R.id.user_new_phone, "13700000011");
        smsCode(screen, R.id.verify_code_image_new, "13700000011");
        idleUntil(() -> textOf(screen, R.id.verify_code_image_new).endsWith("秒后重试"));
        // The second button shows 58 when it starts while the first keeps going to 56, so each has
        // its own timer.
        assertEquals("58秒后重试", textOf(screen, R.id.verify_code_image_new));
        idleUntil(() -> "56秒后重试".equals(textOf(screen, R.id.verify_code_image)));
    }

    @Test
    public void payPassword_mustHaveSixDigitsAndTheCode() {
        String[] user = loggedIn();
        SetPayPassActivity.start(home());
        SetPayPassActivity screen = opened(SetPayPassActivity.class);
        // No code was sent for this user; the typed code is checked by the server only.
        text(screen, R.id.verify_code_text, "123456");
        text(screen, R.id.user_password_text, "12345");
        click(screen.findViewById(R.id.next_step_btn));
        // Five digits are refused on the screen; six go to the server.
        assertEquals("支付密码不能少于6位", ShadowToast.getTextOfLatestToast());
        text(screen, R.id.user_password_text, "123456");
        click(screen.findViewById(R.id.next_step_btn));
        // no code was texted: the server refuses
        idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The user row gets no paypassword key when the request is refused.
        assertFalse(server.store.table("user").first("mobile", user[0]).containsKey("paypassword"));
    }

    @Test
    public void nickname_mayNotBeEmpty() {
        String[] user = loggedIn();
        PersonalInformationActivity profile = profile();
        click(profile.findViewById(R.id.information_my_nickname_layout));
        PersonalInformationSingleDataActivity edit = opened(PersonalInformationSingleDataActivity.class);
        // Blank input is refused and the stored nickname stays empty.
        text(edit, R.id.single_data_edit_text, "   ");
        click(edit.findViewById(R.id.single_data_save_btn));
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("", server.store.table("user").first("mobile", user[0]).str("user_nickname"));
    }

    @Test
    public void address_needsARegion() {
        String[] user = loggedIn();
        click(mine().findViewById(R.id.ll_mine_address));
        AddressListActivity list = opened(AddressListActivity.class);
        click(list.findViewById(R.id.create_address_btn));
        CreateAddressActivity create = opened(CreateAddressActivity.class);
        text(create, R.id.consignee_text, "甲");
        text(create, R.id.consignee_mobile_text, "13600000001");
        text(create, R.id.address_text, "长安街1号");
        // No region was picked, so saving is refused with a toast and no address row is written.
        click(viewWith(create.getWindow(), "保存"));
        idleUntil(() -> "选择省/市/区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertEquals(0, server.store.table("address").where("user_id", server.store.table("user").first("mobile", user[0]).id()).size());
    }

    @Test
    public void chooseCity_forACityStopsAtTheCity() {
        HomeActivity home = home();
        // In CITY mode the chooser returns after the city level.
        ChooseCityActivity.start(home, ChooseCityActivity.ChooseType.CITY);
        ChooseCityActivity chooser = opened(ChooseCityActivity.class);
        pickArea(chooser, "上海市", "上海市");
        AreaInfo area = (AreaInfo) shadowOf(chooser).getResultIntent().getSerializableExtra("cityname");
        assertEquals(2, area.getProvince());
        assertEquals(102, area.getCity());
        // No district is picked, so the area is 0 and the name joins only province and city.
        assertEquals(0, area.getArea());
        assertEquals("上海市上海市", area.getAddressName());
    }

    // ---- helpers

    /** The app's home on the mine tab, once it shows who is logged in. */
    private static View mine() {
        // Each call builds a new HomeActivity and selects index 3, the Mine tab.
        HomeActivity home = home();
        home.setSelected(3);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = home.findViewById(R.id.scroll_view);
        // Logged in, the header shows the last phone as formatPhone gives it; logged out, the
        // logged-out label. Seeing that text means the tab has loaded.
        String shown = BaseApp.isLogin() ? BaseUtils.formatPhone(PrefereUtils.getInstance().getLastPhone()) : "未登录";
        idleUntil(() -> viewWith(mine, shown) != null);
        return mine;
    }

    /** Settings, from the gear on the mine tab. */
    private static SettingActivity settings() {
        // The gear starts SettingActivity only for a logged-in user; logged out it starts
        // LoginActivity instead.
        click(mine().findViewById(R.id.header_setting));
        return opened(SettingActivity.class);
    }

    /** My profile, from the avatar on the mine tab, once loaded. */
    private static PersonalInformationActivity profile() {
        click(mine().findViewById(R.id.iv_user_head));
        PersonalInformationActivity screen = opened(PersonalInformationActivity.class);
        // The gender text is empty until the profile info arrives, so a non-empty one means the
        // screen has loaded.
        idleUntil(() -> !"".equals(textOf(screen, R.id.information_my_gender_text)));
        return screen;
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        text(login, R.id.user_name_text, phone);
        text(login, R.id.user_password_text, password);
        click(login.findViewById(R.id.login_activity_btn));
        // Logging in finishes the login screen; the state is then checked.
        idleUntil(login::isFinishing);
        assertTrue(BaseApp.isLogin());
    }

    private void newPassword(FindPassWordActivity screen, String phone, String password) {
        text(screen, R.id.user_mobile_text, phone);
        text(screen, R.id.verify_code_text, smsCode(screen, R.id.verify_code_image, phone));
        text(screen, R.id.user_password_text, password);
        click(screen.findViewById(R.id.next_step_btn));
        // The screen finishes once the server accepts the new password.
        idleUntil(screen::isFinishing);
    }

    /** Runs the app until the condition holds; a failure tells the last message the app showed. */
    private static void idleUntil(Callable<Boolean> condition) {
        try {
            TestServer.idleUntil(condition);
        } catch (AssertionError e) {
            // The latest toast is usually the app's reason for not getting on, so it is added to
            // the timeout message.
            throw new AssertionError(e.getMessage() + "; last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
    }

    /** A new user, logged in on this device. */
    private static String[] loggedIn() {
        String[] user = TestServer.newUser();
        // The login is saved as LoginActivity saves it, without going through that screen.
        TestServer.logIn(user);
        return user;
    }

    private void setPayPassword(String[] user, String password) {
        // The SMS is sent with type modifypassword and the server's last code for that phone is
        // used; only the set call's reply code is checked.
        TestServer.post("/api/public/sendsms", "mobile", user[0], "type", "modifypassword");
        assertEquals(200, TestServer.post("/api/user/setPaypassword", "token", user[2], "paypassword", password,
                "code", server.store.lastSms(user[0])).get("code").getAsInt());
    }

    /** An address in 北京市 北京市 东城区, "长安街" + consignee + "号". */
    private static void addAddress(String[] user, String consignee, String isDefault) {
        // Province 1, city 101 and area 1001 are the codes AC_20 reads back as region text and as
        // area 1001.
        assertEquals(200, TestServer.post("/api/user/addAddress", "token", user[2], "province", "1", "city", "101",
                "area", "1001", "address", "长安街" + consignee + "号", "consignee", consignee, "mobile", "13600000001",
                "is_default", isDefault).get("code").getAsInt());
    }

    /** The gallery hands back one picture (PictureSelector's result), picked from the image-source sheet. */
    private static void pickPicture(PersonalInformationActivity screen, String name) throws Exception {
        // The image-source sheet's gallery entry starts PictureSelectorActivity.
        click(viewWith(dialogWith("从相册中选择"), "从相册中选择"));
        Intent gallery = started(PictureSelectorActivity.class);
        assertNotNull(gallery);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8x8 PNG in the app's cache folder serves as the picked picture.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The result is handed back as PictureSelector would, with one path in its selection list.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, paths));
    }

    /** Types the value on the single-value screen the profile opened, saves it and hands its result back. */
    private static void editSingle(PersonalInformationActivity profile, String value) {
        PersonalInformationSingleDataActivity edit = opened(PersonalInformationSingleDataActivity.class);
        text(edit, R.id.single_data_edit_text, value);
        click(edit.findViewById(R.id.single_data_save_btn));
        // The edit screen finishes once the value is saved; its result is then handed to the
        // profile.
        idleUntil(edit::isFinishing);
        shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void pickArea(ChooseCityActivity chooser, String... names) {
        ListView list = (ListView) chooser.findViewById(R.id.list_view);
        // One-element array so the lambda can read the adapter shown before the last pick.
        Object[] shown = {null};
        for (String name : names) {
            // each pick loads the next level into a new list
            idleUntil(() -> list.getAdapter() != shown[0] && indexOf(list, name) >= 0);
            shown[0] = list.getAdapter();
            int position = indexOf(list, name);
            // The click is made by position, with no row view.
            list.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the last level the chooser finishes with RESULT_OK.
        idleUntil(chooser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
    }

    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals to the name; -1 means the name is not listed.
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static int rows(AddressListActivity list) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list_view);
        // The list has 0 rows until its adapter is set.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /** The list's row at that position, laid out. */
    private static View row(AddressListActivity list, int position) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.list_view);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create holders; only rows
        // that fit in that area have one.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Brings a screen back to the front (the one above it closed). */
    private static void backTo(Activity screen) {
        // Stopping and restarting the screen makes it act as when the screen above closes; it must
        // have been made by opened to be in CONTROLLERS.
        CONTROLLERS.get(screen).pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds this text. */
    private static Dialog dialogWith(String text) {
        // The shown-dialog list keeps dismissed dialogs too, so only a dialog still showing is
        // used; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWith(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static View viewWith(Dialog dialog, String text) {
        // A missing dialog fails here with a clear message instead of a null error.
        assertNotNull("no dialog", dialog);
        return viewWith(dialog.getWindow().getDecorView(), text);
    }

    private static View viewWith(Window window, String text) {
        return viewWith(window.getDecorView(), text);
    }

    private static View viewWith(View view, String text) {
        // Unlike TestServer.find, a view must also be shown, so hidden views with the same text do
        // not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The app's home screen, where the user starts. */
    private static HomeActivity home() {
        // Not recorded in CONTROLLERS, so backTo cannot bring it to the front.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The last Intent the app started for that screen (the others started so far are dropped). */
    private static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        // Drains the whole queue: Intents for other screens are dropped and the last match for
        // this one is kept.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    /** Opens the screen as Android does for the Intent the app started. */
    private static <T extends Activity> T opened(Class<T> screen) {
        Intent intent = started(screen);
        assertNotNull(screen.getSimpleName() + " was not opened", intent);
        // The started Intent is passed in, so the screen gets the extras the app put there.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps the screen's "get code" button and reads the code the server texted to the mobile. */
    private String smsCode(BaseActivity screen, int button, String mobile) {
        // Once the progress dialog closes, the server has handled the send and its store holds the
        // code.
        click(screen.findViewById(button));
        idleUntil(() -> !screen.getProgressDialog().isShowing());
        return server.store.lastSms(mobile);
    }

    private String token(String mobile) {
        // The token column of the user row is the one the server issued at the latest login.
        return server.store.table("user").first("mobile", mobile).str("token");
    }
}

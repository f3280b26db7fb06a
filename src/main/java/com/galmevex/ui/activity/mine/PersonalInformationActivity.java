/*
 * Shows the signed-in user's profile and lets them change the avatar, banner image, nickname, real
 * name and gender. initData requests the user info, and initUser fills the labels once it arrives;
 * until then onClick ignores every tap. Avatar and banner share one picture flow: onClick sets
 * is_edit_avatar and opens the action sheet, and onItemClick starts the camera or picker.
 * onActivityResult then uploads the chosen file, and the upload callback reads the same flag to
 * send the URL to updateAvatar or updateUserBanner. Nickname and real name are edited in
 * PersonalInformationSingleDataActivity and returned through onActivityResult; gender is picked in
 * a wheel dialog and saved by updataSex.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.UserInfo;
import com.galmevex.customctrls.CircleImageView;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.wheelview.BottomDialog;
import com.galmevex.customctrls.wheelview.WheelView;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.network.UploadFileApi;
import com.galmevex.ui.activity.shop.ShopAgentBindActivity;
import com.galmevex.ui.activity.wallet.WalletAddCardStepOneActivity;
import com.galmevex.util.ACache;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.DensityUtil;
import com.galmevex.util.PrefereUtils;
import com.galmevex.util.ScreenUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {
    @Bind(R.id.title)
    CommonTitleBar title;//标题

    @Bind(R.id.information_my_icon_layout)
    LinearLayout information_my_icon_layout;//我的头像条目
    @Bind(R.id.information_my_nickname_layout)
    LinearLayout information_my_nickname_layout;//我的昵称
    @Bind(R.id.information_my_truename_layout)
    LinearLayout information_my_truename_layout;//我的真实姓名
    @Bind(R.id.information_my_gender_layout)
    LinearLayout information_my_gender_layout;//我的性别
    @Bind(R.id.information_my_banner)
    LinearLayout information_my_banner;//我的横幅设置

    @Bind(R.id.information_my_icon)
    CircleImageView information_my_icon;//用户头像
    @Bind(R.id.information_my_gender_text)
    TextView information_my_gender_text;//性别
    @Bind(R.id.information_my_nickname_text)
    TextView information_my_nickname_text;//昵称
    @Bind(R.id.information_my_truename_text)
    TextView information_my_truename_text;//真实姓名
    @Bind(R.id.information_my_banner_tip)
    TextView information_my_banner_tip;//设置横幅状态(已设置，未设置)

    @Bind(R.id.referer_name)
    TextView referer_name;//推荐人手机号
    @Bind(R.id.vip_card_num)
    TextView vip_card_num;//VIP卡号
    /**
     * Shared by the picture flow: true for the avatar, false for the banner. It is read later in
     * onItemClick, onActivityResult and the asynchronous upload callback, so it must be set before
     * the action sheet is shown.
     */
    private  boolean is_edit_avatar;  //是否修改头像

    /**
     * Wheel choices whose indexes match the server gender codes: 0 for 保密, 1 for 男, 2 for 女.
     */
    private List<String> sexs;

    /**
     * Wheel position used when the gender dialog opens. It starts at 0 and changes only when a
     * choice is confirmed; the loaded user info does not set it.
     */
    private int currentSexPosition = 0;
    private BottomDialog bottomDialog;
    private AlertView alertView;
    /**
     * Null until getUserInfo succeeds; onClick returns early while it is null.
     */
    private UserInfo userInfo;
    ACache aCache;

    /***  启动本界面 **/
    public static void start(Context context){
        context.startActivity(new Intent(context,PersonalInformationActivity.class));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.personal_information_activity;
    }

    @Override
    protected void initUI() {
        aCache = ACache.get(this);
        // The action sheet is built before initEvent registers the row listeners that show it.
        initView();

        initEvent();
    }

    private void initEvent() {
        title.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All five rows share this activity's onClick, which dispatches on the view id.
        information_my_icon_layout.setOnClickListener(this);
        information_my_gender_layout.setOnClickListener(this);
        information_my_nickname_layout.setOnClickListener(this);
        information_my_truename_layout.setOnClickListener(this);
        information_my_banner.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order matters: the wheel index and the label-to-code mapping in showSex both rely on
        // it.
        sexs = new ArrayList<>();
        sexs.add("保密");
        sexs.add("男");
        sexs.add("女");
        // The request is asynchronous. initUser runs only in the success callback, which also sets
        // the userInfo that onClick checks.
        ApiClient.getUserApi().getUserInfo(getToken(), new ApiCallback<UserInfo>() {
            @Override
            public void onApiSuccess(UserInfo data) {
                userInfo = data;
                initUser();
            }
        });
    }

    private void initView() {
        // The activity is both the context and the item listener, so the sheet's choices arrive in
        // onItemClick as positions 0 and 1, in the order of the item array.
        alertView = new AlertView("选择图片", null, "取消", null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this);
    }

    private void initUser() {
        BaseUtils.glide(userInfo.getAvatar(), information_my_icon);
        String userName = userInfo.getUser_nickname();

        // A null or empty nickname falls back to the formatted mobile number, so the row is never
        // blank.
        if (userName == null || userName.equals("")) {
            information_my_nickname_text.setText(BaseUtils.formatPhone(userInfo.getMobile()));
        } else {
            information_my_nickname_text.setText(userName);
        }

        information_my_truename_text.setText(userInfo.getRealname());
        // Server codes map 1 to 男 and 2 to 女; any other value, including 0, shows 保密.
        if (userInfo.getSex()==1){
            information_my_gender_text.setText("男");
        }else if (userInfo.getSex()==2){
            information_my_gender_text.setText("女");
        }else {
            information_my_gender_text.setText("保密");
        }
        //设置横幅的状态
        showIsSetBannerStatus(!TextUtils.isEmpty(userInfo.getBanner())?true:false);
        //用户的推荐人
        referer_name.setText(BaseUtils.formatPhone(userInfo.getParent_name()));
        // Without a card number the label becomes a 去绑定 link that opens ShopAgentBindActivity.
        // With a number, the label only shows it and gets no click listener.
        if (!TextUtils.isEmpty(userInfo.getCard_no())){
            vip_card_num.setText(userInfo.getCard_no());
        }else {
            vip_card_num.setText("去绑定");
            vip_card_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShopAgentBindActivity.start(PersonalInformationActivity.this);
                }
            });

        }
    }

    /**
     * 设置是否设置了状态
     */
    private void showIsSetBannerStatus(boolean isHaveBanner) {
        if (!isHaveBanner){
           information_my_banner_tip.setText("未设置");
        }else{
            information_my_banner_tip.setText("已设置");
        }
    }

    @Override
    public void onClick(View view) {
        // Taps before the user info loads are ignored, because the shop-id checks below need it.
        if (userInfo == null)
            return;
        switch (view.getId()) {
            case R.id.information_my_icon_layout://修改头像
                // The flag is set before the sheet opens, so onItemClick and the later upload
                // treat the image as the avatar.
                is_edit_avatar= true;
                alertView.show();
                break;
            case R.id.information_my_nickname_layout://修改昵称
                // A positive shop id locks the nickname, real name and gender; only the avatar and
                // banner stay editable.
                if (userInfo.getShop_id()>0){
                    showToastError("申请开店后，昵称不可更改！");
                }else {
                    // Request code 100 marks a nickname edit, and onActivityResult uses it to
                    // choose the label to update. The current label text is passed in as the
                    // starting value.
                    PersonalInformationSingleDataActivity.start(this, PersonalInformationSingleDataActivity.ModifyNick, information_my_nickname_text.getText().toString().trim(), 100);
                }
                break;
            case R.id.information_my_truename_layout://真实姓名
                if (userInfo.getShop_id()>0){
                    showToastError("申请开店后，真实姓名不可更改！");
                }else {
                    // Request code 200 marks a real-name edit. onActivityResult updates the
                    // real-name label from the same nickname extra.
                    PersonalInformationSingleDataActivity.start(this, PersonalInformationSingleDataActivity.ModifyName, information_my_truename_text.getText().toString().trim(), 200);
                }
                break;
            case R.id.information_my_gender_layout://性别
                if (userInfo.getShop_id()>0){
                    showToastError("申请开店后，性别不可更改！");
                }else {
                    showSex();
                }
                break;
            case R.id.information_my_banner://我的横幅修改
                is_edit_avatar= false;
                alertView.show();
                break;
            case R.id.ll_add_banklist://添加银行卡
                startActivity(new Intent(this, WalletAddCardStepOneActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 starts the camera and position 1 the album. The avatar passes 1 and 1 as the
        // last two arguments; the banner passes the screen width and getY().
        if (position == 0) {//拍照
            if (is_edit_avatar){
                BaseUtils.launchCamera(this,true,1,1);
            }else {
                BaseUtils.launchCamera(this, true, ScreenUtil.getScreenWidth(this), getY());
            }
        } else if (position == 1) {//从相册选择
            if (is_edit_avatar){
                BaseUtils.selectPicture(this,1, 1,1);
            }else {
                BaseUtils.selectPicture(this,1, ScreenUtil.getScreenWidth(this), getY());
            }
        }
        // The sheet is dismissed for every position, including positions not handled above.
        alertView.dismiss();
    }

    private int getY() {
        // Banner height: 210 dp converted to pixels for this device.
        return DensityUtil.dip2px(this, 210);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4096 and 4097 are handled identically. Each shows a preview for the avatar only,
        // then opens the progress dialog and uploads the first returned path.
        if (requestCode == 4096) {
            if (resultCode == RESULT_OK) {
                List<String> path = BaseUtils.getImagePath(data);
                if (is_edit_avatar){
                    // The avatar preview is decoded from the local file before the upload; the
                    // banner gets no preview here.
                    information_my_icon.setImageBitmap(BitmapFactory.decodeFile(path.get(0)));
                }
                // This dialog is dismissed later by the upload error paths, updateAvatar or
                // updateUserBanner.
                getProgressDialog().show();
                uploadPic(new File(path.get(0)));
            }
        } else if (requestCode == 4097) {
            if (resultCode == RESULT_OK) {
                List<String> path = BaseUtils.getImagePath(data);
                if (is_edit_avatar){
                    information_my_icon.setImageBitmap(BitmapFactory.decodeFile(path.get(0)));
                }
                getProgressDialog().show();
                uploadPic(new File(path.get(0)));
            }
        }else if(resultCode==1000){
            if (requestCode== 100){
                information_my_nickname_text.setText(data.getStringExtra("nickname"));
            }else if(requestCode== 200){
                information_my_truename_text.setText(data.getStringExtra("nickname"));
            }
        }
    }

    private void uploadPic(File file) {
        // Runs asynchronously, so the callback reads is_edit_avatar when the response arrives, not
        // when the upload started.
        UploadFileApi.uploadImage(file, new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                List<String> files = UploadFileApi.getUploadResponse(response);
                // An empty list of uploaded URLs counts as a failure and ends the flow here.
                // Otherwise only the first URL is used.
                if (files.size() == 0) {
                    showToastError("修改失败");
                    dismissProgressDialog();
                    return;
                }
                if(is_edit_avatar){
                    updateAvatar(files.get(0));
                }else {
                    updateUserBanner(files.get(0));
                }

            }
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastError("修改失败");
                dismissProgressDialog();
            }
        });
    }

    private void showSex() {

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_select_sex, null);
        final WheelView wv = (WheelView) contentView.findViewById(R.id.wv);
        // The wheel opens on the last confirmed position, which is index 0 on first use.
        wv.setItems(sexs, currentSexPosition);
        wv.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {

            }
        });
        TextView tv_ok = (TextView) contentView.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // These listeners are attached to a freshly inflated view even when the check below
        // returns early and that view is never shown.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // The label changes before updataSex runs, so it shows the new value whatever the
                // request returns. For example, picking 女 sends 2, and 保密 leaves num at 0.
                String sex = wv.getSelectedItem();
                currentSexPosition = wv.getSelectedPosition();
                information_my_gender_text.setText( sex);

                int num=0;
                if (sex.equals("男")){
                    num=1;
                }else if (sex.equals("女")){
                    num=2;
                }

                updataSex(num);

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // If the dialog is already showing, the new content view is dropped and the open dialog
        // stays.
        if (bottomDialog != null && bottomDialog.isShowing())
            return;
        // A new dialog is built on each call; tv_ok and tv_cancel dismiss whichever dialog the
        // field holds when they are tapped.
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle);
        bottomDialog.setContentView(contentView);
        bottomDialog.show();


    }

    public void updateAvatar(String avatar) {
        ApiClient.getUserApi().setUserAvatar(getToken(), avatar, new retrofit.Callback<Result<Void>>() {
            @Override
            public void success(Result<Void> result, Response response) {
                // Both the ok and error branches dismiss the progress dialog opened in
                // onActivityResult; only an ok result posts the sticky UIEvent 1365.
                if (result.isOk()) {
                    showToastSuccess("头像修改成功！");
                    EventBus.getDefault().postSticky(new UIEvent(1365));

                } else {
                    showToastError(result.getMessage());
                }
                dismissProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                showToastError("头像修改失败，请检查网络");
                dismissProgressDialog();
            }
        });
    }

    /***
     * 修改用户的横幅
     * ***/

    private void updateUserBanner(final String banner) {
        // The request body is built by ApiClient.toMap from two key-value pairs, token and banner.
        ApiClient.getUserApi().setUserInfo(ApiClient.toMap(new String[][]{{"token", getToken()}, {"banner", banner}}), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                // On success the new banner URL is also stored locally, the row switches to 已设置
                // and the sticky event is posted.
                PrefereUtils.getInstance().saveUserBanner(banner);
                showIsSetBannerStatus(true);
                showToastSuccess("修改成功！");
                EventBus.getDefault().postSticky(new UIEvent(1365));
                dismissProgressDialog();
            }

            @Override
            public void onApiError(Result result) {
                // super.onApiError keeps the base callback's error handling before the progress
                // dialog closes.
                super.onApiError(result);
                dismissProgressDialog();
            }
        });
    }

    /**
     * Receives the code 0, 1 or 2 from showSex. Only success gives feedback, since the label was
     * already changed.
     */
    private void updataSex(final int sex){

        //updata sex
        ApiClient.getUserApi().setUserSex(getToken(),sex, new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void data) {
                showToastSuccess("性别修改成功");
            }
        });

    }
}

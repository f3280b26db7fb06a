/*
 * Login screen that pre-fills the saved phone and password, checks that both are non-empty, and
 * sends the phone with an MD5 hash of the password through UserUtils. On success it logs into
 * chat, saves the user info and token, and posts a sticky UIEvent so other screens can refresh. It
 * then returns to HomeActivity if this is the only activity. The background image comes from
 * ACache, or is fetched from the server and saved there for a later visit.
 */
package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.LoginResponse;
import com.galmevex.bean.goods.IndexIcon;
import com.galmevex.chat.EmUtils;
import com.galmevex.event.UIEvent;
import com.galmevex.global.AppConfig;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.Utils.UserUtils;
import com.galmevex.util.ACache;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.MD5Utils;
import com.galmevex.util.PrefereUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	public static void start(Context context){
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@Bind(R.id.ico_back)
	ImageView ic_back;
	@Bind(R.id.user_name_text)
	TextView user_name_text;
	@Bind(R.id.user_password_text)
	TextView user_password_text;
	@Bind(R.id.register_text)
	TextView register_text;
	@Bind(R.id.find_password_text)
	TextView find_password_text;
	@Bind(R.id.verify_code_login)
	TextView verify_code_login;
	@Bind(R.id.login_activity_btn)
	Button login_activity_btn;
	@Bind(R.id.login_bg)
	ImageView mLoginIvbg;

	String phoneRegex = "^1[345789]\\d{9}$";

	@Override
	protected int getLayoutId() {
		return R.layout.login_activity;
	}

	@Override
	protected void initUI() {
		showLoginBg();
		initView();
		initEvent();

	}

	private void showLoginBg() {
		// A cache miss only fetches and saves the image; this visit keeps the layout's default
		// background.
		Bitmap bitmap = ACache.get(this).getAsBitmap("login_bg");
		if (bitmap != null) {
			mLoginIvbg.setImageBitmap(bitmap);
		} else {
			ApiClient.getHomeApi().getIndexIcon(new ApiCallback<IndexIcon>() {
				@Override
				public void onApiSuccess(IndexIcon data) {
					BaseUtils.saveBitmap(LoginActivity.this, "login_bg", AppConfig.getImageUrl(data.getLogin_bg()));
				}
			});
		}
		// Runs in both branches without waiting for the network request.
		showContent();
	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setTransparentForImageView(this, findViewById(R.id.scroll_view));
	}

	private void initEvent() {
		login_activity_btn.setOnClickListener(this);
		find_password_text.setOnClickListener(this);
		verify_code_login.setOnClickListener(this);
		register_text.setOnClickListener(this);
		ic_back.setOnClickListener(this);
	}

	private void initView() {
		user_name_text.setText(PrefereUtils.getInstance().getLastPhone());
		// The stored password is put back into the field, so a later login hashes it again.
		user_password_text.setText(PrefereUtils.getInstance().getPassword());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_activity_btn:
				login();
				break;
			case R.id.find_password_text:
				startActivity(new Intent(this, FindPassWordActivity.class));
				break;
			case R.id.verify_code_login:
				startActivity(new Intent(this, VertifyCodeActivity.class));
				break;
			case R.id.register_text:
				startActivity(new Intent(this, RegisterActivity.class));
				break;

			case R.id.ico_back:
				// When BaseUtils.isSingleActivity reports true, HomeActivity is started before
				// finishing so the task is not left empty.
				if (BaseUtils.isSingleActivity(this)) {
					HomeActivity.start(this);
				}
				finish();
				break;
		}
	}

	public void login() {
		final String phone = user_name_text.getText().toString();
		final String pwd = user_password_text.getText().toString();
		if (!checkPhone(phone)) {
			return;
		}
		if (!checkPwd(pwd)) {
			return;
		}

		// The dialog is dismissed at the end of the callback on both success and failure.
		getProgressDialog().show();
		UserUtils.getLoginInfo(phone, MD5Utils.md5(pwd), new UserUtils.getLoginListener() {
			@Override
			public void load(boolean result, LoginResponse loginResponse, String msg) {
				if (result) {
					EmUtils.loginEase(phone);
					// The same phone is used for the chat login and for saving the user, and the
					// password is saved only in hashed form. The sticky post means subscribers
					// that register later still receive it.
					BaseApp.saveUserInfo(phone, MD5Utils.md5(pwd),loginResponse.getLoginInfo().getToken());
					// 通知刷新登录后的界面
					EventBus.getDefault().postSticky(new UIEvent(1638));

					if (BaseUtils.isSingleActivity(LoginActivity.this)) {
						HomeActivity.start(LoginActivity.this);
					}
					LoginActivity.this.finish();
				} else {
					showToastError(msg);
				}
				dismissProgressDialog();
			}
		});
	}

	public boolean checkPhone(String phone) {
		// Only emptiness is checked, so a phone of spaces passes; phoneRegex is not applied here.
		if(TextUtils.isEmpty(phone)){
			showToastError("手机号不能为空");
			return false;
		}
		return true;
	}

	public boolean checkPwd(String pwd) {
		// As with the phone, a password of only whitespace passes this check.
		if(TextUtils.isEmpty(pwd)){
			showToastError("密码不能为空");
			return false;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to HomeActivity only when this is the single activity; otherwise the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (BaseUtils.isSingleActivity(this)) {
				HomeActivity.start(this);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

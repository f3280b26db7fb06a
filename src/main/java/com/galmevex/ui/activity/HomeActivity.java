/*
 * Hosts the app's four bottom tabs, each backed by a root fragment that lives in one container and
 * is swapped in by show/hide rather than being replaced. initUI first syncs the chat and push
 * sessions with the login state, then builds the tab bar, then attaches new fragments or picks up
 * ones the library restored, and then fetches the cart count shown as a badge on the third tab.
 * The badge is fetched again on restart and on a matching UIEvent. On resume, a logged-in user's
 * chat partners are looked up on the server so their names and avatars are cached. It also handles
 * sticky tab-switch events, QR scan results and a double back press to exit.
 */
package com.galmevex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.cart.CartNum;
import com.galmevex.bean.user.EmUser;
import com.galmevex.chat.EmUtils;
import com.galmevex.core.ActivitysManager;
import com.galmevex.event.HomeTabEvent;
import com.galmevex.event.UIEvent;
import com.galmevex.global.BaseApp;
import com.galmevex.jpush.JPushUtil;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.shop.ShopDetailActivity;
import com.galmevex.ui.fragment.cart.CartFragment;
import com.galmevex.ui.fragment.home.HomeFragment;
import com.galmevex.ui.fragment.home.HomeVpContainerFragment;
import com.galmevex.ui.fragment.mine.MineFragment;
import com.galmevex.ui.fragment.news.NewsMainFragment;
import com.galmevex.util.DensityUtil;
import com.galmevex.util.LogKw;
import com.galmevex.util.PrefereUtils;

import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity {

	private TabLayout mTabLayout;
	private RelativeLayout rl_window;
	/**
	 * Indexes into mFragments: setTabSelection shows the fragment at currentPos and hides the one
	 * at lastPos.
	 */
	private int lastPos = 0;
	private int currentPos = 0;

	/**
	 * Indexed by tab position in initView, so it must have at least as many entries as
	 * R.array.main_tables.
	 */
	private int[] ims_selector = {
			R.drawable.table_home_selector,
			R.drawable.table_news_center_selector,
			R.drawable.table_cart_selector,
			R.drawable.table_mine_selector
	};

	public static void start(Context context){
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_root;
	}

	/**
	 * Filled by initChildFragment, either with new instances or with the fragments the library
	 * restored.
	 */
	private SupportFragment[] mFragments = new SupportFragment[4];

	@Override
	protected void initUI() {
		if (BaseApp.isLogin()) {
			EmUtils.loginEase(getUserPhone());
			JPushUtil.startPush(getApplicationContext(), PrefereUtils.getInstance().getLastPhone());
		}else{
			EmUtils.loginOutEm();
			JPushUtil.stopPush(getApplicationContext());
		}

		// initShopCart comes after initView because setUnReadCount reads the custom view of tab 2,
		// which is built there.
		initView();
		initChildFragment();
		initShopCart();

	}

	@Override
	protected void setStatusBar() {
		StatusBarUtil.setTransparentForImageViewInFragment(this, null);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the cart badge whenever the activity comes back from being stopped.
		initShopCart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(!BaseApp.isLogin())
			return;

		Map<String, EMConversation> conversationMap = EMClient.getInstance().chatManager().getAllConversations();
		// The size check guarantees at least one trailing comma for deleteCharAt to remove, e.g.
		// keys a and b build "a,b," and then "a,b".
		if(conversationMap!=null && conversationMap.size()>0){
			StringBuilder stringBuilder = new StringBuilder();
			for(String username : conversationMap.keySet()){
				stringBuilder.append(username).append(",");
			}
			stringBuilder.deleteCharAt(stringBuilder.length()-1);
			ApiClient.getUserApi().getEaseUser(ApiClient.toMap(new String[][]{
							{"token", getToken()},
							{"username", stringBuilder.toString()}}),
					new ApiCallback<List<EmUser>>() {
						@Override
						public void onApiSuccess(List<EmUser> data) {
							for(int i=0;i<data.size();i++){
								// Display name prefers the shop name and falls back to the
								// nickname; an empty avatar falls back to the default head
								// resource id written as a string.
								String name = TextUtils.isEmpty(data.get(i).getShop_name())?data.get(i).getUser_nickname():data.get(i).getShop_name();
								String url = TextUtils.isEmpty(data.get(i).getAvatar())?R.mipmap.default_head_portrait+"":data.get(i).getAvatar();
								EmUtils.saveEaseUser(data.get(i).getUser_login(),name,url);
							}
						}
					});
		}
	}

	private void initShopCart(){
		if (BaseApp.isLogin()) {
			ApiClient.getCartApi().getShopCartNum(getToken(), new ApiCallback<CartNum>() {
				@Override
				public void onApiSuccess(CartNum data) {
					setUnReadCount(data.getNum());
				}
			});
		}
	}

	/**
	 * The badge is the unread_count view inside tab 2's custom view; zero or a negative count
	 * hides it.
	 */
	private void setUnReadCount(int size){
		if (size>0){
			TextView textView = (TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.unread_count);
			textView.setText(size+"");
			textView.setVisibility(View.VISIBLE);
		}else{
			TextView textView = (TextView) mTabLayout.getTabAt(2).getCustomView().findViewById(R.id.unread_count);
			textView.setVisibility(View.GONE);
		}
	}

	private void initChildFragment(){
		// A non-null result means the library restored the fragments after the activity was
		// recreated, so no new ones are made.
		SupportFragment firstFragment = findFragment(HomeFragment.class);
		if (firstFragment == null) {
			mFragments[0] = HomeFragment.newInstance();
			mFragments[1] = NewsMainFragment.newInstance();
			mFragments[2] = CartFragment.newInstance();
			mFragments[3] = MineFragment.newInstance();

			// Adds all four to R.id.container, shows index 0 and hides the others, so later
			// switches only toggle visibility.
			loadMultipleRootFragment(R.id.container, 0,
					mFragments[0],
					mFragments[1],
					mFragments[2],
					mFragments[3]);
		} else {
			// 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

			// 这里我们需要拿到mFragments的引用
			mFragments[0] = firstFragment;
			mFragments[1] = findFragment(NewsMainFragment.class);
			mFragments[2] = findFragment(CartFragment.class);
			mFragments[3] = findFragment(MineFragment.class);
		}
	}

	public void setTabSelection() {
		showHideFragment(mFragments[currentPos], mFragments[lastPos]);
	}

	private void initView() {

		rl_window = findViewById(R.id.ll_global);
		lastPos = 0;
		mTabLayout = findViewById(R.id.tab_bottom);

		String[] main_tables = getResources().getStringArray(R.array.main_tables);
		for (int i = 0; i < main_tables.length; i++) {
			View inflate = LayoutInflater.from(this).inflate(R.layout.tab_view, null);
			ImageView table_img = inflate.findViewById(R.id.table_img);
			TextView tab_name = inflate.findViewById(R.id.tab_name);
			// Only the second tab's icon gets 3dp of padding on each side.
			if(i==1){
				int padding = DensityUtil.dip2px(this,3);
				table_img.setPadding(padding,padding,padding,padding);
			}
			table_img.setImageResource(ims_selector[i]);
			tab_name.setText(main_tables[i]);
			mTabLayout.addTab(mTabLayout.newTab().setCustomView(inflate), i);
		}
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// TabLayout calls this before onTabSelected, so lastPos holds the tab being left
				// when onTabSelected checks it.
				lastPos = tab.getPosition();
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Tapping the home tab again resets its inner container to page 0, if the fragment
				// and its child exist.
				if (tab.getPosition() == 0) {
					HomeFragment home = (HomeFragment) mFragments[0];
					if (home != null) {
						HomeVpContainerFragment childHome = home.findChildFragment(HomeVpContainerFragment.class);
						if (childHome != null)
							childHome.selectPos(0);
					}
				}
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if(lastPos == tab.getPosition())
					return;
				// Moving from tab 0 to tab 2 sets lastPos to 0 and currentPos to 2, so tab 2 is
				// shown and tab 0 is hidden.
				lastPos = currentPos;
				currentPos = tab.getPosition();
				// Applies a fixed background colour to the root layout on every real tab change.
				rl_window.setBackgroundColor(Color.parseColor("#fc4142"));
				setTabSelection();
			}
		});
		// Starts on the first tab.
		setSelected(0);
	}

	public void setSelected(int pos){
		mTabLayout.getTabAt(pos).select();
	}

	/**
	 * Being sticky, the event is delivered even if it was posted before this subscriber
	 * registered. The index is clamped to the last tab, e.g. 4 becomes 3 with four tabs, and the
	 * event is then removed so it is not delivered again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onMessageEvent(HomeTabEvent e) {
		// the pay and refund result screens post 4 for the last tab (mine)
		setSelected(Math.min(e.getNum(), mTabLayout.getTabCount() - 1));
		EventBus.getDefault().removeStickyEvent(HomeTabEvent.class);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UIEvent e) {
		switch (e.flag) {
			// 刷新购物车数量
			case 1092:
				initShopCart();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only this request code is handled, and only when the result is RESULT_OK.
			if (requestCode == 4105) {
				Bundle bundle = data.getExtras();
				if(bundle==null)return;
				//显示扫描到的内容
				if (bundle.getInt("result_type") == 1) {
					String resultString = bundle.getString("result_string");
					LogKw.e("二维码扫描结果--->" + resultString);
					// Text after the last '#' is split on '=' and '&' into key/value pairs, e.g.
					// "x#shop_id=12&a=1" gives [shop_id, 12, a, 1] and opens shop 12. The loop
					// bound a+1 < length makes sure each key has a value, and a value that is not
					// a number shows the error toast.
					if (resultString.contains("#")) {
						int j = resultString.lastIndexOf("#");
						String str = resultString.substring(j + 1, resultString.length());
						String data2[] = str.split("[=&]");
						String id;
						for (int a = 0; a + 1 < data2.length; a++) {
							if (data2[a].equals("shop_id")) {
								// 扫码跳转到 商户详情
								id = data2[a + 1];
								try {
									ShopDetailActivity.start(this, Integer.parseInt(id));
								} catch (NumberFormatException e) {
									showToastError("解析二维码失败");
								}

							}
						}
					}else if(resultString.startsWith("http")){
						// 跳网页
						WebPageActivity.start(this,resultString,"扫描结果");
					}else{
						// Text that is neither a '#' link nor an http URL is shown as it is.
						showToastSuccess("解析结果:" + resultString);
					}
					
				} else if (bundle.getInt("result_type") == 2) {
					// A result_type of 2 means the scan failed.
					showToastError("解析二维码失败");
				}
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; zero means the first press always
	 * shows it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms exits. When logged in, the task is moved to the
			// back first. All tracked activities are finished and the key is passed to the
			// superclass. A first press only shows the hint and consumes the key.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this.getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				if(BaseApp.isLogin()){
					moveTaskToBack(true);
				}
				ActivitysManager.getInstance().killAllActivity();
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}

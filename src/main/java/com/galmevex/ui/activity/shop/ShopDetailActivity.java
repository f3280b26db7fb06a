/*
 * Shows one shop's page: a collapsing header with an image banner, badge, call and collect
 * controls, and four tabbed fragments in a ViewPager. The shop id and an owner flag come in as
 * intent extras from the start helpers. initUI reads them, builds the four fragments with them,
 * and then wires the views in initView. initData fetches the ShopInfo, which fills the header and
 * collect state and is passed to the base-info fragment. Until that fetch succeeds mShopInfo is
 * null, so the handlers that need it return early. The all-goods fragment asks this activity to
 * open a right-side brand popup, and the chosen brand goes back to that fragment.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.jaeger.library.StatusBarUtil;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.popupwindow.RightPopupWindows;
import com.galmevex.global.BaseApp;
import com.galmevex.listenter.AppBarStateChangeListener;
import com.galmevex.listenter.OnRightPopListener;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.goods.StoreSearchActivity;
import com.galmevex.ui.activity.topic.MyUtils;
import com.galmevex.ui.fragment.shop.FragmentDianpuShouye;
import com.galmevex.ui.fragment.shop.FragmentQuanBuShangPin;
import com.galmevex.ui.fragment.shop.FragmentYiJianFenXiang;
import com.galmevex.ui.fragment.shop.ShopBaseInfoFragment;
import com.galmevex.ui.holderview.HolderView;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.PopUtil;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShopDetailActivity extends BaseActivity implements OnRightPopListener {


    @Bind(R.id.tv_shop_name)
    TextView mTvShopName;
    @Bind(R.id.tv_shop_call)
    TextView mTvShopCall;
    @Bind(R.id.img_shop_vip)
    ImageView mShopVipIcon;
    @Bind(R.id.collection_store_img)
    ImageView mCollectedIv;
    @Bind(R.id.collection_store_text)
    TextView mCollectedTv;

    /**
     * String resources for the tab titles, indexed by pager position. Its four entries must stay
     * in step with getCount and the cases in getItem.
     */
    private int[] mTitles = new int[]{R.string.tab_1, R.string.tab_2, R.string.tab_3, R.string.tab_4};

    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout app_bar_layout;
    private TabLayout tabLayout;
    private ViewPager viewpager;
    /**
     * Holds 0 when the intent carries no shop_id extra.
     */
    private int mShopId;
    /**
     * Null until getShopInfo succeeds. showCollectState reads it without a null check, so it may
     * only run after this is set.
     */
    private ShopInfo mShopInfo;
    private FragmentDianpuShouye mFragmentDianpuShouye;
    private ShopBaseInfoFragment mShopBaseInfoFragment;
    /**
     * False unless the activity was opened through the three-argument start with true.
     */
    private boolean mIsMyShop;
    private FragmentQuanBuShangPin mFragmentQuanBuShangPin;
    private FragmentYiJianFenXiang mFragmentYiJianFenXiang;
    /**
     * Replaced with a new instance on every showRightPop call.
     */
    private RightPopupWindows rightpopuwindows;
    private CoordinatorLayout vip_store_activity;
    private CommonTitleBar vip_common_title_bar;
    private ConvenientBanner mConvenientBanner;

    /**
     * Leaves out the is_my extra, so initUI reads mIsMyShop as false.
     */
    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    public static void start(Context context, int shopId, boolean isMyShop) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("shop_id", shopId);
        intent.putExtra("is_my", isMyShop);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_detail;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, toolbar);
    }

    @Override
    protected void initUI() {
        mShopId = getIntent().getIntExtra("shop_id", 0);
        mIsMyShop = getIntent().getBooleanExtra("is_my", false);
        // The home and all-goods fragments get the same shop id and owner flag, but true and false
        // for their second argument.
        mFragmentDianpuShouye = FragmentDianpuShouye.newInstance(mShopId, true, mIsMyShop);
        mFragmentQuanBuShangPin = FragmentQuanBuShangPin.newInstance(mShopId, false, mIsMyShop);
        mFragmentYiJianFenXiang = FragmentYiJianFenXiang.newInstance(mShopId, mIsMyShop);
        // Built without data here; it gets the loaded shop later through setShopInfo in initData's
        // callback.
        mShopBaseInfoFragment = ShopBaseInfoFragment.newInstance(null);
        // This must follow the fragment creation above, because initView registers this activity
        // as the all-goods fragment's right listener.
        initView();
    }

    /**
     * Passes the brand id and name picked in the popup straight to the all-goods fragment.
     */
    private RightPopupWindows.OnNextClickListener onNextClickListener = new RightPopupWindows.OnNextClickListener() {
        @Override
        public void onGetBrandId(String brand_id, String brand_name) {
            mFragmentQuanBuShangPin.onSelectBrandId(brand_id, brand_name);
        }
    };

    @Override
    public void showRightPop() {
        rightpopuwindows = new RightPopupWindows(ShopDetailActivity.this, onNextClickListener);
        // The popup is anchored to the coordinator root at the right edge. setWindowAlpa(true)
        // here is paired with setWindowAlpa(false) in the dismiss listener.
        rightpopuwindows.showAtLocation(vip_store_activity, Gravity.RIGHT, 0, 0);
        rightpopuwindows.setWindowAlpa(true);
        rightpopuwindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                rightpopuwindows.setWindowAlpa(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The token is sent as an empty string when no user is logged in, and the shop id is sent
        // as text.
        ApiClient.getShopApi().getShopInfo(ApiClient.toMap(new String[][]{
                {"token", BaseApp.isLogin() ? getToken() : ""},
                {"shop_id", "" + mShopId}
        }), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo data) {
                // The field is set before showShopInfo because showCollectState reads it.
                mShopInfo = data;
                showShopInfo();
                mShopBaseInfoFragment.setShopInfo(mShopInfo);
            }
        });
    }

    private void showShopInfo() {
        // The pic value is a comma-separated list, and each piece becomes one banner page; for
        // example "a,b" gives two pages. When it is empty the banner is left unset.
        if (!TextUtils.isEmpty(mShopInfo.getPic())) {
            final String[] split = mShopInfo.getPic().split(",");
            ConvenientBanner convenientBanner = mConvenientBanner.setPages(
                    new CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new HolderView();
                        }
                    }, Arrays.asList(split));
            convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            convenientBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
            convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The clicked page position indexes the same split list, so the browser opens
                    // at the image that was tapped.
                    MyUtils.imageBrower(ShopDetailActivity.this, position, Arrays.asList(split));
                }
            }).startTurning(3000);
        }
        mTvShopName.setText(mShopInfo.getShop_name());
        mTvShopName.setVisibility(View.GONE);
        // The level icon is loaded when present; otherwise the badge view is hidden.
        if (!TextUtils.isEmpty(mShopInfo.getLevel_icon())) {
            BaseUtils.glide(mShopInfo.getLevel_icon(), mShopVipIcon);
        } else {
            mShopVipIcon.setVisibility(View.GONE);
        }
        // The call button is hidden only when is_pay is exactly 0 and shown for any other value.
        if (mShopInfo.getIs_pay() == 0) {
            mTvShopCall.setVisibility(View.GONE);
        } else {
            mTvShopCall.setVisibility(View.VISIBLE);
        }
        showCollectState();
    }

    private void initView() {
        // This registration lets the all-goods fragment trigger showRightPop on this activity.
        mFragmentQuanBuShangPin.setOnRightListener(this);
        vip_store_activity = (CoordinatorLayout) findViewById(R.id.vip_store_activity);
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.header_bg_img);
        // The banner height is derived from its width using the shared banner ratio.
        BaseUtils.setViewHeightRadio(this, mConvenientBanner, BaseUtils.getBannerRadio());
        toolbar = (Toolbar) findViewById(R.id.vip_toolbar);
        viewpager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        app_bar_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        vip_common_title_bar = (CommonTitleBar) findViewById(R.id.vip_common_title_bar);
        // The left text leaves the screen through onTaskActivityFinish, the same path as the back
        // key.
        vip_common_title_bar.setSearchLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskActivityFinish();
            }
        });
        vip_common_title_bar.setContentTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the in-shop search with 0 where the category screen passes a category id.
                StoreSearchActivity.start(ShopDetailActivity.this, mShopId, 0);
            }
        });
        vip_common_title_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUtil.showPopupMsg(ShopDetailActivity.this, view);
            }
        });
        vip_common_title_bar.setContentTextHint("请输入店铺商品名称");
        vip_common_title_bar.getSearch_text_search().setBackgroundResource(R.drawable.black10_translution_corners3_bg);
        setSupportActionBar(toolbar);
        collapsingToolbarLayout.setTitle("CollapsingToolbarLayout");
        collapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.GREEN);

        vip_common_title_bar.setRightImage(R.drawable.ico_edit_point);

        // When expanded, and in the in-between states, the title bar is transparent and the status
        // bar is translucent over the toolbar. When collapsed, the bar turns white and the base
        // class's status bar style is applied again.
        app_bar_layout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));

                    StatusBarUtil.setTranslucentForImageView(ShopDetailActivity.this, toolbar);
                } else if (state == State.COLLAPSED) {
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.white_color));

                    ShopDetailActivity.super.setStatusBar();
                } else {
                    vip_common_title_bar.setRootViewBackgroundColor(getResources().getColor(R.color.transparent));
                    StatusBarUtil.setTranslucentForImageView(ShopDetailActivity.this, toolbar);

                }
            }
        });

        // Tabs exist only after setupWithViewPager copies them from this adapter, so the getTabAt
        // calls must come after it. The four icons match getCount's four pages.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.getTabAt(0).setIcon(R.drawable.shop_tab_home_selector);
        tabLayout.getTabAt(1).setIcon(R.drawable.shop_tab_goods_selector);
        tabLayout.getTabAt(2).setIcon(R.drawable.shop_tab_new_selector);
        tabLayout.getTabAt(3).setIcon(R.drawable.shop_tab_share_selector);
    }

    @OnClick({R.id.collection_store_layout, R.id.tv_shop_call, R.id.store_description, R.id.goods_classify})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.collection_store_layout:
                // Collecting requires a logged-in user; otherwise the login screen opens and the
                // state is left unchanged.
                if (!BaseApp.isLogin()) {
                    LoginActivity.start(this);
                    return;
                }
                changeCollectState();
                break;
            case R.id.tv_shop_call:
                if (mShopInfo == null) {
                    return;
                }
                // The call dialog is skipped until the shop has loaded, because the mobile number
                // comes from mShopInfo.
                BaseUtils.showCallDialog(this, mShopInfo.getMobile());
                break;
            case R.id.store_description:
                // shop info is not loaded yet
                if (mShopInfo == null) {
                    return;
                }
                // The user is saved with the shop name before the chat opens with that username.
                EmUtils.saveEaseUser(mShopInfo.getUsername(), mShopInfo.getShop_name());
                EmUtils.startChat(this, mShopInfo.getUsername());
                break;
            case R.id.goods_classify:
                ShopGoodsCategoryActivity.start(this, mShopId);
                break;
        }
    }

    /**
     * Calls the collect endpoint for this shop. The local flag is flipped only when the result is
     * ok and the shop is loaded; for example, is_collect 0 becomes 1 and any other value becomes
     * 0. The server message is toasted whether or not the result is ok.
     */
    private void changeCollectState() {
        ApiClient.getShopApi().collect(
                getToken(),
                mShopId,
                new Callback<Result<Void>>() {
                    @Override
                    public void success(Result<Void> voidResult, Response response) {
                        if (voidResult.isOk() && mShopInfo != null) {
                            mShopInfo.setIs_collect(mShopInfo.getIs_collect() == 0 ? 1 : 0);
                            showCollectState();
                        }
                        showToastSuccess(voidResult.getMessage());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport failure leaves the local collect state as it was.
                        showToastError("收藏失败，请检查网络");
                    }
                });
    }

    private void showCollectState() {
        // A value of 1 shows the highlighted icon and the cancel text; any other value shows the
        // normal icon and the collect text.
        mCollectedIv.setImageResource(mShopInfo.getIs_collect() == 1 ? R.drawable.ico_shoucang_hl_goods_detail : R.drawable.ico_shoucang_normal_goods_detail);
        mCollectedTv.setText(mShopInfo.getIs_collect() == 1 ? "取消收藏" : "收藏店铺");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through onTaskActivityFinish instead of the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTaskActivityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the four fragments built in initUI rather than creating new ones, so the fields and
     * the pages are the same objects.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mFragmentDianpuShouye;
                case 1:
                    return mFragmentQuanBuShangPin;
                case 2:
                    return mShopBaseInfoFragment;
                case 3:
                    return mFragmentYiJianFenXiang;
            }
            // Only positions 0 to 3 are valid; any other position throws.
            throw new IllegalStateException("No fragment at position " + position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Since getCount returns 4, the position always stays within mTitles.
            return getString(mTitles[position]);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}

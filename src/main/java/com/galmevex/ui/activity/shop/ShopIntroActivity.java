/*
 * Shows a shop's profile in a tabbed pager and offers chat and phone contact. initUI reads the
 * shop id and links the tabs to the pager. initData fetches ShopInfo, sending an empty token when
 * no user is logged in. On success it builds a one-page adapter holding the base info fragment,
 * links the tabs again and calls showContent. Both contact handlers read mShopInfo, so they rely
 * on that fetch having succeeded.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.ViewPagerAdapter;
import com.galmevex.ui.fragment.shop.ShopBaseInfoFragment;
import com.galmevex.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家介绍
 */
public class ShopIntroActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.indicator)
    TabLayout mIndicator;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    private int mShopId;
    private ShopInfo mShopInfo;

    public static void start(Context context, int shopId) {
        Intent intent = new Intent(context, ShopIntroActivity.class);
        intent.putExtra("shop_id", shopId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_descption_activity;
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mShopId = getIntent().getIntExtra("shop_id", 0);
        // Linked before any adapter exists; showShopInfo links again after setting the adapter, so
        // the tabs are rebuilt from its titles.
        mIndicator.setupWithViewPager(mViewPager);
    }

    @Override
    protected void initData() {
        ApiClient.getShopApi().getShopInfo(ApiClient.toMap(new String[][]{
                {"token", BaseApp.isLogin()?getToken():""},
                {"shop_id", "" + mShopId}
        }), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo result) {
                mShopInfo = result;
                showShopInfo();
            }
        });
    }

    private void showShopInfo() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ShopBaseInfoFragment.newInstance(mShopInfo));
        List<String> titleList = new ArrayList<>();
        titleList.add("基本信息");
        // Titles match fragments by index, so page 0 is the base info fragment, titled "基本信息".
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewPager.setAdapter(adapter);
        mIndicator.setupWithViewPager(mViewPager);
        showContent();
    }

    @OnClick({R.id.customer_service_text, R.id.dial_phone_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.customer_service_text://在线客服
                // saveEaseUser and startChat are both keyed by the shop's username; the shop name
                // is passed along to saveEaseUser first.
                EmUtils.saveEaseUser(mShopInfo.getUsername(),mShopInfo.getShop_name());
                EmUtils.startChat(this,mShopInfo.getUsername());
                break;

            case R.id.dial_phone_text://电话客服
                BaseUtils.showCallDialog(this, mShopInfo.getMobile());
                break;
        }
    }
}

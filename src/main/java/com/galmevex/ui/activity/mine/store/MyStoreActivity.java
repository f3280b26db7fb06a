/*
 * Shows the user's own store: name, full address, store type, three rating scores and a picture
 * banner. The ShopInfo comes from the launching intent when present; otherwise it is fetched with
 * getMyShop, and the same display method runs when the reply arrives. On both paths mShopInfo is
 * set before showShopData reads it.
 */
package com.galmevex.ui.activity.mine.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.holderview.HolderView;

import java.util.Arrays;

/**
 * 我的门店
 */
public class MyStoreActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.store_phone_layout)
    LinearLayout mStorePhoneLayout;
    @Bind(R.id.store_phone)
    ImageView mStorePhone;
    @Bind(R.id.convenient_banner)
    ConvenientBanner mConvenientBanner;
    @Bind(R.id.store_name)
    TextView mStoreName;
    @Bind(R.id.store_address)
    TextView mStoreAddress;
    @Bind(R.id.store_sale_type)
    TextView mStoreSaleType;
    @Bind(R.id.store_desc_mark)
    TextView mStoreDescMark;
    @Bind(R.id.service_attitude_mark)
    TextView mServiceAttitudeMark;
    @Bind(R.id.send_speed_mark)
    TextView mSendSpeedMark;
    @Bind(R.id.lv_store_goods)
    NoScrollListView mLvStoreGoods;
    private ShopInfo mShopInfo;

    /**
     * Passes the ShopInfo under "shopInfo"; passing null makes initUI fetch the store from the
     * server instead.
     */
    public static void start(Context context, ShopInfo shopInfo) {
        Intent intent = new Intent(context, MyStoreActivity.class);
        intent.putExtra("shopInfo", shopInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mShopInfo = this.getIntent().getParcelableExtra("shopInfo");
        // Only a missing extra triggers the network request; a passed ShopInfo is shown as it is,
        // without refreshing.
        if (null == mShopInfo) {
            getShopInfo();
        } else {
            showShopData();
        }
    }

    @Override
    protected void initData() {

    }

    private void getShopInfo() {
        // Only the success callback is handled; the reply replaces mShopInfo before the screen is
        // drawn.
        ApiClient.getShopApi().getMyShop(getToken(), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo data) {
                mShopInfo = data;
                showShopData();
            }
        });
    }

    @OnClick({R.id.store_phone_layout, R.id.store_address, R.id.store_sale_type})
    public void onViewClicked(View view) {
        view.getId();
    }

    private void showShopData() {
        // getPic is a comma-separated string, and each piece becomes one banner page built by
        // HolderView; for example "a,b" gives two pages. A null or empty value leaves the banner
        // without pages.
        if (!TextUtils.isEmpty(mShopInfo.getPic())) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new HolderView();
                }
            }, Arrays.asList(mShopInfo.getPic().split(",")));
        }
        mStoreName.setText(mShopInfo.getShop_name());
        // Province, city, area and street text are joined with no separator between them.
        mStoreAddress.setText(mShopInfo.getProvince_text() + mShopInfo.getCity_text() + mShopInfo.getArea_text() + mShopInfo.getAddress());
        mStoreSaleType.setText(mShopInfo.getShop_type());
        // Each score is shown after its fixed label text, concatenated as it comes from ShopInfo.
        mStoreDescMark.setText("描述相符：" + mShopInfo.getDesc_score());
        mServiceAttitudeMark.setText("服务态度：" + mShopInfo.getService_score());
        mSendSpeedMark.setText("物流服务：" + mShopInfo.getLogistics_score());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.store_information_activity;
    }
}

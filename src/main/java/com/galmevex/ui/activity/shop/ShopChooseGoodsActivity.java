/*
 * Lets the merchant pick one on-sale goods item and hands it back to the caller. The shop's
 * PUTAWAY goods load page by page into a PageIndicator that backs the adapter. Tapping a row
 * fetches the item's full GoodsInfo and keeps it in mGoodsInfo. Goods with specs go on to
 * SetUnionSpecPriceActivity, and when that screen returns RESULT_OK for request 4120,
 * onActivityResult returns the same mGoodsInfo. Goods without specs are returned at once. In both
 * cases setResult sends mGoodsInfo back in the "data" extra with RESULT_OK and closes this screen.
 */
package com.galmevex.ui.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.GoodsInfo;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.ShopGoodsStatus;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.mine.newgoods.UpLoadGoodsActivity;
import com.galmevex.ui.adapter.shop.ShopChooseGoodsForAddUnionAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 商家店铺商品列表
 */

public class ShopChooseGoodsActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    private ShopChooseGoodsForAddUnionAdapter mAdapter;
    private PageIndicator<SimpleGoodsInfo> mPageIndicator = new PageIndicator<>();

    /**
     * Opened for a result with request code 4114, and the chosen goods come back in the "data"
     * extra.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ShopChooseGoodsActivity.class), 4114);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_1;
    }

    @Override
    protected void initUI() {
        mToolbar.setTitleText("选择商品");
        mToolbar.setLeftTextClickListener(this);
        // The refresh text is a single space, so the right side of the title bar shows nothing
        // visible, and the message layout is hidden.
        mToolbar.setRefreshText(" ");
        mToolbar.findViewById(R.id.msg_layout).setVisibility(View.GONE);
        mToolbar.setRefreshTextColor(ContextCompat.getColor(this, R.color.blue));
        // The listener is set on the title bar view itself, so a tap on the bar opens
        // UpLoadGoodsActivity.
        mToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpLoadGoodsActivity.start(ShopChooseGoodsActivity.this);
            }
        });

        // Pull-to-refresh and load-more share getShopGoodsList and differ only in the flag set on
        // the indicator before the request.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getShopGoodsList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getShopGoodsList();
            }
        });
        mAdapter = new ShopChooseGoodsForAddUnionAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the number of loaded goods are ignored, so with 10 items
                // loaded a tap reporting position 10 returns without a request.
                if (position >= mPageIndicator.getAll().size()) {
                    return;
                }
                SimpleGoodsInfo simpleGoodsInfo = mPageIndicator.get(position);
                showProgress();
                ApiClient.getGoodsApi().getGoodsInfo(ApiClient.toMap(new String[][]{
                        {"goods_id", simpleGoodsInfo.getId() + ""},
                        {"token", BaseApp.isLogin() ? getToken() : ""},
                }), new ApiCallback<GoodsInfo>() {
                    @Override
                    public void onApiSuccess(GoodsInfo data) {
                        // Kept in a field because setResult and the later 4120 result both return
                        // this object.
                        mGoodsInfo = data;
                        // The spec screen opens only when is_spec is 1 and spec_info is non-null
                        // and non-empty. is_spec 1 with an empty spec list returns the goods
                        // directly.
                        if (mGoodsInfo.getIs_spec() == 1 && mGoodsInfo.getSpec_info() != null
                                && mGoodsInfo.getSpec_info().size() > 0) {
                            SetUnionSpecPriceActivity.start(ShopChooseGoodsActivity.this, data, null);
                        } else {
                            setResult();
                        }
                    }
                });
            }
        });
    }

    private GoodsInfo mGoodsInfo;

    /**
     * Returns whatever mGoodsInfo holds at call time, so it depends on an item having been fetched
     * first.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("data", mGoodsInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        getShopGoodsList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void getShopGoodsList() {
        // Requests the current page of goods with the PUTAWAY status value and the indicator's
        // page number.
        ApiClient.getGoodsApi().getShopGoodsList(getToken(), ShopGoodsStatus.PUTAWAY.getValue(), mPageIndicator.getPageNum(), "",
                new ApiCallback<Page<SimpleGoodsInfo>>() {
                    @Override
                    public void onApiSuccess(Page<SimpleGoodsInfo> page) {
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();

                        // A null page or a total of 0 shows the "暂无符合的商品" error view and returns
                        // without notifying the adapter.
                        if (page == null || page.getTotal() == 0) {
                            showErrorView("暂无符合的商品");
                            return;
                        }

                        mPageIndicator.add(page.getData());
                        // The end is detected by count instead of page numbers, so a total of 25
                        // with 25 items held turns load-more off, while 20 held keeps it on.
                        if (page.getTotal() == mPageIndicator.getAll().size()) {
                            mListView.hasNoMoreDatas();
                        } else {
                            mListView.loadComplete();
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(Result result) {
                        // On failure both the refresh header and the load-more footer are reset so
                        // the user can retry.
                        super.onApiError(result);
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 4120: result of the spec price screen
        if (resultCode == RESULT_OK && requestCode == 4120) {
            setResult();
        }
    }
}

/*
 * Lists the union goods tied to the user token page by page, with pull-to-refresh and load-more.
 * It opens the add screen either empty from the next button or pre-filled with a goods record
 * fetched when a row is tapped. Each list request builds its parameters from the PageIndicator's
 * page number and the token, and the success callback fills the indicator, whose list backs the
 * adapter. Coming back to the screen reloads it in refresh mode. A row tap shows a progress view
 * that both of its callbacks dismiss.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.UnionGoods;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.shop.ShopUnionGoodsAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ShopUnionGoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    @Bind(R.id.title)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Owns the loaded goods; the adapter reads the same list through getAll(), which is also used
     * to map a tapped position to its item.
     */
    private PageIndicator<UnionGoods> mPageIndicator = new PageIndicator<>();
    private ShopUnionGoodsAdapter mShopUnionGoodsAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopUnionGoodsListActivity.class));
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getShopCouponList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getShopCouponList();
            }
        });
        mShopUnionGoodsAdapter = new ShopUnionGoodsAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mShopUnionGoodsAdapter);
        // Keeps a sideways swipe from starting the pull-to-refresh gesture.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        getShopCouponList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_shop_union_goods_activity;
    }

    /**
     * Runs when the stopped activity comes back, for example after the add screen closes, so
     * changes made there are shown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mPageIndicator.setPullRefresh(true);
        getShopCouponList();
    }

    /**
     * Parameters are rebuilt on each call, so only the page and token vary. The result handling
     * matches the shop list: the empty view on a null page or zero total, and the no-more footer
     * once the loaded size equals the total.
     */
    private void getShopCouponList() {
        ApiClient.getUnionApi().getShopGoodsList(ApiClient.toMap(new String[][]{
                        {"page", mPageIndicator.getPageNum() + ""},
                        {"token", getToken() + ""},
                }),
                new ApiCallback<Page<UnionGoods>>() {
                    @Override
                    public void onApiSuccess(Page<UnionGoods> data) {
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();
                        if (data == null || data.getTotal() == 0) {
                            showErrorView("暂无符合的商品");
                            return;
                        }
                        mPageIndicator.add(data.getData());
                        if (data.getTotal() == mPageIndicator.getAll().size()) {
                            mListView.hasNoMoreDatas();
                        } else {
                            mListView.loadComplete();
                        }
                        mShopUnionGoodsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(Result result) {
                        // Both pull and load-more indicators are reset, so either gesture can be
                        // retried.
                        super.onApiError(result);
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }

    @OnClick(R.id.btn_next)
    public void onViewClick(View view) {
        ShopAddUnionGoodsActivity.start(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores positions with no loaded item, for example position 10 when 10 items are loaded.
        if (i >= mPageIndicator.getAll().size()) {
            return;
        }
        showProgress();
        UnionGoods item = mPageIndicator.getAll().get(i);
        ApiClient.getUnionApi().getGoodsInfo(ApiClient.toMap(
                new String[][]{
                        {"goods_id", item.getId() + ""},
                        {"token", (BaseApp.isLogin() ? getToken() : "")}
                }),
                new ApiCallback<UnionGoods>() {
                    @Override
                    public void onApiSuccess(UnionGoods data) {
                        // The progress view is dismissed before the checks, so it does not stay up
                        // when a finishing activity or a null record means nothing is opened.
                        showContent();
                        if (isFinishing() || data == null) {
                            return;
                        }
                        ShopAddUnionGoodsActivity.start(ShopUnionGoodsListActivity.this, data);
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        showContent();
                    }
                });
    }
}

/*
 * Pages through coupons in a pull-to-refresh list. When the "is_user" extra is true (the default)
 * it reads the user coupon endpoint, otherwise the shop coupon endpoint; both get the same token
 * and page parameters and share one callback. Pull-to-refresh and load-more each set the
 * PageIndicator's refresh flag and then call initData, which reads the page number from the
 * indicator. The adapter is bound to the indicator's own list, so coupons added to the indicator
 * show up as rows.
 */
package com.galmevex.ui.activity.mine.store;

import android.app.Activity;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.coupon.CouponInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.shop.MineCouponListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;

/**
 * My coupons (isUser: the ones I received) or my shop's issued coupons (the server knows the shop
 * from the token); a row swipes to delete.
 */
public class MineCouponActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Holds the page number and the coupon list shared with the adapter.
     */
    private final PageIndicator<CouponInfo> mPageIndicator = new PageIndicator<>();
    private boolean mIsUser;

    public static void start(Activity activity, int shopId, boolean isUser) {
        Intent intent = new Intent(activity, MineCouponActivity.class);
        intent.putExtra("is_user", isUser);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_1;
    }

    @Override
    protected void initUI() {
        // A missing extra defaults to the user's own coupons.
        mIsUser = getIntent().getBooleanExtra("is_user", true);
        mToolbar.setTitleText(mIsUser ? "我的优惠券" : "店铺优惠券");
        mToolbar.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks this load as a refresh before initData reads the page number from the
                // indicator.
                mPageIndicator.setPullRefresh(true);
                initData();
            }
        });
        // Keeps pull-to-refresh from starting during a sideways drag, which the rows use for
        // swipe-to-delete.
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                initData();
            }
        });
        // The adapter gets the indicator's list itself, plus mIsUser so it can tell the two kinds
        // of list apart.
        mPageIndicator.bindAdapter(mListView, new MineCouponListAdapter(this, mPageIndicator.getAll(), mIsUser));
    }

    @Override
    protected void initData() {
        Map<String, String> params = ApiClient.toMap(new String[][]{
                {"token", getToken()},
                {"page", mPageIndicator.getPageNum() + ""}});
        ApiCallback<Page<CouponInfo>> callback = new ApiCallback<Page<CouponInfo>>() {
            @Override
            public void onApiSuccess(Page<CouponInfo> data) {
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the empty view instead of rows.
                if (data == null || data.getTotal() == 0) {
                    showErrorView("暂无优惠券");
                    return;
                }
                mPageIndicator.add(data.getData());
                // When the current page is the last one, for example page 3 of 3, the list stops
                // asking for more; otherwise load-more is re-armed.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }
            }

            @Override
            public void onApiError(Result result) {
                // Both the refresh header and the load-more footer are reset, so neither keeps
                // spinning after a failed request.
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        };
        if (mIsUser) {
            ApiClient.getCouponApi().getUserCouponList(params, callback);
        } else {
            ApiClient.getCouponApi().getShopCouponList(params, callback);
        }
    }
}

/*
 * Shows the wallet bill list in pages grouped by month. Pulling down reloads page one, and
 * scrolling to the end loads the next page. Both triggers set the refresh flag on mPageIndicator
 * and call initData. initData picks the page number from that flag and the last Page received,
 * fetches the page, and adds its groups to the list the adapter shows. A month split across two
 * pages is joined into one group.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.finance.FinanceResult;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.Type;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.wallet.WallBillAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 钱包账单明细
 */

public class WalletBillListActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Holds the Type passed to start. Its value is sent as user_type on every request.
     */
    private Type mIsShop;
    private PageIndicator<FinanceResult> mPageIndicator = new PageIndicator<>();
    private WallBillAdapter mWallBillAdapter;
    /**
     * Holds the last successful page response. It is null before the first success, so the first
     * request always asks for page 1.
     */
    private Page mPage;

    public static void start(Context context, Type type) {
        Intent intent = new Intent(context, WalletBillListActivity.class);
        intent.putExtra("is_shop", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_bill_list_activity;
    }

    @Override
    protected void initUI() {
        mIsShop = (Type) getIntent().getSerializableExtra("is_shop");
        mTitle.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                initData();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                initData();
            }
        });
        // The adapter is built on mPageIndicator.getAll() and bound through the indicator. The
        // success handler calls notifyDataSetChanged after adding rows.
        mWallBillAdapter = new WallBillAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mWallBillAdapter);
    }

    @Override
    protected void initData() {
        String page = "1";
        // A refresh always asks for "1". Loading more after current_page 2 asks for "3".
        if (!mPageIndicator.isPullRefresh() && mPage != null) {
            page = String.valueOf(mPage.getCurrent_page() + 1);
        }
        ApiClient.getFinanceApi().getList(ApiClient.toMap(new String[][]{
                {"token", getToken()},
                {"page", page},
                {"user_type", mIsShop.getValue() + ""}
        }), new ApiCallback<Page<FinanceResult>>() {
            @Override
            public void onApiSuccess(Page<FinanceResult> financeResultPage) {
                mPage = financeResultPage;
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the empty view and skips the rest, including
                // the last-page check.
                if (financeResultPage == null || financeResultPage.getTotal() == 0) {
                    showErrorView("暂无账单");
                    return;
                }
                List<FinanceResult> allList = mPageIndicator.getAll();
                // 上一页最后一个月与本页第一个月相同时合并到同一组
                if (allList.size() >= 1) {
                    FinanceResult localLast = allList.get(allList.size() - 1);
                    FinanceResult serverFirst = financeResultPage.getData().get(0);
                    if (localLast.getMonth().equals(serverFirst.getMonth())) {
                        localLast.getFinanceLists().addAll(serverFirst.getFinanceLists());
                        financeResultPage.getData().remove(0);
                    }
                }
                mPageIndicator.add(financeResultPage.getData());
                // When current_page equals last_page, the list is marked as having no more data.
                // Otherwise loadComplete re-enables loading more.
                if (financeResultPage.getCurrent_page() == financeResultPage.getLast_page()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }
                mWallBillAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }
}

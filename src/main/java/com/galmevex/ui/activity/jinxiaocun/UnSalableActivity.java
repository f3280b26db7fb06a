/*
 * Shows unsalable stock as a list that pages on scroll and restarts on pull-to-refresh. onRefresh
 * and onLoadMoreRequested only choose currentPage and call getUnsalable. getUnsalable fetches that
 * page and, on success, either replaces or extends the adapter's data and records loadedPage. Each
 * request remembers which page it asked for, so an answer is applied only while that page is still
 * the one wanted.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.ui.adapter.StockListAdapter;

/**
 * Unsalable goods (滞销): stock that has not moved for a long time, paged.
 */
public class UnSalableActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private StockListAdapter mAdapter;
    /**
     * The page most recently asked for; answers for any other page are ignored.
     */
    private int currentPage = 1;
    /**
     * The last page whose answer was applied; load-more counts from it, not from currentPage.
     */
    private int loadedPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unsalable;
    }

    @Override
    protected void initUI() {
        mAdapter = new StockListAdapter(R.layout.jinxiao_item_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A 4 px divider after each row, in the line1 colour.
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 4,
                ContextCompat.getColor(this, R.color.line1)));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(this);
        vipCommonTitleBar.setLeftTextClickListener(this);
    }

    @Override
    protected void initData() {
        getUnsalable();
    }

    private void getUnsalable() {
        final int page = currentPage;
        RetrofitClient.getInstance().createApi().unsalable(BaseApp.getToken(), page)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<StockListBean>(this, refreshLayout, mAdapter) {
                    @Override
                    protected void onHandleSuccess(StockListBean data) {
                        // A later page that answers after a new query has started is dropped.
                        if (page != currentPage) {
                            return;
                        }
                        // Page 1 replaces the whole list, so a refresh drops the rows of earlier
                        // pages; later pages append.
                        if (currentPage == 1) {
                            mAdapter.setNewData(data.getData());
                        } else {
                            mAdapter.addData(data.getData());
                        }
                        loadedPage = currentPage;
                        // Once the server's current_page reaches last_page, the adapter shows its
                        // end footer and stops asking for more.
                        if (data.getCurrent_page() >= data.getLast_page()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getUnsalable();
    }

    @Override
    public void onLoadMoreRequested() {
        // With loadedPage 2 this asks for page 3. If that request fails, loadedPage stays 2, so
        // the next scroll retries page 3 rather than skipping to 4.
        currentPage = loadedPage + 1;
        getUnsalable();
    }
}

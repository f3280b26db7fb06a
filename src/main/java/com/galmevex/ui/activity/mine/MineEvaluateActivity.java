/*
 * Lists the reviews the current user has written, a page at a time, with pull-to-refresh and
 * load-more. Both gestures and initData call getCommentList, which requests mPageIndicator's
 * current page number. Each response is added to mPageIndicator and shown through one
 * GoodsEvaluateAdapter, built on the first non-empty response; later responses only notify it. The
 * list is told there is no more data once the indicator holds as many items as the server's total.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.evaluate.EvaluateItem;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.GoodsEvaluateAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 我的评价
 */
public class MineEvaluateActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Starts the screen without expecting a result and passes no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MineEvaluateActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("我的评价");

        // Pull-down marks the next response as a refresh (page 1) and load-more as the next page.
        // Both then fetch through getCommentList.
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getCommentList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getCommentList();
            }
        });
    }

    @Override
    protected void initData() {
        getCommentList();
    }

    /**
     * Shared by refresh, load-more and the response handler; its pull-refresh flag is set before
     * each request.
     */
    private PageIndicator<EvaluateItem> mPageIndicator = new PageIndicator<>();
    private GoodsEvaluateAdapter mMyOrderAdapter;
    private void getCommentList() {
        ApiClient.getEvaluateApi().getCommentByUser(getToken(), mPageIndicator.getPageNum(), new ApiCallback<Page<EvaluateItem>>() {
            @Override
            public void onApiSuccess(Page<EvaluateItem> domain) {
                // Ends the pull-down spinner whichever gesture started the request.
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the "暂无评价" error view and leaves any existing
                // adapter as it is.
                if (domain == null || domain.getTotal() == 0) {
                    showErrorView("暂无评价");
                } else {
                    mPageIndicator.add(domain.getData());
                    if (mMyOrderAdapter == null) {
                        // Built once over the list from getAll; bindAdapter attaches it to
                        // mListView.
                        mMyOrderAdapter = new GoodsEvaluateAdapter(MineEvaluateActivity.this, mPageIndicator.getAll());
                        mPageIndicator.bindAdapter(mListView, mMyOrderAdapter);
                    } else {
                        mMyOrderAdapter.notifyDataSetChanged();
                    }
                    // Compares the server total with the items held. With a total of 25, holding
                    // 25 marks the end, while holding 20 leaves load-more on through loadComplete.
                    if (domain.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // Both indicators are reset because either gesture may have sent the failed
                // request.
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }
}

/*
 * Shows the paged history of withdrawal applications. initUI wires pull-to-refresh and load-more
 * to the same getApplyList request, each first setting the PageIndicator's pull-refresh flag, and
 * builds the adapter over the PageIndicator's rows. initData loads the first page. PageIndicator
 * supplies the page number for each request and holds the rows the adapter displays.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.WithdrawList;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.wallet.WithdrawListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class WalletWithDrawListActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;


    /**
     * State shared by the request, the paging callbacks and the adapter. It is created with the
     * activity so that initUI can hand its rows to the adapter.
     */
    private PageIndicator<WithdrawList> mPageIndicator = new PageIndicator<>();
    private WithdrawListAdapter mWithdrawListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletWithDrawListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("提现记录");

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getApplyList();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getApplyList();
            }
        });

        // The adapter is built over getAll() and bound to the list through bindAdapter, so the
        // callbacks only update PageIndicator and call notifyDataSetChanged.
        mWithdrawListAdapter = new WithdrawListAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mWithdrawListAdapter);
    }

    @Override
    protected void initData() {
        getApplyList();
    }

    private void getApplyList() {
        // 分页获取提现申请记录
        ApiClient.getFinanceApi().getApplyList(ApiClient.toMap(
                new String[][]{
                        {"page", mPageIndicator.getPageNum() + ""},
                        {"token", getToken()}
                }), new ApiCallback<Page<WithdrawList>>() {
            @Override
            public void onApiSuccess(Page<WithdrawList> withdrawListPage) {
                // refreshComplete runs on both the success and the error path, so the pull header
                // is closed whichever way the request ends.
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the empty-history view instead of the list.
                if (withdrawListPage != null && withdrawListPage.getTotal() != 0) {
                    // After add, the end of data is detected by count. With a total of 25 and 25
                    // rows held, the list stops offering more; with fewer rows, loadComplete
                    // re-arms load-more.
                    mPageIndicator.add(withdrawListPage.getData());

                    //分页处理
                    if (withdrawListPage.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                    mWithdrawListAdapter.notifyDataSetChanged();
                } else {
                    showErrorView(("暂无提现记录"));
                }

            }

            @Override
            public void onApiError(Result result) {
                // After the base handling, both the refresh header and the load-more footer are
                // reset so that either gesture can be retried.
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }
}

/*
 * Lists the user's submitted feedback in a paged list with pull-to-refresh and load-more. Both
 * gestures and each initData call go through getFeedbackList, which sends the PageIndicator's
 * current page number with the token. The pull flag is set just before each gesture's call, so the
 * PageIndicator records which gesture asked for the load. The adapter is built over the
 * PageIndicator's own item list, so it sees changes made through the indicator. onRestart reloads,
 * so returning from another screen shows newly added feedback.
 */
package com.galmevex.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.Feedback;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.MyFeedbackAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 意见反馈
 */

public class MyFeedbackActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;

    /**
     * Holds the paging state and the shared item list. It is created with the activity, so it
     * already exists when initUI hands its list to the adapter.
     */
    private PageIndicator<Feedback> mPageIndicator = new PageIndicator<>();

    public static void start(Context context) {
        Intent mIntent = new Intent(context, MyFeedbackActivity.class);
        context.startActivity(mIntent);
    }

    private MyFeedbackAdapter mFeedbackAdapter;

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("我的反馈");

        //下拉刷新的监听
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getFeedbackList();
            }
        });

        //上拉加载更多的监听
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getFeedbackList();
            }
        });

        //使用加载更多的list设置Adapter
        mFeedbackAdapter = new MyFeedbackAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mFeedbackAdapter);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    @Override
    protected void initData() {
        getFeedbackList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    private void getFeedbackList() {

        String[][] params = {{"page", mPageIndicator.getPageNum() + ""}, {"token", getToken()}};

        ApiClient.getPublicApi().getFeedbackList(ApiClient.toMap(params), new ApiCallback<Page<Feedback>>() {
            @Override
            public void onApiSuccess(Page<Feedback> data) {
                // Ends the pull animation on every successful reply, whether or not a pull started
                // this load.
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                if (data != null && data.getTotal() != 0) {
                    mPageIndicator.add(data.getData());
                    // Example: a total of 25 with 25 items held stops further load-more; with 10
                    // held, the list stays ready to load more.
                    if (data.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                } else {
                    // A null page or a total of zero shows the empty view instead of the list.
                    showErrorView("暂无反馈");
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                // Both indicators are reset so the user can retry either gesture after a failed
                // request.
                mListView.loadComplete();
            }
        });
    }
}

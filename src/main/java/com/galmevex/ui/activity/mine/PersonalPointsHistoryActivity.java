/*
 * Shows one kind of points history as a paged list with pull-to-refresh. start puts the score type
 * in the intent. initUI reads it for the title, the requests and the adapter, and wires
 * pull-to-refresh and load-more to initData. initData asks the integral API for page 1 on a
 * refresh, or for the page after the last response on a load-more. The callback keeps that
 * response in mPage, merges a day split across two pages into one entry, appends the rest and
 * tells the list whether more pages remain.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.IntegralInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.ScoreType;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.mine.PersonalPointsHistoryAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 历史积分
 */
public class PersonalPointsHistoryActivity extends BaseActivity {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    private PageIndicator<IntegralInfo> mPageIndicator = new PageIndicator<>();
    private ScoreType mScoreType;
    private PersonalPointsHistoryAdapter mPointsHistoryAdapter;
    /**
     * Holds the last successful page response. It stays null until the first success, so the first
     * request asks for page 1.
     */
    private Page mPage;//分页

    public static void start(Context context, ScoreType scoreType) {
        Intent starter = new Intent(context, PersonalPointsHistoryActivity.class);
        starter.putExtra("type", scoreType);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_points_history_activity;
    }

    @Override
    protected void initUI() {
        // The key must match the one written by start. The title, every request and the adapter
        // use mScoreType, so it is read before any of them is set up.
        mScoreType = (ScoreType) getIntent().getSerializableExtra("type");
        mTitle.setLeftTextClickListener(this);
        mTitle.setTitleText(mScoreType.getName());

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
        mPointsHistoryAdapter = new PersonalPointsHistoryAdapter(this, mPageIndicator.getAll(), mScoreType);
        mPageIndicator.bindAdapter(mListView, mPointsHistoryAdapter);
    }

    @Override
    protected void initData() {
        // The page parameter is 1 for a refresh or a first load, and otherwise one past the last
        // response's current page. For example, after page 2 came back, a load-more asks for page
        // 3.
        ApiClient.getIntegralApi().getIntegralList(
                ApiClient.toMap(new String[][]{
                        new String[]{"token", getToken()},
                        new String[]{"type", mScoreType.getValue()},
                        new String[]{"page", (mPageIndicator.isPullRefresh() || mPage == null) ? "1" : String.valueOf(mPage.getCurrent_page() + 1)}
                }),
                new ApiCallback<Page<IntegralInfo>>() {
                    @Override
                    public void onApiSuccess(Page<IntegralInfo> data) {
                        mPage = data;
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();
                        if (data != null && data.getTotal() != 0) {
                            /**
                             * 移除可能重复的
                             */
                            List<IntegralInfo> list = mPageIndicator.getAll();
                            // When the held list ends on the same date as the first entry of the
                            // new page, that entry's records are appended to the held entry and
                            // the entry is dropped from the page. A day split across pages then
                            // shows as one group: a held day with 3 records plus a new page
                            // starting with that day and 2 records gives one entry of 5.
                            if (list.size() >= 1) {
                                IntegralInfo newestData = list.get(list.size() - 1);
                                IntegralInfo integralInfo = data.getData().get(0);
                                if (newestData.getDate().equals(integralInfo.getDate())) {// 判断是否是同一天的
                                    newestData.getList().addAll(integralInfo.getList());
                                    data.getData().remove(0);
                                }
                            }
                            mPageIndicator.add(data.getData());
                            //判断是否最后一页
                            if (data.getCurrent_page() == data.getLast_page()) {
                                // This runs when current_page equals last_page. For example, page
                                // 3 of 3 marks the list as having no more data, while page 2 of 3
                                // calls loadComplete instead.
                                mListView.hasNoMoreDatas();
                            } else {
                                mListView.loadComplete();
                            }
                            mPointsHistoryAdapter.notifyDataSetChanged();
                        } else {
                            showErrorView("暂无积分记录");
                        }
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        // Both the refresh and the load-more indicators are ended, so a failed
                        // request does not leave either one showing progress.
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }
}

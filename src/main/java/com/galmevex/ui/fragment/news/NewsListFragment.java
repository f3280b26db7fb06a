/*
 * Shows one news category as a paged list with pull-to-refresh and load-more. newInstance stores
 * the category id in the arguments, and onCreateView binds the views and wires both gestures to
 * getNewsList. getNewsList fetches the page that mPageIndicator reports for that id. The first
 * fetch runs from onLazyInitView; each response feeds mPageIndicator and switches between the list
 * and the empty view.
 */
package com.galmevex.ui.fragment.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.news.NewsData;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.NewsAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class NewsListFragment extends BaseFragment {

    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @Bind(R.id.progressView)
    LinearLayout mProgressView;
    @Bind(R.id.loading_error_view)
    LinearLayout mLoadingEmpty;
    @Bind(R.id.loading_error_msg_text)
    TextView mLoadingEmptyMsg;

    /**
     * Sent as "cate_id" on every request; read from the "id" argument in initView.
     */
    private int newsCatId;
    /**
     * Supplies both the page number for requests and the item list handed to NewsAdapter.
     */
    private PageIndicator<NewsData> mPageIndicator = new PageIndicator<>();
    private NewsAdapter mNewsAdapter;

    /**
     * Callers pass a category id, which initView reads back as newsCatId.
     */
    public static NewsListFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", position);
        NewsListFragment fragement = new NewsListFragment();
        fragement.setArguments(bundle);
        return fragement;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);
        // Binding must come before initView, which uses the bound fields.
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        newsCatId = getArguments().getInt("id");

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Marks the request as a pull refresh before fetching; load-more below clears the
                // flag, and both paths share getNewsList.
                mPageIndicator.setPullRefresh(true);
                getNewsList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getNewsList();
            }
        });

        mNewsAdapter = new NewsAdapter(_mActivity, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mNewsAdapter);
    }

    private void getNewsList() {
        // The query carries mPageIndicator's current page number and the category id, both as
        // strings.
        ApiClient.getPublicApi().getNewsList(ApiClient.toMap(
                new String[]{"page", mPageIndicator.getPageNum() + ""}, new String[]{"cate_id", newsCatId + ""}
        ), new ApiCallback<Page<NewsData>>() {
            @Override
            public void onApiSuccess(Page<NewsData> newsDataPage) {
                // The view fields are null after ButterKnife.unbind in onDestroy, so a response
                // that arrives later is ignored.
                if (mPtrFrameLayout == null) {
                    return;
                }
                // Ends the refresh header whether this request came from a pull or a load-more.
                mPtrFrameLayout.refreshComplete();

                // The held list is emptied only on a pull-refresh; a next page keeps the earlier ones.
                mPageIndicator.clear();

                if (newsDataPage == null || newsDataPage.getTotal() == 0) {
                    //暂无数据
                    showError();
                } else {
                    showContent();
                    mPageIndicator.add(newsDataPage.getData());

                    // When the count held equals the server total, the list view is told there is
                    // no more data. For example, a total of 25 after pages of 10, 10 and 5 ends
                    // loading. Otherwise its load-more state is completed.
                    if (newsDataPage.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas(false);
                    } else {
                        mListView.loadComplete();
                    }
                    mNewsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                if (mPtrFrameLayout == null) {
                    return;
                }
                // Both the refresh header and the load-more footer are finished, since either
                // gesture could have started this request.
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
                showError();
            }
        });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // First fetch for this category; later ones come only from refresh or load-more.
        getNewsList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields, which the callbacks check before touching views.
        ButterKnife.unbind(this);
    }

    private void showContent() {
        // Hiding both overlays leaves the list visible.
        mProgressView.setVisibility(View.GONE);
        mLoadingEmpty.setVisibility(View.GONE);
    }

    /**
     * This hides mProgressView.
     */
    private void showError() {
        mProgressView.setVisibility(View.GONE);
        mLoadingEmpty.setVisibility(View.VISIBLE);
        mLoadingEmptyMsg.setText("暂无数据");
    }
}

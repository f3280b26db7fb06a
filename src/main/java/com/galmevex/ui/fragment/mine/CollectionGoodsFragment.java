/*
 * Shows the signed-in user's collected goods in a pull-to-refresh list that loads more pages on
 * scroll. A pull-down and a load-more both set the pull-refresh flag on the shared PageIndicator,
 * then call the same request, which sends the token and the indicator's page number. The success
 * callback rebuilds the list, switches between an empty message and content, and marks whether
 * more pages remain. The error callback only stops the spinners.
 */
package com.galmevex.ui.fragment.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.GoodsSearchAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 个人中心--收藏商品
 */
public class CollectionGoodsFragment extends BaseFragment implements HomeLoadMoreListView.HomeLoadMoreListener {
    HomeLoadMoreListView mListView;
    PtrClassicFrameLayout mPtrLayout;
    private GoodsSearchAdapter mGoodsSearchAdapter;
    /**
     * Shared paging state: its page number goes into every request, and its getAll() list is
     * handed to the adapter.
     */
    private PageIndicator<SimpleGoodsInfo> mGoodsPagerIndicator = new PageIndicator<>();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because showErrorView and showContent find their views through it after
        // the request returns.
        mView = inflater.inflate(R.layout.personal_collection_fragment, container, false);
        // initView must run first, since initData binds the adapter to mListView and its request
        // callback uses mPtrLayout.
        initView(mView);
        initData();
        return mView;
    }

    private void initData() {
        // The first load is treated as a refresh, with the same flag a pull-down sets.
        mGoodsPagerIndicator.setPullRefresh(true);
        mGoodsSearchAdapter = new GoodsSearchAdapter(mContext, mGoodsPagerIndicator.getAll());
        mGoodsPagerIndicator.bindAdapter(mListView, mGoodsSearchAdapter);
        getCollectGoods();
    }

    private void getCollectGoods() {
        ApiClient.getGoodsApi().getCollcetList(getToken(), mGoodsPagerIndicator.getPageNum(), new ApiCallback<Page<SimpleGoodsInfo>>() {
            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> data) {
                mPtrLayout.refreshComplete();
                // Called on every success before the page is added; the pull-refresh flag set by
                // the caller is the only difference between a refresh and a load-more here.
                mGoodsPagerIndicator.clear();
                if (data == null || data.getTotal() == 0) {
                    showErrorView("您还没有收藏商品");
                } else {
                    showContent();
                    mGoodsPagerIndicator.add(data.getData());
                    // Load-more stops once the item count equals the server total. For example,
                    // with a total of 25, holding 25 items calls hasNoMoreDatas, while holding 20
                    // keeps loading enabled.
                    if (data.getTotal() == mGoodsPagerIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                    mGoodsSearchAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // Both the refresh header and the load-more footer are stopped, because this
                // callback cannot tell which gesture started the request.
                mPtrLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }

    private void showErrorView(String msg) {
        mView.findViewById(R.id.loading_error_view).setVisibility(View.VISIBLE);
        ((TextView) (mView.findViewById(R.id.loading_error_msg_text))).setText(msg);
    }

    protected void showContent() {
        View errorView = mView.findViewById(R.id.loading_error_view);
        View progressView = mView.findViewById(R.id.progress);
        View contentView = mView.findViewById(R.id.progressView);

        // Each view is null-checked, so a layout without that id is skipped instead of throwing.
        if (errorView != null)
            errorView.setVisibility(View.GONE);
        if (progressView != null)
            progressView.setVisibility(View.GONE);
        if (contentView != null)
            contentView.setVisibility(View.GONE);
    }

    private void initView(View view) {
        mPtrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        mListView = (HomeLoadMoreListView) view.findViewById(R.id.load_more_list_view_container);
        mListView.setLoadMoreListener(this);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mGoodsPagerIndicator.setPullRefresh(true);
                getCollectGoods();
            }
        });
    }

    @Override
    public void onLoadMore() {
        mGoodsPagerIndicator.setPullRefresh(false);
        getCollectGoods();
    }
}

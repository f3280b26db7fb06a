/*
 * Shows one filtered, paged list of goods with pull-to-refresh and load-more. A factory stores the
 * filter as a key/value pair in the arguments. getGoods turns that pair into one request
 * parameter, next to the city id and the page number from the shared PageIndicator, which also
 * backs the adapter. A pull and a scroll to the end each set the indicator's refresh flag before
 * calling getGoods. The response then refills the indicator, shows or hides the empty view and
 * tells the list whether more pages remain.
 */
package com.galmevex.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.goods.SimpleGoodsInfo;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.GoodsDetailActivity;
import com.galmevex.ui.adapter.GoodsSearchAdapter;
import com.galmevex.util.PageIndicator;

import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A page of goods on the shelf (one sub-category's, or one day's new goods), paged; a row opens the goods.
 */
public class GoodsListFragment extends BaseFragment implements HomeLoadMoreListView.HomeLoadMoreListener {
    private HomeLoadMoreListView mListView;
    private PtrClassicFrameLayout mPtrLayout;
    private GoodsSearchAdapter mAdapter;
    /**
     * Holds the loaded rows and the page number. The adapter is built over getAll(), and item
     * clicks read get(position) from here.
     */
    private final PageIndicator<SimpleGoodsInfo> mPageIndicator = new PageIndicator<>();
    private View mView;

    public static GoodsListFragment newInstance(int categoryId) {
        // Filters by sub-category. For example, newInstance(12) stores key "cid" and value "12",
        // so each request carries cid=12.
        return withArgs(new GoodsListFragment(), "cid", categoryId + "");
    }

    /**
     * The parameter name is kept in a fixed "key" slot, so getGoods need not know which filter it
     * sends; NewGoodsFragment passes "date" instead of "cid". getGoods reads these arguments, so
     * every instance must be built through here.
     */
    static <F extends GoodsListFragment> F withArgs(F fragment, String key, String value) {
        Bundle args = new Bundle();
        args.putString("key", key);
        args.putString("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.personal_collection_fragment, container, false);
        mPtrLayout = (PtrClassicFrameLayout) mView.findViewById(R.id.ptr_frame_layout);
        mListView = (HomeLoadMoreListView) mView.findViewById(R.id.load_more_list_view_container);
        mListView.setLoadMoreListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsDetailActivity.start(mContext, mPageIndicator.get(position).getId());
            }
        });
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getGoods();
            }
        });
        // The first request is marked as a refresh, the same as a pull.
        mPageIndicator.setPullRefresh(true);
        mAdapter = new GoodsSearchAdapter(mContext, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mAdapter);
        getGoods();
        return mView;
    }

    @Override
    public void onLoadMore() {
        mPageIndicator.setPullRefresh(false);
        getGoods();
    }

    private void getGoods() {
        Map<String, String> params = ApiClient.toMap(new String[][]{
                {getArguments().getString("key"), getArguments().getString("value")},
                {"city_id", BaseApp.getCityId()},
                {"page", mPageIndicator.getPageNum() + ""}});
        ApiClient.getGoodsApi().getGoodsList(params, new ApiCallback<Page<SimpleGoodsInfo>>() {
            @Override
            public void onApiSuccess(Page<SimpleGoodsInfo> data) {
                mPtrLayout.refreshComplete();
                // clear() is called before add() for every page, so whether earlier pages survive
                // rests on PageIndicator and the refresh flag set before this request.
                mPageIndicator.clear();
                mPageIndicator.add(data.getData());
                View error = mView.findViewById(R.id.loading_error_view);
                // The empty view follows the server's total, not the rows kept: a total of 0 shows
                // it, and any other total hides it.
                error.setVisibility(data.getTotal() == 0 ? View.VISIBLE : View.GONE);
                ((TextView) mView.findViewById(R.id.loading_error_msg_text)).setText("暂无商品");
                // Page 3 of 3 (or beyond) ends loading more. Page 2 of 3 only stops the footer, so
                // the next scroll asks for page 3.
                if (data.getCurrent_page() >= data.getLast_page()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                // Both the pull spinner and the load-more footer are released on failure, so
                // either gesture can try again.
                super.onApiError(result);
                mPtrLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }
}

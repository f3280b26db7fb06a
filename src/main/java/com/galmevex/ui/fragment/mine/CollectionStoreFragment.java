/*
 * Shows the shops the signed-in user has collected, with pull-to-refresh and paged loading on
 * scroll. The fragment inflates the same layout as the goods list and drives it the same way, but
 * calls the shop API and fills the list with shop entries. Pull-down and load-more differ only in
 * the pull-refresh flag they set on the shared indicator before calling getCollectShop. The
 * response either shows an empty message or appends entries and updates the footer state.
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
import com.galmevex.bean.shop.ShopCollect;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.PersonCollectionStoreAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/*收藏店铺*/
public class CollectionStoreFragment extends BaseFragment implements HomeLoadMoreListView.HomeLoadMoreListener {
    HomeLoadMoreListView mListView;
    PtrClassicFrameLayout mPtrLayout;
    private PersonCollectionStoreAdapter mPersonCollectionStoreAdapter;
    /**
     * Its page number is sent with each shop request, and its getAll() list is the adapter's data.
     */
    private PageIndicator<ShopCollect> mPageIndicator = new PageIndicator<>();
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.personal_collection_fragment, container, false);
        // The order matters: initData binds the adapter to the list view that initView looks up,
        // and then starts the first request.
        initView(mView);
        initData();
        return mView;
    }

    private void initData() {
        // The initial fetch uses the refresh flag, like a pull-down.
        mPageIndicator.setPullRefresh(true);
        mPersonCollectionStoreAdapter = new PersonCollectionStoreAdapter(mContext, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mPersonCollectionStoreAdapter);
        getCollectShop();
    }

    private void getCollectShop() {
        ApiClient.getShopApi().getCollcetList(getToken(), mPageIndicator.getPageNum(), new ApiCallback<Page<ShopCollect>>() {
            @Override
            public void onApiSuccess(Page<ShopCollect> data) {
                mPtrLayout.refreshComplete();
                // Runs on each success before the new entries are added. The flag set before the
                // request is what separates a refresh from fetching the next page.
                mPageIndicator.clear();
                // A null page or a zero total shows the no-shops message instead of the list.
                if (data == null || data.getTotal() == 0) {
                    showErrorView("您还没有收藏店铺");
                } else {
                    showContent();
                    mPageIndicator.add(data.getData());
                    // Equality with the server total ends paging. For example, a total of 12 with
                    // 12 entries held shows no-more-data, and with 10 held the footer stays ready
                    // for another page.
                    if (data.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                    mPersonCollectionStoreAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                // Stops both indicators, because the failed request may have come from either a
                // pull-down or a load-more.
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

        // Missing views are skipped through the null checks rather than causing a crash.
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
                mPageIndicator.setPullRefresh(true);
                getCollectShop();
            }
        });
    }

    @Override
    public void onLoadMore() {
        mPageIndicator.setPullRefresh(false);
        getCollectShop();
    }
}

/*
 * Shows a paged list of shops with pull-to-refresh, load-more and an area filter. One mutable
 * query map holds the page, fixed sort settings and an optional area id. Each trigger (first load,
 * pull, load-more, area choice) sets the indicator's refresh mode, writes the page into the map
 * and calls getShopList. Its callback fills the shared PageIndicator, whose list backs the
 * adapter, then decides whether more pages may be loaded. The map and adapter are created in
 * initUI, so any request must come after it.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.AreaListInfo;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.FilterAddressPop;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.goods.SearchCommonActivity;
import com.galmevex.ui.adapter.shop.ShopListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;

public class ShopListActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.title)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @Bind(R.id.top_layout)
    ConstraintLayout top_layout;

    /**
     * Holds the loaded shops; the adapter is built on getAll(), so rows appear once items are
     * added here and the adapter is notified.
     */
    private PageIndicator<ShopInfo> mPageIndicator = new PageIndicator<>();
    private ShopListAdapter mShopListAdapter;
    /**
     * Query parameters reused by every request; assigned at the end of initUI, which is safe
     * because the listeners set above only read it when they fire later.
     */
    private Map<String, String> mStringMap;
    private FilterAddressPop mFilterAddressPop;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopListActivity.class));
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("村村通百货");
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The mode is set before getPageNum is read, so the page sent is the one the
                // indicator gives for a refresh.
                mPageIndicator.setPullRefresh(true);
                mStringMap.put("page", mPageIndicator.getPageNum() + "");
                getShopList();
            }
        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                mStringMap.put("page", mPageIndicator.getPageNum() + "");
                getShopList();
            }
        });
        mShopListAdapter = new ShopListAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mShopListAdapter);
        initHeaderView();

        // Sorts by add time ascending with is_sys 0; the page starts as whatever the indicator
        // reports before anything is loaded.
        mStringMap = ApiClient.toMap(new String[][]{
                {"page", mPageIndicator.getPageNum() + ""},
                {"order_field", "add_time"},
                {"order_sort", "asc"},
                {"is_sys", "0"}});
    }

    private void initHeaderView() {
        findViewById(R.id.filter_address).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getShopList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_list;
    }

    /**
     * Sends the current map. On success the pull header is always closed first. A null page or a
     * total of 0 shows the empty view and returns without notifying the adapter. Otherwise the
     * items are added, and the footer is set to no-more once the loaded count equals the total
     * (total 25 with 25 loaded), or left open for more (total 25 with 20 loaded).
     */
    private void getShopList() {
        ApiClient.getShopApi().getShopList(mStringMap, new ApiCallback<Page<ShopInfo>>() {
            @Override
            public void onApiSuccess(Page<ShopInfo> data) {
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                if (data == null || data.getTotal() == 0) {
                    showErrorView("暂无店铺");
                    return;
                }

                mPageIndicator.add(data.getData());
                if (data.getTotal() == mPageIndicator.getAll().size()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }
                mShopListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                // Both the pull header and the load-more footer are reset, so either gesture can
                // be retried after a failure.
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search:
                SearchCommonActivity.start(this, true);
                break;

            case R.id.filter_address:
                // A new popup with its own select listener is built before each showing, then
                // dropped below top_layout.
                initPopIfNedd();
                mFilterAddressPop.showAsDropDown(top_layout);
                break;

            default:
                break;
        }
    }

    private void initPopIfNedd() {
        mFilterAddressPop = new FilterAddressPop(this);
        mFilterAddressPop.setOnAreaSelect(new FilterAddressPop.OnAreaSelect() {
            @Override
            public void onSelect(int node, AreaListInfo item) {
                // A null selection leaves the filter and list unchanged.
                if (item == null) {
                    return;
                }
                // The area id stays in the map for every later page and refresh until another
                // selection replaces it.
                mStringMap.put("area_id", item.getId() + "");
                mPageIndicator.setPullRefresh(true);
                mStringMap.put("page", mPageIndicator.getPageNum() + "");
                getShopList();
            }
        });
    }
}

/*
 * Lists the merchant's statements in a pull-to-refresh list that loads more pages on demand. A
 * PageIndicator holds the loaded statements and the page number. Its getAll list is handed to the
 * adapter, and bindAdapter ties it to the list view. Pull-to-refresh and load-more both call
 * initData and differ only in the setPullRefresh flag set just before. Each response stops the
 * refresh header and then updates the list footer, which shows either "no more" or "ready to load
 * again".
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.ShopBillListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 商家对账单列表
 */
public class ShopBillListActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;


    private ShopBillListAdapter mShopBillListAdapter;
    /**
     * Created with the field, so it exists before initUI passes its list to the adapter.
     */
    private PageIndicator<ShopStatement> mPageIndicator = new PageIndicator<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopBillListActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallet_bill_list_activity;
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mTitle.setTitleText("对账单列表");
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The flag is set before initData, because initData reads the page number from the
                // indicator when it builds the request.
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
        mShopBillListAdapter = new ShopBillListAdapter(this, mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListView, mShopBillListAdapter);

    }

    @Override
    protected void initData() {
        // Sends the token and the indicator's current page number, both as strings.
        ApiClient.getShopApi().getShopStatementList(ApiClient.toMap(new String[][]{{"token", getToken()},
                        {"page", mPageIndicator.getPageNum() + ""}}),
                new ApiCallback<Page<ShopStatement>>() {
                    @Override
                    public void onApiSuccess(Page<ShopStatement> page) {
                        mPtrFrameLayout.refreshComplete();
                        // clear() runs on every successful response, before the empty check.
                        mPageIndicator.clear();

                        // A null page or a total of 0 shows the "暂无对账单" error view and returns
                        // before the adapter is notified.
                        if (page == null || page.getTotal() == 0) {
                            showErrorView("暂无对账单");
                            return;
                        }

                        mPageIndicator.add(page.getData());
                        // Equal page numbers mark the end, so current_page 3 with last_page 3
                        // turns load-more off, while current_page 2 of 3 leaves it on.
                        if (page.getCurrent_page() == page.getLast_page()) {
                            mListView.hasNoMoreDatas();
                        } else {
                            mListView.loadComplete();
                        }
                        mShopBillListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(Result result) {
                        // On failure both the refresh header and the load-more footer are reset,
                        // so the user can pull or scroll to try again.
                        super.onApiError(result);
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }
}

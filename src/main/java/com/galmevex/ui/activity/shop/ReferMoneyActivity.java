/*
 * Lists the shop's commission records page by page and shows the current commission balance, with
 * a button that opens withdrawal for that balance. The balance starts as the "money" extra from
 * start and is replaced by the shop info fetched in initData. Pull-to-refresh and load-more both
 * call initData after setting mPageIndicator's pull-refresh flag to true or false. The indicator
 * supplies the page number to request and holds the rows the adapter shows.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.ReferRecord;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.shop.ShopInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.activity.wallet.WalletWithDrawActivity;
import com.galmevex.ui.adapter.ReferMoneyRecordAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ReferMoneyActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_item)
    HomeLoadMoreListView mListItem;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    @Bind(R.id.balance_text)
    TextView mBalanceText;

    /**
     * Built in initUI over mPageIndicator.getAll() and tied to the list by bindAdapter. Rows added
     * to the indicator show up after notifyDataSetChanged.
     */
    private ReferMoneyRecordAdapter mShopBillListAdapter;
    private PageIndicator<ReferRecord> mPageIndicator = new PageIndicator<>();

    public static void start(Context context, String money) {
        Intent intent = new Intent(context, ReferMoneyActivity.class);
        intent.putExtra("money", money);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        mTitle.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Set before initData builds its request, which asks the indicator for the page
                // number.
                mPageIndicator.setPullRefresh(true);
                initData();
            }
        });
        mListItem.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                initData();
            }
        });
        mShopBillListAdapter = new ReferMoneyRecordAdapter(ReferMoneyActivity.this,
                mPageIndicator.getAll());
        mPageIndicator.bindAdapter(mListItem, mShopBillListAdapter);
        // Shows the balance passed to start until getMyShop in initData returns a newer value.
        mBalanceText.setText(getIntent().getStringExtra("money"));
    }

    @Override
    protected void initData() {
        // The two requests below are sent independently and do not wait on each other. The page
        // request sends the token and the indicator's current page number, both as strings.
        ApiClient.getFinanceApi().getShopCommission(ApiClient.toMap(
                new String[][]{
                        new String[]{"token", getToken()},
                        new String[]{"page", mPageIndicator.getPageNum() + ""}
                }), new ApiCallback<Page<ReferRecord>>() {
            @Override
            public void onApiSuccess(Page<ReferRecord> data) {
                mPtrFrameLayout.refreshComplete();
                // clear() runs on every successful reply, before the empty check, so it applies
                // even when the reply has no records.
                mPageIndicator.clear();
                // A null reply or a total of 0 shows the empty message and returns. The list's
                // load state is then not updated and the adapter is not notified.
                if (data == null || data.getTotal() == 0) {
                    ReferMoneyActivity.this.showErrorView("暂无佣金记录");
                    return;
                }
                mPageIndicator.add(data.getData());
                // Reaching the last page, for example current_page 3 with last_page 3, tells the
                // list there is nothing more to load. Otherwise only the current load is ended.
                if (data.getCurrent_page() == data.getLast_page()) {
                    mListItem.hasNoMoreDatas();
                } else {
                    mListItem.loadComplete();
                }
                mShopBillListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApiError(Result result) {
                // On failure both the refresh and the load-more are ended after the base handling
                // in ApiCallback, so neither stays in progress.
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListItem.loadComplete();
            }
        });

        ApiClient.getShopApi().getMyShop(getToken(), new ApiCallback<ShopInfo>() {
            @Override
            public void onApiSuccess(ShopInfo data) {
                // Only success is handled here, so if this call fails the balance keeps its
                // earlier text.
                mBalanceText.setText(data.getCommission());
            }
        });
    }

    @Override
    @OnClick(R.id.top_up_btn)
    public void onClick(View v) {
        // Every click goes to BaseActivity first, including taps on the title bar's left text,
        // since that bar was given this activity as its listener.
        super.onClick(v);
        if (v.getId() == R.id.top_up_btn) {
            // The withdrawal screen receives the balance as the text currently shown. Its value
            // depends on whether getMyShop has already replaced the value passed to start.
            WalletWithDrawActivity.start(this, mBalanceText.getText().toString(), true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.refer_money_activity;
    }
}

/*
 * Shows the agent's recharge records as a paged list. Pull-down and load-more both call
 * getFeedbackList(), and before each call they set or clear the pull-refresh flag on the shared
 * PageIndicator. The list adapter is built over that indicator's getAll() list and is registered
 * with it through bindAdapter. Each successful response first stops the refresh spinner and calls
 * clear() on the indicator, then adds the page. Comparing the server total with the accumulated
 * size decides whether the list reports that no more data remains.
 */
package com.galmevex.ui.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.RechargeRecord;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.PageIndicator;
import com.galmevex.util.TimeUtil;

import java.util.Map;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class ShopAgentRechargeRecordActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Supplies the page number sent with each request and the record list the adapter is built
     * over, so records added here are what the rows display.
     */
    private PageIndicator<RechargeRecord> mPageIndicator = new PageIndicator<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopAgentRechargeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_1;
    }

    @Override
    protected void initUI() {
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("代充值记录");

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPageIndicator.setPullRefresh(true);
                getFeedbackList();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                getFeedbackList();
            }

        });

        mCommonAdapter = new CommonAdapter(ShopAgentRechargeRecordActivity.this, mPageIndicator.getAll()) {
            @Override
            public View getView(int position, View conv, ViewGroup parent) {
                // Reuses the recycled row view when one is given and inflates recharge_record_item
                // only for the first rows.
                if (conv == null)
                    conv = layoutInflater.inflate(R.layout.recharge_record_item, null);

                RechargeRecord bean = (RechargeRecord) mList.get(position);
                TextView reasonText = (TextView) findViewById(conv, R.id.reason_text);
                TextView moneyText = (TextView) findViewById(conv, R.id.money_text);
                TextView timeText = (TextView) findViewById(conv, R.id.time_time);

                // The row shows the mobile number followed by the real name in parentheses.
                reasonText.setText(bean.mobile+"("+bean.realname+")");
                moneyText.setText(String.format("￥%s", bean.money));
                // add_time is in seconds, and the long multiplier turns it into milliseconds
                // without int overflow, for example 60 becomes 60000.
                timeText.setText(TimeUtil.transformLongTimeFormat(1000L * bean.add_time, "yyyy-MM-dd HH:mm"));
                return conv;
            }
        };
        mPageIndicator.bindAdapter(mListView, mCommonAdapter);
    }

    @Override
    protected void initData() {
        getFeedbackList();
    }

    /**
     * Returning to this screen runs initData again, so the list is fetched with the indicator's
     * current page number.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }

    private void getFeedbackList() {
        Map<String, String> params = ApiClient.toMap(
                new String[]{"page", "" + mPageIndicator.getPageNum()},
                new String[]{"token", getToken()}
        );

        ApiClient.getShopApi().rechargeList(params, new ApiCallback<Page<RechargeRecord>>() {
            @Override
            public void onApiSuccess(Page<RechargeRecord> data) {
                // The spinner is stopped before any checks so that it also ends when the result is
                // empty.
                mPtrFrameLayout.refreshComplete();
                mPageIndicator.clear();
                // A null page or a total of 0 shows the empty view and returns before anything is
                // added.
                if (data == null || data.getTotal() == 0) {
                    showErrorView("暂无代充值记录");
                    return;
                }
                mPageIndicator.add(data.getData());
                // When the server total equals the records held, load-more is ended. With a total
                // of 25 and pages of 10, the third page brings the size to 25 and hasNoMoreDatas
                // is called.
                if (data.getTotal() == mPageIndicator.getAll().size()) {
                    mListView.hasNoMoreDatas();
                    return;
                }
                mListView.loadComplete();
            }

            @Override
            public void onApiError(Result result) {
                // Either a pull or a load-more may have started this request, so both indicators
                // are reset after the base error handling.
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                mListView.loadComplete();
            }
        });
    }
    /**
     * Assigned once in initUI and passed to the page indicator there.
     */
    private CommonAdapter mCommonAdapter;
}

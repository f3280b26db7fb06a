/*
 * Shows the user's recharge records as a paged list with pull-to-refresh. initUI wires
 * pull-to-refresh and load-more to getFeedbackList. initData also runs it, and so does every
 * onRestart. Each request sends the page number held by mPageIndicator along with the token. Each
 * success appends the page to mPageIndicator, whose list backs the inline adapter. The callback
 * then compares the server total with the number of rows now held to decide whether more pages
 * remain.
 */
package com.galmevex.ui.activity.mine;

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

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    private PageIndicator<RechargeRecord> mPageIndicator = new PageIndicator<>();
    private CommonAdapter mCommonAdapter;
    private int id;

    public static void start(Context context, int id) {
        Intent starter = new Intent(context, RechargeRecordActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_1;
    }

    @Override
    protected void initUI() {
        id = getIntent().getIntExtra("id", 0);
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("充值记录");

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

        // The adapter renders the list returned by mPageIndicator.getAll(). Each row shows the
        // mobile number with the real name in brackets, the amount after a currency sign, and the
        // add time.
        mCommonAdapter = new CommonAdapter<RechargeRecord>(this, mPageIndicator.getAll()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row view handed back by the list is reused. Otherwise the item layout is
                // inflated without a parent.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.recharge_record_item, null);
                }
                RechargeRecord bean = mList.get(position);
                TextView reasonText = (TextView) findViewById(convertView, R.id.reason_text);
                TextView moneyText = (TextView) findViewById(convertView, R.id.money_text);
                TextView timeText = (TextView) findViewById(convertView, R.id.time_time);

                reasonText.setText(bean.mobile + "(" + bean.realname + ")");
                moneyText.setText(String.format("\uffe5%s", bean.money));
                // add_time is in seconds. Multiplying by 1000L makes the product a long, because
                // 1,500,000,000 seconds times 1000 would overflow an int.
                timeText.setText(TimeUtil.transformLongTimeFormat(bean.add_time * 1000L,
                        "yyyy-MM-dd HH:mm"));

                return convertView;
            }
        };
        mPageIndicator.bindAdapter(mListView, mCommonAdapter);
    }

    @Override
    protected void initData() {
        getFeedbackList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen comes back from the background. It uses whichever refresh
        // flag the last pull or load-more left set.
        initData();
    }

    /**
     * 充值列表
     */
    private void getFeedbackList() {
        ApiClient.getUserApi().rechargeList(
                ApiClient.toMap(new String[][]{
                        new String[]{"page", mPageIndicator.getPageNum() + ""},
                        new String[]{"token", getToken()}
                }),
                new ApiCallback<Page<RechargeRecord>>() {
                    @Override
                    public void onApiSuccess(Page<RechargeRecord> data) {
                        //刷新完成
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();
                        if (data != null && data.getTotal() != 0) {
                            mPageIndicator.add(data.getData());
                            //判断当前数据和已有数据大小
                            if (data.getTotal() == mPageIndicator.getAll().size()) {
                                // This runs once the rows held equal the server total. For
                                // example, with a total of 25, 20 rows held leads to loadComplete,
                                // and 25 rows held leads to hasNoMoreDatas.
                                mListView.hasNoMoreDatas();
                            } else {
                                mListView.loadComplete();
                            }
                        } else {
                            // A null response or a total of 0 shows the empty message instead of
                            // the list.
                            showErrorView("暂无充值记录");
                        }
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        // Both indicators are ended, so a failed refresh or load-more does not
                        // leave either one showing progress.
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }
}

/*
 * Lists the help questions of one category, with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped question. The category id arrives as the "id" extra. A PageIndicator holds
 * the list data, page number and pull-refresh flag and is bound to the list view and adapter. Each
 * fetch reads its page from the indicator and adds the results to it. The refresh and load-more
 * listeners set the flag, then call the same fetch, which also runs on the first data load and on
 * every restart.
 */
package com.galmevex.ui.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.QustionData;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class HelpQustionActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    private CommonAdapter mCommonAdapter;
    /**
     * Shared by the adapter, which is built on its getAll list, and by the fetch, which reads its
     * page number.
     */
    private PageIndicator<QustionData> mPageIndicator = new PageIndicator<>();
    private int id;

    public static void start(Context context, int id) {
        Intent intent = new Intent(context, HelpQustionActivity.class);

        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        // Defaults to 0 when the extra is missing, and that value is sent as cate_id.
        id = getIntent().getIntExtra("id", 0);
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText("问题列表");
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh sets the indicator's flag to true before fetching; load-more sets it to
                // false.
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
        // The adapter is constructed with the indicator's getAll list, and rows read questions
        // from that list by position.
        mCommonAdapter = new CommonAdapter(this, mPageIndicator.getAll()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is given and inflates help_qustion_item only for new
                // rows. The click listener is replaced on each bind so it points at the current
                // row's question.
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.help_qustion_item, null);
                }

                final QustionData feedback = (QustionData) mList.get(position);

                ((TextView) findViewById(convertView, R.id.question_name)).setText(feedback.getTitle());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpQustionDetailActivity.start(HelpQustionActivity.this, feedback);
                    }
                });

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
        initData();
    }

    private void getFeedbackList() {

        // The indicator's page number and the category id are sent as request parameters.
        String[][] strs = {{"page", mPageIndicator.getPageNum() + ""}, {"page", mPageIndicator.getPageNum() + ""}, {"cate_id", id + ""}};

        ApiClient.getPublicApi().getHelpList(ApiClient.toMap(strs), new ApiCallback<Page<QustionData>>() {

            @Override
            public void onApiSuccess(Page<QustionData> data) {
                mPtrFrameLayout.refreshComplete();
                // On success the indicator is cleared before the returned page's data is added.
                mPageIndicator.clear();
                // A null page or a total of 0 shows the "暂无问题" empty view instead of rows.
                if (data == null || data.getTotal() == 0) {
                    showErrorView("暂无问题");
                } else {
                    mPageIndicator.add(data.getData());
                    // Paging ends when the held count equals the server total. For example, total
                    // 25 with 25 rows held calls hasNoMoreDatas, while 10 of 25 calls loadComplete
                    // so load-more stays available.
                    if (data.getTotal() == mPageIndicator.getAll().size()) {
                        mListView.hasNoMoreDatas();
                    } else {
                        mListView.loadComplete();
                    }
                }
            }

            @Override
            public void onApiError(Result result) {
                super.onApiError(result);
                mPtrFrameLayout.refreshComplete();
                // On error both the refresh indicator and the load-more footer are reset, so
                // either gesture can be retried.
                mListView.loadComplete();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }
}

/*
 * Shows the topics returned for the current token in a paged list with pull-to-refresh, load-more,
 * praise toggling and opening a topic's detail. initUI runs initView, initEvent, setData and then
 * fetches page one, and setData relies on the views initView found. currentPage is the page being
 * requested and loadedPage is the last page that returned items. A refresh resets currentPage to 1
 * so the results replace the list, while load-more requests loadedPage + 1 and appends. The
 * toolbar's right action opens TopicVipActivity.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.TopicInfoResponse;
import com.galmevex.bean.TopicListBean;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiClient;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.RecyclerViewDivider;
import com.galmevex.ui.activity.topic.TopicDetailActivity;
import com.galmevex.ui.activity.topic.TopicVipActivity;
import com.galmevex.ui.adapter.MyTopicAdapter;
import com.galmevex.util.PrefereUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 话题管理
 */
public class TopicManagementActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Assigned by the generated ViewBinder; initEvent dereferences it, so binding has to be done
     * before initUI runs.
     */
    @Bind(R.id.toolbar)
    CommonTitleBar toolbar;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout refreshLayout;
    private MyTopicAdapter mAdapter;
    /**
     * Example: after pages 1 and 2 load, loadedPage is 2 and load-more asks for page 3; if page 3
     * comes back empty, loadedPage stays 2, so the next load-more asks for page 3 again.
     */
    private int currentPage = 1;
    private int loadedPage = 0;
    private View view;
    /**
     * Inflated with no parent and hidden at first; made visible only when a response has no items.
     */
    private View emptyView;

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, TopicManagementActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_management_activity;
    }

    @Override
    protected void initUI() {
        initView();
        initEvent();
        setData();
        getTopicList();
    }

    /**
     * Uses recycler_view, refreshLayout and emptyView, so it must run after initView.
     */
    private void setData() {
        mAdapter = new MyTopicAdapter(R.layout.item_topic_my);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recycler_view);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 获取我的话题列表
     */
    private void getTopicList() {
        // Each request sends the token and currentPage; the observer also receives the refresh
        // layout and the adapter.
        RetrofitClient.getInstance().createApi().getUserTopic(BaseApp.getToken(), currentPage)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<TopicListBean>(this, refreshLayout, mAdapter) {
                    @Override
                    protected void onHandleSuccess(TopicListBean topicListBean) {
                        if (topicListBean.getData() != null && topicListBean.getData().size() != 0) {
                            // Page 1 replaces the adapter's data, and any later page is appended
                            // to it.
                            if (currentPage == 1) {
                                mAdapter.setNewData(topicListBean.getData());
                            } else {
                                mAdapter.addData(topicListBean.getData());
                            }
                            loadedPage = currentPage;
                            // current_page arrives as a string and is parsed, so a non-numeric
                            // value throws here. Example: "3" with last_page 3 ends and disables
                            // load-more; "2" with last_page 3 completes the load and keeps
                            // load-more on.
                            int cur = Integer.valueOf(topicListBean.getCurrent_page()).intValue();
                            if (cur == topicListBean.getLast_page()) {
                                mAdapter.loadMoreEnd();
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                mAdapter.loadMoreComplete();
                                mAdapter.setEnableLoadMore(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page clears the list. An empty later page keeps what
                            // is shown and only ends load-more.
                            if (currentPage == 1) {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mAdapter.loadMoreEnd();
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }


    private void initView() {
        emptyView = View.inflate(this, R.layout.empty_topic, null);
        emptyView.setVisibility(View.GONE);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.addItemDecoration(new RecyclerViewDivider(this,
                1, 10,
                ContextCompat.getColor(this, R.color.line1)));
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        view = findViewById(R.id.layout);
    }

    private void initEvent() {
        toolbar.setLeftTextClickListener(this);
        // The title bar's refresh slot opens TopicVipActivity rather than reloading the list.
        toolbar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicVipActivity.start(TopicManagementActivity.this);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child clicks are routed by view id: the item root opens the detail screen and the
        // applaud area toggles praise. Any other id is ignored.
        switch (view.getId()) {
            case R.id.item_root_view:
                toTopicDetailActivity(position);
                break;

            case R.id.applaud_layout:
                clickZan(position);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Setting page 1 makes the success handler replace the data instead of appending.
        currentPage = 1;
        getTopicList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page after the last one loaded is requested, and that page's items are appended.
        currentPage = loadedPage + 1;
        getTopicList();
    }

    /**
     * 点赞
     */
    private void clickZan(final int position) {
        // Sends the token from PrefereUtils and the item id as a string through a callback client,
        // unlike the list request.
        ApiClient.getTopicApi().praise(PrefereUtils.getInstance().getToken(),
                mAdapter.getItem(position).getId() + "", new retrofit.Callback<TopicInfoResponse>() {
                    @Override
                    public void success(TopicInfoResponse topicInfoResponse, Response response) {
                        if (topicInfoResponse.isOk()) {
                            // The local item flips from its own is_praise value, not from the
                            // response. Example: is_praise 1 and praise_num 5 become 0 and 4;
                            // is_praise 0 and 5 become 1 and 6.
                            if (mAdapter.getItem(position).getIs_praise() == 1) {
                                showToastSuccess("取消赞成功");
                                mAdapter.getItem(position).setIs_praise(0);
                                // Appending "" lets parseInt read praise_num whatever its type; a
                                // non-numeric value throws.
                                int zan = Integer.parseInt(mAdapter.getItem(position).getPraise_num() +"")-1 ;
                                mAdapter.getItem(position).setPraise_num(zan);

                            } else {
                                showToastSuccess("点赞成功");
                                mAdapter.getItem(position).setIs_praise(1);
                                int zan = Integer.parseInt(mAdapter.getItem(position).getPraise_num()+"" )+1;
                                mAdapter.getItem(position).setPraise_num(zan);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A response that is not ok leaves the item unchanged and shows the
                            // server's message.
                            showToastError(topicInfoResponse.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A network or conversion failure shows the error message and leaves the
                        // item unchanged.
                        showToastError(error.getMessage());
                    }
                });
    }


    /**
     * 话题详情
     */
    private void toTopicDetailActivity(int position) {
        Intent intent = new Intent(this, TopicDetailActivity.class);
        // The detail screen gets the id as a string under "topic_id" and the category name under
        // "type".
        intent.putExtra("topic_id", mAdapter.getItem(position).getId()+"");
        intent.putExtra("type", mAdapter.getItem(position).getCategory_name());
        startActivity(intent);
    }

}

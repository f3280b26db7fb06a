/*
 * Lists the topics of one category in a RecyclerView, with swipe refresh, load-more, like toggling
 * and opening a topic's detail. The category id comes from the "id" argument; onCreateView builds
 * the views and the adapter, then requests page currentPage. currentPage is the page being
 * requested and loadedPage the last one applied. Refresh sets currentPage to 1 and load-more to
 * loadedPage + 1, and the handler checks its own page against currentPage before it replaces or
 * appends data. When a floating button was given, a large enough downward finger scroll hides it
 * and the reverse shows it.
 */
package com.galmevex.ui.fragment.qipei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.TopicInfoResponse;
import com.galmevex.bean.TopicListBean;
import com.galmevex.customctrls.MyDecoration;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiClient;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.topic.TopicDetailActivity;
import com.galmevex.ui.adapter.TopicListAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
* 话题fragment
*/
public class TopicFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private View view;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recycler_view;
    /**
     * Page asked for by the latest request, starting at 1.
     */
    private int currentPage = 1;
    /**
     * Last page whose items were applied; load-more asks for the one after it.
     */
    private int loadedPage = 1;
    private TopicListAdapter mAdapter;
    private String id;
    private LinearLayoutManager mLinearLayoutManager;
    private View emptyView;
    /**
     * Null when the system rebuilds the fragment through the no-argument constructor; both scroll
     * handlers check it.
     */
    private FloatingActionButton fab;

    /**
     * The system rebuilds fragments through this constructor. The id comes back from the
     * arguments; fab stays null.
     */
    public TopicFragment() {
    }

    /**
     * The id is also kept in the arguments, so a fragment rebuilt by the system keeps its
     * category; fab lives only in the field.
     */
    @SuppressLint("ValidFragment")
    public TopicFragment(String id, FloatingActionButton fab) {
        this.id = id;
        this.fab = fab;
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_qipei_topic, null);
        // Reading the id back from the arguments works for both constructors.
        id = getArguments().getString("id");
        initView(view);
        // setData must run before getTopicList, because the request's observer is given mAdapter.
        setData();
        getTopicList();
        return view;
    }

    /**
     * 设置数据
     */
    private void setData() {
        mAdapter = new TopicListAdapter(R.layout.topic_list_item_layout);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recycler_view);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);
    }

    //获取列表数据
    private void getTopicList() {
        // Captures the page this request is for, so the handler can tell whether a newer request
        // has moved currentPage since.
        final int page = currentPage;
        RetrofitClient.getInstance().createApi()
                .getTopicList(BaseApp.getToken(), id, page + "")
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<TopicListBean>(getActivity(), refreshLayout, mAdapter) {

                    @Override
                    protected void onHandleSuccess(TopicListBean topicListResponse) {
                        // A later page that answers after a refresh has started is dropped.
                        if (page != currentPage) {
                            return;
                        }
                        // A missing or empty list, such as a request past the last page, stops
                        // load-more and shows the empty view without touching the items.
                        if (topicListResponse.getData() == null || topicListResponse.getData().size() == 0) {
                            mAdapter.loadMoreEnd();
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Page 1 replaces the list, so a refresh drops the older pages; later
                        // pages append.
                        if (currentPage == 1) {
                            mAdapter.setNewData(topicListResponse.getData());
                        } else {
                            mAdapter.addData(topicListResponse.getData());
                        }
                        // Set only after items are applied, so an empty response leaves the next
                        // load-more asking for the same page.
                        loadedPage = currentPage;

                        // When the server reports the current page equal to the last page, for
                        // example 3 of 3, load-more is switched off; otherwise it is re-armed for
                        // the next request.
                        if (Integer.valueOf(topicListResponse.getCurrent_page()) == topicListResponse.getLast_page()) {
                            //数据加载完毕
                            mAdapter.loadMoreEnd();
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initView(View view) {
        // Inflated here and kept hidden until a response comes back with no items.
        emptyView = View.inflate(getContext(), R.layout.empty_topic, null);
        emptyView.setVisibility(View.GONE);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        recycler_view.addItemDecoration(new MyDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // 创建一个LinearLayoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so any nonzero vertical scroll counts as significant.
            int mScrollThreshold;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean isSignificantDelta = Math.abs(dy) > mScrollThreshold;
                if (isSignificantDelta) {
                    // A positive dy means the content moved toward later items, which hides the
                    // button; scrolling back shows it.
                    if (dy > 0) {
                        onScrollUp();
                    } else {
                        onScrollDown();
                    }
                }
            }

            public void setScrollThreshold(int scrollThreshold) {
                mScrollThreshold = scrollThreshold;
            }
        });

    }

    private void onScrollDown() {
        if (fab != null) {
            fab.show();
        }
    }

    private void onScrollUp() {
        if (fab !=null){
            fab.hide();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            /*点赞*/
            case R.id.applaud_layout:
                // Liking needs a login; opening the detail below does not.
                if (!BaseApp.isLogin()){
                    LoginActivity.start(mContext);
                    return;
                }
                clickZan(position);
                break;
            /*话题*/
            case R.id.item_root_view:
                toTopicDetailActivity(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list; loadedPage follows when that
        // response arrives.
        currentPage = 1;
        getTopicList();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page after the last loaded one is requested, so the response is treated as an append.
        currentPage = loadedPage + 1;
        getTopicList();
    }

    /**
     * 点赞
     *
     * @param position
     */
    private void clickZan(final int position) {
        // The item is taken before the request, so the callback toggles the entry that was tapped.
        final TopicListBean.DataBean item = mAdapter.getItem(position);
        ApiClient.getTopicApi().praise(getToken(), item.getId() + "", new Callback<TopicInfoResponse>() {
            @Override
            public void success(TopicInfoResponse topicListLikeResponse, Response response) {
                if (topicListLikeResponse.isOk()) {
                    //1已点赞  0未点赞
                    if (item.getIs_praise() == 1) {
                        showToastSuccess("取消赞成功");
                        item.setIs_praise(0);
                        int newPraiseNum = Integer.parseInt(item.getPraise_num() + "") - 1;
                        item.setPraise_num(newPraiseNum);
                    } else {
                        showToastSuccess("点赞成功");
                        item.setIs_praise(1);
                        int newPraiseNum = Integer.parseInt(item.getPraise_num() + "") + 1;
                        item.setPraise_num(newPraiseNum);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToastError(topicListLikeResponse.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * 跳到话题详情
     */
    private void toTopicDetailActivity(int position) {
        TopicListBean.DataBean item = mAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        // The id goes as a string extra, and the category name goes under "type".
        intent.putExtra("topic_id", item.getId() + "");
        intent.putExtra("type", item.getCategory_name());
        mContext.startActivity(intent);
    }
}

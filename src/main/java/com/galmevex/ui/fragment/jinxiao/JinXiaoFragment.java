/*
 * Shows a grid of six inventory shortcuts above a paged stock list that can be sorted and
 * refreshed. Grid taps and sort taps need a login first; without one they open the login screen
 * instead. Sort taps, pull-to-refresh and onResume all set currentPage to 1 and reload, while
 * load-more asks for the page after loadedPage. Each request remembers its page and sort so that a
 * late reply can be recognised. A reply that is still current replaces the list on page 1 and
 * appends to it otherwise, then switches load-more on or off depending on whether the last page
 * was reached.
 */
package com.galmevex.ui.fragment.jinxiao;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseFragment;
import com.galmevex.bean.JinXiaoData;
import com.galmevex.customctrls.NoScrollGridView;
import com.galmevex.customctrls.widget.RecyclerViewHeader;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.jinxiaocun.BillHistoryActivity;
import com.galmevex.ui.activity.jinxiaocun.CustomManangerActivity;
import com.galmevex.ui.activity.jinxiaocun.EditGoodsActivity;
import com.galmevex.ui.activity.jinxiaocun.LibraryActivity;
import com.galmevex.ui.activity.jinxiaocun.RecyclerViewDivider;
import com.galmevex.ui.activity.jinxiaocun.StockActivity;
import com.galmevex.ui.activity.jinxiaocun.StorageActivity;
import com.galmevex.ui.activity.jinxiaocun.UnSalableActivity;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.ui.adapter.JinXiaoAdapter;
import com.galmevex.ui.adapter.StockListAdapter;

import java.util.ArrayList;
import java.util.List;

public class JinXiaoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Shortcut grid, filled in initData; its positions 0 to 5 follow the order of list and are the
     * cases in onItemClick.
     */
    private NoScrollGridView gvew_group_show;
    private JinXiaoAdapter jinXiaoAdapter;
    private List<JinXiaoData> list = new ArrayList<>();
    private RecyclerView recycler_view;
    private StockListAdapter mAdapter;
    private RecyclerViewHeader recyclerHeader;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout ll_xiaoliang, ll_xiaoshoue, ll_moren;
    private TextView moren, xiaoliang, xiaoshoue;
    private View mProgress;   // 加载进度
    private SwipeRefreshLayout refreshLayout;

    /**
     * True while the next tap on the sales-count header will sort ascending; each tap on that
     * header flips it, and the other two headers reset it to true.
     */
    private boolean flag_down = true;
    /**
     * Sort column and direction sent with every stock request; each one starts as add_time
     * ascending, which is the same state that ll_moren restores.
     */
    private String order_field = "add_time";
    private String order_sort = "asc";
    /**
     * Page asked for by the latest request, while loadedPage is the last page whose reply actually
     * held data. Because load-more counts from loadedPage, a page that failed or came back empty
     * is asked for again rather than skipped.
     */
    private int currentPage = 1;
    private int loadedPage = 1;

    /**
     * Arguments are set to an empty Bundle, so getArguments() is non-null even though nothing is
     * read from it.
     */
    public static JinXiaoFragment newInstance() {
        Bundle bundle = new Bundle();
        JinXiaoFragment instance = new JinXiaoFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jinxiao, null);
        initView(view);
        return view;
    }

    /**
     * Data is loaded here rather than in onCreateView, so the grid is filled only once the
     * fragment is lazily initialised by the base class.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    protected void initData() {
        // Clearing first keeps the grid at six entries if this runs again on the same instance.
        if (list.size() > 0) list.clear();
        list.add(new JinXiaoData(R.drawable.purchase_in, "入库"));
        list.add(new JinXiaoData(R.drawable.icon_chuku, "出库"));
        list.add(new JinXiaoData(R.drawable.purchase_repertory, "库存"));
        list.add(new JinXiaoData(R.drawable.purchase_history, "历史账单"));
        list.add(new JinXiaoData(R.drawable.purchase_client, "客户管理"));
        list.add(new JinXiaoData(R.drawable.purchase_unsale, "滞销"));
        jinXiaoAdapter = new JinXiaoAdapter(getActivity(), list);
        gvew_group_show.setAdapter(jinXiaoAdapter);
        gvew_group_show.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A user who is not logged in is sent to the login screen, and none of the six screens is
        // opened.
        if (!BaseApp.isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        switch (position) {
            case 0:
                startActivity(new Intent(getActivity(), StorageActivity.class));//入库
                break;
            case 1:
                startActivity(new Intent(getActivity(), LibraryActivity.class));//出库
                break;
            case 2:
                startActivity(new Intent(getActivity(), StockActivity.class));//库存
                break;
            case 3:
                startActivity(new Intent(getActivity(), BillHistoryActivity.class));//历史账单
                break;
            case 4:
                startActivity(new Intent(getActivity(), CustomManangerActivity.class));//客户管理
                break;
            case 5:
                startActivity(new Intent(getActivity(), UnSalableActivity.class));//滞销
                break;
        }
    }

    /**
     * Binds the views and wires up the list adapter. The listeners refer to moren and xiaoliang,
     * but nothing runs before this method returns, so those views are set before any click can
     * reach them.
     */
    private void initView(View view) {
        mAdapter = new StockListAdapter(R.layout.jinxiao_item_layout);

        gvew_group_show = (NoScrollGridView) view.findViewById(R.id.gvew_group_show);
        recycler_view = view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                4, ContextCompat.getColor(getActivity(), R.color.line1)));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recyclerHeader = view.findViewById(R.id.recyclerHeader);
        recyclerHeader.attachTo(recycler_view);
        ll_xiaoliang = view.findViewById(R.id.ll_xiaoliang);
        ll_xiaoshoue = view.findViewById(R.id.ll_xiaoshoue);
        xiaoshoue = view.findViewById(R.id.xiaoshoue);
        ll_moren = view.findViewById(R.id.ll_moren);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        ll_xiaoliang.setOnClickListener(this);
        ll_xiaoshoue.setOnClickListener(this);
        ll_moren.setOnClickListener(this);

        moren = view.findViewById(R.id.moren);
        xiaoliang = view.findViewById(R.id.xiaoliang);
        refreshLayout.setOnRefreshListener(this);
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recycler_view);
        // This call depends on the RecyclerView that setOnLoadMoreListener has just bound to the
        // adapter. It stops load-more from firing while the rows do not yet fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void onClick(View v) {
        if (!BaseApp.isLogin()) {
            LoginActivity.start(mContext);
            return;
        }
        // Every branch below sets the header colours and the arrow on xiaoliang, together with
        // order_field and order_sort. The request itself is sent only once, after the switch.
        switch (v.getId()) {
            case R.id.ll_moren:
                xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                moren.setTextColor(getResources().getColor(R.color.red_12));
                xiaoliang.setTextColor(getResources().getColor(R.color.black_1));
                Drawable drawable = getResources().getDrawable(R.drawable.purchase_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                xiaoliang.setCompoundDrawables(null, null, drawable, null);

                order_field = "add_time";
                order_sort = "asc";

                flag_down = true;
                break;
            case R.id.ll_xiaoliang:
                // Sales count alternates on each tap: the first tap gives sale_num asc with a down
                // arrow, the second gives sale_num desc with an up arrow, and the third gives asc
                // again.
                if (flag_down) {
                    flag_down = false;
                    xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                    moren.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoliang.setTextColor(getResources().getColor(R.color.red_12));
                    Drawable drawable2 = getResources().getDrawable(R.drawable.purchase_down);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());

                    xiaoliang.setCompoundDrawables(null, null, drawable2, null);

                    order_field = "sale_num";
                    order_sort = "asc";
                } else {
                    flag_down = true;
                    moren.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoliang.setTextColor(getResources().getColor(R.color.red_12));
                    Drawable drawable3 = getResources().getDrawable(R.drawable.purchase_up);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());

                    xiaoliang.setCompoundDrawables(null, null, drawable3, null);

                    order_field = "sale_num";
                    order_sort = "desc";

                }

                break;
            case R.id.ll_xiaoshoue:
                moren.setTextColor(getResources().getColor(R.color.black_1));
                xiaoshoue.setTextColor(getResources().getColor(R.color.red_12));
                xiaoliang.setTextColor(getResources().getColor(R.color.black_1));
                Drawable drawable4 = getResources().getDrawable(R.drawable.purchase_down);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(), drawable4.getMinimumHeight());
                xiaoliang.setCompoundDrawables(null, null, drawable4, null);

                // Sales amount is always descending, and the arrow on the sales-count header goes
                // back to down.
                order_field = "sale_amount";
                order_sort = "desc";

                flag_down = true;
                break;

        }

        // Each sort change restarts at page 1, so the reply replaces the list and does not append
        // to it.
        showProgress();
        currentPage = 1;
        stockList("", order_field, order_sort);

    }

    /**
     * Sends one stock-list request for currentPage with the given sort; keyword is always empty in
     * this class. The page value is copied into a final local when the request is made so the
     * reply can be checked against the state at the time it arrives.
     */
    private void stockList(String keyword, String field, String sort) {
        final int page = currentPage;
        RetrofitClient.getInstance().createApi()
                .stockList(BaseApp.getToken(), keyword, field, sort, page)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<StockListBean>(getActivity(), refreshLayout, mAdapter) {

                    @Override
                    protected void onHandleSuccess(StockListBean mObj) {
                        // A response for a page or sort that is no longer current is dropped.
                        if (page != currentPage || !field.equals(order_field) || !sort.equals(order_sort)) {
                            return;
                        }
                        // The progress view is hidden only for a reply that is still current, so a
                        // stale reply leaves it as it is.
                        dismiessProgress();
                        // An empty page 1 clears the list so that rows from the old sort are not
                        // left showing. An empty later page keeps the rows and just ends
                        // load-more, and loadedPage stays unchanged.
                        if (mObj.getData() == null || mObj.getData().size() == 0) {
                            if (currentPage == 1) {
                                mAdapter.getData().clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mAdapter.loadMoreEnd();
                            return;
                        }

                        if (currentPage == 1) {
                            mAdapter.setNewData(mObj.getData());
                        } else {
                            mAdapter.addData(mObj.getData());
                        }
                        // loadedPage moves forward only here. For example, if loadedPage is 2,
                        // load-more asks for page 3; on success loadedPage becomes 3, and on
                        // failure the next load-more asks for page 3 again.
                        loadedPage = currentPage;
                        // When current_page equals last_page the server has no more pages, so
                        // load-more is ended and then disabled; in any other case it is re-enabled
                        // for the next scroll.
                        if (mObj.getCurrent_page() == mObj.getLast_page()) {
                            mAdapter.loadMoreEnd();
                            mAdapter.setEnableLoadMore(false);
                        } else {
                            mAdapter.loadMoreComplete();
                            mAdapter.setEnableLoadMore(true);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    // On failure the progress view is hidden after the base observer has dealt
                    // with the error; loadedPage does not change.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismiessProgress();
                    }
                });
    }

    /**
     * Looks up the progress view the first time it is needed and caches it in mProgress. If the
     * fragment has no view yet, nothing is shown.
     */
    private void showProgress() {
        if (mProgress == null) {
            final View view = getView();
            if (view != null) {
                mProgress = view.findViewById(R.id.progress);
            }
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The view is hidden after 200 ms rather than at once. A null mProgress means showProgress
     * never found the view, and in that case there is nothing to hide.
     */
    private void dismiessProgress() {
        if (mProgress != null) {
            mProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgress.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * The first page is fetched again every time the fragment resumes, so changes made in the
     * screens opened from here show up on return; this happens only while logged in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApp.isLogin()) {
            currentPage = 1;
            stockList("", order_field, order_sort);
        }
    }

    /**
     * Any child click in a row opens the edit screen, with that row's item passed as the "data"
     * extra.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent(getActivity(), EditGoodsActivity.class);
        intent.putExtra("data", mAdapter.getItem(position));
        startActivity(intent);
    }

    /**
     * When not logged in, the spinner is stopped by hand because no request is made that could
     * stop it.
     */
    @Override
    public void onRefresh() {
        if (!BaseApp.isLogin()) {
            refreshLayout.setRefreshing(false);
            return;
        }

        currentPage = 1;
        stockList("", order_field, order_sort);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page after the last loaded one is asked for with the current sort, so a failed
        // load-more is asked for again.
        currentPage = loadedPage + 1;
        stockList("", order_field, order_sort);
    }
}

/*
 * Shows a paged, sortable and searchable stock list with stock totals, in either the full mode or
 * a warning mode chosen by the "is_warning" extra. Resuming, pull-to-refresh and header taps reset
 * currentPage to 1 and call stockList. Load-more sets currentPage to loadedPage + 1, and search
 * goes through searchStock. Every list request sends the shared order_field, order_sort and
 * keyWord, so a refresh or next page keeps the last sort and search text. Each response replaces
 * the adapter rows on page 1 and appends them otherwise, then turns load-more on or off by
 * comparing current_page with last_page.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.widget.RecyclerViewHeader;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.StatisticalBean;
import com.galmevex.ui.activity.jinxiaocun.bean.StockListBean;
import com.galmevex.ui.adapter.StockListAdapter;

/**
 * 库存页
 */
public class StockActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        TextView.OnEditorActionListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * ButterKnife fills these annotated fields from the layout's view ids, so they stay null until
     * binding has run.
     */
    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vip_common_title_bar;
    @Bind(R.id.ll_xiaoliang)
    LinearLayout ll_xiaoliang;
    @Bind(R.id.ll_xiaoshoue)
    LinearLayout ll_xiaoshoue;
    @Bind(R.id.recycler_view)
    RecyclerView recycler_view;
    @Bind(R.id.edt_search)
    EditText edtSearch;
    @Bind(R.id.search_classfiy)
    ImageView searchClassfiy;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.xiaoshoue)
    TextView xiaoshoue;
    @Bind(R.id.xiaoliang)
    TextView xiaoliang;
    @Bind(R.id.ll_moren)
    LinearLayout ll_moren;
    @Bind(R.id.moren)
    TextView moren;
    /**
     * Picks the branch for the next tap on ll_xiaoliang: true gives sale_num asc, and false gives
     * sale_num desc with the up arrow. Tapping ll_moren or ll_xiaoshoue sets it back to true.
     */
    private boolean flag_down = true;
    /**
     * Starts as add_time asc and is sent with every list request until a header is tapped;
     * ll_moren then sets add_time with desc, not asc.
     */
    private String order_field = "add_time";
    private String order_sort = "asc";
    /**
     * currentPage is the page being requested, while loadedPage is the last page whose rows
     * reached the adapter. After pages 1 and 2 have loaded, loadedPage is 2 and load-more asks for
     * page 3.
     */
    private int currentPage = 1;
    private int loadedPage = 1;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerViewHeader recyclerHeader;
    private StockListAdapter mAdapter;
    @Bind(R.id.stock_num)
    TextView stockNum;
    @Bind(R.id.stock_cost)
    TextView stockCost;
    @Bind(R.id.stock_warning)
    TextView stockWarning;
    @Bind(R.id.stock_warning_layout)
    LinearLayout mStockWarningLayout;
    /**
     * Stays null until the first search. It is then sent with every later list request, including
     * sort taps and refreshes.
     */
    private String keyWord;
    private boolean isWarning = false;

    /**
     * The boolean travels as the "is_warning" extra, which initUI reads back into isWarning.
     */
    public static void start(Context context, boolean warning){
        Intent intent = new Intent(context, StockActivity.class);
        intent.putExtra("is_warning", warning);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        // Read once here; stockList, searchStock and showWarningStatus all branch on this value.
        isWarning = getIntent().getBooleanExtra("is_warning", false);
        mAdapter = new StockListAdapter(R.layout.jinxiao_item_layout);
        refreshLayout.setOnRefreshListener(this);
        recycler_view.setAdapter(mAdapter);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLinearLayoutManager);
        recycler_view.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 4, ContextCompat.getColor(this, R.color.line1)));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Looked up by id rather than bound, and attached only after the layout manager and
        // decoration are set.
        recyclerHeader = (RecyclerViewHeader) findViewById(R.id.recyclerHeader);
        recyclerHeader.attachTo(recycler_view);
        edtSearch.setOnEditorActionListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Load-more stays enabled only until a response reaches the last page, where the handlers
        // switch it off.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, recycler_view);
        mAdapter.disableLoadMoreIfNotFullPage();
        vip_common_title_bar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_xiaoliang.setOnClickListener(this);
        ll_xiaoshoue.setOnClickListener(this);
        ll_moren.setOnClickListener(this);
        showWarningStatus();
    }

    /**
     * Only the summary layout is hidden in warning mode; getStatistical still runs and fills its
     * text views.
     */
    private void showWarningStatus() {
        if (isWarning){
            findViewById(R.id.stock_status_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Each branch recolours the three headers, puts an arrow on xiaoliang only and chooses the
     * sort. After the switch, every tap restarts from page 1 with the new sort.
     */
    @Override
    public void onClick(View view) {
        Drawable drawable = null;
        switch (view.getId()) {
            case R.id.ll_moren:
                xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                moren.setTextColor(getResources().getColor(R.color.red_12));
                xiaoliang.setTextColor(getResources().getColor(R.color.black_1));
                drawable = getResources().getDrawable(R.drawable.purchase_down);
                // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
                // are set to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                xiaoliang.setCompoundDrawables(null, null, drawable, null);
                order_field = "add_time";
                order_sort = "desc";
                flag_down = true;
                break;
            case R.id.ll_xiaoshoue:
                moren.setTextColor(getResources().getColor(R.color.black_1));
                xiaoshoue.setTextColor(getResources().getColor(R.color.red_12));
                xiaoliang.setTextColor(getResources().getColor(R.color.black_1));
                drawable = getResources().getDrawable(R.drawable.purchase_down);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                xiaoliang.setCompoundDrawables(null, null, drawable, null);

                order_field = "sale_amount";
                order_sort = "desc";
                flag_down = true;
                break;
            case R.id.ll_xiaoliang:
                // Alternating taps flip the order. From the default true, the first tap gives asc
                // with the down arrow, the second desc with the up arrow, and the third asc again.
                if (flag_down) {
                    flag_down = false;
                    xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                    moren.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoliang.setTextColor(getResources().getColor(R.color.red_12));
                    drawable = getResources().getDrawable(R.drawable.purchase_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    xiaoliang.setCompoundDrawables(null, null, drawable, null);

                    order_field = "sale_num";
                    order_sort = "asc";
                } else {
                    flag_down = true;
                    moren.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoshoue.setTextColor(getResources().getColor(R.color.black_1));
                    xiaoliang.setTextColor(getResources().getColor(R.color.red_12));
                    drawable = getResources().getDrawable(R.drawable.purchase_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    xiaoliang.setCompoundDrawables(null, null, drawable, null);
                    order_field = "sale_num";
                    order_sort = "desc";
                }
                break;
        }
        // The page is reset before the request so the handler replaces the rows instead of
        // appending them.
        showProgress();
        currentPage = 1;
        stockList(order_field, order_sort);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock;
    }


    /**
     * Opens a second StockActivity in warning mode on top of this one.
     */
    @OnClick(R.id.stock_warning_layout)
    public void onViewClicked() {
        start(this, true);
    }

    /**
     * 获取库存列表
     */
    private void stockList(String order_field, String order_sort) {
        // Captures the page this call asks for, so the handler can tell whether a newer request
        // has changed currentPage since.
        final int page = currentPage;
        if (isWarning){
            RetrofitClient.getInstance().createApi().warningStock(BaseApp.getToken(), keyWord, order_field, order_sort, currentPage)
                    .compose(RxUtils.io_main())
                    .subscribe(new BaseObjObserver<StockListBean>(this, refreshLayout, mAdapter) {
                        @Override
                        protected void onHandleSuccess(StockListBean stockListBean) {
                            // A later page that answers after a new query has started is dropped.
                            if (page != currentPage) {
                                return;
                            }
                            // Stops touching views once the activity is closing.
                            if (isFinishing()){
                                return;
                            }
                            showContent();
                            // A null data list ends load-more and leaves both the current rows and
                            // loadedPage unchanged.
                            if (stockListBean.getData() == null){
                                mAdapter.loadMoreEnd();
                                return;
                            }
                            // Page 1 replaces the list, which covers a new sort, refresh or
                            // resume; any later page is appended.
                            if (currentPage == 1) {
                                mAdapter.setNewData(stockListBean.getData());
                            } else {
                                mAdapter.addData(stockListBean.getData());
                            }
                            // loadedPage moves forward only on success, so after a failed
                            // load-more the next request asks for the same page again.
                            loadedPage = currentPage;
                            // Reaching the last page, for example current_page 3 with last_page 3,
                            // ends and disables load-more; otherwise the loading footer is cleared
                            // for the next page.
                            if (stockListBean.getCurrent_page() == stockListBean.getLast_page()) {
                                mAdapter.loadMoreEnd();
                                mAdapter.setEnableLoadMore(false);
                            } else {
                                mAdapter.loadMoreComplete();
                                mAdapter.setEnableLoadMore(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
        }else {
            // Same handling as the warning branch, but against the full stock list.
            RetrofitClient.getInstance().createApi().stockList(BaseApp.getToken(), keyWord, order_field, order_sort, currentPage)
                    .compose(RxUtils.io_main())
                    .subscribe(new BaseObjObserver<StockListBean>(this, refreshLayout, mAdapter) {
                        @Override
                        protected void onHandleSuccess(StockListBean stockListBean) {
                            // A later page that answers after a new query has started is dropped.
                            if (page != currentPage) {
                                return;
                            }
                            if (isFinishing()){
                                return;
                            }
                            showContent();
                            if (stockListBean.getData() == null){
                                mAdapter.loadMoreEnd();
                                return;
                            }
                            if (currentPage == 1) {
                                mAdapter.setNewData(stockListBean.getData());
                            } else {
                                mAdapter.addData(stockListBean.getData());
                            }
                            loadedPage = currentPage;
                            if (stockListBean.getCurrent_page() == stockListBean.getLast_page()) {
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
    }


    /**
     * Runs on every resume, including the return from EditGoodsActivity, so edits show up in both
     * the list and the totals.
     */
    @Override
    public void onResume() {
        super.onResume();
        currentPage = 1;
        stockList(order_field, order_sort);
        getStatistical();
    }

    /**
     * Sends the tapped row's item to the editor under the "data" extra.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, EditGoodsActivity.class);
        intent.putExtra("data", mAdapter.getItem(position));
        startActivity(intent);
    }

    /**
     * This observer gets neither the refresh layout nor the adapter, so it drives only the three
     * summary texts.
     */
    private void getStatistical() {
        RetrofitClient.getInstance().createApi().getStatistical(BaseApp.getToken())
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<StatisticalBean>(StockActivity.this) {
                    @Override
                    protected void onHandleSuccess(StatisticalBean o) {
                        // Appending "" turns the number into text, so setText does not take it for
                        // a resource id.
                        stockNum.setText(o.getTotal_stock() + "");
                        stockCost.setText("¥ " + o.getTotal_cost());
                        stockWarning.setText(o.getTotal_warning() + "");
                    }
                });
    }

    /**
     * Triggered only by the search key. It sends the same sort and page 1 with the keyword just
     * read from the search box.
     */
    private void searchStock(String order_field, String order_sort) {
        currentPage = 1;
        // In warning mode the search stays within the low-stock goods.
        (isWarning ? RetrofitClient.getInstance().createApi().warningStock(BaseApp.getToken(), keyWord, order_field, order_sort, currentPage)
                : RetrofitClient.getInstance().createApi().stockList(BaseApp.getToken(), keyWord, order_field, order_sort, currentPage))
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<StockListBean>(this, refreshLayout) {
                    @Override
                    protected void onHandleSuccess(StockListBean stockListBean) {
                        if (isFinishing()){
                            return;
                        }
                        showContent();
                        if (stockListBean.getData() == null) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        // Because currentPage was just set to 1, a response normally replaces the
                        // rows; it is appended only if a load-more has moved currentPage in the
                        // meantime.
                        if (currentPage == 1) {
                            mAdapter.setNewData(stockListBean.getData());
                        } else {
                            mAdapter.addData(stockListBean.getData());
                        }
                        loadedPage = currentPage;
                        if (stockListBean.getCurrent_page() == stockListBean.getLast_page()) {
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

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Accepts both the search key code and the IME search action. An empty box sets keyWord to
        // "" rather than leaving it null.
        if (actionId == KeyEvent.KEYCODE_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyWord = edtSearch.getText().toString();
            searchStock(order_field, order_sort);
            // Returning true consumes the action; any other action is left to default handling.
            return true;
        }
        return false;
    }

    /**
     * Pull-to-refresh reloads page 1 with the current sort and keyword, and also the totals.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        stockList(order_field, order_sort);
        getStatistical();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page after the last loaded one is requested, and the new rows are appended because
        // currentPage is no longer 1. The sort and keyword from the last query are reused.
        currentPage = loadedPage + 1;
        stockList(order_field, order_sort);
    }
}

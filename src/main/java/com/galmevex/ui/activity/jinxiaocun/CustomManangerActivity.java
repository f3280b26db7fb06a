/*
 * Lists the shop's customers with keyword search, pull-to-refresh and load-more. currentPage is
 * the page being requested and loadedPage is the last page accepted; a reply for any page other
 * than currentPage is dropped, so stale pages never mix into a newer list. onResume refreshes
 * every time the screen returns, which picks up adds, edits and imports. A tap on an item's child
 * view either returns that customer or opens it for editing.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.CustomerListBean;
import com.galmevex.ui.adapter.CustomerListAdapter;

/**
 * The shop's customers: search, add, import from the phone's contacts; a tap edits the customer,
 * or, with the "type" extra "sel", returns it as "data".
 */
public class CustomManangerActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener {

    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vipCommonTitleBar;
    @Bind(R.id.edt_search)
    SearchEditText edtSearch;
    @Bind(R.id.tv_import)
    TextView tvImport;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private CustomerListAdapter mAdapter;
    /**
     * Select mode applies only when the "type" extra is exactly "sel"; a missing extra means edit
     * mode.
     */
    private boolean isSelect;
    /**
     * Kept across refreshes and load-more until the next search action replaces it.
     */
    private String keyWord = "";
    /**
     * The page number sent with the next request; it is reset to 1 by refresh and set to
     * loadedPage + 1 by load-more.
     */
    private int currentPage = 1;
    /**
     * The page number of the last accepted reply, and 0 before any reply has arrived.
     */
    private int loadedPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_mananger;
    }

    @Override
    protected void initUI() {
        isSelect = "sel".equals(getIntent().getStringExtra("type"));
        mAdapter = new CustomerListAdapter(R.layout.item_customer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 4,
                ContextCompat.getColor(this, R.color.line1)));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        refreshLayout.setOnRefreshListener(this);
        edtSearch.setOnEditorActionListener(this);
        vipCommonTitleBar.setLeftTextClickListener(this);
        vipCommonTitleBar.setRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CustomManangerActivity.this, AddCustomerActivity.class));
            }
        });
        tvImport.setOnClickListener(this);
    }

    /** Back from adding, editing or importing: the list is read again. */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the screen first appears, so this call also performs the initial
        // load.
        onRefresh();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_import) {
            startActivity(new Intent(this, BookActivity.class));
        }
    }

    private void getCustomerList() {
        // Captured at send time so the reply can be checked against currentPage when it arrives.
        final int page = currentPage;
        RetrofitClient.getInstance().createApi().getCustomerList(BaseApp.getToken(), keyWord, page)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<CustomerListBean>(this, refreshLayout, mAdapter) {
                    @Override
                    protected void onHandleSuccess(CustomerListBean data) {
                        // A later page that answers after a new query has started is dropped.
                        if (page != currentPage) {
                            return;
                        }
                        // Advanced only on an accepted reply, so a failed page is requested again
                        // by the next load-more.
                        loadedPage = currentPage;
                        // Page 1 replaces the list, for example after a refresh or a new search,
                        // while later pages are appended.
                        if (currentPage == 1) {
                            mAdapter.setNewData(data.getData());
                        } else {
                            mAdapter.addData(data.getData());
                        }
                        // With current_page 3 and last_page 3, load-more ends; with 2 of 3, it
                        // stays available for the next page.
                        if (data.getCurrent_page() >= data.getLast_page()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        getCustomerList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Based on loadedPage rather than currentPage: if page 3 failed, loadedPage is still 2, so
        // the next request asks for page 3 again.
        currentPage = loadedPage + 1;
        getCustomerList();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Only the search action triggers a new query from page 1; other actions return false so
        // the default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyWord = edtSearch.getText().toString().trim();
            onRefresh();
            return true;
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CustomerListBean.DataBean customer = mAdapter.getItem(position);
        if (isSelect) {
            // Select mode hands back the tapped customer bean and closes the screen.
            setResult(RESULT_OK, new Intent().putExtra("data", customer));
            finish();
        } else {
            // Edit mode passes the id as a string, made with + "", together with the area name
            // under "city".
            startActivity(new Intent(this, AddCustomerActivity.class).putExtra("id", customer.getId() + "")
                    .putExtra("city", customer.getArea_name()));
        }
    }
}

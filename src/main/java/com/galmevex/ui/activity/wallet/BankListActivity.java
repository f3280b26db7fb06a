/*
 * Lists the user's bank cards with pull-to-refresh and load-more, and can also act as a picker.
 * Both gestures, initData and onRestart call getBankList, which requests the page held by
 * mPageIndicator and puts the returned cards into it for the adapter. When opened with is_select
 * true, tapping a card returns it to the caller as the data extra. The add row opens the first
 * add-card step.
 */
package com.galmevex.ui.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.user.BankInfo;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.BankListAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

public class BankListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;

    /**
     * Holds the loaded cards and the page number; the adapter is built over its getAll list and
     * bound to the list view.
     */
    private PageIndicator<BankInfo> mPageIndicator = new PageIndicator<>();
    private BankListAdapter mBankListAdapter;
    /**
     * True when the caller wants a card picked. It is read once in initUI from the is_select extra
     * and defaults to false.
     */
    private boolean mIdSelect;

    public static void start(Activity activity,boolean isSelect) {
        Intent intent = new Intent(activity, BankListActivity.class);
        intent.putExtra("is_select",isSelect);
        // The caller receives the picked card in onActivityResult under request code 4113.
        activity.startActivityForResult(intent, 4113);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bank_list_activity;
    }

    @Override
    protected void initUI() {
        mIdSelect = getIntent().getBooleanExtra("is_select",false);
        mTitle.setLeftTextClickListener(this);
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull-refresh flag is set before the fetch so getPageNum is read under it;
                // load-more sets the flag to false instead.
                mPageIndicator.setPullRefresh(true);
                BankListActivity.this.getBankList();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPageIndicator.setPullRefresh(false);
                BankListActivity.this.getBankList();
            }
        });
        mBankListAdapter = new BankListAdapter(this, mPageIndicator.getAll());

        mPageIndicator.bindAdapter(mListView, mBankListAdapter);

        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart lets the list reflect changes made in screens opened from here,
        // such as the add-card flow.
        getBankList();
    }

    @Override
    protected void initData() {
        getBankList();
    }

    private void getBankList() {
        ApiClient.getUserApi().getBankList(ApiClient.toMap(new String[][]{
                        {"page",mPageIndicator.getPageNum() + ""},{"token",getToken()}}),
                new ApiCallback<Page<BankInfo>>() {
                    @Override
                    public void onApiSuccess(Page<BankInfo> result) {
                        // The refresh spinner is stopped first, so it also ends on the
                        // empty-result return below.
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();
                        // A null page or a total of 0 shows the empty message in place of the
                        // list.
                        if (result == null || result.getTotal() == 0){
                            showErrorView("暂无银行卡");
                            return;
                        }
                        mPageIndicator.add(result.getData());
                        // Load-more ends when the held count equals the server total. For example,
                        // with a total of 3 and 3 cards held, hasNoMoreDatas is called; with 3
                        // held of 12, loadComplete is called so more can load.
                        if (result.getTotal() == mPageIndicator.getAll().size()) {
                            mListView.hasNoMoreDatas();
                        } else {
                            mListView.loadComplete();
                        }
                        mBankListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApiError(Result result) {
                        super.onApiError(result);
                        // On error, both the refresh and load-more indicators are reset so either
                        // gesture can be tried again.
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }

    @OnClick(R.id.ll_add_banklist)
    public void onViewClicked(View view) {
        WalletAddCardStepOneActivity.start(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIdSelect){
            // Taps on positions past the loaded cards are ignored, and outside picker mode no tap
            // does anything.
            if (position < mPageIndicator.getAll().size()){
                BankInfo bankInfo = mPageIndicator.get(position);
                setResult(RESULT_OK,new Intent().putExtra("data",bankInfo));
                finish();
            }
        }
    }
}

/*
 * Shows a paged list of bills filtered by year and month, payment type and a search keyword, and
 * lets the user mark an unpaid arrear bill as paid. initView creates the lists and the adapter,
 * and initData fills those lists and loads page 1, so initData needs initView to have run first.
 * Every filter change, search or pull to refresh sets currentPage to 1 and calls getHistoryList
 * with a "year-month" string and a payment code. Load more requests loadedPage + 1. Replies for a
 * page that is no longer current are ignored, and page 1 replaces the list while later pages are
 * appended.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.content.DialogInterface;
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
import com.jock.pickerview.view.OptionsPickerView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.CommonAlertWithoutTitleDialog;
import com.galmevex.enumerate.PayType;
import com.galmevex.global.BaseApp;
import com.galmevex.network.ApiClient;
import com.galmevex.retrofit.BaseObjObserver;
import com.galmevex.retrofit.RetrofitClient;
import com.galmevex.retrofit.RxUtils;
import com.galmevex.ui.activity.jinxiaocun.bean.HistoryBean;
import com.galmevex.ui.adapter.BillHistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity itself receives load-more, pull-to-refresh, keyboard search and item child click
 * events, so each of these handlers shares the paging and filter fields below.
 */
public class BillHistoryActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener, BaseQuickAdapter.OnItemChildClickListener {


    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vip_common_title_bar;
    @Bind(R.id.activity_main_input_edittext)
    SearchEditText edt_search;
    @Bind(R.id.year)
    TextView year;
    @Bind(R.id.mouth)
    TextView mouth;
    @Bind(R.id.zhifu_style)
    TextView zhifu_style;
    @Bind(R.id.id_recyclerview)
    RecyclerView id_recyclerview;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refreshLayout;
    /**
     * 年
     */
    protected ArrayList<String> mYearDatas;
    /**
     * 月
     */
    protected ArrayList<String> mMonthDatas;
    /**
     * 当前年
     */
    protected String mCurrentYear;
    /**
     * 当前月
     */
    protected String mCurrentMounth;
    /**
     * 当前支付方式
     */
    protected String mCurrentStyle = "";
    /**
     * 支付方式
     */
    private ArrayList<String> payTypeList;
    /**
     * 支付方式参数值
     */
    private ArrayList<String> payTypeList2;

    private OptionsPickerView unitPickView;

    private BillHistoryAdapter mAdapter;
    /**
     * 当前选择器类型：1 年，2 月，3 支付方式
     */
    private int selectStpe = 1;

    /**
     * currentPage is the page of the newest request, and loadedPage is the last page that was
     * shown.
     */
    private int currentPage = 1;
    private int loadedPage = 1;

    /**
     * Stays null until the first search and is then sent with every later request, including
     * refresh and load more.
     */
    private String keyWord;

    @Override
    protected void initUI() {
        initView();
        initEvent();
    }

    @Override
    protected void initData() {
        // Years 2017 through 2029, which is 13 entries, so picker row 0 is "2017".
        for (int i = 2017; i < 2030; i++) {
            mYearDatas.add(i + "");
        }
        // Months are zero-padded: 1 to 9 become "01" to "09", and 10 to 12 stay as they are.
        for (int i = 1; i < 13; i++) {
            if (i <= 9 && i >= 1) {
                mMonthDatas.add("0" + i);
            } else {
                mMonthDatas.add(i + "");
            }
        }
        // Clearing first keeps both payment lists at exactly five parallel entries even if
        // initData runs again.
        payTypeList.clear();
        payTypeList.add("全部");
        payTypeList.add("支付宝");
        payTypeList.add("微信");
        payTypeList.add("现金");
        payTypeList.add("欠款");

        payTypeList2.clear();
        payTypeList2.add("");
        payTypeList2.add("alipay");
        payTypeList2.add("wxpay");
        payTypeList2.add("cash");
        payTypeList2.add("arrear");

        // The first load uses the current year and month with all payment types.
        getHistoryList(mCurrentYear + "-" + mCurrentMounth, mCurrentStyle);
        zhifu_style.setText(payTypeList.get(0));
    }

    private void initEvent() {
        vip_common_title_bar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        year.setOnClickListener(this);
        mouth.setOnClickListener(this);
        zhifu_style.setOnClickListener(this);
        edt_search.setOnEditorActionListener(this);
    }

    private void initView() {
        // The lists are created here and filled in initData, which would fail on them if this had
        // not run.
        mYearDatas = new ArrayList<>();
        mMonthDatas = new ArrayList<>();
        payTypeList = new ArrayList<>();
        payTypeList2 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, and the int sum is done before the string join, so a MONTH
        // of 2 gives "3".
        mCurrentMounth = calendar.get(Calendar.MONTH) + 1 + "";
        mCurrentYear = year + "";
        mouth.setText(mCurrentMounth);
        mAdapter = new BillHistoryAdapter(R.layout.item_history);
        LinearLayoutManager mgr = new LinearLayoutManager(
                getBaseContext(), LinearLayoutManager.VERTICAL, false);
        id_recyclerview.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.VERTICAL, 4, ContextCompat.getColor(this, R.color.line1)));
        id_recyclerview.setLayoutManager(mgr);
        id_recyclerview.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, id_recyclerview);
        // With the library's adapter this stops load more from firing when the first page does not
        // fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage();
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_history;
    }

    @Override
    public void onClick(View view) {
        // selectStpe is set before the picker opens, because the single picker listener uses it to
        // decide which list options1 indexes.
        switch (view.getId()) {
            case R.id.year:
                // 显示选择年月的对话框
                selectStpe = 1;
                showView(mYearDatas);
                break;
            case R.id.mouth:
                selectStpe = 2;
                showView(mMonthDatas);
                break;
            case R.id.zhifu_style:
                selectStpe = 3;
                showView(payTypeList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh keeps the keyword and every filter and only goes back to page 1.
        currentPage = 1;
        getHistoryList(mCurrentYear + "-" + mCurrentMounth, mCurrentStyle);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page after the last loaded one is requested, so the response is appended.
        currentPage = loadedPage + 1;
        getHistoryList(mCurrentYear + "-" + mCurrentMounth, mCurrentStyle);
    }

    private void getHistoryList(String date, String payType) {
        // The page is captured for this request so the check in the callback compares it with
        // currentPage at reply time: if page 3 is loading and the month changes, currentPage
        // becomes 1 and the late page-3 reply is ignored.
        final int page = currentPage;
        RetrofitClient.getInstance()
                .createApi()
                .getHistoryList(BaseApp.getToken(), date, payType, keyWord, page)
                .compose(RxUtils.io_main())
                .subscribe(new BaseObjObserver<HistoryBean>(this, refreshLayout, mAdapter) {
                    @Override
                    protected void onHandleSuccess(HistoryBean data) {
                        // A later page that answers after a new query has started is dropped.
                        if (page != currentPage) {
                            return;
                        }
                        // Page 1 replaces the list, which clears results from the previous filter,
                        // and later pages are appended.
                        if (currentPage == 1) {
                            mAdapter.setNewData(data.getData());
                        } else {
                            mAdapter.addData(data.getData());
                        }
                        loadedPage = currentPage;
                        // The last page is reached when current_page equals last_page, for example
                        // 4 of 4; load more then stays off until a reply that is not the last page
                        // turns it back on.
                        if (data.getCurrent_page() == data.getLast_page()) {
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

    /**
     * 显示年、月或支付方式的选择器
     */
    private void showView(final ArrayList<String> datas) {
        // One picker serves the year, month and payment lists; its rows and its listener are
        // replaced on each show.
        if (unitPickView == null) {
            unitPickView = new OptionsPickerView<>(this);
        }
        unitPickView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(Integer options1, Integer options2, Integer options3) {
                if (selectStpe == 1) {
                    mCurrentYear = mYearDatas.get(options1);
                    year.setText(mCurrentYear);
                } else if (selectStpe == 2) {
                    mCurrentMounth = mMonthDatas.get(options1);
                    mouth.setText(mCurrentMounth);
                } else if (selectStpe == 3) {
                    mCurrentStyle = payTypeList2.get(options1);
                    zhifu_style.setText(payTypeList.get(options1));
                }
                // Any pick resets to page 1 and reloads with the other filters and the keyword
                // unchanged.
                currentPage = 1;
                getHistoryList(mCurrentYear + "-" + mCurrentMounth, mCurrentStyle);
            }
        });
        unitPickView.setPicker(datas);
        unitPickView.setCyclic(false);
        unitPickView.show();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // A search keeps year and month but resets the payment filter to "全部" and its "" value,
        // and restarts from page 1.
        if (actionId == KeyEvent.KEYCODE_SEARCH || actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyWord = edt_search.getText().toString();
            currentPage = 1;
            mCurrentStyle = payTypeList2.get(0);
            zhifu_style.setText(payTypeList.get(0));
            getHistoryList(mCurrentYear + "-" + mCurrentMounth, mCurrentStyle);
            return true;
        }
        return false;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                // A tap on the row opens the bill's detail screen with the bill id and a fixed
                // title.
                LibrarySuccessActivity.start(this, mAdapter.getItem(position).getId(), "账单详情");
                break;
            case R.id.item_pay_type:
                final HistoryBean.DataBean dataBean = mAdapter.getItem(position);
                // Only bills paid by arrear with is_pay 0 offer the paid prompt; taps on any other
                // bill do nothing.
                if (dataBean.getPay_type().equals(PayType.ARREAR.getValue())
                        && dataBean.getIs_pay() == 0) {
                    new CommonAlertWithoutTitleDialog.Builder(this)
                            .setContent("设置该账单已还款")
                            .setNegativeButton(null)
                            .setPositiveButton(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The request sends the token and the bill id as order_id.
                                    RetrofitClient.getInstance()
                                            .createApi()
                                            .setOrderPay(ApiClient.toMap(new String[][]{{"token", getToken()}, {"order_id", dataBean.getId() + ""}}))
                                            .compose(RxUtils.io_main())
                                            .subscribe(new BaseObjObserver<Void>(BillHistoryActivity.this) {
                                                @Override
                                                protected void onHandleSuccess(Void data) {
                                                    // On success only the local item and its row are
                                                    // updated, without reloading the list.
                                                    dataBean.setIs_pay(1);
                                                    mAdapter.notifyItemChanged(position);
                                                }
                                            });
                                }
                            })
                            .create()
                            .show();
                }
                break;
        }
    }
}

/*
 * Shows a paged list of refund orders, for a shop or for a buyer depending on which status enum
 * the launcher passed. initUI decides the mode, wires pull-to-refresh and load-more to
 * getOrderList, and binds the adapter to the PageIndicator's list. getOrderList picks one of four
 * request shapes, and each one reports to the shared mCallback, which fills the PageIndicator and
 * sets the footer state. The list reloads as a pull refresh on every onRestart.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;

import butterknife.Bind;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.Order;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.ShopOrderStatus;
import com.galmevex.enumerate.Type;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.order.ReturnOrderAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;

/**
 * 功能：退款中
 */
public class RefundOrdersActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * initUI sets at most one of mShopOrderStatus and mOrderStatus; a null mOrderStatus selects
     * shop mode throughout this class.
     */
    private ShopOrderStatus mShopOrderStatus;
    /**
     * Supplies the page number sent with each request and the list handed to the adapter.
     */
    private PageIndicator<Order> mPageIndicator = new PageIndicator<>();
    private OrderStatus mOrderStatus;
    private ReturnOrderAdapter mMyOrderAdapter;

    /**
     * Both start overloads use the same "order_status" key, and initUI tells them apart by the
     * runtime type of the extra.
     */
    public static void start(Context context, OrderStatus orderStatus) {
        Intent intent = new Intent(context, RefundOrdersActivity.class);
        intent.putExtra("order_status", orderStatus);
        context.startActivity(intent);
    }

    public static void start(Context context, ShopOrderStatus status) {
        Intent intent = new Intent(context, RefundOrdersActivity.class);
        intent.putExtra("order_status", status);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    @Override
    protected void initUI() {
        Serializable orderStatus = getIntent().getSerializableExtra("order_status");
        if (orderStatus instanceof ShopOrderStatus) {
            mShopOrderStatus = ((ShopOrderStatus) orderStatus);
        } else if (orderStatus instanceof OrderStatus) {
            mOrderStatus = (OrderStatus) orderStatus;
        }

        mToolbar.setLeftTextClickListener(this);
        // Requires a status extra: the title comes from whichever status was passed, and with
        // neither the shop branch reads a null mShopOrderStatus.
        mToolbar.setTitleText(mOrderStatus == null ? mShopOrderStatus.getName() : mOrderStatus.getName());

        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 标记下拉刷新
                mPageIndicator.setPullRefresh(true);
                getOrderList();
            }

        });
        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs the same request as a refresh, differing only in the flag set on
                // mPageIndicator before getOrderList reads its page number.
                mPageIndicator.setPullRefresh(false);
                getOrderList();
            }
        });

        // The third argument is true in shop mode, telling the adapter which kind of list it
        // shows.
        mMyOrderAdapter = new ReturnOrderAdapter(this, mPageIndicator.getAll(), mOrderStatus == null);
        mPageIndicator.bindAdapter(mListView, mMyOrderAdapter);
    }

    @Override
    protected void initData() {
        getOrderList();
    }

    /**
     * Shared by all four request variants in getOrderList, so paging and empty-state handling are
     * the same for shop and buyer lists.
     */
    private ApiCallback<Page<Order>> mCallback = new ApiCallback<Page<Order>>() {
        @Override
        public void onApiSuccess(Page<Order> data) {
            mPtrFrameLayout.refreshComplete();
            mPageIndicator.clear();

            // A missing page or a zero total shows the empty view and leaves the list untouched.
            if (data == null || data.getTotal() == 0) {
                showErrorView("暂无订单");
            } else {
                mPageIndicator.add(data.getData());
                // Paging ends when the held count reaches the server total: with a total of 25,
                // holding 25 orders switches the footer to no more data, while holding 20 leaves
                // load-more on.
                if (data.getTotal() == mPageIndicator.getAll().size()) {
                    mListView.hasNoMoreDatas();
                } else {
                    mListView.loadComplete();
                }

                notifyAdapterDataChanged();
            }
        }

        @Override
        public void onApiError(Result result) {
            // After the base handling, both loading indicators are stopped so neither stays
            // visible after a failure.
            super.onApiError(result);
            mPtrFrameLayout.refreshComplete();
            mListView.loadComplete();
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads as a pull refresh whenever the screen comes back from the stopped state, so data
        // changed on screens opened from here is fetched again.
        mPageIndicator.setPullRefresh(true);
        getOrderList();
    }

    private void getOrderList() {
        // Four request shapes. Shop ALLREFUND uses getOrderList with status 6, and other shop
        // statuses use getReundingOrder. Buyer REFUNDING uses getReundingOrder, and other buyer
        // statuses use getOrderList with the enum's value. is_shop is YES in shop mode and NO
        // otherwise.
        if (mOrderStatus == null) {

            if (mShopOrderStatus == ShopOrderStatus.ALLREFUND) {
                // 全部退款
                ApiClient.getOrderApi()
                        .getOrderList(ApiClient.toMap(new String[][]
                                {
                                        {"page", mPageIndicator.getPageNum() + ""},
                                        {"token", getToken()},
                                        {"status", "6"},        // 全部退款单状态为6
                                        {"is_shop", Type.YES.getValue() + ""},
                                }), mCallback);
            } else {
                // 待审核
                ApiClient.getOrderApi()
                        .getReundingOrder(ApiClient.toMap(new String[][]
                                {
                                        {"page", mPageIndicator.getPageNum() + ""},
                                        {"token", getToken()},
                                        {"is_shop", Type.YES.getValue() + ""},
                                }), mCallback);
            }

        } else {
            if (mOrderStatus == OrderStatus.REFUNDING) {
                ApiClient.getOrderApi()
                        .getReundingOrder(ApiClient.toMap(new String[][]
                                {
                                        {"page", mPageIndicator.getPageNum() + ""},
                                        {"token", getToken()},
                                        {"is_shop", Type.NO.getValue() + ""},
                                }), mCallback);
            } else {
                ApiClient.getOrderApi()
                        .getOrderList(ApiClient.toMap(new String[][]
                                {
                                        {"page", mPageIndicator.getPageNum() + ""},
                                        {"token", getToken()},
                                        {"status", mOrderStatus.getValue()},
                                        {"is_shop", Type.NO.getValue() + ""},
                                }), mCallback);
            }
        }
    }

    /**
     * Only notifies the adapter; the data was already added through mPageIndicator.
     */
    private void notifyAdapterDataChanged() {
        mMyOrderAdapter.notifyDataSetChanged();
    }
}

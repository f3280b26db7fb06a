/*
 * Lists the user's orders for one status filter, plus optional pay-status and order-type filters,
 * and runs the actions each order row offers. The filters arrive as intent extras from start, are
 * read in initUI, and go into every getOrderList request, whose results pass through
 * mPageIndicator into the adapter. Pull-to-refresh and load-more both call getOrderList and differ
 * only in the pull-refresh flag. Row buttons call back through MyOrderAdapter.CallBackInterface,
 * and most actions open another screen or ask for confirmation before calling the order API.
 * Results that change an order come back either directly or as sticky UIEvents, and both paths use
 * the adapter's selected position to update or drop that row.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import butterknife.Bind;

import com.bigkoo.alertview.AlertView;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.Order;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.dialog.InputPassDialog;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.OrderAction;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayItemType;
import com.galmevex.enumerate.PayStatus;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.order.MyOrderAdapter;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.LogKw;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * Set as the adapter's callback in initUI, so each row button lands in one of the onClick methods
 * below with that row's order and position.
 */
public class MyOrdersActivity extends BaseActivity implements MyOrderAdapter.CallBackInterface {
    @Bind(R.id.toolbar)
    CommonTitleBar mToolbar;
    @Bind(R.id.list_view)
    HomeLoadMoreListView mListView;
    @Bind(R.id.ptr_frame_layout)
    PtrClassicFrameLayout mPtrFrameLayout;
    private MyOrderAdapter mMyOrderAdapter;
    /**
     * Holds the loaded orders and the page number to request, and decides how each new page is
     * merged; the adapter is built over its getAll() list.
     */
    private PageIndicator<Order> mPageIndicator = new PageIndicator<>();
    /**
     * Required: initUI and getOrderList call methods on it without a null check, so every start
     * overload must pass a status.
     */
    private OrderStatus mOrderStatus;
    /**
     * May be null; it becomes an empty pay_status parameter in requests.
     */
    private PayStatus mPayStatus;
    private OrderType mOrderType;

    public static void start(Context context, OrderStatus orderStatus) {
        start(context, orderStatus, null);
    }

    public static void start(Context context, OrderStatus orderStatus, PayStatus payStatus) {
        start(context, orderStatus, payStatus, null);
    }

    /**
     * The shorter overloads pass null for the filters they omit, so getSerializableExtra later
     * returns null for them.
     */
    public static void start(Context context, OrderStatus orderStatus, PayStatus payStatus, OrderType orderType) {
        Intent intent = new Intent(context, MyOrdersActivity.class);
        intent.putExtra("order_status", orderStatus);
        intent.putExtra("pay_status", payStatus);
        intent.putExtra("order_type", orderType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_pull_to_refresh_activity_divider_8;
    }

    @Override
    protected void initUI() {
        // The casts must match the types that start put in, or they throw ClassCastException.
        mOrderStatus = (OrderStatus) getIntent().getSerializableExtra("order_status");
        mPayStatus = (PayStatus) getIntent().getSerializableExtra("pay_status");
        mOrderType = (OrderType) getIntent().getSerializableExtra("order_type");
        mToolbar.setLeftTextClickListener(this);
        mToolbar.setTitleText(mOrderStatus.getName());
        // Title overrides: an unpaid union order list and a prepaid list each replace the status
        // name with a fixed label; any other combination keeps the status name.
        if (mPayStatus != null && mPayStatus == PayStatus.WAIT_PAY && mOrderType != null && mOrderType == OrderType.UNION) {
            mToolbar.setTitleText("待预付");
        } else if (mPayStatus != null && mPayStatus == PayStatus.PRE_PAY) {
            mToolbar.setTitleText("待付尾款");
        }
        mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The pull-refresh flag tells mPageIndicator which kind of fetch is running before
                // the request goes out.
                mPageIndicator.setPullRefresh(true);
                getOrderList();
            }
        });

        mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more clears the flag, so the same getOrderList call is handled as a
                // next-page fetch.
                mPageIndicator.setPullRefresh(false);
                getOrderList();
            }
        });
        mMyOrderAdapter = new MyOrderAdapter(this, mPageIndicator.getAll());
        // Binds the list to the adapter only after the adapter exists; the callback is set last
        // but before any data has loaded.
        mPageIndicator.bindAdapter(mListView, mMyOrderAdapter);
        mMyOrderAdapter.setCallBack(this);
    }

    @Override
    protected void initData() {
        LogKw.e("initData");
        // Loads the first page once the UI has been set up.
        getOrderList();
    }

    private void getOrderList() {
        // The page number comes from mPageIndicator; missing type or pay-status filters are sent
        // as empty strings rather than left out.
        ApiClient.getOrderApi().getOrderList(ApiClient.toMap(new String[][]{{"page", mPageIndicator.getPageNum() + ""},
                        {"token", getToken()}, {"status", mOrderStatus.getValue()},
                        {"type", mOrderType == null ? "" : mOrderType.getValue()},
                        {"pay_status", mPayStatus == null ? "" : mPayStatus.getValue()}}),
                new ApiCallback<Page<Order>>() {
                    @Override
                    public void onApiSuccess(Page<Order> page) {
                        // Stops the refresh spinner on success as on error, so a failed refresh
                        // never leaves it spinning.
                        mPtrFrameLayout.refreshComplete();
                        mPageIndicator.clear();
                        // A null page or a total of 0 shows the empty view and leaves the list
                        // alone.
                        if (page != null && page.getTotal() != 0) {
                            mPageIndicator.add(page.getData());
                            // Compares the server total with the items now held: with a total of
                            // 25 and 20 loaded it calls loadComplete so more can load, and once 25
                            // are held it calls hasNoMoreDatas.
                            if (page.getTotal() == mPageIndicator.getAll().size()) {
                                mListView.hasNoMoreDatas();
                            } else {
                                mListView.loadComplete();
                            }
                            notifyAdapterDataChanged();
                        } else {
                            showErrorView("暂无订单");
                        }
                    }

                    @Override
                    public void onApiError(Result result) {
                        // Keeps the base error handling, then resets both the refresh and the
                        // load-more states so the user can retry.
                        super.onApiError(result);
                        mPtrFrameLayout.refreshComplete();
                        mListView.loadComplete();
                    }
                });
    }

    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UIEvent event) {
        // Lets the base class see every event before this screen checks the flags it handles
        // itself.
        super.onMessageEvent(event);
        // 2454 is posted by OrderCancelReasonActivity after an order was cancelled
        if (event.flag == 2454) {
            tryRemoveItem();
            // Removes the sticky event once handled, since EventBus would otherwise redeliver it
            // when a subscriber registers again.
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.flag == 2452) {
            tryRemoveItem();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.flag == 2451) {
            tryRemoveItem();
            EventBus.getDefault().removeStickyEvent(event);
        } else if (event.flag == 2450) {
            // Flag 2450 drops the selected row whatever the status filter.
            deleteItem();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * Fetches one order again and replaces the row at postion with it, leaving the rest of the
     * list and the page state unchanged.
     */
    private void getOrderDetail(Order order, final int postion) {
        ApiClient.getOrderApi().getOrderInfo(ApiClient.toMap(new String[][]{{"token", getToken()}, {"order_id", order.getId() + ""}}),
                new ApiCallback<Order>() {
                    @Override
                    public void onApiSuccess(Order order) {
                        mPageIndicator.updateItem(order, postion);
                    }
                });
    }


    @Override
    public void onClickCancel(final Order order, int position) {
        new AlertView.Builder().setContext(this).setTitle("温馨提示")
                .setMessage("您确定取消订单\n" + order.getOrder_sn() + "吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("取消订单")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击位置  position = -1 为点击取消
                        if (position == -1) {
                            return;
                        }
                        OrderCancelReasonActivity.start(MyOrdersActivity.this, order);

                    }
                }).build().show();
    }


    @Override
    public void onClickViewDeliver(Order order, int position) {
        OrderExpressDetailActivity.start(this, order.getId());
    }

    @Override
    public void onClickPay(Order order, int position) {
        // Union orders are paid in two parts, a presell deposit and then the rest; any other type
        // pays pay_money in one step.
        if (OrderType.UNION.getValue().equals(order.getType())) {
            // The pay status is turned into a string so it can be compared with the enum's string
            // value.
            if (("" + order.getPay_status()).equals(PayStatus.WAIT_PAY.getValue())) {
                // Locale.US keeps a dot as the decimal separator, so a presell of "30" becomes
                // "30.00".
                OrderPayActivity.start(this, String.format(Locale.US, "%.2f", Double.valueOf(order.getPresell())), order.getOrder_sn(), order.getShop_name(), PayItemType.UNIONPRE);
            } else {
                // The balance can be paid only after the group has started; is_start 0 blocks it
                // with a toast.
                if (order.getIs_start() == 0) {
                    showToastError("尚未开团，请耐心等待");
                    return;
                }
                // The balance is total minus deposit, e.g. pay_money "100" and presell "30" give
                // "70.00".
                OrderPayActivity.start(this, String.format(Locale.US, "%.2f", (Double.valueOf(order.getPay_money()) - Double.valueOf(order.getPresell()))), order.getOrder_sn(), order.getShop_name(), PayItemType.UNIONLAST);
            }
        } else
            OrderPayActivity.start(this, order.getPay_money(), order.getOrder_sn(), order.getShop_name(), PayItemType.ORDER);
    }

    @Override
    public void onClickReceive(final Order order, int position) {
        new AlertView.Builder().setContext(this).setTitle("温馨提示")
                .setMessage("您确定要收货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确认收货")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击位置  position = -1 为点击取消
                        if (position == -1) {
                            return;
                        }
                        BaseUtils.showInputPassDialog(MyOrdersActivity.this, "确认收货", "", new InputPassDialog.onPositionClicked() {
                            @Override
                            public void onClick(DialogInterface dialog, String inputText) {
                                // An empty password stops here and leaves the dialog open so the
                                // user can type it again.
                                if (TextUtils.isEmpty(inputText)) {
                                    showToastError("请验证您的支付密码");
                                    return;
                                }
                                ApiClient.getUserApi().checkPaypassword(ApiClient.toMap(new String[][]{{"token", getToken()}, {"paypassword", inputText}}), new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void result) {
                                        // The progress indicator appears only after the password
                                        // passes the server check.
                                        showProgress();
                                        ApiClient.getOrderApi().updateOrderStatus(ApiClient.toMap(new String[][]{{"token", getToken()},
                                                        {"order_id", order.getId() + ""}, {"handle", OrderAction.FINISH.getValue()}}),
                                                new ApiCallback<Void>() {
                                                    @Override
                                                    public void onApiSuccess(Void result) {
                                                        // The password dialog closes only when the status
                                                        // update succeeds, then the row is refreshed or
                                                        // dropped.
                                                        dialog.dismiss();
                                                        tryRemoveItem();
                                                    }
                                                });

                                    }
                                });
                            }

                        });
                    }
                }).build().show();
    }

    @Override
    public void onClickRefund(final Order order, int position) {
        // Union orders whose group has not started cannot be returned; the toast shows before any
        // dialog.
        if (OrderType.UNION.getValue().equals(order.getType()) && order.getIs_start() == 0) {
            showToastError("尚未开团，请耐心等待");
            return;
        }
        new AlertView.Builder().setContext(this).setTitle("温馨提示")
                .setMessage("您确定要对订单" + order.getOrder_sn() + "申请退货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("退货")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击位置  position = -1 为点击取消
                        if (position == -1) {
                            return;
                        }
                        // Confirming only opens the return flow; this list does not change here.
                        ReturnStepOneActivity.start(MyOrdersActivity.this, order);
                    }
                }).build().show();
    }


    @Override
    public void onClickReview(Order order, int position) {
        AddEvaluateActivity.start(this, order);
    }

    @Override
    public void onClickMoreReview(Order order, int position) {
        // Same screen as onClickReview but with the flag set, used for a follow-up review.
        AddEvaluateActivity.start(this, order, true);
    }


    @Override
    public void onClickViewReview(Order order, int position) {
        AddEvaluateActivity.starter(this, order, true);
    }


    @Override
    public void onItemClick(Order order, int position) {
        // Passes this list's status filter on with the order id, not the order's own status.
        MyOrderDetailActivity.start(this, mOrderStatus, order.getId());
    }

    @Override
    public void onClickRejectReceive(final Order order, int position) {
        new AlertView.Builder().setContext(this).setTitle("温馨提示")
                .setMessage("您确定要对订单" + order.getOrder_sn() + "拒绝收货吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("拒绝收货")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击位置  position = -1 为点击取消
                        if (position == -1) {
                            return;
                        }
                        // Rejecting receipt opens the same return flow as onClickRefund, without
                        // the not-started check.
                        ReturnStepOneActivity.start(MyOrdersActivity.this, order);
                    }
                }).build().show();
    }

    @Override
    public void onClickDelete(final Order order, int position) {
        new AlertView.Builder().setContext(this).setTitle("温馨提示")
                .setMessage("您确定要删除该订单吗？")
                .setStyle(AlertView.Style.Alert)
                .setCancelText("点错了")
                .setDestructive("确定")
                .setOnItemClickListener(new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        //点击位置  position = -1 为点击取消
                        if (position == -1) {
                            return;
                        }
                        // The order is deleted on the server first; the local row goes only after
                        // success.
                        ApiClient.getOrderApi().deleteOrder(ApiClient.toMap(new String[][]{{"token", getToken()}, {"order_id", order.getId() + ""}}),
                                new ApiCallback<Void>() {
                                    @Override
                                    public void onApiSuccess(Void result) {
                                        showToastSuccess("删除成功");
                                        // deleteItem removes the adapter's selected position, not
                                        // the position passed to onClickDelete.
                                        deleteItem();
                                    }
                                });
                    }
                }).build().show();
    }

    @Override
    public void onClickSaleQuestion(Order order, int position) {
        // Registers the shop user's name with the chat helper before opening the chat, so the
        // conversation can show it.
        EmUtils.saveEaseUser(order.getShop_user(), order.getShop_name());
        EmUtils.startChat(this, order.getShop_user());
    }

    private void notifyAdapterDataChanged() {
        mMyOrderAdapter.notifyDataSetChanged();
    }

    private void tryRemoveItem() {
        // In the All list a changed order still belongs there, so it is fetched again; in a
        // filtered list it no longer matches and is removed.
        if (mOrderStatus == OrderStatus.All) {
            refreshItem();
        } else {
            deleteItem();
        }
    }

    private void refreshItem() {
        // Both the item and its position come from the adapter's selected position, so that
        // position must still point at the row the user acted on.
        showProgress();
        getOrderDetail(mPageIndicator.get(mMyOrderAdapter.getSelectPosition()), mMyOrderAdapter.getSelectPosition());
    }

    private void deleteItem() {
        // Removes by selected position, so this must run before anything changes the list or the
        // selection.
        mPageIndicator.remove(mMyOrderAdapter.getSelectPosition());
        notifyAdapterDataChanged();
    }

}

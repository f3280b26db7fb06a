/*
 * Shows a shop's orders filtered by the ShopOrderStatus from the intent, loaded page by page
 * through PageIndicator with pull-to-refresh and load-more. The adapter shares PageIndicator's
 * list and calls back into this class for row actions: price change, chat, delivery, logistics,
 * refund detail, review, detail and delete. Sticky UIEvents update the row the adapter marks as
 * selected. In the All tab that row is fetched again; in other tabs it is removed. Every local
 * list change is followed by notifyAdapterDataChanged.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.base.Page;
import com.galmevex.bean.base.Result;
import com.galmevex.bean.order.Order;
import com.galmevex.chat.EmUtils;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.ShopOrderStatus;
import com.galmevex.enumerate.Type;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;
import com.galmevex.ui.adapter.order.ShopOrderAdapter;
import com.galmevex.util.PageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopOrdersActivity extends BaseActivity
    implements ShopOrderAdapter.CallBackInterface {

  public static void start(Context context, ShopOrderStatus orderStatus) {
    Intent starter = new Intent(context, ShopOrdersActivity.class);
    starter.putExtra("order_status", orderStatus);
    context.startActivity(starter);
  }

  @Bind(R.id.toolbar) CommonTitleBar mToolbar;
  @Bind(R.id.list_view) HomeLoadMoreListView mListView;
  @Bind(R.id.ptr_frame_layout) PtrClassicFrameLayout mPtrFrameLayout;
  private AlertDialog mDialog;
  /**
   * Owns the loaded orders. The adapter is built over getAll(), so changes made through
   * PageIndicator reach the list view after a notify.
   */
  private PageIndicator<Order> mPageIndicator = new PageIndicator<>();
  private ShopOrderAdapter mShopOrderAdapter;
  private ShopOrderStatus mOrderStatus;

  @Override
  protected void initUI() {
    mOrderStatus = (ShopOrderStatus) getIntent().getSerializableExtra("order_status");
    mToolbar.setLeftTextClickListener(this);
    mToolbar.setTitleText(mOrderStatus.getName());
    // Pull-to-refresh and load-more both call getOrderList; the only difference is the
    // pull-refresh flag set on PageIndicator first.
    mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        mPageIndicator.setPullRefresh(true);
        getOrderList();
      }
    });
    mListView.setLoadMoreListener(new HomeLoadMoreListView.HomeLoadMoreListener() {
      @Override
      public void onLoadMore() {
        mPageIndicator.setPullRefresh(false);
        getOrderList();
      }
    });
    mShopOrderAdapter = new ShopOrderAdapter(this, mPageIndicator.getAll());
    mPageIndicator.bindAdapter(mListView, mShopOrderAdapter);
    mShopOrderAdapter.setCallBack(ShopOrdersActivity.this);
  }

  @Override
  protected void initData() {
    getOrderList();
  }

  /**
   * Requests the page given by PageIndicator, filtered by this screen's status, with an empty type
   * and is_shop set to YES so that shop orders are returned.
   */
  private void getOrderList() {
    ApiClient.getOrderApi()
        .getOrderList(
            ApiClient.toMap(new String[][] {
                { "page", mPageIndicator.getPageNum() + "" }, { "token", getToken() },
                { "status", mOrderStatus.getValue() }, { "type", "" },
                { "is_shop", Type.YES.getValue() + "" }
            }), new ApiCallback<Page<Order>>() {
          @Override
          public void onApiSuccess(Page<Order> items) {
            mPtrFrameLayout.refreshComplete();
            mPageIndicator.clear();
            // A null page or a total of 0 shows the empty view and returns before any orders are
            // added.
            if (items == null || items.getTotal() == 0) {
              showErrorView("暂无订单");
              return;
            }
            mPageIndicator.add(items.getData());
            // The end of the list is reached when the server total equals the number of loaded
            // orders. With a total of 25, 25 loaded calls hasNoMoreDatas, while 20 loaded calls
            // loadComplete so that more can be requested.
            if (items.getTotal() == mPageIndicator.getAll().size()) {
              mListView.hasNoMoreDatas();
            } else {
              mListView.loadComplete();
            }
            notifyAdapterDataChanged();
          }

          @Override
          public void onApiError(Result result) {
            super.onApiError(result);
            mPtrFrameLayout.refreshComplete();
            mListView.loadComplete();
          }
        });
  }

  private void getOrderDetail(final Order order, final int postion) {
    ApiClient.getOrderApi()
        .getOrderInfo(
            ApiClient.toMap(new String[][] {
                { "token", getToken() }, { "order_id", order.getId() + "" },
                { "is_shop", Type.YES.getValue() + "" }
            }), new ApiCallback<Order>() {
          @Override public void onApiSuccess(Order items) {
            // Replaces the row at postion with the freshly fetched order.
            mPageIndicator.updateItem(items, postion);
          }
        });
  }

  @Override
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(UIEvent event) {
    super.onMessageEvent(event);
    if (event.flag == 2454) {
      tryRemoveItem();
      EventBus.getDefault().removeStickyEvent(event);
    } else if (event.flag == 2453) {
      tryRemoveItem();
      EventBus.getDefault().removeStickyEvent(event);
    }
  }

  @Override
  public void onClickRewriteMoney(final Order order, final int position) {
    // The dialog is kept in a field because the positive-button listener has to find the EditText
    // inside the inflated input_decimal_layout.
    mDialog = new AlertDialog.Builder(this).setTitle("改价")
        .setMessage("请输入金额")
        .setView(R.layout.input_decimal_layout).setNegativeButton("取消", null)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            final String money =
                ((EditText) mDialog.findViewById(R.id.total_amount_num)).getText()
                    .toString().trim();
            if (TextUtils.isEmpty(money)) {
              showToastError("请输入您要修改的价格");
              return;
            }
            ApiClient.getOrderApi().changeMoney(
                ApiClient.toMap(new String[][] {
                    { "token", getToken() }, { "order_id", order.getId() + "" },
                    { "pay_money", money },
                }), new ApiCallback<Void>() {
                  @Override public void onApiSuccess(Void aVoid) {
                    showToastSuccess("修改成功");
                    hideSoft(mToolbar);
                    // Updates the row locally instead of reloading it, formatting the price to two
                    // decimals; for example "12.5" becomes "12.50".
                    order.setPay_money(String.format("%.2f",Double.valueOf(money)));
                    notifyAdapterDataChanged();
                  }
                });
          }
        }).show();
  }

  @Override public void onClickChatBuyer(Order order, int position) {
    // Stores the buyer's user name and nickname through EmUtils, then opens a chat keyed by that
    // user name.
    EmUtils.saveEaseUser(order.getUser_username(), order.getUser_nickname());
    EmUtils.startChat(this, order.getUser_username());
  }

  @Override public void onClickDeliveryOrder(final Order order, int position) {
    // A group-type (UNION) order whose is_start is 0 cannot be shipped, so a toast is shown and no
    // dialog opens.
    if (OrderType.UNION.getValue().equals(order.getType())
        && order.getIs_start() == 0) {
      showToastError("尚未开团，请耐心等待");
      return;
    }
    new AlertView.Builder() //
        .setContext(this) //
        .setTitle("温馨提示") //
        .setMessage("您确定要对订单" + order.getOrder_sn() + "发货吗？") //
        .setStyle(AlertView.Style.Alert) //
        .setCancelText("点错了") //
        .setDestructive("发货") //
        .setOnItemClickListener(new OnItemClickListener() {
          @Override public void onItemClick(Object o, int position) {
            // Here position is the alert button index, which shadows the row position. Cancel does
            // nothing; the other button opens the express form for the order.
            if (position == AlertView.CANCELPOSITION) {
              return;
            }
            OrderFillExpressActivity.start(ShopOrdersActivity.this, order.getId(),
                true);
          }
        }) //
        .build() //
        .show();
  }

  @Override public void onClickViewDeliver(Order order, int position) {
    OrderExpressDetailActivity.start(this, order.getId());
  }

  @Override public void onClickRefundDetail(Order order, int position) {
    OrderRefundDetailActivity.start(this, OrderStatus.REFUND, order.getId(), true);
  }

  @Override public void onClickViewReview(Order order, int position) {
    AddEvaluateActivity.starter(this, order, true);
  }

  @Override public void onItemClick(Order order, int position) {
    ShopOrderDetailActivity.start(this, mOrderStatus, order.getId());
  }

  @Override
  public void onClickDelete(final Order order, int position) {
    new AlertView.Builder() //
        .setContext(this) //
        .setTitle("温馨提示") //
        .setMessage("您确定要删除该订单吗？") //
        .setStyle(AlertView.Style.Alert) //
        .setCancelText("点错了") //
        .setDestructive("确定") //
        .setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(Object o, int position) {
            if (position == AlertView.CANCELPOSITION) {
              return;
            }
            ApiClient.getOrderApi().deleteOrder(ApiClient.toMap(new String[][] {
                { "token", getToken() }, { "order_id", order.getId() + "" }
            }), new ApiCallback<Void>() {
              @Override public void onApiSuccess(Void aVoid) {
                showToastSuccess("删除成功");
                // The row is removed at the adapter's selected position; the position in scope
                // here is the alert button index, not the row.
                mPageIndicator.remove(mShopOrderAdapter.getSelectPosition());
                notifyAdapterDataChanged();
              }
            });
          }
        }) //
        .build() //
        .show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void notifyAdapterDataChanged() {
    mShopOrderAdapter.notifyDataSetChanged();
  }

  /**
   * In the All tab an order whose state changed still belongs in the list, so it is refreshed. In
   * a tab filtered by status it no longer matches, so it is removed.
   */
  private void tryRemoveItem(){
    if(mOrderStatus == ShopOrderStatus.All){
      refreshItem();
    }else {
      deleteItem();
    }
  }
  private void refreshItem() {
    // Uses the adapter's selected position both to pick the order and as the index where the
    // fetched result is written back.
    showProgress();
    getOrderDetail(mPageIndicator.get(mShopOrderAdapter.getSelectPosition()),
        mShopOrderAdapter.getSelectPosition());
  }

  private void deleteItem() {
    mPageIndicator.remove(mShopOrderAdapter.getSelectPosition());
    notifyAdapterDataChanged();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.common_pull_to_refresh_activity_divider_8;
  }
}

/*
 * Collects a reason for cancelling one order, sends the cancel action with that reason to the
 * order API, and on success posts a sticky 2454 event for the order list before closing. The order
 * comes in as a parcelable extra from start and is read in initUI.
 */
package com.galmevex.ui.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.order.Order;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderAction;
import com.galmevex.event.UIEvent;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

import org.greenrobot.eventbus.EventBus;

public class OrderCancelReasonActivity extends BaseActivity {
    @Bind(R.id.title)
    CommonTitleBar mTitle;
    @Bind(R.id.order_sn)
    TextView mOrderSn;
    @Bind(R.id.input_text)
    EditText mInputText;

    private Order mOrder;

    public static void start(Activity activity, Order order) {
        Intent intent = new Intent(activity, OrderCancelReasonActivity.class);
        intent.putExtra("data", order);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.order_cancel_reason_activity;
    }

    @Override
    protected void initUI() {
        // The order must be present; initUI and cancelOrder use it without a null check.
        mOrder = getIntent().getParcelableExtra("data");
        mTitle.setLeftTextClickListener(this);
        mOrderSn.setText(String.format("单号：%s", mOrder.getOrder_sn()));
    }

    private void cancelOrder() {
        showProgress();
        // The reason is trimmed before sending, matching the check in onViewClicked.
        ApiClient.getOrderApi().updateOrderStatus(ApiClient.toMap(new String[][]{{"token", getToken()}, {"order_id", mOrder.getId() + ""}, {"handle", OrderAction.CANCEL.getValue()}, {"note", mInputText.getText().toString().trim()}}), new ApiCallback<Void>() {
            @Override
            public void onApiSuccess(Void result) {
                showToastSuccess("取消成功");
                // tells the order list that the selected order was cancelled
                EventBus.getDefault().postSticky(new UIEvent(2454));
                // Closes only after success; on failure the screen stays open with the typed
                // reason.
                finish();
            }
        });
    }

    @OnClick(R.id.tv_confirm)
    public void onViewClicked() {
        // A blank or whitespace-only reason is rejected, so no request is sent without one.
        if (TextUtils.isEmpty(mInputText.getText().toString().trim())) {
            showToastError("请输入取消原因");
            return;
        }
        cancelOrder();

    }
}

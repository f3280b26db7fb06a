/*
 * First step of the refund flow for an order passed in by intent. It offers two refund choices and
 * forwards the order, together with the matching RefundType, to ReturnOrderReasonActivity. The
 * container of the first choice is only made visible when the order's status equals WAIT_DELIVERY.
 */
package com.galmevex.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.bean.order.Order;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.RefundType;

public class ReturnStepOneActivity extends BaseActivity {

  public static void start(Context context, Order order) {
    Intent starter = new Intent(context, ReturnStepOneActivity.class);
    starter.putExtra("order", order);
    context.startActivity(starter);
  }

  @Bind(R.id.title) CommonTitleBar mTitle;
  @Bind(R.id.type_1_container) LinearLayout type_1_container;
  @Bind(R.id.type_2_container) LinearLayout type_2_container;
  private Order mOrder;

  @Override protected void initUI() {
    mTitle.setLeftTextClickListener(this);
    mOrder = getIntent().getParcelableExtra("order");
    // The enum value is a string, so it is parsed to an int before being compared with the order's
    // numeric status.
    if (Integer.valueOf(OrderStatus.WAIT_DELIVERY.getValue()).intValue() == mOrder.getStatus()) {
      // Nothing here hides the container for other statuses; it keeps whatever visibility the
      // layout sets.
      type_1_container.setVisibility(View.VISIBLE);
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.return_step_one_activity;
  }

  @OnClick({ R.id.type_2_container, R.id.type_1_container }) public void onViewClicked(View view) {
    // type_1_container starts a goods return (RETURN_GOODS), and type_2_container starts a
    // money-only refund (RETURN_MONEY).
    switch (view.getId()) {
      case R.id.type_1_container:
        ReturnOrderReasonActivity.start(this, RefundType.RETURN_GOODS, mOrder);
        break;
      case R.id.type_2_container:
        ReturnOrderReasonActivity.start(this, RefundType.RETURN_MONEY, mOrder);
        break;
    }
  }
}

/*
 * List adapter for the shop's orders. Each row names the buyer and shows status, goods and total
 * through MyOrderAdapter's helpers. It then shows or hides the fixed buttons already in the row
 * layout according to the order status. Any tap records the position as the select position before
 * calling the registered CallBackInterface with the order and position.
 */
package com.galmevex.ui.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.order.Order;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * The shop's order rows: buyer, status, goods, total and the buttons of shop_orders_action_layout
 * that fit the status. The buttons call back through CallBackInterface; the row they came from is
 * the select position.
 */
public class ShopOrderAdapter extends CommonAdapter<Order> {

    public interface CallBackInterface {
        void onClickRewriteMoney(Order order, int position);

        void onClickChatBuyer(Order order, int position);

        void onClickDeliveryOrder(Order order, int position);

        void onClickViewDeliver(Order order, int position);

        void onClickRefundDetail(Order order, int position);

        void onClickViewReview(Order order, int position);

        void onItemClick(Order order, int position);

        void onClickDelete(Order order, int position);
    }

    /**
     * Button ids in the same order as the shown array in showOrderAction; the two must stay
     * index-aligned.
     */
    private static final int[] BUTTONS = {R.id.rewrite_money_btn, R.id.delivery_order_btn, R.id.view_deliver_btn,
            R.id.refund_detail_btn, R.id.view_review_btn, R.id.chat_buyer_btn, R.id.delete_order_btn};

    /**
     * Used without a null check by each tap handler, so setCallBack must come before taps.
     */
    private CallBackInterface mCallBack;

    public ShopOrderAdapter(Context context, List<Order> list) {
        super(context, list);
    }

    public void setCallBack(CallBackInterface callBack) {
        mCallBack = callBack;
    }

    public int getSelectPosition() {
        return miSelectPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shop_orders_item, parent, false);
        }
        final Order order = mList.get(position);
        ((TextView) findViewById(convertView, R.id.store_name_text)).setText("买家：" + order.getUser_nickname());
        ((TextView) findViewById(convertView, R.id.status_text)).setText(order.getStatus_text());
        MyOrderAdapter.showGoods(layoutInflater, (LinearLayout) findViewById(convertView, R.id.goods_container), order);
        ((TextView) findViewById(convertView, R.id.total_text)).setText(MyOrderAdapter.total(order));
        showOrderAction((LinearLayout) findViewById(convertView, R.id.action_container), order, position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(position);
                mCallBack.onItemClick(order, position);
            }
        });
        return convertView;
    }

    /**
     * Shows the buttons of shop_orders_action_layout (already inside container) that fit the
     * order's status, each calling back with this order and position.
     */
    public void showOrderAction(LinearLayout container, final Order order, final int position) {
        // The status is compared as a string against each OrderStatus value.
        String status = order.getStatus() + "";
        boolean waitPay = status.equals(OrderStatus.WAIT_PAY.getValue());
        boolean waitDeliver = status.equals(OrderStatus.WAIT_DELIVER.getValue());
        // Shipped covers both awaiting receipt and finished, so a finished order still shows the
        // logistics button.
        boolean shipped = status.equals(OrderStatus.WAIT_DELIVERY.getValue()) || status.equals(OrderStatus.FINISH.getValue());
        boolean evaluated = status.equals(OrderStatus.EVALUATED.getValue());
        boolean refund = status.equals(OrderStatus.REFUND.getValue());
        // Closed marks finished, evaluated and cancelled orders. It shows delete and hides chat
        // buyer; every other status shows chat buyer instead.
        boolean closed = status.equals(OrderStatus.FINISH.getValue()) || evaluated
                || status.equals(OrderStatus.CANCEL.getValue());
        // For FINISH this is false, false, true, false, false, false, true, so only view logistics
        // and delete are shown. For WAIT_PAY only rewrite money and chat buyer appear.
        boolean[] shown = {waitPay, waitDeliver, shipped, refund, evaluated, !closed, closed};
        for (int i = 0; i < BUTTONS.length; i++) {
            final int id = BUTTONS[i];
            // Buttons come from the row layout rather than being added, so container must already
            // hold every id in BUTTONS.
            View button = container.findViewById(id);
            button.setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind, so a recycled row calls back with the order
            // it now shows.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectPosition(position);
                    // The branch is picked by the captured id; the position is stored first so the
                    // callback can read getSelectPosition.
                    if (id == R.id.rewrite_money_btn) {
                        mCallBack.onClickRewriteMoney(order, position);
                    } else if (id == R.id.delivery_order_btn) {
                        mCallBack.onClickDeliveryOrder(order, position);
                    } else if (id == R.id.view_deliver_btn) {
                        mCallBack.onClickViewDeliver(order, position);
                    } else if (id == R.id.refund_detail_btn) {
                        mCallBack.onClickRefundDetail(order, position);
                    } else if (id == R.id.view_review_btn) {
                        mCallBack.onClickViewReview(order, position);
                    } else if (id == R.id.chat_buyer_btn) {
                        mCallBack.onClickChatBuyer(order, position);
                    } else {
                        mCallBack.onClickDelete(order, position);
                    }
                }
            });
        }
    }
}

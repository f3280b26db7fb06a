/*
 * List adapter for the buyer's orders. Each row shows the shop name, the status text, one inflated
 * row per goods line, a count-and-total summary and a set of action buttons chosen by the order
 * status. Every button or row tap first records its position as the select position. It then hands
 * the order and position to the registered CallBackInterface, except the refund-detail button,
 * which opens OrderRefundDetailActivity itself. The static helpers total and showGoods are also
 * used by ReturnOrderAdapter and ShopOrderAdapter.
 */
package com.galmevex.ui.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.order.Order;
import com.galmevex.bean.order.OrderGoods;
import com.galmevex.enumerate.OrderStatus;
import com.galmevex.enumerate.OrderType;
import com.galmevex.enumerate.PayStatus;
import com.galmevex.ui.activity.order.OrderRefundDetailActivity;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.BaseUtils;

import java.util.List;

/**
 * The buyer's order rows: shop, status, goods, total and the buttons that fit the status. The
 * buttons call back through CallBackInterface (退款详情 opens the refund detail itself); the row they
 * came from is the select position.
 */
public class MyOrderAdapter extends CommonAdapter<Order> {

    /**
     * Receiver for every row and button tap; each method gets the tapped order and its list
     * position.
     */
    public interface CallBackInterface {
        void onClickCancel(Order order, int position);

        void onClickViewDeliver(Order order, int position);

        void onClickPay(Order order, int position);

        void onClickReceive(Order order, int position);

        void onClickRefund(Order order, int position);

        void onClickReview(Order order, int position);

        void onClickMoreReview(Order order, int position);

        void onClickViewReview(Order order, int position);

        void onItemClick(Order order, int position);

        void onClickRejectReceive(Order order, int position);

        void onClickDelete(Order order, int position);

        void onClickSaleQuestion(Order order, int position);
    }

    /**
     * Called without a null check by every tap handler, so setCallBack must run before the list
     * can be tapped.
     */
    private CallBackInterface mCallBack;

    public MyOrderAdapter(Context context, List<Order> list) {
        super(context, list);
    }

    public void setCallBack(CallBackInterface callBack) {
        mCallBack = callBack;
    }

    /**
     * Returns the position stored by the last row or button tap, so a callback's receiver can find
     * which row to update later.
     */
    public int getSelectPosition() {
        return miSelectPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_orders_item, parent, false);
        }
        final Order order = mList.get(position);
        ((TextView) findViewById(convertView, R.id.store_name_text)).setText(order.getShop_name());
        ((TextView) findViewById(convertView, R.id.status_text)).setText(order.getStatus_text());
        // Goods and buttons are rebuilt on every bind, because a recycled row still holds the
        // previous order's views.
        showGoods(layoutInflater, (LinearLayout) findViewById(convertView, R.id.goods_container), order);
        ((TextView) findViewById(convertView, R.id.total_text)).setText(total(order));
        showOrderAction((LinearLayout) findViewById(convertView, R.id.action_container), order, position);
        // A new listener on each bind captures this order and position, replacing the one left by
        // the row's previous use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectPosition(position);
                mCallBack.onItemClick(order, position);
            }
        });
        return convertView;
    }

    /** The buttons for the order's status, put into container in place of what was there. */
    public void showOrderAction(LinearLayout container, final Order order, final int position) {
        // Cleared first so a recycled container does not keep buttons from another order.
        container.removeAllViews();
        // getStatus is turned into a string because the OrderStatus values are compared as
        // strings. A status that matches none of the branches gets only the contact button.
        String status = order.getStatus() + "";
        if (status.equals(OrderStatus.WAIT_PAY.getValue())) {
            addButton(container, "取消订单", order, position, ACTION_CANCEL);
            // A union order whose pay status is still waiting asks for a deposit, so the pay
            // button reads 支付定金; any other unpaid order shows 付款. Both labels trigger ACTION_PAY.
            boolean deposit = OrderType.UNION.getValue().equals(order.getType())
                    && PayStatus.WAIT_PAY.getValue().equals(order.getPay_status() + "");
            addButton(container, deposit ? "支付定金" : "付款", order, position, ACTION_PAY);
        } else if (status.equals(OrderStatus.WAIT_DELIVER.getValue())) {
            addButton(container, "申请退款", order, position, ACTION_REFUND);
        } else if (status.equals(OrderStatus.WAIT_DELIVERY.getValue())) {
            addButton(container, "查看物流", order, position, ACTION_VIEW_DELIVER);
            addButton(container, "拒绝收货", order, position, ACTION_REJECT_RECEIVE);
            addButton(container, "确认收货", order, position, ACTION_RECEIVE);
        } else if (status.equals(OrderStatus.FINISH.getValue())) {
            addButton(container, "删除订单", order, position, ACTION_DELETE);
            addButton(container, "评价", order, position, ACTION_REVIEW);
        } else if (status.equals(OrderStatus.EVALUATED.getValue())) {
            addButton(container, "删除订单", order, position, ACTION_DELETE);
            addButton(container, "查看评价", order, position, ACTION_VIEW_REVIEW);
            addButton(container, "追加评价", order, position, ACTION_MORE_REVIEW);
        } else if (status.equals(OrderStatus.CANCEL.getValue())) {
            addButton(container, "删除订单", order, position, ACTION_DELETE);
        } else if (status.equals(OrderStatus.REFUND.getValue())) {
            addButton(container, "退款详情", order, position, ACTION_REFUND_DETAIL);
        }
        // Added after the status buttons for every order, so it is always the last button.
        addButton(container, "联系卖家", order, position, ACTION_SALE_QUESTION);
    }

    /**
     * Action codes carried by each button's listener, used in addButton to pick the callback.
     */
    private static final int ACTION_CANCEL = 0, ACTION_PAY = 1, ACTION_REFUND = 2, ACTION_VIEW_DELIVER = 3,
            ACTION_REJECT_RECEIVE = 4, ACTION_RECEIVE = 5, ACTION_DELETE = 6, ACTION_REVIEW = 7,
            ACTION_VIEW_REVIEW = 8, ACTION_MORE_REVIEW = 9, ACTION_SALE_QUESTION = 10, ACTION_REFUND_DETAIL = 11;

    /**
     * Inflates one order_action_button, labels it and appends it to container. The listener keeps
     * order, position and action, so a tap reaches the right callback.
     */
    private void addButton(LinearLayout container, String text, final Order order, final int position, final int action) {
        TextView button = (TextView) layoutInflater.inflate(R.layout.order_action_button, container, false);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before dispatch so the callback can read getSelectPosition for this row.
                setSelectPosition(position);
                switch (action) {
                    case ACTION_CANCEL:
                        mCallBack.onClickCancel(order, position);
                        break;
                    case ACTION_PAY:
                        mCallBack.onClickPay(order, position);
                        break;
                    case ACTION_REFUND:
                        mCallBack.onClickRefund(order, position);
                        break;
                    case ACTION_VIEW_DELIVER:
                        mCallBack.onClickViewDeliver(order, position);
                        break;
                    case ACTION_REJECT_RECEIVE:
                        mCallBack.onClickRejectReceive(order, position);
                        break;
                    case ACTION_RECEIVE:
                        mCallBack.onClickReceive(order, position);
                        break;
                    case ACTION_DELETE:
                        mCallBack.onClickDelete(order, position);
                        break;
                    case ACTION_REVIEW:
                        mCallBack.onClickReview(order, position);
                        break;
                    case ACTION_VIEW_REVIEW:
                        mCallBack.onClickViewReview(order, position);
                        break;
                    case ACTION_MORE_REVIEW:
                        mCallBack.onClickMoreReview(order, position);
                        break;
                    // The only action not forwarded: it opens the refund detail for this order's
                    // id itself.
                    case ACTION_REFUND_DETAIL:
                        OrderRefundDetailActivity.start(mContext, OrderStatus.REFUND, order.getId());
                        break;
                    // Reached only by ACTION_SALE_QUESTION, the single code without its own case.
                    default:
                        mCallBack.onClickSaleQuestion(order, position);
                }
            }
        });
        container.addView(button);
    }

    /** "共N件商品 合计：￥pay_money" */
    static String total(Order order) {
        // Sums the quantity of every goods line: lines of 2 and 3 with pay_money 59.00 give "共5件商品
        // 合计：￥59.00". The total is pay_money as sent, not a sum of prices.
        int num = 0;
        for (OrderGoods goods : order.getOrder_goods()) {
            num += goods.getNum();
        }
        return "共" + num + "件商品 合计：￥" + order.getPay_money();
    }

    /** One my_orders_goods_item row per goods line of the order, in place of what container held. */
    static void showGoods(LayoutInflater inflater, LinearLayout container, Order order) {
        // Emptied first because the container is reused across binds; an order with no goods lines
        // leaves it empty.
        container.removeAllViews();
        for (OrderGoods goods : order.getOrder_goods()) {
            View view = inflater.inflate(R.layout.my_orders_goods_item, container, false);
            // Each inflated row gets the picture, the name, spec text built from both spec infos,
            // the unit price after ￥ and the quantity after x.
            BaseUtils.glide(goods.getGoods_img(), (ImageView) view.findViewById(R.id.goods_img));
            ((TextView) view.findViewById(R.id.tv_goods_name)).setText(goods.getGoods_name());
            ((TextView) view.findViewById(R.id.tv_goods_style))
                    .setText(BaseUtils.getGoodsSpecValue(goods.getSpec1_info(), goods.getSpec2_info()));
            ((TextView) view.findViewById(R.id.tv_goods_price)).setText("￥" + goods.getGoods_price());
            ((TextView) view.findViewById(R.id.tv_goods_num)).setText("x" + goods.getNum());
            container.addView(view);
        }
    }
}

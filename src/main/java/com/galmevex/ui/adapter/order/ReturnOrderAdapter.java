/*
 * List adapter for refund orders that reuses the my_orders_item layout and MyOrderAdapter's goods
 * and total helpers. The heading names the buyer on the shop side and the shop otherwise. A row
 * tap opens OrderRefundDetailActivity for the order and passes which side is viewing; no action
 * buttons are added.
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
import com.galmevex.ui.activity.order.OrderRefundDetailActivity;
import com.galmevex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * Refund rows (buyer or shop side): who, the refund's state, goods and total. A tap opens the
 * refund detail of that side.
 */
public class ReturnOrderAdapter extends CommonAdapter<Order> {

    /**
     * Fixed at construction; it chooses both the heading text and the side passed to the refund
     * detail.
     */
    private final boolean mIsShop;

    public ReturnOrderAdapter(Context context, List<Order> list, boolean isShop) {
        super(context, list);
        mIsShop = isShop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.my_orders_item, parent, false);
        }
        final Order order = mList.get(position);
        ((TextView) findViewById(convertView, R.id.store_name_text))
                .setText(mIsShop ? "买家：" + order.getUser_nickname() : order.getShop_name());
        ((TextView) findViewById(convertView, R.id.status_text)).setText(order.getStatus_text());
        MyOrderAdapter.showGoods(layoutInflater, (LinearLayout) findViewById(convertView, R.id.goods_container), order);
        ((TextView) findViewById(convertView, R.id.total_text)).setText(MyOrderAdapter.total(order));
        // Set on every bind so a recycled row opens the order it now shows; this adapter keeps no
        // select position or callback.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderRefundDetailActivity.start(mContext, OrderStatus.REFUND, order.getId(), mIsShop);
            }
        });
        return convertView;
    }
}

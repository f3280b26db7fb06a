/*
 * Shows one row per shop statement, giving the order amount, the amount the shop actually receives
 * and the time. A tap opens the statement's detail screen by its id.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.ui.activity.shop.ShopBillDetailActivity;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * Rows of shop statements: order amount, what the shop receives, time; a tap opens the statement.
 */
public class ShopBillListAdapter extends CommonAdapter<ShopStatement> {

    public ShopBillListAdapter(Context context, List<ShopStatement> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses the recharge record row. Here the note field holds the order amount and the
            // money field holds the amount received.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recharge_record_item, parent, false);
        }
        // The statement is final so the click listener can capture it. add_time is in seconds,
        // e.g. 1600000000 becomes 1600000000000 milliseconds after the multiplication by 1000L.
        final ShopStatement statement = mList.get(position);
        ((TextView) convertView.findViewById(R.id.reason_text)).setText("订单金额：￥" + statement.getAmount());
        ((TextView) convertView.findViewById(R.id.money_text)).setText("实收：￥" + statement.getShop_money());
        ((TextView) convertView.findViewById(R.id.time_time)).setText(
                TimeUtil.transformLongTimeFormat(1000L * statement.getAdd_time(), "yyyy-MM-dd HH:mm"));
        // The listener is replaced on each call, so a recycled row opens the statement it
        // currently shows, identified by getId().
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopBillDetailActivity.start(mContext, statement.getId());
            }
        });
        return convertView;
    }
}

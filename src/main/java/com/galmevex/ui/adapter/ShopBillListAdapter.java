package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.shop.ShopStatement;
import com.galmevex.ui.activity.shop.ShopBillDetailActivity;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * Rows of shop statements: order amount, what the shop receives, time; a tap opens the statement.
 */
public class ShopBillListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<ShopStatement> mList;

    public ShopBillListAdapter(Context context, List<ShopStatement> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recharge_record_item, parent, false);
        }
        final ShopStatement statement = mList.get(position);
        ((TextView) convertView.findViewById(R.id.reason_text)).setText("订单金额：￥" + statement.getAmount());
        ((TextView) convertView.findViewById(R.id.money_text)).setText("实收：￥" + statement.getShop_money());
        ((TextView) convertView.findViewById(R.id.time_time)).setText(
                TimeUtil.transformLongTimeFormat(1000L * statement.getAdd_time(), "yyyy-MM-dd HH:mm"));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopBillDetailActivity.start(mContext, statement.getId());
            }
        });
        return convertView;
    }
}

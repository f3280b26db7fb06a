/*
 * Shows one row per commission record, giving its note, its amount with a currency sign and its
 * formatted time.
 */
package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.ReferRecord;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * Rows of commission records: note, amount, time.
 */
public class ReferMoneyRecordAdapter extends CommonAdapter<ReferRecord> {

    public ReferMoneyRecordAdapter(Context context, List<ReferRecord> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The recharge_record_item layout is shared with ShopBillListAdapter, which puts
            // different values into the same three fields.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recharge_record_item, parent, false);
        }
        // The amount is shown exactly as the record returns it, after the currency sign. add_time
        // in seconds is multiplied by 1000L to get milliseconds.
        ReferRecord record = mList.get(position);
        ((TextView) convertView.findViewById(R.id.reason_text)).setText(record.getNote());
        ((TextView) convertView.findViewById(R.id.money_text)).setText("￥" + record.getAmount());
        ((TextView) convertView.findViewById(R.id.time_time)).setText(
                TimeUtil.transformLongTimeFormat(1000L * record.getAdd_time(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}

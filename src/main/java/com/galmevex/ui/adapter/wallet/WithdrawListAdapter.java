/*
 * List adapter for withdrawal records that shows destination account, amount after ￥, status text
 * and formatted time in a withdraw_list_item row.
 */
package com.galmevex.ui.adapter.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.user.WithdrawList;
import com.galmevex.enumerate.PayType;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.DateUtils;

import java.util.List;

/**
 * Withdrawal applications: how much, to which account, their review state and when.
 */
public class WithdrawListAdapter extends CommonAdapter<WithdrawList> {

    public WithdrawListAdapter(Context context, List<WithdrawList> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are rebound in full, so each of the four texts is overwritten on every
            // call.
            convertView = layoutInflater.inflate(R.layout.withdraw_list_item, parent, false);
        }
        WithdrawList item = mList.get(position);
        // The bank name is used when present. When it is empty or null, TextUtils.isEmpty routes
        // to the PayType name for the record's type instead, giving text such as 提现到<name>
        // <account>.
        String to = TextUtils.isEmpty(item.getBank_name()) ? PayType.getNameById(item.getType()) : item.getBank_name();
        ((TextView) findViewById(convertView, R.id.account_text)).setText("提现到" + to + " " + item.getAccount());
        ((TextView) findViewById(convertView, R.id.money_text)).setText("￥" + item.getMoney());
        ((TextView) findViewById(convertView, R.id.status_text)).setText(item.getStatus_text());
        ((TextView) findViewById(convertView, R.id.time_text)).setText(DateUtils.getDateByTimestamp(item.getAdd_time()));
        return convertView;
    }
}

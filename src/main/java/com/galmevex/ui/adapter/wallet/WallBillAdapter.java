/*
 * List adapter for wallet bills grouped by month. Each row shows the month and inflates one
 * wallet_bill_item per bill into its container.
 */
package com.galmevex.ui.adapter.wallet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.finance.FinanceResult;
import com.galmevex.enumerate.FinanceType;
import com.galmevex.ui.adapter.CommonAdapter;
import com.galmevex.util.DateUtils;

import java.util.List;

/**
 * Wallet bills, one row per month: the month, then each bill of it (kind, note, time, signed amount).
 */
public class WallBillAdapter extends CommonAdapter<FinanceResult> {

    public WallBillAdapter(Context context, List<FinanceResult> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.wallet_bill_month_item, parent, false);
        }
        FinanceResult month = mList.get(position);
        ((TextView) findViewById(convertView, R.id.month_text)).setText(month.getMonth());
        LinearLayout bills = (LinearLayout) findViewById(convertView, R.id.bill_container);
        // Cleared on every bind because a recycled row still holds the bills of the month it
        // showed before; a month without bills leaves it empty.
        bills.removeAllViews();
        for (FinanceResult.FinanceList bill : month.getFinanceLists()) {
            // Each bill row shows the name FinanceType gives its type id, the note, the add time
            // formatted by DateUtils and the amount text exactly as received.
            View row = layoutInflater.inflate(R.layout.wallet_bill_item, bills, false);
            ((TextView) row.findViewById(R.id.type_text)).setText(FinanceType.getNameById(bill.getType()));
            ((TextView) row.findViewById(R.id.note_text)).setText(bill.getNote());
            ((TextView) row.findViewById(R.id.time_text)).setText(DateUtils.getDateByTimestamp(bill.getAdd_time()));
            ((TextView) row.findViewById(R.id.money_text)).setText(bill.getAmount());
            // Rows are appended in the order getFinanceLists returns them.
            bills.addView(row);
        }
        return convertView;
    }
}

/*
 * List adapter that shows points records grouped by day. Each row gets the day's date, all of that
 * day's records on separate lines, and the score type's name, put into a recycled
 * recharge_record_item view. The score type fixed at construction decides that label and whether
 * amounts get a plus sign.
 */
package com.galmevex.ui.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.user.IntegralInfo;
import com.galmevex.enumerate.ScoreType;
import com.galmevex.util.TimeUtil;

import java.util.List;

/**
 * One row a day: the date, then that day's records (time, note, points).
 */
public class PersonalPointsHistoryAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<IntegralInfo> mList;
    private final ScoreType mScoreType;

    public PersonalPointsHistoryAdapter(Context context, List<IntegralInfo> list, ScoreType scoreType) {
        mContext = context;
        mList = list;
        mScoreType = scoreType;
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
        IntegralInfo day = mList.get(position);
        StringBuilder lines = new StringBuilder();
        // A newline goes only before the second and later records, so a day with no records shows
        // empty text.
        for (IntegralInfo.ListBean record : day.getList()) {
            if (lines.length() > 0) {
                lines.append("\n");
            }
            // add_time is in seconds, and multiplying by the long 1000L gives milliseconds without
            // int overflow: 1500000000 becomes 1500000000000 before it is formatted as HH:mm. Only
            // GET records get "+", so 20 shows as "+20".
            lines.append(TimeUtil.transformLongTimeFormat(1000L * record.getAdd_time(), "HH:mm")).append(" ")
                    .append(record.getNote()).append(" ")
                    .append(mScoreType == ScoreType.GET ? "+" : "").append(record.getIntegral());
        }
        ((TextView) convertView.findViewById(R.id.reason_text)).setText(day.getDate());
        ((TextView) convertView.findViewById(R.id.money_text)).setText(lines);
        ((TextView) convertView.findViewById(R.id.time_time)).setText(mScoreType.getName());
        return convertView;
    }
}

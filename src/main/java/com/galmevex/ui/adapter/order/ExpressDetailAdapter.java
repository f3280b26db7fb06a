/*
 * List adapter that fills an express_detail_item row with each logistics trace's description and
 * time, in the order the backing list holds the traces.
 */
package com.galmevex.ui.adapter.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.R;
import com.galmevex.bean.order.LogisticsStatus;
import com.galmevex.ui.adapter.CommonAdapter;

import java.util.List;

/**
 * The steps of a parcel's tracking, newest first: what happened and when.
 */
public class ExpressDetailAdapter extends CommonAdapter<LogisticsStatus.Trace> {

    public ExpressDetailAdapter(Context context, List<LogisticsStatus.Trace> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated children, and both texts are overwritten on every
        // call, so nothing from an earlier trace is left.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.express_detail_item, parent, false);
        }
        LogisticsStatus.Trace trace = mList.get(position);
        ((TextView) findViewById(convertView, R.id.express_context)).setText(trace.getContext());
        ((TextView) findViewById(convertView, R.id.express_time)).setText(trace.getTime());
        return convertView;
    }
}

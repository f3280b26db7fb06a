/*
 * A vertical LinearLayout that inflates and binds one row per data item, all at once and with no
 * recycling, so it can sit inside a scrolling parent. setAdapter rebuilds every row from the
 * adapter's current data.
 */
package com.galmevex.customctrls.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A vertical list that lays out every row at once, for use inside a scrolling parent.
 */
public class NestFullListView extends LinearLayout {

    public NestFullListView(Context context) {
        this(context, null);
    }

    public NestFullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T> void setAdapter(NestFullListViewAdapter<T> adapter) {
        // Old rows are dropped first, so calling setAdapter again after setDatas refreshes the
        // list; null data leaves it empty.
        removeAllViews();
        List<T> datas = adapter.getDatas();
        if (datas == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < datas.size(); i++) {
            // With attachToRoot false, inflation uses this layout's params, and addView attaches
            // the row only after it is bound.
            View row = inflater.inflate(adapter.getItemLayoutId(), this, false);
            adapter.onBind(i, datas.get(i), new NestFullViewHolder(row));
            addView(row);
        }
    }
}

package com.galmevex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over the caller's own list; subclasses build the rows in getView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;
    protected LayoutInflater layoutInflater;
    protected int miSelectPosition;

    public CommonAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setSelectPosition(int miSelectPosition) {
        this.miSelectPosition = miSelectPosition;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Static, so that subclasses of the raw CommonAdapter still get the view type they assign to. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V findViewById(View view, int id) {
        return (V) view.findViewById(id);
    }
}

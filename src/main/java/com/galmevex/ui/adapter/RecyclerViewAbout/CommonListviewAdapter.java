/*
 * Adapts a caller-owned list for ListView or GridView. Each row is inflated once from a single
 * layout and paired with a ViewHolder stored in the view's tag. On every call the subclass's
 * convert fills that holder with the item at the position.
 */
package com.galmevex.ui.adapter.RecyclerViewAbout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter over the caller's list: each row is inflated from one layout and filled by convert.
 */
public abstract class CommonListviewAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDatas;
    private final int mLayoutId;

    public CommonListviewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * Subclasses set every field of the row here, because recycled rows still carry the previous
     * item's content.
     */
    public abstract void convert(ViewHolder holder, T bean, int pos);

    @Override
    public int getCount() {
        // A null list counts as empty. getItem, however, reads the list directly, so it still
        // needs a non-null list.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            // The tag carries the holder, so a recycled view reuses its cached child views instead
            // of looking them up again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }
}

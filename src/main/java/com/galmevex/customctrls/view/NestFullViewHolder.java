/*
 * Wraps one inflated row and caches child lookups by id, so binding the same child again skips
 * findViewById; setText returns the holder so calls can chain.
 */
package com.galmevex.customctrls.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Finds (and caches) the children of one NestFullListView row.
 */
public class NestFullViewHolder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public NestFullViewHolder(View itemView) {
        mItemView = itemView;
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mItemView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    /**
     * The view under this id must be a TextView or a subclass; otherwise the cast throws
     * ClassCastException.
     */
    public NestFullViewHolder setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}

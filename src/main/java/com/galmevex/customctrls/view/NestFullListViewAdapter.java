package com.galmevex.customctrls.view;

import java.util.List;

/**
 * Supplies the rows of a NestFullListView: one layout, bound per item by {@link #onBind}.
 */
public abstract class NestFullListViewAdapter<T> {

    private final int mItemLayoutId;
    private List<T> mDatas;

    public NestFullListViewAdapter(int itemLayoutId, List<T> datas) {
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public abstract void onBind(int pos, T t, NestFullViewHolder holder);

    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    int getItemLayoutId() {
        return mItemLayoutId;
    }

    List<T> getDatas() {
        return mDatas;
    }
}

package com.galmevex.util;

import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the rows of a paged list. Pages accumulate: each add() is one more page, so the next
 * page to ask for is the count of pages held + 1. A pull refresh starts over at page 1, and the
 * clear() that callers run before add() empties the list only then.
 */
public class PageIndicator<T> {

    private final List<T> mAll = new ArrayList<>();
    private int mPages;
    private boolean mPullRefresh = true;
    private BaseAdapter mAdapter;

    public PageIndicator() {
    }

    // The page size is the server's: pages are counted by add(), so it isn't needed here.
    public PageIndicator(int pageSize) {
    }

    public void setPullRefresh(boolean pullRefresh) {
        mPullRefresh = pullRefresh;
    }

    public boolean isPullRefresh() {
        return mPullRefresh;
    }

    public int getPageNum() {
        return mPullRefresh ? 1 : mPages + 1;
    }

    /** Empties the list only for a pull refresh (or the first load); a next page keeps it. */
    public void clear() {
        if (mPullRefresh) {
            mAll.clear();
            mPages = 0;
            notifyAdapter();
        }
    }

    public void add(List<T> page) {
        if (page != null) {
            mAll.addAll(page);
        }
        mPages++;
        notifyAdapter();
    }

    /** The list itself: adapters show it directly. */
    public List<T> getAll() {
        return mAll;
    }

    public T get(int position) {
        return mAll.get(position);
    }

    public void remove(int position) {
        mAll.remove(position);
        notifyAdapter();
    }

    public void updateItem(T item, int position) {
        mAll.set(position, item);
        notifyAdapter();
    }

    public void bindAdapter(ListView listView, BaseAdapter adapter) {
        mAdapter = adapter;
        listView.setAdapter(adapter);
    }

    private void notifyAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

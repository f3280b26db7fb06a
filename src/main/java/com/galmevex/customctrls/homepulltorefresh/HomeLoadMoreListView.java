package com.galmevex.customctrls.homepulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks its listener for the next page when its end comes into view, until
 * {@link #hasNoMoreDatas()} says there is none. The caller answers each request with
 * {@link #loadComplete()} (more may follow) or {@link #hasNoMoreDatas()}.
 */
public class HomeLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface HomeLoadMoreListener {
        void onLoadMore();
    }

    private HomeLoadMoreListener mListener;
    private final TextView mFooter;
    private boolean mLoading;
    private boolean mNoMore;

    public HomeLoadMoreListView(Context context) {
        this(context, null);
    }

    public HomeLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(0, pad, 0, pad);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setLoadMoreListener(HomeLoadMoreListener listener) {
        mListener = listener;
    }

    /** The last request is answered and more pages may follow. */
    public void loadComplete() {
        mLoading = false;
        mNoMore = false;
        mFooter.setText("");
    }

    /** There are no more pages: stop asking and say so under the list. */
    public void hasNoMoreDatas() {
        hasNoMoreDatas(true);
    }

    /** There are no more pages: stop asking; showTip tells whether to say so under the list. */
    public void hasNoMoreDatas(boolean showTip) {
        mLoading = false;
        mNoMore = true;
        mFooter.setText(showTip ? "没有更多了" : "");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (mListener == null || mLoading || mNoMore || dataCount <= 0
                || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mListener.onLoadMore();
    }
}

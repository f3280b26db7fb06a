/*
 * Checks each time scrolling stops whether the last item is visible and, if so, calls
 * onLoadNextPage. That method does nothing unless a subclass overrides it. It fires again every
 * time the list comes to rest at its end.
 */
package com.galmevex.customctrls.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Calls {@link #onLoadNextPage(View)} when the list comes to rest showing its last item.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Needs a LinearLayoutManager, or a subclass such as GridLayoutManager, and a non-empty
        // list. With 20 items it fires once position 19 is visible.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager
                && manager.getItemCount() > 0
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}

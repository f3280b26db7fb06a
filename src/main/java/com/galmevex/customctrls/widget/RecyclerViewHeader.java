/*
 * Keeps a header view lined up with the first row of a RecyclerView it overlays. attachTo adds
 * three hooks: a decoration reserves the header's height above position 0, a scroll listener moves
 * the header with that row, and a layout listener re-runs the decorations when the header's height
 * changes. Call it once per RecyclerView, because RecyclerView adds together the offsets of every
 * decoration.
 */
package com.galmevex.customctrls.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A header laid over the top of a RecyclerView (its sibling, same top): the list's first row is
 * pushed down by the header's height and the header scrolls away with it.
 */
public class RecyclerViewHeader extends LinearLayout {

    public RecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void attachTo(final RecyclerView recycler) {
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    // getHeight is 0 before the header's first layout; the layout listener below
                    // then triggers a new pass with the real height.
                    outRect.top = getHeight();
                }
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                View first = manager == null ? null : manager.findViewByPosition(0);
                if (first != null) {
                    // The decorated top includes the reserved gap, so it is where the header
                    // belongs, e.g. -50 once the list has scrolled 50px.
                    setTranslationY(manager.getDecoratedTop(first));
                } else {
                    // If row 0 is not laid out, it has scrolled off, so the header moves up by its
                    // full height. With no manager or no items, it stays at 0.
                    setTranslationY(manager == null || manager.getItemCount() == 0 ? 0 : -getHeight());
                }
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    recycler.invalidateItemDecorations();
                }
            }
        });
    }
}

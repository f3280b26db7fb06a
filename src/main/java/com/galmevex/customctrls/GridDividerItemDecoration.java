/*
 * Spaces the cells of a RecyclerView grid by one pixel and paints those gaps light grey; spanCount
 * must be nonzero, because it divides each adapter position.
 */
package com.galmevex.customctrls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One-pixel lines between the cells of a grid with the given number of columns.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mSpanCount;

    public GridDividerItemDecoration(Context context, int spanCount) {
        mSpanCount = spanCount;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With 3 columns, positions 2, 5 and 8 give (pos + 1) % 3 == 0, so those cells get no
        // right gap.
        boolean lastColumn = (pos + 1) % mSpanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : 1, 1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs one pixel past the right edge, so it also fills the corner
            // where the two strips meet.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + 1, child.getBottom() + 1, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), mPaint);
        }
    }
}

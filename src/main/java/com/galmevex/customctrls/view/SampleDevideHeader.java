/*
 * A plain View painted light grey, with full-width RecyclerView layout params and a fixed height
 * of 8dp, for use as a spacer row at the top of a list.
 */
package com.galmevex.customctrls.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A thin grey gap shown as the first row of a list.
 */
public class SampleDevideHeader extends View {

    public SampleDevideHeader(Context context) {
        this(context, null);
    }

    public SampleDevideHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        // The height is 8dp in pixels, e.g. 24px at a density of 3.0; the cast drops fractions.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (8 * context.getResources().getDisplayMetrics().density)));
    }
}

/*
 * Stacks two frames in one vertical column: a header frame on top and a content frame below. The
 * header frame holds the zoom container, with header views laid over its bottom edge. onTouchEvent
 * watches moves only while the view is scrolled to the top. The first such move records the finger
 * position and the zoom container's height, and further downward travel grows that height by half
 * the distance. Releasing, cancelling or moving back above the start point restores wrap-content
 * height and reports 0. onScrollChanged passes ordinary scroll offsets to the same listener.
 */
package com.galmevex.customctrls.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a picture (zoom view) on top, an optional header laid over the picture's
 * bottom, and the content below. Pulling down at the top stretches the picture; the listener
 * gets the scroll offset, negative while pulled.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private final FrameLayout mZoomContainer;
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mContentContainer;
    private OnScrollListener mListener;
    /**
     * NaN means no pull start is recorded. It is reset only on up or cancel, so a pull that ends
     * mid-gesture restarts from the same point.
     */
    private float mPullStartY = Float.NaN;
    private int mZoomBaseHeight;
    private boolean mPulling;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the edge glow, whose place at the top is taken by the pull stretch.
        setOverScrollMode(OVER_SCROLL_NEVER);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mZoomContainer = new FrameLayout(context);
        mHeaderContainer.addView(mZoomContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentContainer = new FrameLayout(context);
        root.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mContentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    public void setZoomView(View view) {
        mZoomContainer.removeAllViews();
        mZoomContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        // Adds the view over the zoom container at the bottom edge. Earlier header views are not
        // removed, so repeated calls stack them.
        mHeaderContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setScrollContentView(View view) {
        mContentContainer.removeAllViews();
        mContentContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScroll(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Acts only at scroll offset 0; when the view is scrolled down, moves go straight
                // to the ScrollView.
                if (getScrollY() == 0) {
                    if (Float.isNaN(mPullStartY)) {
                        mPullStartY = ev.getY();
                        mZoomBaseHeight = mZoomContainer.getHeight();
                    }
                    // Half the finger travel: 200 px down gives a pull of 100, a zoom height of
                    // base plus 100 and a report of -100.
                    int pull = (int) ((ev.getY() - mPullStartY) / 2);
                    if (pull > 0) {
                        mPulling = true;
                        setZoomHeight(mZoomBaseHeight + pull);
                        if (mListener != null) {
                            mListener.onScroll(-pull);
                        }
                        // Consuming the move keeps the ScrollView from also handling it while the
                        // picture is stretched.
                        return true;
                    }
                    // The finger is back at or above the start point, so the stretch is dropped
                    // and the ScrollView may scroll.
                    if (mPulling) {
                        endPull();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullStartY = Float.NaN;
                if (mPulling) {
                    endPull();
                    // Consumed so the ScrollView does not act on the release that ended a pull.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void endPull() {
        mPulling = false;
        // WRAP_CONTENT hands the height back to the layout instead of reusing the height recorded
        // at the start.
        setZoomHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mListener != null) {
            mListener.onScroll(0);
        }
    }

    private void setZoomHeight(int height) {
        ViewGroup.LayoutParams params = mZoomContainer.getLayoutParams();
        params.height = height;
        mZoomContainer.setLayoutParams(params);
    }
}

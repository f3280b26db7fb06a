/*
 * Stacks a page's content view beneath an error text that is always present, and toggles which of
 * the two is visible. The content view comes from the OnPageEventListener the first time state 0
 * runs while a listener is set. Every state-0 call, including a tap on the error text, then asks
 * the listener to load data again.
 */
package com.galmevex.customctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmevex.listenter.OnPageEventListener;

/**
 * Hosts a page's content and switches between its states: 0 builds the content (once) and
 * loads it, 2 shows the error with a tap to retry, 4 shows the content. Other values are ignored.
 */
public class HomeView extends FrameLayout {

    private final TextView mErrorView;
    private OnPageEventListener mListener;
    private View mContentView;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mErrorView = new TextView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setVisibility(GONE);
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewByState(0);
            }
        });
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageEventListener(OnPageEventListener listener) {
        mListener = listener;
    }

    public void showViewByState(int state) {
        switch (state) {
            case 0:
                // Without a listener nothing is built; showContent(true) then just hides the error
                // text and leaves the frame empty.
                if (mContentView == null && mListener != null) {
                    mContentView = mListener.initView();
                    // Index 0 puts the content below the error text added in the constructor,
                    // because a FrameLayout draws later children on top.
                    addView(mContentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                showContent(true);
                if (mListener != null) {
                    mListener.loadData();
                }
                break;
            case 2:
                showContent(false);
                break;
            case 4:
                showContent(true);
                break;
        }
    }

    private void showContent(boolean content) {
        // Null before the first state 0 that has a listener, so states 2 and 4 may only toggle the
        // error text.
        if (mContentView != null) {
            mContentView.setVisibility(content ? VISIBLE : GONE);
        }
        mErrorView.setVisibility(content ? GONE : VISIBLE);
    }
}

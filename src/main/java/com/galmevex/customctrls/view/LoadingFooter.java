/*
 * A text row for the foot of a paged RecyclerView. The constructor centres the text, pads it 12dp
 * above and below and gives it full-width RecyclerView layout params. setState then sets the text
 * that matches the paging state.
 */
package com.galmevex.customctrls.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The footer row of a paged RecyclerView: blank, "loading" or "no more".
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, TheEnd, Loading
    }

    private State mState = State.Normal;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, e.g. 36px at a density of 3.0; the cast drops any fraction.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Normal goes to the default branch and clears the text, so only Loading and TheEnd show
        // words.
        switch (state) {
            case Loading:
                setText("正在加载...");
                break;
            case TheEnd:
                setText("没有更多了");
                break;
            default:
                setText("");
                break;
        }
    }
}

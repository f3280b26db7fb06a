package com.galmevex.customctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The launcher ad's "skip" button: counts seconds down and tells its listener when the count
 * ends or when {@link #cancel()} stops it.
 */
public class CountDownView extends TextView {

    private static final int SECONDS = 3;

    public interface OnCancelListener {
        void cancel();
    }

    private OnCancelListener mListener;
    private int mLeft;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            if (mLeft <= 0) {
                cancel();
            } else {
                showLeft();
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mListener = listener;
    }

    /** Starts (or restarts) the count from the full number of seconds. */
    public void start() {
        removeCallbacks(mTick);
        mLeft = SECONDS;
        mRunning = true;
        showLeft();
        postDelayed(mTick, 1000);
    }

    /** Stops a running count and tells the listener; does nothing when not running. */
    public void cancel() {
        removeCallbacks(mTick);
        if (!mRunning) {
            return;
        }
        mRunning = false;
        if (mListener != null) {
            mListener.cancel();
        }
    }

    private void showLeft() {
        setText("跳过 " + mLeft);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
        mRunning = false;
    }
}

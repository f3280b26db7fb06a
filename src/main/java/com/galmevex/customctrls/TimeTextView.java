package com.galmevex.customctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss and counts it down once a second after {@link #run()}.
 */
public class TimeTextView extends TextView implements Runnable {

    private long mSeconds;
    private boolean mRun;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the digit colour and the background colour. */
    public void setTextColor(int textColor, int bgColor) {
        setTextColor(textColor);
        setBackgroundColor(bgColor);
    }

    /** Sets the time left, in seconds. */
    public void setTimes(long seconds) {
        mSeconds = Math.max(0, seconds);
        show();
    }

    public boolean isRun() {
        return mRun;
    }

    @Override
    public void run() {
        removeCallbacks(mTick);
        mRun = mSeconds > 0;
        show();
        if (mRun) {
            postDelayed(mTick, 1000);
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds--;
            TimeTextView.this.run();
        }
    };

    private void show() {
        setText(String.format(Locale.US, "%02d:%02d:%02d", mSeconds / 3600, mSeconds / 60 % 60, mSeconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mTick);
        mRun = false;
    }
}

/*
 * Helpers for views: a process-wide click throttle, a compound drawable set on one side of a
 * TextView, and TextWatchers that rewrite an EditText after each change. The three watchers extend
 * AfterTextWatcher and share replaceText, which writes the corrected text and moves the cursor to
 * its end. Writing text fires the watcher again, and that second pass finds nothing left to
 * change, so the loop stops.
 */
package com.galmevex.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

public class CommonUtil {

    /**
     * Window in milliseconds. A click that comes sooner than this after the last accepted one is
     * refused.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * One value shared by every caller in the process, so a click on one button also blocks a
     * second button for the window. It starts at 0, so the first call passes.
     */
    private static long sLastClickTime;

    /** False for a click within a second of the last accepted one (stops double submits). */
    public static boolean isLeastSingleClick() {
        long now = System.currentTimeMillis();
        // A refused click leaves sLastClickTime unchanged, so the window runs from the last
        // accepted click. Clicks at t, t+600 and t+1100 ms give true, false, true.
        if (now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }

    public static void setDrawableLeft(Context context, TextView textView, int resId) {
        // The zeros leave the other three sides without a drawable. The drawable is sized to its
        // intrinsic bounds.
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public static void setDrawableTop(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public static void setDrawableRight(Context context, TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }

    /**
     * The before and on callbacks are empty, so each watcher below only has to write
     * afterTextChanged.
     */
    private abstract static class AfterTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private static void replaceText(EditText editText, String text) {
        editText.setText(text);
        // Puts the cursor at the end of the replaced text so typing carries on after it.
        editText.setSelection(text.length());
    }

    /** Drops emoji (and other characters outside the basic plane) as they are typed. */
    public static class TextNoEmojiWatcher extends AfterTextWatcher {
        private final EditText mEditText;
        private final Context mContext;

        public TextNoEmojiWatcher(EditText editText, Context context) {
            mEditText = editText;
            mContext = context;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            StringBuilder sb = new StringBuilder();
            // Steps by code point, not by char, so a surrogate pair is tested and dropped as one
            // unit. "a😀" (three chars) becomes "a".
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                if (!isEmoji(cp)) {
                    sb.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            // Characters are only ever removed, so a change in length means something was dropped.
            // Only then does the text get rewritten and the toast shown.
            if (sb.length() != text.length()) {
                replaceText(mEditText, sb.toString());
                Toast.makeText(mContext, "不支持输入表情", Toast.LENGTH_SHORT).show();
            }
        }

        private static boolean isEmoji(int cp) {
            // Matches anything beyond U+FFFF, the U+2600–U+27BF symbol block, the variation
            // selector U+FE0F and the zero-width joiner U+200D.
            return Character.isSupplementaryCodePoint(cp)
                    || (cp >= 0x2600 && cp <= 0x27BF)
                    || cp == 0xFE0F || cp == 0x200D;
        }
    }

    /** Money input capped at max (two decimals); below min it becomes min. */
    public static class MaxValueTextWatcher extends AfterTextWatcher {
        private final EditText mEditText;
        private final BigDecimal mMax;
        private final BigDecimal mMin;

        public MaxValueTextWatcher(EditText editText, double max, double min) {
            mEditText = editText;
            // Both bounds are rounded half-up to two decimals, so a max of 99.999 becomes 100.00.
            mMax = BigDecimal.valueOf(max).setScale(2, BigDecimal.ROUND_HALF_UP);
            mMin = BigDecimal.valueOf(min).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        @Override
        public void afterTextChanged(Editable s) {
            BigDecimal value;
            try {
                // Empty text, a lone "." or a lone "-" throws here, and the text is left as typed.
                // "1." parses as 1.
                value = new BigDecimal(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            // compareTo ignores scale, so "100" equals 100.00 and stays as typed, while "150" is
            // replaced by "100.00". With min 10, a partial value such as "5" (on the way to "50")
            // is replaced at once.
            if (value.compareTo(mMax) > 0) {
                replaceText(mEditText, mMax.toPlainString());
            } else if (value.compareTo(mMin) < 0) {
                replaceText(mEditText, mMin.toPlainString());
            }
        }
    }

    /** Whole-number input kept between min and max. */
    public static class LimitNumTextWatcher extends AfterTextWatcher {
        private final EditText mEditText;
        private final int mMax;
        private final int mMin;

        public LimitNumTextWatcher(EditText editText, int max, int min) {
            mEditText = editText;
            mMax = max;
            mMin = min;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field is left empty so the user can clear it.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            long value;
            try {
                // A lone "-" or a number past the long range fails to parse and stays as typed.
                value = Long.parseLong(s.toString());
            } catch (NumberFormatException e) {
                return;
            }
            // The value is parsed as a long, so a number above the int range still compares
            // correctly: 3000000000 becomes the max.
            if (value > mMax) {
                replaceText(mEditText, String.valueOf(mMax));
            } else if (value < mMin) {
                replaceText(mEditText, String.valueOf(mMin));
            }
        }
    }
}

/*
 * A vertical layout that builds its own EditText with a right-aligned counter under it. A text
 * watcher refreshes the counter after every edit. setMaxNum sets the limit, caps input with a
 * length filter and shows the counter at once. Until a limit is set, the counter stays blank.
 */
package com.galmevex.customctrls.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field with a "typed / max" counter under it; typing stops at the max.
 */
public class EditTextWithMaxNum extends LinearLayout {

    private final EditText mEdit;
    private final TextView mCount;
    /**
     * Integer.MAX_VALUE means no limit has been set, and showCount checks for it.
     */
    private int mMax = Integer.MAX_VALUE;

    public EditTextWithMaxNum(Context context) {
        this(context, null);
    }

    public EditTextWithMaxNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mEdit = new EditText(context);
        mCount = new TextView(context);
        mCount.setGravity(Gravity.END);
        addView(mEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs for typed input and for setText alike, so the counter follows both.
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    public void setTextHint(String hint) {
        mEdit.setHint(hint);
    }

    public void setMaxNum(String max) {
        // Parses the limit from text, so a non-number throws NumberFormatException. The new filter
        // replaces any the field had, and input beyond the limit is cut off.
        mMax = Integer.parseInt(max);
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMax)});
        showCount();
    }

    public void setText(CharSequence text) {
        mEdit.setText(text);
    }

    public Editable getText() {
        return mEdit.getText();
    }

    private void showCount() {
        if (mMax != Integer.MAX_VALUE) {
            // Example: with a limit of 50 and 12 characters typed, the counter shows 12/50.
            mCount.setText(mEdit.length() + "/" + mMax);
        }
    }
}

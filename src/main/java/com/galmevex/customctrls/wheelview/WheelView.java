/*
 * A NumberPicker whose index range is mapped onto a list of strings. setItems sets the range to
 * 0..size-1 and shows the strings as labels, so the picked value is the position in that list. The
 * item listener reports both that index and its string.
 */
package com.galmevex.customctrls.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items to pick one from.
 */
public class WheelView extends NumberPicker {

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }

    private List<String> mItems = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items, int selectedIndex) {
        mItems = items;
        // Clearing the labels first lets the range change without NumberPicker indexing the
        // previous, possibly shorter, label array.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list still gives a range of 0..0, with no labels set.
        setMaxValue(Math.max(0, items.size() - 1));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
        setWrapSelectorWheel(false);
        setValue(selectedIndex);
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onItemSelected(newVal, mItems.get(newVal));
            }
        });
    }

    public int getSelectedPosition() {
        return getValue();
    }

    public String getSelectedItem() {
        return mItems.get(getValue());
    }
}

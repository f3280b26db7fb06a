// Stand-in for the PickerView library (com.jock fork, not served by any registry): a bottom dialog with one wheel of options.
package com.jock.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(Integer options1, Integer option2, Integer options3);
    }

    private final Context mContext;
    private ArrayList<T> mItems = new ArrayList<>();
    private boolean mCyclic = true;
    private int mSelected;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mContext = context;
    }

    /**
     * Only the one-level setPicker exists here, so there is one wheel. The PickerView library also
     * takes lists of lists for two or three linked wheels; this stub lacks them, so option2 and
     * options3 are always reported as 0.
     */
    public void setPicker(ArrayList<T> optionsItems) {
        mItems = optionsItems;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setSelectOptions(int option1) {
        mSelected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    /** Shows the wheel at the last picked option; "确定" reports it (the 2nd and 3rd options are 0). */
    public void show() {
        if (mItems == null || mItems.isEmpty()) return;
        String[] labels = new String[mItems.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(mItems.get(i));
        final NumberPicker wheel = wheel(mContext, 0, labels.length - 1, Math.min(mSelected, labels.length - 1));
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(mCyclic);
        showDialog(mContext, wheel, new Runnable() {
            @Override
            public void run() {
                mSelected = wheel.getValue();
                if (mListener != null) mListener.onOptionsSelect(mSelected, 0, 0);
            }
        });
    }

    /**
     * The wheels here are the platform NumberPicker, whose text field is kept from taking focus,
     * where the library draws its own wheel view.
     */
    static NumberPicker wheel(Context context, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        return wheel;
    }

    /** A bottom dialog: a "取消 / 确定" bar over the wheels; "确定" runs onConfirm, both close it. */
    static void showDialog(Context context, View wheels, final Runnable onConfirm) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消", dialog, null), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(context, "确定", dialog, onConfirm), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        root.addView(wheels);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView button(Context context, String label, final Dialog dialog, final Runnable action) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextSize(16);
        button.setTextColor(action == null ? Color.GRAY : Color.BLUE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action != null) action.run();
            }
        });
        return button;
    }
}

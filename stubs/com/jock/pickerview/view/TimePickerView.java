// Stand-in for the PickerView library (com.jock fork, not served by any registry): a bottom dialog with year/month/day/hour/minute wheels.
package com.jock.pickerview.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public enum Type { ALL }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final Calendar mTime = Calendar.getInstance();
    private OnTimeSelectListener mListener;

    /**
     * The type argument is ignored and Type has only ALL, so all five wheels always show. The
     * library's TimePickerView also offers types with fewer wheels, such as year-month-day or
     * hours-minutes.
     */
    public TimePickerView(Context context, Type type) {
        mContext = context;
    }

    public void setTime(Date date) {
        mTime.setTime(date == null ? new Date() : date);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    /** Shows the wheels at the set time; "确定" reports the picked minute (seconds 0). */
    public void show() {
        final NumberPicker year = OptionsPickerView.wheel(mContext, 1900, 2100, mTime.get(Calendar.YEAR));
        final NumberPicker month = OptionsPickerView.wheel(mContext, 1, 12, mTime.get(Calendar.MONTH) + 1);
        final NumberPicker day = OptionsPickerView.wheel(mContext, 1, mTime.getActualMaximum(Calendar.DAY_OF_MONTH),
                mTime.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = OptionsPickerView.wheel(mContext, 0, 23, mTime.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = OptionsPickerView.wheel(mContext, 0, 59, mTime.get(Calendar.MINUTE));
        // the day wheel follows the length of the picked month
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, 1);
                day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        LinearLayout wheels = new LinearLayout(mContext);
        for (NumberPicker wheel : new NumberPicker[]{year, month, day, hour, minute}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        OptionsPickerView.showDialog(mContext, wheels, new Runnable() {
            @Override
            public void run() {
                mTime.clear();
                mTime.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), 0);
                if (mListener != null) mListener.onTimeSelect(mTime.getTime());
            }
        });
    }
}

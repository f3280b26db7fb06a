/*
 * Shows a full-width DialogFragment anchored to the bottom, configured through fluent setters:
 * create it with a FragmentManager, chain the setters, then call show. The layout id, the
 * outside-cancel flag and the dim amount survive recreation through the saved-state bundle. The
 * FragmentManager and the ViewListener are plain fields, so a recreated sheet inflates its layout
 * without binding it.
 */
package com.galmevex.customctrls.bottomlialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A bottom sheet shown as a DialogFragment: inflates the given layout and hands the view to the
 * ViewListener to bind.
 */
public class BottomDialog extends DialogFragment {

    public interface ViewListener {
        void bindView(View v);
    }

    private FragmentManager mFragmentManager;
    private boolean mCancelOutside = true;
    /**
     * Defaults to 0; a real layout id must be set before show, because onCreateView inflates it.
     */
    private int mLayoutRes;
    private float mDimAmount = 0.2f;
    private ViewListener mViewListener;

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        mCancelOutside = cancelOutside;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog show() {
        show(mFragmentManager, "bottom_dialog");
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt("bottom_layout_res");
            mCancelOutside = savedInstanceState.getBoolean("bottom_cancel_outside", true);
            // These defaults match the field initialisers, so a bundle without these keys keeps
            // the usual behaviour.
            mDimAmount = savedInstanceState.getFloat("bottom_dim_amount", 0.2f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bottom_layout_res", mLayoutRes);
        outState.putBoolean("bottom_cancel_outside", mCancelOutside);
        outState.putFloat("bottom_dim_amount", mDimAmount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            // bindView receives the newly inflated root each time the view is created, for example
            // again after a configuration change if the listener is still set.
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        // The dialog window is shown during super.onStart, so the attributes are set afterwards to
        // take effect on it.
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dim ranges from 0 (none) to 1 (fully dark) and is 0.2 by default.
            params.dimAmount = mDimAmount;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}

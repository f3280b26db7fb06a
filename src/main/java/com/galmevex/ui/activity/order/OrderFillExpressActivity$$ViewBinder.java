/*
 * Wires OrderFillExpressActivity's layout. It binds the toolbar, carrier name text, tracking
 * number field and both confirm buttons, and it routes clicks from those two buttons, the carrier
 * row and the scan area to the single onViewClicked method, which tells them apart by view id.
 * Every listener is a ButterKnife debouncing listener. A tap that arrives before the previous
 * debounced click has been released on the main thread is ignored, which guards against double
 * submission.
 */
package com.galmevex.ui.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class OrderFillExpressActivity$$ViewBinder<T extends OrderFillExpressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mExpressNameTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.express_name_tv, "field 'mExpressNameTv'"), R.id.express_name_tv, "field 'mExpressNameTv'");
        target.mExpressNumEt = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.express_num_et, "field 'mExpressNumEt'"), R.id.express_num_et, "field 'mExpressNumEt'");
        // One local variable holds each looked-up view, so the same view can be cast into a field
        // and also given a listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
        target.mConfirmBtn = (Button) finder.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.confirm_btn_02, "field 'confirm_btn_02' and method 'onViewClicked'");
        target.confirm_btn_02 = (Button) finder.castView(view, R.id.confirm_btn_02, "field 'confirm_btn_02'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The carrier row and the scan area only receive listeners and are kept in no field, so
        // unbind has nothing to clear for them.
        view = (View) finder.findRequiredView(source, R.id.express_name_rl, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.scan_layout, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay attached to the views.
        target.mToolbar = null;
        target.mExpressNameTv = null;
        target.mExpressNumEt = null;
        target.mConfirmBtn = null;
        target.confirm_btn_02 = null;
    }
}

/*
 * Connects an AddCustomerActivity to its layout by looking up each view by resource id and storing
 * it in the matching field of the activity. Each lookup uses findRequiredView, so a missing view
 * fails at bind time rather than at first use, and castView then gives the view the field's type.
 * The city and type fields also get a click listener that forwards to the activity's
 * onViewClicked, which tells the two apart by view id. unbind nulls the same eight fields that
 * bind fills.
 */
package com.galmevex.ui.activity.jinxiaocun;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * ButterKnife.bind(this) in the activity's onCreate reaches this binder, passing the activity both
 * as target and as the source that views are searched in.
 */
public class AddCustomerActivity$$ViewBinder<T extends AddCustomerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_add_customer_name, "field 'etAddCustomerName'");
        target.etAddCustomerName = finder.castView(view, R.id.et_add_customer_name, "field 'etAddCustomerName'");
        view = finder.findRequiredView(source, R.id.et_add_customer_phone, "field 'etAddCustomerPhone'");
        target.etAddCustomerPhone = finder.castView(view, R.id.et_add_customer_phone, "field 'etAddCustomerPhone'");
        // The description names both the field and the method, so the error for a missing view
        // covers both uses of this id.
        view = finder.findRequiredView(source, R.id.et_add_customer_city, "field 'etAddCustomerCity' and method 'onViewClicked'");
        target.etAddCustomerCity = finder.castView(view, R.id.et_add_customer_city, "field 'etAddCustomerCity'");
        // Each click reaches the activity's single onViewClicked handler through ButterKnife's
        // debouncing listener, and the handler switches on the id of the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_add_customer_address, "field 'etAddCustomerAddress'");
        target.etAddCustomerAddress = finder.castView(view, R.id.et_add_customer_address, "field 'etAddCustomerAddress'");
        // The type field is bound the same way as the city field, with its own listener calling
        // the same handler.
        view = finder.findRequiredView(source, R.id.et_add_customer_type, "field 'etAddCustomerType' and method 'onViewClicked'");
        target.etAddCustomerType = finder.castView(view, R.id.et_add_customer_type, "field 'etAddCustomerType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.et_add_customer_remark, "field 'etAddCustomerRemark'");
        target.etAddCustomerRemark = finder.castView(view, R.id.et_add_customer_remark, "field 'etAddCustomerRemark'");
        view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    }

    /**
     * After this the activity no longer holds its views, and a later bind fills the fields again.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.etAddCustomerName = null;
        target.etAddCustomerPhone = null;
        target.etAddCustomerCity = null;
        target.etAddCustomerAddress = null;
        target.etAddCustomerType = null;
        target.etAddCustomerRemark = null;
        target.llContent = null;
    }
}

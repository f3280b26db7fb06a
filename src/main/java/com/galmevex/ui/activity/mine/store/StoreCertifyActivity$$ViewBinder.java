/*
 * Connects StoreCertifyActivity's nine view fields to views in a layout source and later clears
 * them. bind looks up each id through the finder and casts the found view to the field's type;
 * unbind sets the same fields to null. The ids and field names here must match the @Bind
 * annotations in StoreCertifyActivity. A field added there needs a lookup here and a reset in
 * unbind.
 */
package com.galmevex.ui.activity.mine.store;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class StoreCertifyActivity$$ViewBinder<T extends com.galmevex.ui.activity.mine.store.StoreCertifyActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup before it is cast into its target field.
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'title'");
        // castView converts the found view to the field's declared type; a view of another class
        // fails here with a message naming the field.
        target.title = finder.castView(view, R.id.titlebar, "field 'title'");
        view = finder.findRequiredView(source, R.id.phone_num_text, "field 'phone_num_text'");
        target.phone_num_text = finder.castView(view, R.id.phone_num_text, "field 'phone_num_text'");
        view = finder.findRequiredView(source, R.id.contact_text, "field 'contact_text'");
        target.contact_text = finder.castView(view, R.id.contact_text, "field 'contact_text'");
        view = finder.findRequiredView(source, R.id.store_name_text, "field 'store_name_text'");
        target.store_name_text = finder.castView(view, R.id.store_name_text, "field 'store_name_text'");
        view = finder.findRequiredView(source, R.id.store_address_container, "field 'store_address_container'");
        target.store_address_container = finder.castView(view, R.id.store_address_container, "field 'store_address_container'");
        view = finder.findRequiredView(source, R.id.store_address_text, "field 'store_address_text'");
        target.store_address_text = finder.castView(view, R.id.store_address_text, "field 'store_address_text'");
        view = finder.findRequiredView(source, R.id.store_type_container, "field 'store_type_container'");
        target.store_type_container = finder.castView(view, R.id.store_type_container, "field 'store_type_container'");
        view = finder.findRequiredView(source, R.id.store_type_text, "field 'store_type_text'");
        target.store_type_text = finder.castView(view, R.id.store_type_text, "field 'store_type_text'");
        view = finder.findRequiredView(source, R.id.next_step_btn, "field 'next_step_btn'");
        target.next_step_btn = finder.castView(view, R.id.next_step_btn, "field 'next_step_btn'");
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.phone_num_text = null;
        target.contact_text = null;
        target.store_name_text = null;
        target.store_address_container = null;
        target.store_address_text = null;
        target.store_type_container = null;
        target.store_type_text = null;
        target.next_step_btn = null;
    }
}

/*
 * Connects the views of the phone-number change screen to the activity's fields and later releases
 * them. bind looks up each of the eight ids in the source with findRequiredView and then casts the
 * view with castView to the type of the field it is stored in. The quoted text given with each id
 * names the target field for the error ButterKnife reports when the lookup or cast fails. unbind
 * sets the same eight fields back to null.
 */
package com.galmevex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class ModifyMobileActivity$$ViewBinder<T extends com.galmevex.ui.activity.ModifyMobileActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every pair follows one pattern: a required lookup by id, then a cast to the field's
        // declared type (Button, CommonTitleBar, TextView or EditText), so a layout lacking any of
        // these ids fails here instead of leaving a field null.
        view = finder.findRequiredView(source, R.id.next_step_btn, "field 'next_step_btn'");
        target.next_step_btn = finder.castView(view, R.id.next_step_btn, "field 'next_step_btn'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.verify_code_image, "field 'verify_code_image'");
        target.verify_code_image = finder.castView(view, R.id.verify_code_image, "field 'verify_code_image'");
        view = finder.findRequiredView(source, R.id.verify_code_image_new, "field 'verify_code_image_new'");
        target.verify_code_image_new = finder.castView(view, R.id.verify_code_image_new, "field 'verify_code_image_new'");
        view = finder.findRequiredView(source, R.id.user_mobile_text, "field 'user_mobile_text'");
        target.user_mobile_text = finder.castView(view, R.id.user_mobile_text, "field 'user_mobile_text'");
        view = finder.findRequiredView(source, R.id.verify_code_text, "field 'verify_code_text'");
        target.verify_code_text = finder.castView(view, R.id.verify_code_text, "field 'verify_code_text'");
        view = finder.findRequiredView(source, R.id.verify_code_text_new, "field 'verify_code_text_new'");
        target.verify_code_text_new = finder.castView(view, R.id.verify_code_text_new, "field 'verify_code_text_new'");
        view = finder.findRequiredView(source, R.id.user_new_phone, "field 'user_new_phone'");
        target.user_new_phone = finder.castView(view, R.id.user_new_phone, "field 'user_new_phone'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields bind assigned. Once they are null, the activity's two
        // countdown handlers find their button null and skip the update.
        target.next_step_btn = null;
        target.title = null;
        target.verify_code_image = null;
        target.verify_code_image_new = null;
        target.user_mobile_text = null;
        target.verify_code_text = null;
        target.verify_code_text_new = null;
        target.user_new_phone = null;
    }
}

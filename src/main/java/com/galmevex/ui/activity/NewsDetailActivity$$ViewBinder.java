/*
 * Connects the news detail screen's web view, progress bar and two header text views to the
 * activity's fields, and clears them in unbind. Each view is found by id with a required lookup
 * and then cast to its field's type.
 */
package com.galmevex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class NewsDetailActivity$$ViewBinder<T extends com.galmevex.ui.activity.NewsDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.web_content, "field 'web_content'");
        target.web_content = finder.castView(view, R.id.web_content, "field 'web_content'");
        view = finder.findRequiredView(source, R.id.h_progress, "field 'h_progress'");
        target.h_progress = finder.castView(view, R.id.h_progress, "field 'h_progress'");
        // The id head_left_text fills the field mHeadLeftText. The quoted text names the field,
        // not the id, for ButterKnife's error message.
        view = finder.findRequiredView(source, R.id.head_left_text, "field 'mHeadLeftText'");
        target.mHeadLeftText = finder.castView(view, R.id.head_left_text, "field 'mHeadLeftText'");
        view = finder.findRequiredView(source, R.id.header_title, "field 'mHeaderTitle'");
        target.mHeaderTitle = finder.castView(view, R.id.header_title, "field 'mHeaderTitle'");
    }

    @Override
    public void unbind(T target) {
        // Sets all four fields that bind assigned back to null.
        target.web_content = null;
        target.h_progress = null;
        target.mHeadLeftText = null;
        target.mHeaderTitle = null;
    }
}

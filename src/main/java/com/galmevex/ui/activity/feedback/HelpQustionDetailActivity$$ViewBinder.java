/*
 * Attaches the views of HelpQustionDetailActivity to its annotated fields and routes taps on three
 * buttons to its onViewClicked. bind looks up each view by id in the source and casts it to the
 * field type, so a layout missing one of these ids fails during bind rather than later. unbind
 * clears the three view fields but leaves the click listeners in place.
 */
package com.galmevex.ui.activity.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class HelpQustionDetailActivity$$ViewBinder<T extends HelpQustionDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'mTitle'"), R.id.title, "field 'mTitle'");
        target.first_name = finder.castView((View) finder.findRequiredView(source, R.id.first_name, "field 'first_name'"), R.id.first_name, "field 'first_name'");
        target.web_view = finder.castView((View) finder.findRequiredView(source, R.id.web_view, "field 'web_view'"), R.id.web_view, "field 'web_view'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.solve_problem, "method 'onViewClicked'");
        // DebouncingOnClickListener ignores a second tap that arrives right after the first, so a
        // quick double tap on these buttons reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.not_solve_problem, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.next_step_btn, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTitle = null;
        target.first_name = null;
        target.web_view = null;
    }
}

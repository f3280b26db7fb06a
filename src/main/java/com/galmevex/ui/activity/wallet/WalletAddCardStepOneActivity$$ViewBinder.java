/*
 * Binds the first add-card step's toolbar, failure-reason text, error row and the name and ID
 * number inputs to the activity. Clicks on btn_next are routed through a debouncing listener to
 * onViewClicked.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class WalletAddCardStepOneActivity$$ViewBinder<T extends com.galmevex.ui.activity.wallet.WalletAddCardStepOneActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each required id must exist in finderSource, or the lookup fails with the quoted field or
     * method name.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object finderSource) {
        View view;
        view = finder.findRequiredView(finderSource, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(finderSource, R.id.add_fail_reason, "field 'mAddFailReason'");
        target.mAddFailReason = finder.castView(view, R.id.add_fail_reason, "field 'mAddFailReason'");
        view = finder.findRequiredView(finderSource, R.id.ll_ressue_error, "field 'mLlRessueError'");
        target.mLlRessueError = finder.castView(view, R.id.ll_ressue_error, "field 'mLlRessueError'");
        view = finder.findRequiredView(finderSource, R.id.name_text, "field 'mNameText'");
        target.mNameText = finder.castView(view, R.id.name_text, "field 'mNameText'");
        view = finder.findRequiredView(finderSource, R.id.id_num_text, "field 'mIdNumText'");
        target.mIdNumText = finder.castView(view, R.id.id_num_text, "field 'mIdNumText'");
        // btn_next is looked up only to attach the listener, which forwards to onViewClicked at
        // most once until it re-enables.
        view = finder.findRequiredView(finderSource, R.id.btn_next, "method 'onViewClicked'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onViewClicked(p0);
          }
        });
    }

    /**
     * Only the five view fields are cleared; the listener set on btn_next stays on the view.
     */
    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mAddFailReason = null;
        target.mLlRessueError = null;
        target.mNameText = null;
        target.mIdNumText = null;
    }
}

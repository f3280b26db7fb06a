/*
 * Attaches the order payment screen's title bar, list and new-card row to the activity's fields
 * with ButterKnife, and clears those same fields on unbind.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class OrderOnlinePayActivity$$ViewBinder<T extends com.galmevex.ui.activity.wallet.OrderOnlinePayActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is looked up by id and cast to the field's declared type. The quoted text
        // names the field in the error that ButterKnife raises when a required view is absent.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'list_view'");
        target.list_view = finder.castView(view, R.id.list_view, "field 'list_view'");
        view = finder.findRequiredView(source, R.id.use_new_card_layout, "field 'use_new_card_layout'");
        target.use_new_card_layout = finder.castView(view, R.id.use_new_card_layout, "field 'use_new_card_layout'");
    }

    @Override public void unbind(T target) {
        target.title = null;
        target.list_view = null;
        target.use_new_card_layout = null;
    }
}

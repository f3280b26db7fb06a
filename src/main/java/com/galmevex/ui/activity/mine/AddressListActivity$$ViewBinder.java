/*
 * Binds AddressListActivity's title bar, list and refresh layout by id, and routes clicks on the
 * create-address button to onViewClicked. ButterKnife calls bind when the activity binds its views
 * and unbind when it releases them.
 */
package com.galmevex.ui.activity.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class AddressListActivity$$ViewBinder<T extends AddressListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description if the id is missing, so a
        // layout without one of these views stops binding here.
        target.mTitleBar = finder.castView(finder.findRequiredView(source, R.id.title, "field 'mTitleBar'"), R.id.title, "field 'mTitleBar'");
        target.mRecyclerView = finder.castView(finder.findRequiredView(source, R.id.list_view, "field 'mRecyclerView'"), R.id.list_view, "field 'mRecyclerView'");
        target.mRefreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        View view = finder.findRequiredView(source, R.id.create_address_btn, "method 'onViewClicked'");
        // DebouncingOnClickListener drops repeat clicks that arrive before the previous one has
        // been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the three fields are cleared; the click listener set in bind stays on the button.
        target.mTitleBar = null;
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
    }
}

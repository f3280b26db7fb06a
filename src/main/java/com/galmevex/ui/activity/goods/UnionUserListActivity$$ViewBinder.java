/*
 * Binds the toolbar, list view and pull-to-refresh frame of UnionUserListActivity by resource id
 * and clears them in unbind. A missing id or a view of the wrong type makes bind throw.
 */
package com.galmevex.ui.activity.goods;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class UnionUserListActivity$$ViewBinder<T extends UnionUserListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.toolbar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
        target.mPtrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    }

    /**
     * Only the three bound fields are nulled, and this binder sets no listeners.
     */
    @Override
    public void unbind(T target) {
        target.mTitleBar = null;
        target.mListView = null;
        target.mPtrFrameLayout = null;
    }
}

/*
 * Copies the views of a NewsListFragment's layout into its fields and later clears them. bind
 * looks up each id under source through the finder, which requires the view to exist and casts it
 * to the field's type. unbind nulls the same five fields so the fragment no longer holds the view
 * tree.
 */
package com.galmevex.ui.fragment.news;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class NewsListFragment$$ViewBinder<T extends NewsListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the field name, so a missing or wrongly typed view fails with a
        // message that names the field.
        target.mListView = (HomeLoadMoreListView) finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'mListView'"), R.id.list_view, "field 'mListView'");
        target.mPtrFrameLayout = (PtrClassicFrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'"), R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
        target.mProgressView = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.progressView, "field 'mProgressView'"), R.id.progressView, "field 'mProgressView'");
        target.mLoadingEmpty = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.loading_error_view, "field 'mLoadingEmpty'"), R.id.loading_error_view, "field 'mLoadingEmpty'");
        target.mLoadingEmptyMsg = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.loading_error_msg_text, "field 'mLoadingEmptyMsg'"), R.id.loading_error_msg_text, "field 'mLoadingEmptyMsg'");
    }

    @Override
    public void unbind(T target) {
        // NewsListFragment's response callbacks test mPtrFrameLayout for null, so clearing it here
        // makes late responses return early.
        target.mListView = null;
        target.mPtrFrameLayout = null;
        target.mProgressView = null;
        target.mLoadingEmpty = null;
        target.mLoadingEmptyMsg = null;
    }
}

/*
 * Looks up the four views of the shop list screen by resource id, casts each to the type of its
 * matching field on the activity and stores it there; unbind clears the same four fields.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class ShopListActivity$$ViewBinder<T extends com.galmevex.ui.activity.shop.ShopListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, so a missing id surfaces at bind time, not as a later null field.
    view = finder.findRequiredView(source, R.id.title, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.title, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'top_layout'");
    target.top_layout = finder.castView(view, R.id.top_layout, "field 'top_layout'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to views of a layout that is being torn
    // down.
    target.mToolbar = null;
    target.mListView = null;
    target.mPtrFrameLayout = null;
    target.top_layout = null;
  }
}

/*
 * Connects OrderRefundResultActivity to its layout. bind looks up each required view by id, casts
 * it to the field's type and stores it on the target, then sends clicks on the two action layouts
 * to onViewClicked. unbind later drops the field references.
 */
package com.galmevex.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class OrderRefundResultActivity$$ViewBinder<T extends OrderRefundResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of these views stops binding here.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.order_complete_image, "field 'mOrderCompleteImage'");
    target.mOrderCompleteImage = finder.castView(view, R.id.order_complete_image, "field 'mOrderCompleteImage'");
    view = finder.findRequiredView(source, R.id.order_complete_msg, "field 'mOrderCompleteMsg'");
    target.mOrderCompleteMsg = finder.castView(view, R.id.order_complete_msg, "field 'mOrderCompleteMsg'");
    view = finder.findRequiredView(source, R.id.see_return_single, "field 'mSeeReturn'");
    target.mSeeReturn = finder.castView(view, R.id.see_return_single, "field 'mSeeReturn'");
    view = finder.findRequiredView(source, R.id.back_mainPage_layout, "method 'onViewClicked'");
    ((android.view.View) view).setOnClickListener((new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    }));
    // The second action layout goes to the same onViewClicked, which tells the two apart by the
    // view id passed in.
    view = finder.findRequiredView(source, R.id.check_order_layout, "method 'onViewClicked'");
    ((android.view.View) view).setOnClickListener((new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked(p0);
      }
    }));
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay attached to their views.
    target.mToolbar = null;
    target.mOrderCompleteImage = null;
    target.mOrderCompleteMsg = null;
    target.mSeeReturn = null;
  }
}

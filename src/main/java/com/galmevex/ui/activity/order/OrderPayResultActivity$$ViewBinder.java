/*
 * Connects the payment-result screen's views to the activity's fields by resource id and wires
 * click handling for its two action layouts. bind must run after the layout exists, since each
 * lookup is required, and unbind clears every field it set. The two layouts share one click method
 * on the activity, which tells them apart by the clicked view's id.
 */
package com.galmevex.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class OrderPayResultActivity$$ViewBinder<T extends OrderPayResultActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error if the id is missing, and the quoted description names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.order_complete_image, "field 'mOrderCompleteImage'");
    target.mOrderCompleteImage = finder.castView(view, R.id.order_complete_image, "field 'mOrderCompleteImage'");
    view = finder.findRequiredView(source, R.id.order_complete_msg, "field 'mOrderCompleteMsg'");
    target.mOrderCompleteMsg = finder.castView(view, R.id.order_complete_msg, "field 'mOrderCompleteMsg'");
    view = finder.findRequiredView(source, R.id.back_main_page_btn, "field 'mLeftBtn'");
    target.mLeftBtn = finder.castView(view, R.id.back_main_page_btn, "field 'mLeftBtn'");
    view = finder.findRequiredView(source, R.id.see_return_single, "field 'mRightBtn'");
    target.mRightBtn = finder.castView(view, R.id.see_return_single, "field 'mRightBtn'");
    // One view serves both the field and the click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.check_order_layout, "field 'mRightLayout' and method 'onViewClicked'");
    target.mRightLayout = finder.castView(view, R.id.check_order_layout, "field 'mRightLayout'");
    // The debouncing listener drops rapid repeat clicks, so a double tap runs the navigation in
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.back_mainPage_layout, "field 'mLeftLayout' and method 'onViewClicked'");
    target.mLeftLayout = finder.castView(view, R.id.back_mainPage_layout, "field 'mLeftLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay on the
    // views.
    target.mToolbar = null;
    target.mOrderCompleteImage = null;
    target.mOrderCompleteMsg = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mRightLayout = null;
    target.mLeftLayout = null;
  }
}

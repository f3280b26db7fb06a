/*
 * Generated binder that wires ShopAgentBindActivity's annotated fields and click handlers to its
 * inflated layout. bind looks up each required view by id in source, casts it into the matching
 * field of target, and attaches debouncing click listeners for onViewVerify and onViewClicked.
 * unbind nulls the same fields again.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class ShopAgentBindActivity$$ViewBinder<T extends ShopAgentBindActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description text when the id is absent from the
    // layout, so each bound id must exist.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.input_card_num_text, "field 'mInputCardNumText'");
    target.mInputCardNumText = finder.castView(view, R.id.input_card_num_text, "field 'mInputCardNumText'");
    view = finder.findRequiredView(source, R.id.input_phone_num_text, "field 'mInputPhoneNum'");
    target.mInputPhoneNum = finder.castView(view, R.id.input_phone_num_text, "field 'mInputPhoneNum'");
    view = finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
    target.mVerifyLayout = finder.castView(view, R.id.verify_layout, "field 'mVerifyLayout'");
    view = finder.findRequiredView(source, R.id.verify_code_text, "field 'verify_code_text'");
    target.verify_code_text = finder.castView(view, R.id.verify_code_text, "field 'verify_code_text'");
    view = finder.findRequiredView(source, R.id.verify_code_image, "field 'verify_code_image' and method 'onViewVerify'");
    target.verify_code_image = finder.castView(view, R.id.verify_code_image, "field 'verify_code_image'");
    // The code button is both a field and a click target; the debouncing listener drops a click
    // that arrives before the previous one has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewVerify();
      }
    });
    // The next-step button has no field, only a listener that calls onViewClicked.
    view = finder.findRequiredView(source, R.id.next_step_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on their views.
    target.mTitle = null;
    target.mInputCardNumText = null;
    target.mInputPhoneNum = null;
    target.mVerifyLayout = null;
    target.verify_code_text = null;
    target.verify_code_image = null;
  }
}

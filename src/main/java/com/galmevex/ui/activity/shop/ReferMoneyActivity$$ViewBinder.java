/*
 * Binds ReferMoneyActivity's title bar, list, pull-to-refresh frame and balance text by resource
 * id, and sends taps on the top-up button to its onClick. All five ids are required, so if the
 * layout lacks any one of them, bind throws. unbind clears the four fields but leaves the button's
 * listener attached.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class ReferMoneyActivity$$ViewBinder<T extends ReferMoneyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.list_item, "field 'mListItem'");
    target.mListItem = finder.castView(view, R.id.list_item, "field 'mListItem'");
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    view = finder.findRequiredView(source, R.id.balance_text, "field 'mBalanceText'");
    target.mBalanceText = finder.castView(view, R.id.balance_text, "field 'mBalanceText'");
    // The button is not kept in a field. Its debounced listener calls onClick, the same method
    // that receives the title bar's left-text taps.
    view = finder.findRequiredView(source, R.id.top_up_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mListItem = null;
    target.mPtrFrameLayout = null;
    target.mBalanceText = null;
  }
}

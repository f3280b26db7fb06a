/*
 * Binds the second add-card step's input views to the activity's fields. The city field and the
 * next button are also routed to onViewClicked through debouncing listeners. unbind nulls every
 * field that bind assigned.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class WalletAddCardStepTwoActivity$$ViewBinder<T extends WalletAddCardStepTwoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.card_num, "field 'mCardNum'");
    target.mCardNum = finder.castView(view, R.id.card_num, "field 'mCardNum'");
    view = finder.findRequiredView(source, R.id.card_type, "field 'mCardType'");
    target.mCardType = finder.castView(view, R.id.card_type, "field 'mCardType'");
    // One lookup serves both the field and the click listener, which is why the description names
    // both. A missing card_city view fails with that combined text.
    view = finder.findRequiredView(source, R.id.card_city, "field 'mCardCity' and method 'onViewClicked'");
    target.mCardCity = finder.castView(view, R.id.card_city, "field 'mCardCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_phone, "field 'mCardPhone'");
    target.mCardPhone = finder.castView(view, R.id.card_phone, "field 'mCardPhone'");
    // The next button is kept in a field as well as given a listener, so the activity can refer to
    // it directly.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = finder.castView(view, R.id.btn_next, "field 'mBtnNext'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // All six fields set in bind are cleared. The click listeners remain attached to the views
    // themselves.
    target.mToolbar = null;
    target.mCardNum = null;
    target.mCardType = null;
    target.mCardCity = null;
    target.mCardPhone = null;
    target.mBtnNext = null;
  }
}

/*
 * Binds the views of the third add-card step to the activity's fields and sends clicks from five
 * buttons to one handler. bind looks up each required view in the source and casts it into the
 * matching field. Each clickable view gets a debouncing listener that passes the clicked view to
 * onViewClicked, which tells the buttons apart by id. unbind later clears the view fields.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class WalletAddCardStepThreeActivity$$ViewBinder<T extends WalletAddCardStepThreeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in the error. castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.id_card_frond, "field 'mIdCardFrond'");
    target.mIdCardFrond = finder.castView(view, R.id.id_card_frond, "field 'mIdCardFrond'");
    view = finder.findRequiredView(source, R.id.id_card_end, "field 'mIdCardEnd'");
    target.mIdCardEnd = finder.castView(view, R.id.id_card_end, "field 'mIdCardEnd'");
    view = finder.findRequiredView(source, R.id.id_card_hold, "field 'mIdCardHold'");
    target.mIdCardHold = finder.castView(view, R.id.id_card_hold, "field 'mIdCardHold'");
    view = finder.findRequiredView(source, R.id.bank_front, "field 'mBankFront'");
    target.mBankFront = finder.castView(view, R.id.bank_front, "field 'mBankFront'");
    // The four add buttons and the next button are looked up only for their clicks. No field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.id_card_frond_add, "method 'onViewClicked'");
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap does
    // not open two pickers or start two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_card_end_add, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_card_hold_add, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bank_front_add, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields assigned in bind are nulled, so the activity stops holding these views once
    // it is unbound.
    target.mToolbar = null;
    target.mIdCardFrond = null;
    target.mIdCardEnd = null;
    target.mIdCardHold = null;
    target.mBankFront = null;
  }
}

/*
 * Connects WalletTopupActivity's annotated fields to the views in its layout and wires the
 * next-step button to onViewClicked. It also loads the recharge-giving format string from
 * resources. Each findRequiredView throws if the id is absent, and the quoted field or method name
 * appears in the error. unbind releases only the four view references.
 */
package com.galmevex.ui.activity.wallet;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class WalletTopupActivity$$ViewBinder<T extends WalletTopupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.input_money_text, "field 'mInputMoneyText'");
    target.mInputMoneyText = finder.castView(view, R.id.input_money_text, "field 'mInputMoneyText'");
    view = finder.findRequiredView(source, R.id.recharge_tip, "field 'mRechargeTip'");
    target.mRechargeTip = finder.castView(view, R.id.recharge_tip, "field 'mRechargeTip'");
    view = finder.findRequiredView(source, R.id.recharge_giving_container, "field 'mRechargeGivingContainer'");
    target.mRechargeGivingContainer = finder.castView(view, R.id.recharge_giving_container, "field 'mRechargeGivingContainer'");
    view = finder.findRequiredView(source, R.id.next_step_btn, "method 'onViewClicked'");
    // Butter Knife's debouncing listener drops clicks that arrive before the first one is handled,
    // which limits duplicate recharge requests from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    Context context = finder.getContext(source);
    // The format string is read once at bind time and is not cleared in unbind.
    target.mRgtFormatStr = context.getResources().getString(R.string.recharge_giving_tip_format);
  }

  @Override
  public void unbind(T target) {
    // Clearing these fields stops the activity from keeping its old views after unbinding.
    target.mTitleBar = null;
    target.mInputMoneyText = null;
    target.mRechargeTip = null;
    target.mRechargeGivingContainer = null;
  }
}

/*
 * Binds the twelve view fields of the agent charge screen and attaches debouncing click listeners.
 * The verify-code view is bound to both a field and onViewVerify. The next-step button has no
 * field and only forwards clicks to onViewClicked. Unbind sets the twelve fields to null but
 * leaves the listeners on the views.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class ShopAgentShoppingActivity$$ViewBinder<T extends ShopAgentShoppingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.input_card_num_text, "field 'mInputCardNumText'");
    target.mInputCardNumText = finder.castView(view, R.id.input_card_num_text, "field 'mInputCardNumText'");
    view = finder.findRequiredView(source, R.id.input_pwd_text, "field 'mInputPwdText'");
    target.mInputPwdText = finder.castView(view, R.id.input_pwd_text, "field 'mInputPwdText'");
    view = finder.findRequiredView(source, R.id.input_money_text, "field 'mInputMoneyText'");
    target.mInputMoneyText = finder.castView(view, R.id.input_money_text, "field 'mInputMoneyText'");
    view = finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
    target.mVerifyLayout = finder.castView(view, R.id.verify_layout, "field 'mVerifyLayout'");
    view = finder.findRequiredView(source, R.id.verify_code_text, "field 'verify_code_text'");
    target.verify_code_text = finder.castView(view, R.id.verify_code_text, "field 'verify_code_text'");
    // One view serves as both the verify_code_image field and the onViewVerify click source, which
    // is why the description names both.
    view = finder.findRequiredView(source, R.id.verify_code_image, "field 'verify_code_image' and method 'onViewVerify'");
    target.verify_code_image = finder.castView(view, R.id.verify_code_image, "field 'verify_code_image'");
    // DebouncingOnClickListener drops further clicks until its posted re-enable runs, so a quick
    // double tap sends onViewVerify only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewVerify();
      }
    });
    view = finder.findRequiredView(source, R.id.account_info_layout, "field 'mAccountInfoLayout'");
    target.mAccountInfoLayout = finder.castView(view, R.id.account_info_layout, "field 'mAccountInfoLayout'");
    view = finder.findRequiredView(source, R.id.account_balance, "field 'mAccountBalance'");
    target.mAccountBalance = finder.castView(view, R.id.account_balance, "field 'mAccountBalance'");
    view = finder.findRequiredView(source, R.id.account_phone, "field 'mAccountPhone'");
    target.mAccountPhone = finder.castView(view, R.id.account_phone, "field 'mAccountPhone'");
    view = finder.findRequiredView(source, R.id.account_cardn, "field 'mAccountCardn'");
    target.mAccountCardn = finder.castView(view, R.id.account_cardn, "field 'mAccountCardn'");
    view = finder.findRequiredView(source, R.id.account_name, "field 'mAccountName'");
    target.mAccountName = finder.castView(view, R.id.account_name, "field 'mAccountName'");
    // next_step_btn is looked up only to attach the click listener that forwards to onViewClicked.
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
    // After these nulls, the activity's countdown handler sees verify_code_image as null and
    // cancels its timer.
    target.mTitle = null;
    target.mInputCardNumText = null;
    target.mInputPwdText = null;
    target.mInputMoneyText = null;
    target.mVerifyLayout = null;
    target.verify_code_text = null;
    target.verify_code_image = null;
    target.mAccountInfoLayout = null;
    target.mAccountBalance = null;
    target.mAccountPhone = null;
    target.mAccountCardn = null;
    target.mAccountName = null;
  }
}

/*
 * Connects OrderUseIntegralActivity to its layout. bind looks up and casts the toolbar, three text
 * views and the point-entry field onto the target, and sends clicks on btn_next to onViewClicked.
 * unbind drops the field references.
 */
package com.galmevex.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class OrderUseIntegralActivity$$ViewBinder<T extends OrderUseIntegralActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id stops binding with an error that names the quoted
    // field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.integral_text, "field 'mIntegralText'");
    target.mIntegralText = finder.castView(view, R.id.integral_text, "field 'mIntegralText'");
    view = finder.findRequiredView(source, R.id.rule_text, "field 'mRuleText'");
    target.mRuleText = finder.castView(view, R.id.rule_text, "field 'mRuleText'");
    view = finder.findRequiredView(source, R.id.shop_text, "field 'mShopText'");
    target.mShopText = finder.castView(view, R.id.shop_text, "field 'mShopText'");
    view = finder.findRequiredView(source, R.id.integral_num, "field 'mIntegralNum'");
    target.mIntegralNum = finder.castView(view, R.id.integral_num, "field 'mIntegralNum'");
    view = finder.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
    ((android.view.View) view).setOnClickListener((new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View p0) {
        target.onViewClicked();
      }
    }));
  }

  @Override
  public void unbind(T target) {
    // The click listener on btn_next is not removed here.
    target.mToolbar = null;
    target.mIntegralText = null;
    target.mRuleText = null;
    target.mShopText = null;
    target.mIntegralNum = null;
  }
}

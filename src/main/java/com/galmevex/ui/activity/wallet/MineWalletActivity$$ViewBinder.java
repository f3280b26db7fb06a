/*
 * Binds MineWalletActivity's title bar, refresh layout, three amount texts and withdraw button
 * into its fields. It also routes three clickable views to the target's onClick, which switches on
 * the view id. The wallet_setting view is not bound here; the activity wires it itself. unbind
 * clears the six fields.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MineWalletActivity$$ViewBinder<T extends MineWalletActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitleBar'");
    target.mTitleBar = (CommonTitleBar) finder.castView(view, R.id.title, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrClassicFrameLayout'");
    target.mPtrClassicFrameLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrClassicFrameLayout'");
    view = (View) finder.findRequiredView(source, R.id.balance_text, "field 'mBalanceText'");
    target.mBalanceText = (TextView) finder.castView(view, R.id.balance_text, "field 'mBalanceText'");
    view = (View) finder.findRequiredView(source, R.id.yesterday_profit_text, "field 'mYesterdayProfit'");
    target.mYesterdayProfit = (TextView) finder.castView(view, R.id.yesterday_profit_text, "field 'mYesterdayProfit'");
    view = (View) finder.findRequiredView(source, R.id.all_profit_text, "field 'mAllProfitText'");
    target.mAllProfitText = (TextView) finder.castView(view, R.id.all_profit_text, "field 'mAllProfitText'");
    // withdraw_btn is both a field and a click source; the field lets the activity show or hide
    // it.
    view = (View) finder.findRequiredView(source, R.id.withdraw_btn, "field 'withdraw_btn' and method 'onClick'");
    target.withdraw_btn = (TextView) finder.castView(view, R.id.withdraw_btn, "field 'withdraw_btn'");
    // Debouncing drops rapid repeat taps before onClick sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_qianbaoshezhi and top_up_btn are bound only for clicks, so there is no field for unbind
    // to clear.
    view = (View) finder.findRequiredView(source, R.id.ll_qianbaoshezhi, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.top_up_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only views stored in fields are released; the listeners set in bind stay on the views.
    target.mTitleBar = null;
    target.mPtrClassicFrameLayout = null;
    target.mBalanceText = null;
    target.mYesterdayProfit = null;
    target.mAllProfitText = null;
    target.withdraw_btn = null;
  }
}

/*
 * Wires the payment screen's views into a MemberPayActivity's fields and sends taps on the four
 * payment-method checkboxes and the pay button to one handler, onViewClicked. Each view is looked
 * up as required by id and cast to its field's type. The two amount labels get no listener and are
 * only stored. unbind clears the eight field references once the screen is done with them.
 */
package com.galmevex.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class MemberPayActivity$$ViewBinder<T extends MemberPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_pay_money1, "field 'tvPayMoney1'");
    target.tvPayMoney1 = finder.castView(view, R.id.tv_pay_money1, "field 'tvPayMoney1'");
    // A CheckBox toggles its own checked state before this listener runs; onViewClicked then sets
    // all four boxes itself, so only the tapped method ends up checked.
    view = finder.findRequiredView(source, R.id.cb_pay_blance, "field 'cbPayBlance' and method 'onViewClicked'");
    target.cbPayBlance = finder.castView(view, R.id.cb_pay_blance, "field 'cbPayBlance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_pay_alipay, "field 'cbPayAlipay' and method 'onViewClicked'");
    target.cbPayAlipay = finder.castView(view, R.id.cb_pay_alipay, "field 'cbPayAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_pay_wxpay, "field 'cbPayWxpay' and method 'onViewClicked'");
    target.cbPayWxpay = finder.castView(view, R.id.cb_pay_wxpay, "field 'cbPayWxpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_pay_unionpay, "field 'cbPayUnionpay' and method 'onViewClicked'");
    target.cbPayUnionpay = finder.castView(view, R.id.cb_pay_unionpay, "field 'cbPayUnionpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    // This second amount label only displays the total, so it gets no listener.
    view = finder.findRequiredView(source, R.id.tv_pay_money2, "field 'tvPayMoney2'");
    target.tvPayMoney2 = finder.castView(view, R.id.tv_pay_money2, "field 'tvPayMoney2'");
    // Debouncing the pay button drops a rapid second tap before the main thread re-enables clicks,
    // which keeps a double tap from creating two pay records.
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = finder.castView(view, R.id.tv_pay, "field 'tvPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; listeners remain on the views until they are destroyed.
    target.toolbar = null;
    target.tvPayMoney1 = null;
    target.cbPayBlance = null;
    target.cbPayAlipay = null;
    target.cbPayWxpay = null;
    target.cbPayUnionpay = null;
    target.tvPayMoney2 = null;
    target.tvPay = null;
  }
}

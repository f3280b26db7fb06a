/*
 * Wires the member-choice screen's views into the matching fields of a MemberChooseActivity and
 * sends taps on the three buy images to its onViewClicked. bind looks up each id in the inflated
 * source, casts it to the field's type and stores it, and attaches a listener to each buy image.
 * unbind undoes the field assignments. bind must run after the layout is set, because each lookup
 * is required and fails for an id the layout lacks.
 */
package com.galmevex.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class MemberChooseActivity$$ViewBinder<T extends MemberChooseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent, and castView then
    // converts the view to the declared field type, so a layout or type mismatch shows up here at
    // bind time.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_member_one_price, "field 'tvMemberOnePrice'");
    target.tvMemberOnePrice = finder.castView(view, R.id.tv_member_one_price, "field 'tvMemberOnePrice'");
    view = finder.findRequiredView(source, R.id.img_member_one_buy, "field 'imgMemberOneBuy' and method 'onViewClicked'");
    target.imgMemberOneBuy = finder.castView(view, R.id.img_member_one_buy, "field 'imgMemberOneBuy'");
    // The debouncing listener drops taps that arrive before the main thread re-enables it, so one
    // quick double tap reaches onViewClicked only once and starts a single purchase screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_member_month_price, "field 'tvMemberMonthPrice'");
    target.tvMemberMonthPrice = finder.castView(view, R.id.tv_member_month_price, "field 'tvMemberMonthPrice'");
    view = finder.findRequiredView(source, R.id.img_member_month_buy, "field 'imgMemberMonthBuy' and method 'onViewClicked'");
    target.imgMemberMonthBuy = finder.castView(view, R.id.img_member_month_buy, "field 'imgMemberMonthBuy'");
    // All three buy images share the same handler; the clicked view is passed through so
    // onViewClicked can pick the plan by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_member_ji_price, "field 'tvMemberJiPrice'");
    target.tvMemberJiPrice = finder.castView(view, R.id.tv_member_ji_price, "field 'tvMemberJiPrice'");
    view = finder.findRequiredView(source, R.id.img_member_ji_buy, "field 'imgMemberJiBuy' and method 'onViewClicked'");
    target.imgMemberJiBuy = finder.castView(view, R.id.img_member_ji_buy, "field 'imgMemberJiBuy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_meember_content, "field 'tvMeemberContent'");
    target.tvMeemberContent = finder.castView(view, R.id.tv_meember_content, "field 'tvMeemberContent'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners set in bind stay attached to the
    // views.
    target.toolbar = null;
    target.tvMemberOnePrice = null;
    target.imgMemberOneBuy = null;
    target.tvMemberMonthPrice = null;
    target.imgMemberMonthBuy = null;
    target.tvMemberJiPrice = null;
    target.imgMemberJiBuy = null;
    target.tvMeemberContent = null;
  }
}

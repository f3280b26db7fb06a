/*
 * Binds TopicVipActivity's views for ButterKnife. bind looks up each view by resource id in the
 * source, casts it into the matching field of the target, and wires the two buy views to
 * target.onViewClicked. unbind later clears those fields. bind must run after the layout is in
 * place, because findRequiredView fails on a missing id, and its description string names the
 * field in that failure.
 */
package com.galmevex.ui.activity.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class TopicVipActivity$$ViewBinder<T extends TopicVipActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup. The cast result goes into the field, while the
    // raw view still receives the click listener where one is needed.
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (CommonTitleBar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.vip_mouth_status, "field 'mVipMouthStatus'");
    target.mVipMouthStatus = (TextView) finder.castView(view, R.id.vip_mouth_status, "field 'mVipMouthStatus'");
    view = (View) finder.findRequiredView(source, R.id.vip_price_mouth, "field 'mVipPriceMouth'");
    target.mVipPriceMouth = (TextView) finder.castView(view, R.id.vip_price_mouth, "field 'mVipPriceMouth'");
    view = (View) finder.findRequiredView(source, R.id.vip_expire_time_mouth, "field 'mVipExpireTimeMouth'");
    target.mVipExpireTimeMouth = (TextView) finder.castView(view, R.id.vip_expire_time_mouth, "field 'mVipExpireTimeMouth'");
    view = (View) finder.findRequiredView(source, R.id.bug_vip_mouth, "field 'mBuyVipMouth' and method 'onViewClicked'");
    target.mBuyVipMouth = (TextView) finder.castView(view, R.id.bug_vip_mouth, "field 'mBuyVipMouth'");
    // The debouncing listener filters rapid repeat taps before forwarding to onViewClicked, which
    // tells the month button from the season button by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.vip_season_status, "field 'mVipSeasonStatus'");
    target.mVipSeasonStatus = (TextView) finder.castView(view, R.id.vip_season_status, "field 'mVipSeasonStatus'");
    view = (View) finder.findRequiredView(source, R.id.vip_price_season, "field 'mVipPriceSeason'");
    target.mVipPriceSeason = (TextView) finder.castView(view, R.id.vip_price_season, "field 'mVipPriceSeason'");
    view = (View) finder.findRequiredView(source, R.id.vip_expire_time_season, "field 'mVipExpireTimeSeason'");
    target.mVipExpireTimeSeason = (TextView) finder.castView(view, R.id.vip_expire_time_season, "field 'mVipExpireTimeSeason'");
    view = (View) finder.findRequiredView(source, R.id.vip_buy_season, "field 'mVipBuySeason' and method 'onViewClicked'");
    target.mVipBuySeason = (TextView) finder.castView(view, R.id.vip_buy_season, "field 'mVipBuySeason'");
    // This is the same handler as the month button, so both purchase taps share onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views; the click listeners set in
    // bind stay attached to the views themselves.
    target.mToolbar = null;
    target.mVipMouthStatus = null;
    target.mVipPriceMouth = null;
    target.mVipExpireTimeMouth = null;
    target.mBuyVipMouth = null;
    target.mVipSeasonStatus = null;
    target.mVipPriceSeason = null;
    target.mVipExpireTimeSeason = null;
    target.mVipBuySeason = null;
  }
}

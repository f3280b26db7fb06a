/*
 * Wires the goods detail screen's layout views into the activity's fields, and two of its views'
 * clicks into its handler. bind looks up each required view by id in the source, casts it to the
 * field's type and assigns it. The goods_status and select_sku_layout views also get a debouncing
 * click listener that forwards to onViewClicked, which tells them apart by view id. unbind sets
 * the nine view fields back to null.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class ShopGoodsDetailActivity$$ViewBinder<T extends ShopGoodsDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found in the source, with the description string
    // in the message, so every one of these views must exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.convenient_banner, "field 'mConvenientBanner'");
    target.mConvenientBanner = finder.castView(view, R.id.convenient_banner, "field 'mConvenientBanner'");
    view = finder.findRequiredView(source, R.id.goods_name, "field 'mGoodsName'");
    target.mGoodsName = finder.castView(view, R.id.goods_name, "field 'mGoodsName'");
    view = finder.findRequiredView(source, R.id.goods_price, "field 'mGoodsPrice'");
    target.mGoodsPrice = finder.castView(view, R.id.goods_price, "field 'mGoodsPrice'");
    view = finder.findRequiredView(source, R.id.goods_area, "field 'mGoodsArea'");
    target.mGoodsArea = finder.castView(view, R.id.goods_area, "field 'mGoodsArea'");
    view = finder.findRequiredView(source, R.id.goods_format, "field 'mGoodsFormat'");
    target.mGoodsFormat = finder.castView(view, R.id.goods_format, "field 'mGoodsFormat'");
    view = finder.findRequiredView(source, R.id.goods_car_style, "field 'mGoodsCarStyle'");
    target.mGoodsCarStyle = finder.castView(view, R.id.goods_car_style, "field 'mGoodsCarStyle'");
    // The description names both the field and the method because this one view is both assigned
    // and given a listener; the same view object receives the listener below.
    view = finder.findRequiredView(source, R.id.goods_status, "field 'mGoodsStatus' and method 'onViewClicked'");
    target.mGoodsStatus = finder.castView(view, R.id.goods_status, "field 'mGoodsStatus'");
    // ButterKnife's debouncing listener ignores further clicks until its re-enable has been posted
    // to the main thread, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    // This view is only a click target with no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.select_sku_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mConvenientBanner = null;
    target.mGoodsName = null;
    target.mGoodsPrice = null;
    target.mGoodsArea = null;
    target.mGoodsFormat = null;
    target.mGoodsCarStyle = null;
    target.mGoodsStatus = null;
    target.webview = null;
  }
}

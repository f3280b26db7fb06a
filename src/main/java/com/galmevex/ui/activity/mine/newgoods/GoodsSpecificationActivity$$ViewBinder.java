/*
 * Binds the eight layout views of GoodsSpecificationActivity into its package-visible fields, and
 * clears them again. ButterKnife.bind(this) in the activity's onCreate drives bind, and unbind
 * releases the same fields.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

/**
 * T is bounded by the activity type so the assignments below can reach its fields directly.
 */
public class GoodsSpecificationActivity$$ViewBinder<T extends com.galmevex.ui.activity.mine.newgoods.GoodsSpecificationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup uses the required-view path, so a layout missing one of these ids fails here
    // with an error naming the quoted field instead of leaving the field null. castView then casts
    // the view to the field's declared type.
    target.title = finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'title'"), R.id.toolbar, "field 'title'");
    target.main_specification_container = finder.castView((View) finder.findRequiredView(source, R.id.main_specification_container, "field 'main_specification_container'"), R.id.main_specification_container, "field 'main_specification_container'");
    target.deputy_specification_container = finder.castView((View) finder.findRequiredView(source, R.id.deputy_specification_container, "field 'deputy_specification_container'"), R.id.deputy_specification_container, "field 'deputy_specification_container'");
    target.goods_specification_tip_text = finder.castView((View) finder.findRequiredView(source, R.id.goods_specification_tip_text, "field 'goods_specification_tip_text'"), R.id.goods_specification_tip_text, "field 'goods_specification_tip_text'");
    target.sku_container = finder.castView((View) finder.findRequiredView(source, R.id.sku_container, "field 'sku_container'"), R.id.sku_container, "field 'sku_container'");
    target.main_specification_text = finder.castView((View) finder.findRequiredView(source, R.id.main_specification_text, "field 'main_specification_text'"), R.id.main_specification_text, "field 'main_specification_text'");
    target.deputy_specification_text = finder.castView((View) finder.findRequiredView(source, R.id.deputy_specification_text, "field 'deputy_specification_text'"), R.id.deputy_specification_text, "field 'deputy_specification_text'");
    target.batch_set_price_text = finder.castView((View) finder.findRequiredView(source, R.id.batch_set_price_text, "field 'batch_set_price_text'"), R.id.batch_set_price_text, "field 'batch_set_price_text'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field drops the activity's references to the view tree, so these fields
    // must not be used again until bind runs.
    target.title = null;
    target.main_specification_container = null;
    target.deputy_specification_container = null;
    target.goods_specification_tip_text = null;
    target.sku_container = null;
    target.main_specification_text = null;
    target.deputy_specification_text = null;
    target.batch_set_price_text = null;
  }
}

/*
 * Binds the hot goods screen's toolbar and fragment container to the activity's fields, and clears
 * both in unbind; each lookup throws if its id is missing from the source.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class ShopHotGoodsActivity$$ViewBinder<T extends ShopHotGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.fragment_container, "field 'mFragmentContainer'");
    target.mFragmentContainer = finder.castView(view, R.id.fragment_container, "field 'mFragmentContainer'");
  }

  /**
   * Only the two field references are set to null.
   */
  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mFragmentContainer = null;
  }
}

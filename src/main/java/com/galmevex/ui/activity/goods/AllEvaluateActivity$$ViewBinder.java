/*
 * Copies views from the inflated layout into the five fields of AllEvaluateActivity and clears
 * them again when asked. bind looks up each view by its resource id with findRequiredView, which
 * fails with the quoted field description if the id is absent, then casts it to the field's
 * declared type. unbind sets the same five fields back to null, so the activity stops holding
 * those views.
 */
package com.galmevex.ui.activity.goods;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.flowlayout.FlowLayout;
import com.galmevex.customctrls.homepulltorefresh.HomeLoadMoreListView;

public class AllEvaluateActivity$$ViewBinder<T extends AllEvaluateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flow_container, "field 'flow_container'");
    target.flow_container = (FlowLayout) finder.castView(view, R.id.flow_container, "field 'flow_container'");
    view = finder.findRequiredView(source, R.id.more_flag_container, "field 'more_flag_container'");
    target.more_flag_container = (LinearLayout) finder.castView(view, R.id.more_flag_container, "field 'more_flag_container'");
    view = finder.findRequiredView(source, R.id.more_flag, "field 'more_flag'");
    target.more_flag = (ImageView) finder.castView(view, R.id.more_flag, "field 'more_flag'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (CommonTitleBar) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (HomeLoadMoreListView) finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.flow_container = null;
    target.more_flag_container = null;
    target.more_flag = null;
    target.title = null;
    target.mListView = null;
  }
}

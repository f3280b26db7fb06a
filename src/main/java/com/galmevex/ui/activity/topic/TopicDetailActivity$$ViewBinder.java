/*
 * Binds the twelve views of TopicDetailActivity's layout to its fields and clears them again. bind
 * looks each id up in the given source, casts the view to the field's declared type and stores it
 * in the target; unbind sets the same fields back to null. bind must run before the activity
 * touches any of these fields, since they stay null until then.
 */
package com.galmevex.ui.activity.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.galmevex.R;

public class TopicDetailActivity$$ViewBinder<T extends com.galmevex.ui.activity.topic.TopicDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails if the source has no view with that id, and the quoted field name
   * is used in that error message. castView then fails if the view is not of the field's type, so
   * a layout change that swaps a widget class breaks here at startup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar, "field 'title'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.listView, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.eva_topic_layout, "field 'eva_topic_layout'");
    target.eva_topic_layout = finder.castView(view, R.id.eva_topic_layout, "field 'eva_topic_layout'");
    view = finder.findRequiredView(source, R.id.collection_topic_layout, "field 'collection_topic_layout'");
    target.collection_topic_layout = finder.castView(view, R.id.collection_topic_layout, "field 'collection_topic_layout'");
    view = finder.findRequiredView(source, R.id.share_topic_layout, "field 'share_topic_layout'");
    target.share_topic_layout = finder.castView(view, R.id.share_topic_layout, "field 'share_topic_layout'");
    view = finder.findRequiredView(source, R.id.input_container, "field 'input_container'");
    target.input_container = finder.castView(view, R.id.input_container, "field 'input_container'");
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'bottom_container'");
    target.bottom_container = finder.castView(view, R.id.bottom_container, "field 'bottom_container'");
    view = finder.findRequiredView(source, R.id.repply_et, "field 'repply_et'");
    target.repply_et = finder.castView(view, R.id.repply_et, "field 'repply_et'");
    // The field name and the layout id differ here: activityRootView is the view with id
    // container.
    view = finder.findRequiredView(source, R.id.container, "field 'activityRootView'");
    target.activityRootView = finder.castView(view, R.id.container, "field 'activityRootView'");
    view = finder.findRequiredView(source, R.id.send_msg, "field 'send_msg'");
    target.send_msg = finder.castView(view, R.id.send_msg, "field 'send_msg'");
    view = finder.findRequiredView(source, R.id.collection_topic_img, "field 'collection_topic_img'");
    target.collection_topic_img = finder.castView(view, R.id.collection_topic_img, "field 'collection_topic_img'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh, "field 'refreshLayout'");
  }

  /**
   * Drops the references to the views so the target no longer holds them once unbound; it does not
   * touch listeners set on those views.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.mRecyclerView = null;
    target.eva_topic_layout = null;
    target.collection_topic_layout = null;
    target.share_topic_layout = null;
    target.input_container = null;
    target.bottom_container = null;
    target.repply_et = null;
    target.activityRootView = null;
    target.send_msg = null;
    target.collection_topic_img = null;
    target.refreshLayout = null;
  }
}

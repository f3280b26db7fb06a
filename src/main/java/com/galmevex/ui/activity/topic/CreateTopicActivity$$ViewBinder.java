/*
 * Copies nine views from the layout into the matching package-visible fields of a
 * CreateTopicActivity, and later clears them again. bind finds each id through the Finder, which
 * fails with the quoted field description if the view is missing. It then casts the view to the
 * field's declared type. unbind sets the same nine fields to null, so the target holds no views
 * once it is torn down. The two methods touch the fields in the same order, so a field added to
 * one must also be added to the other.
 */
package com.galmevex.ui.activity.topic;

import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.customctrls.NoScrollGridView;

public class CreateTopicActivity$$ViewBinder<T extends com.galmevex.ui.activity.topic.CreateTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Several ids differ from the field they fill: toolbar goes to title, horizontalScrollView to
    // mHorizontalScrollView, id_gallery to topic_category_container, and add_video to
    // mAddVideoPic. Renaming either side means updating both the id and the description string.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'title'");
    target.title = (CommonTitleBar) finder.castView(view, R.id.toolbar, "field 'title'");
    view = finder.findRequiredView(source, R.id.horizontalScrollView, "field 'mHorizontalScrollView'");
    target.mHorizontalScrollView = (HorizontalScrollView) finder.castView(view, R.id.horizontalScrollView, "field 'mHorizontalScrollView'");
    view = finder.findRequiredView(source, R.id.id_gallery, "field 'topic_category_container'");
    target.topic_category_container = (LinearLayout) finder.castView(view, R.id.id_gallery, "field 'topic_category_container'");
    view = finder.findRequiredView(source, R.id.topic_title_et, "field 'topic_title_et'");
    target.topic_title_et = (EditText) finder.castView(view, R.id.topic_title_et, "field 'topic_title_et'");
    view = finder.findRequiredView(source, R.id.topic_content_et, "field 'topic_content_et'");
    target.topic_content_et = (EditText) finder.castView(view, R.id.topic_content_et, "field 'topic_content_et'");
    view = finder.findRequiredView(source, R.id.topic_name_et, "field 'topic_name_et'");
    target.topic_name_et = (EditText) finder.castView(view, R.id.topic_name_et, "field 'topic_name_et'");
    view = finder.findRequiredView(source, R.id.topic_phone_et, "field 'topic_phone_et'");
    target.topic_phone_et = (EditText) finder.castView(view, R.id.topic_phone_et, "field 'topic_phone_et'");
    view = finder.findRequiredView(source, R.id.upload_photo_layout, "field 'upload_photo_layout'");
    target.upload_photo_layout = (NoScrollGridView) finder.castView(view, R.id.upload_photo_layout, "field 'upload_photo_layout'");
    view = finder.findRequiredView(source, R.id.add_video, "field 'mAddVideoPic'");
    target.mAddVideoPic = (ImageView) finder.castView(view, R.id.add_video, "field 'mAddVideoPic'");
  }

  /**
   * Must clear exactly the fields that bind assigns; a field left out here would keep its view
   * referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.mHorizontalScrollView = null;
    target.topic_category_container = null;
    target.topic_title_et = null;
    target.topic_content_et = null;
    target.topic_name_et = null;
    target.topic_phone_et = null;
    target.upload_photo_layout = null;
    target.mAddVideoPic = null;
  }
}

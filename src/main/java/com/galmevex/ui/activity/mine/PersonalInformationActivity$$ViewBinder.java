/*
 * Connects PersonalInformationActivity's annotated view fields to the views of its inflated
 * layout, and clears them again later. bind looks up each of thirteen required views by resource
 * id, casts it to the field's declared type and assigns it on the target. unbind sets the same
 * thirteen fields back to null. Both lists have to stay in step with the @Bind fields in the
 * activity, because a field missing here is never set.
 */
package com.galmevex.ui.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CircleImageView;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * The type bound T lets this binder serve PersonalInformationActivity and any subclass, assigning
 * its package-visible fields directly.
 */
public class PersonalInformationActivity$$ViewBinder<T extends PersonalInformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is only needed until the cast that follows
    // it.
    View view;
    // findRequiredView fails with the quoted field description when source has no view with this
    // id, so a layout missing any of these ids stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    // castView checks the found view against the field type, here CommonTitleBar, and reports the
    // same description if the types do not match.
    target.title = (CommonTitleBar) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.information_my_icon_layout, "field 'information_my_icon_layout'");
    target.information_my_icon_layout = (LinearLayout) finder.castView(view, R.id.information_my_icon_layout, "field 'information_my_icon_layout'");
    view = finder.findRequiredView(source, R.id.information_my_nickname_layout, "field 'information_my_nickname_layout'");
    target.information_my_nickname_layout = (LinearLayout) finder.castView(view, R.id.information_my_nickname_layout, "field 'information_my_nickname_layout'");
    view = finder.findRequiredView(source, R.id.information_my_gender_layout, "field 'information_my_gender_layout'");
    target.information_my_gender_layout = (LinearLayout) finder.castView(view, R.id.information_my_gender_layout, "field 'information_my_gender_layout'");
    view = finder.findRequiredView(source, R.id.information_my_banner, "field 'information_my_banner'");
    target.information_my_banner = (LinearLayout) finder.castView(view, R.id.information_my_banner, "field 'information_my_banner'");
    view = finder.findRequiredView(source, R.id.information_my_icon, "field 'information_my_icon'");
    target.information_my_icon = (CircleImageView) finder.castView(view, R.id.information_my_icon, "field 'information_my_icon'");
    view = finder.findRequiredView(source, R.id.information_my_gender_text, "field 'information_my_gender_text'");
    target.information_my_gender_text = (TextView) finder.castView(view, R.id.information_my_gender_text, "field 'information_my_gender_text'");
    view = finder.findRequiredView(source, R.id.information_my_nickname_text, "field 'information_my_nickname_text'");
    target.information_my_nickname_text = (TextView) finder.castView(view, R.id.information_my_nickname_text, "field 'information_my_nickname_text'");
    view = finder.findRequiredView(source, R.id.information_my_banner_tip, "field 'information_my_banner_tip'");
    target.information_my_banner_tip = (TextView) finder.castView(view, R.id.information_my_banner_tip, "field 'information_my_banner_tip'");
    // The referrer and VIP card ids have no information_my_ prefix; renaming them in the layout
    // must be mirrored here and in the activity's @Bind annotations.
    view = finder.findRequiredView(source, R.id.referer_name, "field 'referer_name'");
    target.referer_name = (TextView) finder.castView(view, R.id.referer_name, "field 'referer_name'");
    view = finder.findRequiredView(source, R.id.vip_card_num, "field 'vip_card_num'");
    target.vip_card_num = (TextView) finder.castView(view, R.id.vip_card_num, "field 'vip_card_num'");
    view = finder.findRequiredView(source, R.id.information_my_truename_text, "field 'information_my_truename_text'");
    target.information_my_truename_text = (TextView) finder.castView(view, R.id.information_my_truename_text, "field 'information_my_truename_text'");
    view = finder.findRequiredView(source, R.id.information_my_truename_layout, "field 'information_my_truename_layout'");
    target.information_my_truename_layout = (LinearLayout) finder.castView(view, R.id.information_my_truename_layout, "field 'information_my_truename_layout'");
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.information_my_icon_layout = null;
    target.information_my_nickname_layout = null;
    target.information_my_gender_layout = null;
    target.information_my_banner = null;
    target.information_my_icon = null;
    target.information_my_gender_text = null;
    target.information_my_nickname_text = null;
    target.information_my_banner_tip = null;
    target.referer_name = null;
    target.vip_card_num = null;
    target.information_my_truename_text = null;
    target.information_my_truename_layout = null;
  }
}

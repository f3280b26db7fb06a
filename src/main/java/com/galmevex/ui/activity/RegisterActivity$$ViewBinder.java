/*
 * Wires a RegisterActivity's view fields to views in its layout and later clears them. bind looks
 * up each view by resource id and assigns it to the matching field. unbind sets those same twelve
 * fields back to null. bind has to run before the activity reads any of these fields. After unbind
 * the fields hold no views, so later code must treat them as possibly null.
 */
package com.galmevex.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

/**
 * Works on any RegisterActivity subtype, writing straight into its package-visible fields.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first fetches the view by id, which fails with the quoted field description
   * if the layout lacks it. It then casts the view to the field's declared type, such as Button,
   * EditText, TextView, RelativeLayout or CommonTitleBar.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view only needs to live until it is cast
    // and stored.
    View view;
    view = finder.findRequiredView(source, R.id.register_activity_btn, "field 'register_activity_btn'");
    target.register_activity_btn = finder.castView(view, R.id.register_activity_btn, "field 'register_activity_btn'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.verify_code_image, "field 'verify_code_image'");
    target.verify_code_image = finder.castView(view, R.id.verify_code_image, "field 'verify_code_image'");
    view = finder.findRequiredView(source, R.id.user_mobile_text, "field 'user_mobile_text'");
    target.user_mobile_text = finder.castView(view, R.id.user_mobile_text, "field 'user_mobile_text'");
    view = finder.findRequiredView(source, R.id.user_password_text, "field 'user_password_text'");
    target.user_password_text = finder.castView(view, R.id.user_password_text, "field 'user_password_text'");
    view = finder.findRequiredView(source, R.id.verify_code_text, "field 'verify_code_text'");
    target.verify_code_text = finder.castView(view, R.id.verify_code_text, "field 'verify_code_text'");
    // From here on the resource ids and field names differ, for example referer_text goes to
    // mRefererText, so an id and its field must be renamed together.
    view = finder.findRequiredView(source, R.id.referer_text, "field 'mRefererText'");
    target.mRefererText = finder.castView(view, R.id.referer_text, "field 'mRefererText'");
    view = finder.findRequiredView(source, R.id.vip_card_text, "field 'mVipCardText'");
    target.mVipCardText = finder.castView(view, R.id.vip_card_text, "field 'mVipCardText'");
    view = finder.findRequiredView(source, R.id.refer_layout, "field 'mReferLayout'");
    target.mReferLayout = finder.castView(view, R.id.refer_layout, "field 'mReferLayout'");
    view = finder.findRequiredView(source, R.id.vip_card_layout, "field 'mVipCardLayout'");
    target.mVipCardLayout = finder.castView(view, R.id.vip_card_layout, "field 'mVipCardLayout'");
    view = finder.findRequiredView(source, R.id.verify_layout, "field 'mVerifyLayout'");
    target.mVerifyLayout = finder.castView(view, R.id.verify_layout, "field 'mVerifyLayout'");
    view = finder.findRequiredView(source, R.id.realname_text, "field 'mRealnameText'");
    target.mRealnameText = finder.castView(view, R.id.realname_text, "field 'mRealnameText'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity keeps no references to views after
   * teardown.
   */
  @Override public void unbind(T target) {
    target.register_activity_btn = null;
    target.title = null;
    target.verify_code_image = null;
    target.user_mobile_text = null;
    target.user_password_text = null;
    target.verify_code_text = null;
    target.mRefererText = null;
    target.mVipCardText = null;
    target.mReferLayout = null;
    target.mVipCardLayout = null;
    target.mVerifyLayout = null;
    target.mRealnameText = null;
  }
}

/*
 * Connects ModifyStoreDataActivity's annotated fields to its layout views and routes row clicks to
 * its onViewClicked handler. bind looks up each id with findRequiredView, which throws an
 * exception naming the field when the view is absent, then casts the view and stores it in the
 * target. Eight of the rows also get a DebouncingOnClickListener, which ignores a click that
 * arrives before the previous one has been handled. unbind clears all eleven fields so the
 * activity no longer holds its views.
 */
package com.galmevex.ui.activity.mine.store;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class ModifyStoreDataActivity$$ViewBinder<T extends ModifyStoreDataActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes binding throw at that id
   * and leaves the later fields unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.<CommonTitleBar>castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.phone_num_text, "field 'mPhoneNumText'");
    target.mPhoneNumText = finder.<TextView>castView(view, R.id.phone_num_text, "field 'mPhoneNumText'");
    // The description names both the field and the method, so a failure message also points at the
    // click binding.
    view = finder.findRequiredView(source, R.id.store_name, "field 'mStoreName' and method 'onViewClicked'");
    target.mStoreName = finder.<TextView>castView(view, R.id.store_name, "field 'mStoreName'");
    // Every listener calls the same onViewClicked, which tells the rows apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_user_name, "field 'mContactUserName' and method 'onViewClicked'");
    target.mContactUserName = finder.<TextView>castView(view, R.id.contact_user_name, "field 'mContactUserName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_user_mobile, "field 'mContactUserMobile' and method 'onViewClicked'");
    target.mContactUserMobile = finder.<TextView>castView(view, R.id.contact_user_mobile, "field 'mContactUserMobile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.store_address, "field 'mStoreAddress' and method 'onViewClicked'");
    target.mStoreAddress = finder.<TextView>castView(view, R.id.store_address, "field 'mStoreAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.main_class_text, "field 'mMainClassText' and method 'onViewClicked'");
    target.mMainClassText = finder.<TextView>castView(view, R.id.main_class_text, "field 'mMainClassText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.main_brand_text, "field 'mMainBrandText' and method 'onViewClicked'");
    target.mMainBrandText = finder.<TextView>castView(view, R.id.main_brand_text, "field 'mMainBrandText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.choose_main_car_type_text, "field 'mChooseMainCarTypeText' and method 'onViewClicked'");
    target.mChooseMainCarTypeText = finder.<TextView>castView(view, R.id.choose_main_car_type_text, "field 'mChooseMainCarTypeText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The car model layout is bound to its field only and gets no click listener, like the title
    // above.
    view = finder.findRequiredView(source, R.id.main_car_model_layout, "field 'mMainCarModelLayout'");
    target.mMainCarModelLayout = finder.<LinearLayout>castView(view, R.id.main_car_model_layout, "field 'mMainCarModelLayout'");
    view = finder.findRequiredView(source, R.id.store_photo_text, "field 'mStorePhotoText' and method 'onViewClicked'");
    target.mStorePhotoText = finder.<TextView>castView(view, R.id.store_photo_text, "field 'mStorePhotoText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  /**
   * Nulls exactly the eleven fields that bind set. The click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.mPhoneNumText = null;
    target.mStoreName = null;
    target.mContactUserName = null;
    target.mContactUserMobile = null;
    target.mStoreAddress = null;
    target.mMainClassText = null;
    target.mMainBrandText = null;
    target.mChooseMainCarTypeText = null;
    target.mMainCarModelLayout = null;
    target.mStorePhotoText = null;
  }
}

/*
 * Binds UpLoadGoodsActivity's annotated view fields to the inflated layout through ButterKnife and
 * routes clicks on the marked views to the activity's single onClick method. bind resolves each id
 * from the source with findRequiredView, casts it to the field's declared type with castView and
 * stores it on the target. Eleven views get a DebouncingOnClickListener that forwards to
 * target.onClick. unbind clears the fields again, so bind must run before any field is read.
 */
package com.galmevex.ui.activity.mine.newgoods;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

/**
 * The type parameter lets the same binder serve UpLoadGoodsActivity and any subclass, since every
 * write goes through the target's fields.
 */
public class UpLoadGoodsActivity$$ViewBinder<T extends com.galmevex.ui.activity.mine.newgoods.UpLoadGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local View is reused for every lookup; each castView result is stored in the field
    // before the next findRequiredView overwrites it.
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted description ends
    // up in that failure message, so a layout missing any of these ids stops binding at that line.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'title'");
    target.title = finder.castView(view, R.id.toolbar, "field 'title'");
    view = finder.findRequiredView(source, R.id.banner, "field 'convenientBanner'");
    target.convenientBanner = finder.castView(view, R.id.banner, "field 'convenientBanner'");
    // The description names both the field and the method because this id drives a field
    // assignment and a click listener; castView checks that the view fits the field type
    // LinearLayout.
    view = finder.findRequiredView(source, R.id.upload_img_container, "field 'upload_img_container' and method 'onClick'");
    target.upload_img_container = finder.castView(view, R.id.upload_img_container, "field 'upload_img_container'");
    // The listener is attached to the same view just cast, so the field and the click source are
    // one object. DebouncingOnClickListener filters rapid repeat clicks before doClick runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // Every bound click goes to the one onClick(View), which tells the views apart by
          // view.getId(), so p0 must be passed through unchanged.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.upload_img_btn, "field 'upload_img_btn'");
    target.upload_img_btn = finder.castView(view, R.id.upload_img_btn, "field 'upload_img_btn'");
    view = finder.findRequiredView(source, R.id.goods_name_text, "field 'goods_name_text'");
    target.goods_name_text = finder.castView(view, R.id.goods_name_text, "field 'goods_name_text'");
    // The category row is the second view with a click route. Its handler in the activity opens
    // the search screen for request code 100.
    view = finder.findRequiredView(source, R.id.category_layout, "field 'category_layout' and method 'onClick'");
    target.category_layout = finder.castView(view, R.id.category_layout, "field 'category_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.category_name, "field 'category_name'");
    target.category_name = finder.castView(view, R.id.category_name, "field 'category_name'");
    view = finder.findRequiredView(source, R.id.brand_container, "field 'brand_container' and method 'onClick'");
    target.brand_container = finder.castView(view, R.id.brand_container, "field 'brand_container'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.goods_brand_code, "field 'goods_brand_code'");
    target.goods_brand_code = finder.castView(view, R.id.goods_brand_code, "field 'goods_brand_code'");
    // The resource id is cancle_select_brand, but the field is cancle_select_brand_text; the
    // lookup and the cast use the id, while the description strings use the field name.
    view = finder.findRequiredView(source, R.id.cancle_select_brand, "field 'cancle_select_brand_text' and method 'onClick'");
    target.cancle_select_brand_text = finder.castView(view, R.id.cancle_select_brand, "field 'cancle_select_brand_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.other_brand_container, "field 'other_brand_container'");
    target.other_brand_container = finder.castView(view, R.id.other_brand_container, "field 'other_brand_container'");
    view = finder.findRequiredView(source, R.id.goods_other_brand_code, "field 'goods_other_brand_code'");
    target.goods_other_brand_code = finder.castView(view, R.id.goods_other_brand_code, "field 'goods_other_brand_code'");
    // A click on the specification row reaches onClick, which passes the current spec lists to the
    // spec editing screen.
    view = finder.findRequiredView(source, R.id.specification_layout, "field 'specification_layout' and method 'onClick'");
    target.specification_layout = finder.castView(view, R.id.specification_layout, "field 'specification_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.specification_tip_text, "field 'specification_tip_text'");
    target.specification_tip_text = finder.castView(view, R.id.specification_tip_text, "field 'specification_tip_text'");
    view = finder.findRequiredView(source, R.id.uniform_price_container, "field 'uniform_price_container'");
    target.uniform_price_container = finder.castView(view, R.id.uniform_price_container, "field 'uniform_price_container'");
    view = finder.findRequiredView(source, R.id.input_price_text, "field 'input_price_text'");
    target.input_price_text = finder.castView(view, R.id.input_price_text, "field 'input_price_text'");
    view = finder.findRequiredView(source, R.id.input_shipfee_text, "field 'input_shipfee_text'");
    target.input_shipfee_text = finder.castView(view, R.id.input_shipfee_text, "field 'input_shipfee_text'");
    view = finder.findRequiredView(source, R.id.sale_area_tips, "field 'sale_area_tips'");
    target.sale_area_tips = finder.castView(view, R.id.sale_area_tips, "field 'sale_area_tips'");
    // Both unit text views are click targets and fields at once; the activity fills them from a
    // picker after fetching the unit list.
    view = finder.findRequiredView(source, R.id.goods_unit_input, "field 'goods_unit_input' and method 'onClick'");
    target.goods_unit_input = finder.castView(view, R.id.goods_unit_input, "field 'goods_unit_input'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.package_num_text, "field 'package_num_text'");
    target.package_num_text = finder.castView(view, R.id.package_num_text, "field 'package_num_text'");
    // The id resp_num is stored in mRespNumText; the names differ, so a search by id will not find
    // the field name.
    view = finder.findRequiredView(source, R.id.resp_num, "field 'mRespNumText'");
    target.mRespNumText = finder.castView(view, R.id.resp_num, "field 'mRespNumText'");
    view = finder.findRequiredView(source, R.id.package_unit_text, "field 'package_unit_text' and method 'onClick'");
    target.package_unit_text = finder.castView(view, R.id.package_unit_text, "field 'package_unit_text'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.goods_buy_start_text, "field 'goods_buy_start_text'");
    target.goods_buy_start_text = finder.castView(view, R.id.goods_buy_start_text, "field 'goods_buy_start_text'");
    view = finder.findRequiredView(source, R.id.goods_buy_start_unit_tip, "field 'goods_buy_start_unit_tip'");
    target.goods_buy_start_unit_tip = finder.castView(view, R.id.goods_buy_start_unit_tip, "field 'goods_buy_start_unit_tip'");
    view = finder.findRequiredView(source, R.id.goods_buy_step_text, "field 'goods_buy_step_text'");
    target.goods_buy_step_text = finder.castView(view, R.id.goods_buy_step_text, "field 'goods_buy_step_text'");
    view = finder.findRequiredView(source, R.id.goods_buy_step_unit_tip, "field 'goods_buy_step_unit_tip'");
    target.goods_buy_step_unit_tip = finder.castView(view, R.id.goods_buy_step_unit_tip, "field 'goods_buy_step_unit_tip'");
    view = finder.findRequiredView(source, R.id.suit_car_type, "field 'suit_car_type' and method 'onClick'");
    target.suit_car_type = finder.castView(view, R.id.suit_car_type, "field 'suit_car_type'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.suit_car_type_text, "field 'suit_car_type_text'");
    target.suit_car_type_text = finder.castView(view, R.id.suit_car_type_text, "field 'suit_car_type_text'");
    view = finder.findRequiredView(source, R.id.goods_attr_container, "field 'goods_attr_container'");
    target.goods_attr_container = finder.castView(view, R.id.goods_attr_container, "field 'goods_attr_container'");
    view = finder.findRequiredView(source, R.id.banner_container, "field 'banner_container'");
    target.banner_container = finder.castView(view, R.id.banner_container, "field 'banner_container'");
    view = finder.findRequiredView(source, R.id.tv_edit_detail_tip, "field 'mTvEditDetailTip'");
    target.mTvEditDetailTip = finder.castView(view, R.id.tv_edit_detail_tip, "field 'mTvEditDetailTip'");
    // The sales area row opens the area setting screen through onClick, passing the currently
    // selected areas.
    view = finder.findRequiredView(source, R.id.sales_area_container, "field 'sales_area_container' and method 'onClick'");
    target.sales_area_container = finder.castView(view, R.id.sales_area_container, "field 'sales_area_container'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The lower upload container shares the upper one's click route, so both open the same photo
    // or video chooser.
    view = finder.findRequiredView(source, R.id.upload_img_container_buttom, "field 'upload_img_container_buttom' and method 'onClick'");
    target.upload_img_container_buttom = finder.castView(view, R.id.upload_img_container_buttom, "field 'upload_img_container_buttom'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // goods_detail is the only id here bound for its click alone, with no field assignment, which
    // is why unbind has no matching line for it.
    view = finder.findRequiredView(source, R.id.goods_detail, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.convenientBanner = null;
    target.upload_img_container = null;
    target.upload_img_btn = null;
    target.goods_name_text = null;
    target.category_layout = null;
    target.category_name = null;
    target.brand_container = null;
    target.goods_brand_code = null;
    target.cancle_select_brand_text = null;
    target.other_brand_container = null;
    target.goods_other_brand_code = null;
    target.specification_layout = null;
    target.specification_tip_text = null;
    target.uniform_price_container = null;
    target.input_price_text = null;
    target.input_shipfee_text = null;
    target.sale_area_tips = null;
    target.goods_unit_input = null;
    target.package_num_text = null;
    target.mRespNumText = null;
    target.package_unit_text = null;
    target.goods_buy_start_text = null;
    target.goods_buy_start_unit_tip = null;
    target.goods_buy_step_text = null;
    target.goods_buy_step_unit_tip = null;
    target.suit_car_type = null;
    target.suit_car_type_text = null;
    target.goods_attr_container = null;
    target.banner_container = null;
    target.mTvEditDetailTip = null;
    target.sales_area_container = null;
    target.upload_img_container_buttom = null;
  }
}

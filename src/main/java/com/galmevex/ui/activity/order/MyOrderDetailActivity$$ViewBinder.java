/*
 * Connects the views of the order detail layout to MyOrderDetailActivity, and undoes that link.
 * bind finds each required view by its resource id, casts it to the type of the matching target
 * field and stores it. It then attaches click listeners to four container views, and each of them
 * calls the activity's onViewClicked with the clicked view. unbind clears the stored view fields
 * again but leaves the listeners on the views. bind needs the layout to be in place on the source
 * already, because every lookup is required.
 */
package com.galmevex.ui.activity.order;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

/**
 * Generic over T, so the same binder also serves subclasses of MyOrderDetailActivity. It writes
 * the target's fields directly, so those fields must not be private.
 */
public class MyOrderDetailActivity$$ViewBinder<T extends MyOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order. If any id is absent from source, findRequiredView throws, and
   * the fields after that one stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The third argument only describes the field in the error message raised when the view is
    // missing.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    // castView casts to the type of target.mTitle, a CommonTitleBar, so a layout element of
    // another type fails here rather than when it is used.
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.status_text, "field 'mStatusText'");
    target.mStatusText = finder.castView(view, R.id.status_text, "field 'mStatusText'");
    view = finder.findRequiredView(source, R.id.status_img, "field 'mStatusImg'");
    target.mStatusImg = finder.castView(view, R.id.status_img, "field 'mStatusImg'");
    view = finder.findRequiredView(source, R.id.store_label_img, "field 'mStoreLabelImg'");
    target.mStoreLabelImg = finder.castView(view, R.id.store_label_img, "field 'mStoreLabelImg'");
    view = finder.findRequiredView(source, R.id.store_name_text, "field 'mStoreNameText'");
    target.mStoreNameText = finder.castView(view, R.id.store_name_text, "field 'mStoreNameText'");
    view = finder.findRequiredView(source, R.id.order_num, "field 'mOrderNum'");
    target.mOrderNum = finder.castView(view, R.id.order_num, "field 'mOrderNum'");
    view = finder.findRequiredView(source, R.id.order_status_text, "field 'mOrderStatusText'");
    target.mOrderStatusText = finder.castView(view, R.id.order_status_text, "field 'mOrderStatusText'");
    view = finder.findRequiredView(source, R.id.contact_name, "field 'mContactName'");
    target.mContactName = finder.castView(view, R.id.contact_name, "field 'mContactName'");
    view = finder.findRequiredView(source, R.id.phone_num_text, "field 'mPhoneNumText'");
    target.mPhoneNumText = finder.castView(view, R.id.phone_num_text, "field 'mPhoneNumText'");
    view = finder.findRequiredView(source, R.id.order_address_text, "field 'mOrderAddressText'");
    target.mOrderAddressText = finder.castView(view, R.id.order_address_text, "field 'mOrderAddressText'");
    // mGoodsContainer and mActionContainer are LinearLayouts that the activity fills with child
    // views at runtime.
    view = finder.findRequiredView(source, R.id.goods_container, "field 'mGoodsContainer'");
    target.mGoodsContainer = finder.castView(view, R.id.goods_container, "field 'mGoodsContainer'");
    view = finder.findRequiredView(source, R.id.order_pay_method_text, "field 'mOrderPayMethodText'");
    target.mOrderPayMethodText = finder.castView(view, R.id.order_pay_method_text, "field 'mOrderPayMethodText'");
    view = finder.findRequiredView(source, R.id.express_text, "field 'mExpressText'");
    target.mExpressText = finder.castView(view, R.id.express_text, "field 'mExpressText'");
    view = finder.findRequiredView(source, R.id.goods_amount, "field 'mGoodsAmount'");
    target.mGoodsAmount = finder.castView(view, R.id.goods_amount, "field 'mGoodsAmount'");
    view = finder.findRequiredView(source, R.id.freight_price_text, "field 'mFreightPriceText'");
    target.mFreightPriceText = finder.castView(view, R.id.freight_price_text, "field 'mFreightPriceText'");
    view = finder.findRequiredView(source, R.id.coupon_money, "field 'mCouponMoney'");
    target.mCouponMoney = finder.castView(view, R.id.coupon_money, "field 'mCouponMoney'");
    view = finder.findRequiredView(source, R.id.integral_reduce, "field 'mIntegralReduce'");
    target.mIntegralReduce = finder.castView(view, R.id.integral_reduce, "field 'mIntegralReduce'");
    view = finder.findRequiredView(source, R.id.price_decimal_text, "field 'mPriceDecimalText'");
    target.mPriceDecimalText = finder.castView(view, R.id.price_decimal_text, "field 'mPriceDecimalText'");
    view = finder.findRequiredView(source, R.id.chat_tip_text, "field 'mChatTipText'");
    target.mChatTipText = finder.castView(view, R.id.chat_tip_text, "field 'mChatTipText'");
    view = finder.findRequiredView(source, R.id.remark_text, "field 'mRemarkText'");
    target.mRemarkText = finder.castView(view, R.id.remark_text, "field 'mRemarkText'");
    view = finder.findRequiredView(source, R.id.action_container, "field 'mActionContainer'");
    target.mActionContainer = finder.castView(view, R.id.action_container, "field 'mActionContainer'");
    // The four clickable containers from here on get no field. Only their listeners are kept, all
    // routed to the same onViewClicked, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.store_name_layout, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled, so a double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // target is a final parameter of bind, which lets the anonymous listener capture it.
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_service_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_container, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Sets every bound field to null so the target holds no views afterwards. The click listeners on
   * the four containers are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.mTitle = null;
    target.mStatusText = null;
    target.mStatusImg = null;
    target.mStoreLabelImg = null;
    target.mStoreNameText = null;
    target.mOrderNum = null;
    target.mOrderStatusText = null;
    target.mContactName = null;
    target.mPhoneNumText = null;
    target.mOrderAddressText = null;
    target.mGoodsContainer = null;
    target.mOrderPayMethodText = null;
    target.mExpressText = null;
    target.mGoodsAmount = null;
    target.mFreightPriceText = null;
    target.mCouponMoney = null;
    target.mIntegralReduce = null;
    target.mPriceDecimalText = null;
    target.mChatTipText = null;
    target.mRemarkText = null;
    target.mActionContainer = null;
  }
}

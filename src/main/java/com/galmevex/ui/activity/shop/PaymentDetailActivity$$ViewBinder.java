/*
 * Wires the views of PaymentDetailActivity's layout into its fields and sends four tappable areas
 * to its onViewClicked method. bind looks up each view by resource id in source, casts it to the
 * field's declared type and stores it on target. unbind later clears those same fields. Every
 * lookup is required, so the layout must contain all twenty-five field ids and the four click ids.
 * If an id is missing, bind throws with the quoted description naming the field or method it was
 * looking for.
 */
package com.galmevex.ui.activity.shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

/**
 * The type bound T lets one binder serve PaymentDetailActivity or any subclass. Every field and
 * method it touches is declared on that activity and is reached by direct assignment or call, so
 * those members cannot be private.
 */
public class PaymentDetailActivity$$ViewBinder<T extends PaymentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws rather than returning null when the id is absent, and the third
    // argument only appears in that error message. castView then casts to the field type, so a
    // layout element of the wrong widget class fails here rather than at its first use.
    view = finder.findRequiredView(source, R.id.vip_common_title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.vip_common_title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.order_amount_total, "field 'mOrderAmountTotal'");
    target.mOrderAmountTotal = finder.castView(view, R.id.order_amount_total, "field 'mOrderAmountTotal'");
    view = finder.findRequiredView(source, R.id.logisticsFee_text, "field 'mLogisticsFeeText'");
    target.mLogisticsFeeText = finder.castView(view, R.id.logisticsFee_text, "field 'mLogisticsFeeText'");
    view = finder.findRequiredView(source, R.id.techniquefee_text, "field 'mTechniquefeeText'");
    target.mTechniquefeeText = finder.castView(view, R.id.techniquefee_text, "field 'mTechniquefeeText'");
    view = finder.findRequiredView(source, R.id.bank_service_fee_text, "field 'mBankServiceFeeText'");
    target.mBankServiceFeeText = finder.castView(view, R.id.bank_service_fee_text, "field 'mBankServiceFeeText'");
    view = finder.findRequiredView(source, R.id.order_amount_decimal, "field 'mOrderAmountDecimal'");
    target.mOrderAmountDecimal = finder.castView(view, R.id.order_amount_decimal, "field 'mOrderAmountDecimal'");
    // order_status_container is cast to RelativeLayout, so the layout element must be that class
    // or a subclass. The activity hides it as soon as it fills the order section.
    view = finder.findRequiredView(source, R.id.order_status_container, "field 'mOrderStatusContainer'");
    target.mOrderStatusContainer = finder.castView(view, R.id.order_status_container, "field 'mOrderStatusContainer'");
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
    // goods_container must be a LinearLayout, because the activity empties it and refills it with
    // one inflated row per ordered item.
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
    view = finder.findRequiredView(source, R.id.phone_tip_text, "field 'mPhoneTipText'");
    target.mPhoneTipText = finder.castView(view, R.id.phone_tip_text, "field 'mPhoneTipText'");
    view = finder.findRequiredView(source, R.id.remark_text, "field 'mRemarkText'");
    target.mRemarkText = finder.castView(view, R.id.remark_text, "field 'mRemarkText'");
    // The four click targets are looked up but not stored in fields, so unbind has nothing to
    // clear for them. Each gets its own DebouncingOnClickListener, ButterKnife's listener that
    // swallows rapid repeat taps. All four forward the tapped view to the same onViewClicked,
    // which tells them apart by id.
    view = finder.findRequiredView(source, R.id.store_name_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view itself, so its getId() returns the id that was registered for it
        // here.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.customer_service_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chat_container, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind nulls exactly the twenty-five fields set in bind, in the same order, so the activity
   * stops holding those views. The click listeners set in bind stay attached to their views. Code
   * that runs after unbind must not touch these fields.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mOrderAmountTotal = null;
    target.mLogisticsFeeText = null;
    target.mTechniquefeeText = null;
    target.mBankServiceFeeText = null;
    target.mOrderAmountDecimal = null;
    target.mOrderStatusContainer = null;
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
    target.mPhoneTipText = null;
    target.mRemarkText = null;
  }
}

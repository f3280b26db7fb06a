/*
 * Connects WalletWithDrawActivity to its inflated layout. bind looks up each required view by id,
 * casts it into the matching field of the target, and attaches a click listener to the eight
 * clickable ids; each listener forwards to target.onViewClicked. unbind clears the fourteen fields
 * that bind assigned, so the activity stops referencing its views. bind must run after the layout
 * is set and before any field is used. The text passed with each id appears only in the exception
 * raised when a view is missing or has the wrong type.
 */
package com.galmevex.ui.activity.wallet;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class WalletWithDrawActivity$$ViewBinder<T extends WalletWithDrawActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids fails at bind time
   * instead of leaving a null field. castView then checks the view against the field's declared
   * type, for example CheckBox for mCbZhifu.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.bank_img, "field 'mBankImg'");
    target.mBankImg = finder.castView(view, R.id.bank_img, "field 'mBankImg'");
    view = finder.findRequiredView(source, R.id.bank_name_text, "field 'mBankNameText'");
    target.mBankNameText = finder.castView(view, R.id.bank_name_text, "field 'mBankNameText'");
    // mLlBank is both a field and a click target, so the same view is first assigned and then
    // wired. One listener body serves every clickable id because onViewClicked branches on
    // v.getId().
    view = finder.findRequiredView(source, R.id.ll_bank, "field 'mLlBank' and method 'onViewClicked'");
    target.mLlBank = finder.castView(view, R.id.ll_bank, "field 'mLlBank'");
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so a double tap
    // on a control such as confirm_btn reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.bank_num_text, "field 'mBankNumText'");
    target.mBankNumText = finder.castView(view, R.id.bank_num_text, "field 'mBankNumText'");
    view = finder.findRequiredView(source, R.id.no_bank, "field 'mNoBank' and method 'onViewClicked'");
    target.mNoBank = finder.castView(view, R.id.no_bank, "field 'mNoBank'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_withdraw_fee_text, "field 'mEtWithdrawFeeText'");
    target.mEtWithdrawFeeText = finder.castView(view, R.id.et_withdraw_fee_text, "field 'mEtWithdrawFeeText'");
    view = finder.findRequiredView(source, R.id.layout_bank_name, "field 'mLayoutBankName' and method 'onViewClicked'");
    target.mLayoutBankName = finder.castView(view, R.id.layout_bank_name, "field 'mLayoutBankName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.et_withdraw_bank_name, "field 'mEtWithdrawBankName' and method 'onViewClicked'");
    target.mEtWithdrawBankName = finder.castView(view, R.id.et_withdraw_bank_name, "field 'mEtWithdrawBankName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_zhifu, "field 'mCbZhifu'");
    target.mCbZhifu = finder.castView(view, R.id.cb_zhifu, "field 'mCbZhifu'");
    view = finder.findRequiredView(source, R.id.cb_weixin, "field 'mCbWeixin'");
    target.mCbWeixin = finder.castView(view, R.id.cb_weixin, "field 'mCbWeixin'");
    view = finder.findRequiredView(source, R.id.cb_yinlian, "field 'mCbYinlian'");
    target.mCbYinlian = finder.castView(view, R.id.cb_yinlian, "field 'mCbYinlian'");
    view = finder.findRequiredView(source, R.id.et_withdraw_real_name, "field 'mEtWithdrawRealName'");
    target.mEtWithdrawRealName = finder.castView(view, R.id.et_withdraw_real_name, "field 'mEtWithdrawRealName'");
    view = finder.findRequiredView(source, R.id.et_withdraw_account, "field 'mEtWithdrawAccount'");
    target.mEtWithdrawAccount = finder.castView(view, R.id.et_withdraw_account, "field 'mEtWithdrawAccount'");
    // confirm_btn and the three rl_ rows are only click targets. No field is stored for them,
    // which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.confirm_btn, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_zhifubao, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_weixin, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_yinlian, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only fields are reset to null; the click listeners attached in bind remain on their views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mBankImg = null;
    target.mBankNameText = null;
    target.mLlBank = null;
    target.mBankNumText = null;
    target.mNoBank = null;
    target.mEtWithdrawFeeText = null;
    target.mLayoutBankName = null;
    target.mEtWithdrawBankName = null;
    target.mCbZhifu = null;
    target.mCbWeixin = null;
    target.mCbYinlian = null;
    target.mEtWithdrawRealName = null;
    target.mEtWithdrawAccount = null;
  }
}

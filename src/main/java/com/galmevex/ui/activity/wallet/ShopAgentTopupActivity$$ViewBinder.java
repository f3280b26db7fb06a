/*
 * Wires the shop top-up screen to ButterKnife. Ten view fields are looked up by id and cast, the
 * next-step button is hooked to onViewClicked, and the giving-tip format string is read from
 * resources. unbind nulls only the ten view fields; the format string and the click listener stay
 * in place.
 */
package com.galmevex.ui.activity.wallet;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.galmevex.R;

public class ShopAgentTopupActivity$$ViewBinder<T extends com.galmevex.ui.activity.wallet.ShopAgentTopupActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the layout lacks the
        // id, so every one of these ids must exist in the activity's layout.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.input_money_text, "field 'mInputMoneyText'");
        target.mInputMoneyText = finder.castView(view, R.id.input_money_text, "field 'mInputMoneyText'");
        view = finder.findRequiredView(source, R.id.input_account_text, "field 'mInputAccountText'");
        target.mInputAccountText = finder.castView(view, R.id.input_account_text, "field 'mInputAccountText'");
        view = finder.findRequiredView(source, R.id.recharge_tip, "field 'mRechargeTip'");
        target.mRechargeTip = finder.castView(view, R.id.recharge_tip, "field 'mRechargeTip'");
        view = finder.findRequiredView(source, R.id.recharge_giving_container, "field 'mRechargeGivingContainer'");
        target.mRechargeGivingContainer = finder.castView(view, R.id.recharge_giving_container, "field 'mRechargeGivingContainer'");
        view = finder.findRequiredView(source, R.id.account_info_layout, "field 'mAccountInfoLayout'");
        target.mAccountInfoLayout = finder.castView(view, R.id.account_info_layout, "field 'mAccountInfoLayout'");
        view = finder.findRequiredView(source, R.id.account_balance, "field 'mAccountBalance'");
        target.mAccountBalance = finder.castView(view, R.id.account_balance, "field 'mAccountBalance'");
        view = finder.findRequiredView(source, R.id.account_phone, "field 'mAccountPhone'");
        target.mAccountPhone = finder.castView(view, R.id.account_phone, "field 'mAccountPhone'");
        view = finder.findRequiredView(source, R.id.account_cardn, "field 'mAccountCardn'");
        target.mAccountCardn = finder.castView(view, R.id.account_cardn, "field 'mAccountCardn'");
        view = finder.findRequiredView(source, R.id.account_name, "field 'mAccountName'");
        target.mAccountName = finder.castView(view, R.id.account_name, "field 'mAccountName'");
        // The button is looked up only to attach the click handler; no field keeps it.
        view = finder.findRequiredView(source, R.id.next_step_btn, "method 'onViewClicked'");
        ((View)view).setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onViewClicked(p0);
          }
        });
        // The string is read once per bind through the source's context, rather than being looked
        // up as a view.
        Resources res = finder.getContext(source).getResources();
        target.mRgtFormatStr = res.getString(R.string.recharge_giving_tip_format);
    }

    /**
     * Clearing the view references lets the views be released after the activity is done.
     * mRgtFormatStr is left as it is.
     */
    @Override public void unbind(T target) {
        target.mTitleBar = null;
        target.mInputMoneyText = null;
        target.mInputAccountText = null;
        target.mRechargeTip = null;
        target.mRechargeGivingContainer = null;
        target.mAccountInfoLayout = null;
        target.mAccountBalance = null;
        target.mAccountPhone = null;
        target.mAccountCardn = null;
        target.mAccountName = null;
    }
}

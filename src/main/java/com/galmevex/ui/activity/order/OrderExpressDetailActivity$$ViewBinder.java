/*
 * Fills the six view fields of OrderExpressDetailActivity from its inflated layout, and clears
 * them again on unbind, so the activity can use the toolbar, status texts and list container
 * without doing its own lookups. bind resolves each id through the finder, which rejects a missing
 * view or a view of the wrong type. unbind only drops the references.
 */
package com.galmevex.ui.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class OrderExpressDetailActivity$$ViewBinder<T extends OrderExpressDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string is used only in the error the finder raises when the id is absent
        // or the cast fails, so that the error names the target field.
        target.mToolbar = (CommonTitleBar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mExpressImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.express_img, "field " +
                "'mExpressImg'"), R.id.express_img, "field 'mExpressImg'");
        target.mExpressStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.express_status, "field " +
                "'mExpressStatus'"), R.id.express_status, "field 'mExpressStatus'");
        target.mTvExpress = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_express, "field " +
                "'mTvExpress'"), R.id.tv_express, "field 'mTvExpress'");
        target.mExpressId = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.express_id, "field " +
                "'mExpressId'"), R.id.express_id, "field 'mExpressId'");
        target.mExpressList = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.express_status_list, "field 'mExpressList'"), R.id.express_status_list, "field 'mExpressList'");
    }

    @Override
    public void unbind(T target) {
        // Only the field references are released; the views themselves are not changed.
        target.mToolbar = null;
        target.mExpressImg = null;
        target.mExpressStatus = null;
        target.mTvExpress = null;
        target.mExpressId = null;
        target.mExpressList = null;
    }
}

/*
 * Connects SettingActivity's annotated fields to the views in its layout. bind looks up each id in
 * the source, casts the view to the field's declared type and stores it on the target. unbind sets
 * the same eleven fields back to null. The activity can use these fields only between a bind and
 * the next unbind.
 */
package com.galmevex.ui.activity.mine;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galmevex.R;
import com.galmevex.customctrls.CommonTitleBar;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One View local is reused for every lookup. Each lookup is required, so a layout without
        // one of these ids makes bind fail rather than leave a field null, and the quoted field
        // text names that field in the failure.
        View view;
        view = finder.findRequiredView(source, R.id.vip_common_title_bar, "field 'vip_common_title_bar'");
        // castView turns the plain View into the field's declared type, here CommonTitleBar,
        // through the generic target type; a view of another type fails at this step with the same
        // field description.
        target.vip_common_title_bar = finder.castView(view, R.id.vip_common_title_bar, "field 'vip_common_title_bar'");
        view = finder.findRequiredView(source, R.id.rl_login_account, "field 'rl_login_account'");
        target.rl_login_account = finder.castView(view, R.id.rl_login_account, "field 'rl_login_account'");
        view = finder.findRequiredView(source, R.id.rl_chat_setting, "field 'rl_chat_setting'");
        target.rl_chat_setting = finder.castView(view, R.id.rl_chat_setting, "field 'rl_chat_setting'");
        // The description names the Java field mRlClearCache rather than the id rl_clear_cache,
        // because it identifies the target field; the same holds for the other m-prefixed fields
        // below.
        view = finder.findRequiredView(source, R.id.rl_clear_cache, "field 'mRlClearCache'");
        target.mRlClearCache = finder.castView(view, R.id.rl_clear_cache, "field 'mRlClearCache'");
        view = finder.findRequiredView(source, R.id.rl_modify_pwd, "field 'rl_modify_pwd'");
        target.rl_modify_pwd = finder.castView(view, R.id.rl_modify_pwd, "field 'rl_modify_pwd'");
        view = finder.findRequiredView(source, R.id.rl_current_version, "field 'mRlCurrentVersion'");
        target.mRlCurrentVersion = finder.castView(view, R.id.rl_current_version, "field 'mRlCurrentVersion'");
        view = finder.findRequiredView(source, R.id.rl_modify_pay_pwd, "field 'rl_modify_pay_pwd'");
        target.rl_modify_pay_pwd = finder.castView(view, R.id.rl_modify_pay_pwd, "field 'rl_modify_pay_pwd'");
        view = finder.findRequiredView(source, R.id.rl_exit, "field 'mRlExit'");
        target.mRlExit = finder.castView(view, R.id.rl_exit, "field 'mRlExit'");
        view = finder.findRequiredView(source, R.id.tv_versionName, "field 'mTvVersionName'");
        target.mTvVersionName = finder.castView(view, R.id.tv_versionName, "field 'mTvVersionName'");
        view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
        target.mTvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mTvCacheSize'");
        view = finder.findRequiredView(source, R.id.has_new_version, "field 'mHasNewVersion'");
        target.mHasNewVersion = finder.castView(view, R.id.has_new_version, "field 'mHasNewVersion'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every reference lets the views be released along with the layout; any code that
        // reads these fields after unbind gets null.
        target.vip_common_title_bar = null;
        target.rl_login_account = null;
        target.rl_chat_setting = null;
        target.mRlClearCache = null;
        target.rl_modify_pwd = null;
        target.mRlCurrentVersion = null;
        target.rl_modify_pay_pwd = null;
        target.mRlExit = null;
        target.mTvVersionName = null;
        target.mTvCacheSize = null;
        target.mHasNewVersion = null;
    }
}

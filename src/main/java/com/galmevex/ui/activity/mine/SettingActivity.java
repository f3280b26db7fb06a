/*
 * Settings screen that shows the app version, the size of Glide's photo disk cache and whether
 * Bugly's Beta reports an upgrade, and routes each row tap to another screen or action. initUI
 * wires click listeners onto the rows bound by the view binder. initData fills the three text
 * views and keeps the upgrade info that the version row later tests. The cache and logout rows
 * first ask for confirmation in an AlertView dialog; clearing the cache runs on a worker thread
 * and then reruns initData on the UI thread. The version row may put a download listener into
 * Beta's static field, and onDestroy removes it only while it is still this page's.
 */
package com.galmevex.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.galmevex.R;
import com.galmevex.base.BaseActivity;
import com.galmevex.customctrls.CommonTitleBar;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.FindPassWordActivity;
import com.galmevex.ui.activity.SetPayPassActivity;
import com.galmevex.util.BaseUtils;
import com.galmevex.util.FileUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.vip_common_title_bar)
    CommonTitleBar vip_common_title_bar;
    @Bind(R.id.rl_login_account)
    RelativeLayout rl_login_account;
    @Bind(R.id.rl_chat_setting)
    RelativeLayout rl_chat_setting;
    @Bind(R.id.rl_clear_cache)
    RelativeLayout mRlClearCache;
    @Bind(R.id.rl_modify_pwd)
    RelativeLayout rl_modify_pwd;
    @Bind(R.id.rl_current_version)
    RelativeLayout mRlCurrentVersion;
    @Bind(R.id.rl_modify_pay_pwd)
    RelativeLayout rl_modify_pay_pwd;
    @Bind(R.id.rl_exit)
    RelativeLayout mRlExit;
    @Bind(R.id.tv_versionName)
    TextView mTvVersionName;
    @Bind(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @Bind(R.id.has_new_version)
    TextView mHasNewVersion;
    /**
     * Snapshot taken from Beta in initData; null means no upgrade is known. The version row
     * chooses between a toast and a download from this value, not from the result of the
     * checkUpgrade call it makes.
     */
    private UpgradeInfo mUpgradeInfo;
    /**
     * Download listener this page set on Beta, cleared again when the page is destroyed.
     */
    private DownloadListener mDownloadListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onDestroy() {
        // Beta.downloadListener is static and the anonymous listener holds this activity, so
        // leaving it set would keep the destroyed page reachable. The identity check leaves in
        // place a listener set somewhere else.
        if (Beta.downloadListener == mDownloadListener) {
            Beta.downloadListener = null;
        }
        super.onDestroy();
    }

    /**
     * Starts the page with a plain explicit Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }


    @Override
    protected void initUI() {
        initEvent();
    }

    @Override
    protected void initData() {
        String versionName = BaseUtils.getVersionName(this);
        mTvVersionName.setText(versionName);
        // Measures the directory Glide returns for its photo disk cache and formats the byte count
        // for display; the clear-cache dialog later quotes this same text.
        String cacheSize = FileUtils.size(FileUtils.getDirLength(Glide.getPhotoCacheDir(this)));
        mTvCacheSize.setText(cacheSize);
        // Read again on every initData call, so the value is refreshed whenever clearCache reruns
        // initData.
        mUpgradeInfo = Beta.getUpgradeInfo();
        if (mUpgradeInfo == null) {
            mHasNewVersion.setText("已是最新版本");
        } else {
            mHasNewVersion.setText("有新版本");
        }
    }

    private void initEvent() {
        // Only the title bar's left text closes the page; every other row shares this activity's
        // onClick.
        vip_common_title_bar.setLeftTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_login_account.setOnClickListener(this);
        rl_chat_setting.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
        mRlCurrentVersion.setOnClickListener(this);
        mRlExit.setOnClickListener(this);
        rl_modify_pwd.setOnClickListener(this);
        rl_modify_pay_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first. The switch then covers the seven row ids
        // registered in initEvent, and any other id passes through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_login_account:
                SettingAccountInfoActivity.start(this);
                break;
            case R.id.rl_modify_pay_pwd:
                SetPayPassActivity.start(this);
                break;
            case R.id.rl_modify_pwd:
                FindPassWordActivity.start(this);
                break;
            case R.id.rl_current_version:
                Beta.checkUpgrade();
                if (mUpgradeInfo == null) {
                    showToastSuccess("已是最新版本");
                } else {
                    // The chained assignment stores one instance both in Beta's static field and
                    // in this page, which lets onDestroy recognise its own listener.
                    Beta.downloadListener = mDownloadListener = new DownloadListener() {
                        @Override
                        public void onReceive(DownloadTask downloadTask) {
                            // Statuses 0, 4 and 5 share the downloading toast and status 1 shows
                            // the install toast; any other value shows nothing, and so do the
                            // completed and failed callbacks.
                            switch (downloadTask.getStatus()) {
                                case 0:
                                case 4:
                                case 5:
                                    showToastWarring("正在下载新版本！");
                                    break;
                                case 1:
                                    showToastWarring("正在准备安装！");
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onCompleted(DownloadTask downloadTask) {
                        }

                        @Override
                        public void onFailed(DownloadTask downloadTask, int i, String s) {
                        }
                    };
                    // The listener is installed before the download starts, so the first status
                    // reports reach it.
                    Beta.startDownload();
                }
                break;
            case R.id.rl_exit:
                new AlertView.Builder().setContext(this)
                        .setTitle("温馨提示")
                        .setMessage("您确定要退出登录吗？")
                        .setStyle(AlertView.Style.Alert)
                        .setCancelText("取消")
                        .setDestructive("退出登录")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position -1 returns without logging out; any other item position
                                // calls BaseApp.loginOut.
                                if (position == -1) return;
                                BaseApp.loginOut();
                            }
                        }).build().show();
                break;
            case R.id.rl_clear_cache:
                new AlertView.Builder().setContext(this)
                        .setTitle("温馨提示")
                        .setMessage("缓存大小为" + mTvCacheSize.getText().toString() + ",您确认要清空缓存吗？")
                        .setStyle(AlertView.Style.Alert)
                        .setCancelText("取消")
                        .setDestructive("清空缓存")
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == -1) return;
                                clearCache();
                            }
                        }).build().show();
                break;

            case R.id.rl_chat_setting:
                ConversationSettingActivity.start(this);
                break;
        }

    }

    /**
     * 清空图片缓存和数据缓存
     */
    private void clearCache() {
        // Glide's clearDiskCache must not run on the main thread, so both deletions run on a new
        // thread and the view updates are posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Glide.get(SettingActivity.this).clearDiskCache();
                    PictureFileUtils.deleteCacheDirFile(SettingActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // initData measures the cache directory again, so the row shows the
                            // size after deletion; it also rereads the version text and the
                            // upgrade info.
                            initData();
                            showToastSuccess("清除成功");
                        }
                    });

                } catch (Exception e) {
                    // If either deletion throws, only the stack trace is printed: no toast
                    // appears, no refresh runs, and the old size stays on screen.
                    e.printStackTrace();
                }
            }
        }).start();

    }
}

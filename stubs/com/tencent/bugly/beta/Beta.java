// Stand-in for Bugly's upgrade module Beta (see Bugly): no upgrade server, so no upgrade is offered or downloaded.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.download.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static int upgradeDialogLayoutId;
    public static DownloadListener downloadListener;

    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }

    public static void checkUpgrade() {
    }

    public static void startDownload() {
    }
}

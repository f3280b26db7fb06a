// Stand-in for Bugly's DownloadTask (see Bugly).
package com.tencent.bugly.beta.download;

public interface DownloadTask {

    int getStatus();
}

/*
 * Holds only the link to share, read as it arrived.
 */
package com.galmevex.bean.user;

/**
 * 分享信息
 */
public class ShareInfo {
    private String share_url;

    public String getShare_url() {
        return share_url;
    }
}

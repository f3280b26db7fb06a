/*
 * Holds one login_bg string, returned as stored by its only getter.
 */
package com.galmevex.bean.goods;

public class IndexIcon {

    private String login_bg;

    public String getLogin_bg() {
        return login_bg;
    }
}

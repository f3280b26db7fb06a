/*
 * Shows the app's small menus: PopupMenus anchored to a view, and a share list in an AlertDialog.
 * Each builder adds items with fixed ids or list positions, then sends a tap to a navigation call
 * or to the caller's callback. The callback runs when the item is tapped, after the show method
 * has already returned.
 */
package com.galmevex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.galmevex.core.ActivitysManager;
import com.galmevex.global.BaseApp;
import com.galmevex.ui.activity.LoginActivity;
import com.galmevex.ui.activity.message.MessageActivity;

/**
 * The app's small popup menus, built in code.
 */
public class PopUtil {

    /**
     * Receives the sort menu's choice. Item ids 0, 1 and 2 map to these methods in order.
     */
    public interface OnPopSortClick {
        void onClickCommon();

        void onClickPriceAsc();

        void onClickPriceDesc();
    }

    /**
     * Receives the share dialog's choice. List positions 0, 1 and 2 map to wx, wxFriendLoop and
     * copy.
     */
    public interface ShareCallback {
        void wx();

        void wxFriendLoop();

        void copy();
    }

    /** The title bar's message menu: my messages (after login) and the home screen. */
    public static void showPopupMsg(final Activity activity, View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, 0, 0, "消息");
        menu.getMenu().add(Menu.NONE, 1, 1, "首页");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Id 1 goes home. Id 0 opens messages, or the login screen when logged out. Login
                // is checked at tap time, so a login made while the menu was open counts.
                if (item.getItemId() == 1) {
                    ActivitysManager.getInstance().backHome();
                } else if (BaseApp.isLogin()) {
                    MessageActivity.start(activity);
                } else {
                    LoginActivity.start(activity);
                }
                // Returning true marks the tap as handled.
                return true;
            }
        });
        menu.show();
    }

    public static void showPopupSort(Activity activity, View anchor, final OnPopSortClick listener) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenu().add(Menu.NONE, 0, 0, "综合排序");
        menu.getMenu().add(Menu.NONE, 1, 1, "价格从低到高");
        menu.getMenu().add(Menu.NONE, 2, 2, "价格从高到低");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        listener.onClickCommon();
                        break;
                    case 1:
                        listener.onClickPriceAsc();
                        break;
                    // Only id 2, the last item, reaches the default branch.
                    default:
                        listener.onClickPriceDesc();
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    public static void showPopupShare(Activity activity, final ShareCallback callback) {
        // which is the position in the label array, so reordering the labels means reordering the
        // branches. The cancel button's null listener just dismisses the dialog with no callback.
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈", "复制链接"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            callback.wx();
                        } else if (which == 1) {
                            callback.wxFriendLoop();
                        } else {
                            callback.copy();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * LibraryActivity's only call can't be reached (no view there gets that click listener), and
     * nothing in the code tells what this popup would list, so it shows nothing.
     */
    public static void showPopupCompany(Activity activity, View anchor) {
    }
}

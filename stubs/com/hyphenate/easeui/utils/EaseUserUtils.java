// Stand-in for EaseUI's EaseUserUtils (not served by any registry): shows a user's name and avatar from EaseUI's profile provider.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseUserUtils {
    private static final int NO_AVATAR_COLOR = 0xFFBDBDBD;

    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        return provider == null ? null : provider.getUser(username);
    }

    /** The nickname, or the user name when there is none. */
    public static String getUserNick(String username) {
        EaseUser user = getUserInfo(username);
        return user == null || TextUtils.isEmpty(user.getNickname()) ? username : user.getNickname();
    }

    public static void setUserNick(String username, TextView textView) {
        textView.setText(getUserNick(username));
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        EaseUser user = getUserInfo(username);
        String avatar = user == null ? null : user.getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            // With no avatar the view gets a plain grey color; EaseUI's own helper loads its
            // default avatar drawable instead.
            imageView.setImageDrawable(new ColorDrawable(NO_AVATAR_COLOR));
        } else if (TextUtils.isDigitsOnly(avatar)) {
            imageView.setImageResource(Integer.parseInt(avatar));
        } else {
            Glide.with(context).load(avatar)
                    .apply(RequestOptions.placeholderOf(new ColorDrawable(NO_AVATAR_COLOR)))
                    .into(imageView);
        }
    }
}

/*
 * A chat user's profile as read-only fields: the chat login account, the nickname, the shop name
 * and the avatar, with no setters.
 */
package com.galmevex.bean.user;

/**
 * 聊天用户资料
 */
public class EmUser {
    private String user_login; //聊天账号
    private String user_nickname;
    private String shop_name;
    private String avatar;

    public String getUser_login() {
        return user_login;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getAvatar() {
        return avatar;
    }
}

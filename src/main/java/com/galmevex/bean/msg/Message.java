/*
 * Holds one message whose read state is the int is_read; isRead turns it into a boolean and
 * setRead marks the object as read locally.
 */
package com.galmevex.bean.msg;

/**
 * One of the user's messages; add_time is in seconds.
 */
public class Message {

    private int id;
    private String title;
    private String content;
    private int is_read;
    private long add_time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Only exactly 1 counts as read; 0 or any other value reads as unread.
     */
    public boolean isRead() {
        return is_read == 1;
    }

    public void setRead() {
        is_read = 1;
    }

    public long getAdd_time() {
        return add_time;
    }
}

/*
 * A Serializable feedback entry: the text sent, its attached pictures, when it was added and the
 * reply, readable only through getters.
 */
package com.galmevex.bean;

import java.io.Serializable;

public class Feedback implements Serializable {

    /** seconds */
    private long add_time;
    private String content;
    /** comma-separated picture urls */
    private String pic;
    private String reply;

    public long getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getReply() {
        return reply;
    }
}

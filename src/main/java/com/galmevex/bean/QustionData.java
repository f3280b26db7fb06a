/*
 * A Serializable help question with an int id, a title and content, all read-only through getters.
 */
package com.galmevex.bean;

import java.io.Serializable;

/**
 * A help question; content is HTML.
 */
public class QustionData implements Serializable {

    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}

package com.galmevex.bean.news;

/**
 * A news item (row of NewsAdapter). content is HTML or a page URL; add_time is in seconds.
 */
public class NewsData {

    private int id;
    private String title;
    private String thumb;
    private String content;
    private long add_time;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }
}

/*
 * A page of topic rows: current_page arrives as text while last_page is an int, and each DataBean
 * carries one topic with its author, counters, media and praise state.
 */
package com.galmevex.bean;

import java.util.List;

/**
 * A page of topics from the Rx topic calls. current_page comes as text.
 */
public class TopicListBean {

    /**
     * Parse before comparing with last_page, e.g. Integer.parseInt("3") equal to last_page 3 means
     * this is the final page.
     */
    private String current_page;
    private int last_page;
    private List<DataBean> data;

    public String getCurrent_page() {
        return current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String user_nickname;
        /** seconds */
        private long add_time;
        private String title;
        private String content;
        private String category_name;
        private int view_num;
        private int reply_num;
        private int praise_num;
        private int is_praise;
        private String status_text;
        /** comma-separated picture urls */
        private String pics;
        private String video_thumbnail;
        private String video_url;

        /**
         * Sets only the two video fields; every other field keeps its default, 0 or null, so such
         * a row has no id or title.
         */
        public DataBean(String video_thumbnail, String video_url) {
            this.video_thumbnail = video_thumbnail;
            this.video_url = video_url;
        }

        public int getId() {
            return id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public long getAdd_time() {
            return add_time;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getView_num() {
            return view_num;
        }

        public int getReply_num() {
            return reply_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        /**
         * Praise count and flag are the only setters, so a praise result can be written into the
         * row already held.
         */
        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public String getStatus_text() {
            return status_text;
        }

        /**
         * Split on commas for the urls, e.g. "a.jpg,b.jpg" gives two; null when the field was
         * never filled.
         */
        public String getPics() {
            return pics;
        }

        public String getVideo_thumbnail() {
            return video_thumbnail;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}

/*
 * Decodes the bare topic reply: code and message sit at the top level rather than inside a Result,
 * and isOk applies the same 200 test through Result.CODE_OK. The detail payload, TopicDetail,
 * holds the topic, its author, counters, media and a list of TopicInfo comments; only its praise
 * state can be changed after construction.
 */
package com.galmevex.bean;

import com.galmevex.bean.base.Result;

import java.util.List;

/**
 * Bare reply of the topic calls (detail, praise, collect, reply):
 * {"code":200,"message":"...","data":{...}}; data is set only by the detail call.
 */
public class TopicInfoResponse {

    private int code;
    private String message;
    private TopicDetail data;

    public boolean isOk() {
        return code == Result.CODE_OK;
    }

    public String getMessage() {
        return message;
    }

    public TopicDetail getData() {
        return data;
    }

    public static class TopicDetail {

        private int id;
        private String title;
        private String avatar;
        private String user_nickname;
        /** seconds, as text */
        private String add_time;
        private String content;
        private int is_praise;
        private String category_name;
        private String praise_num;
        private int view_num;
        private List<TopicInfo> topicInfos;
        private List<String> pics_arr;
        private String video_thumbnail;
        private String video_url;
        private String contacts;
        private int is_pay;
        private String mobile;
        private String status;
        private String status_text;
        private String note;
        /** "1" when collected */
        private String is_collect;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        /**
         * Text, not a number: parse it before use, e.g. "1600000000" becomes 1600000000L seconds,
         * times 1000 for milliseconds.
         */
        public String getAdd_time() {
            return add_time;
        }

        public String getContent() {
            return content;
        }

        public int getIs_praise() {
            return is_praise;
        }

        /**
         * is_praise and praise_num are the only fields with setters, so a praise result can be
         * written into the detail already held.
         */
        public void setIs_praise(int is_praise) {
            this.is_praise = is_praise;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getPraise_num() {
            return praise_num;
        }

        /**
         * praise_num is text, so changing the count needs a parse and back, e.g. "12" plus one
         * gives "13".
         */
        public void setPraise_num(String praise_num) {
            this.praise_num = praise_num;
        }

        public int getView_num() {
            return view_num;
        }

        /**
         * Never initialized here, so it is null unless the reply filled it; check before
         * iterating.
         */
        public List<TopicInfo> getTopicInfos() {
            return topicInfos;
        }

        public List<String> getPics_arr() {
            return pics_arr;
        }

        public String getVideo_thumbnail() {
            return video_thumbnail;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getContacts() {
            return contacts;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStatus() {
            return status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getNote() {
            return note;
        }

        /**
         * Compare with "1".equals(...), not ==, since the value is a String.
         */
        public String getIs_collect() {
            return is_collect;
        }
    }

    /**
     * A comment of the topic (row of TopicDetailAdapter2).
     */
    public static class TopicInfo {

        /**
         * id and user_id have no getters; only the nickname, avatar, content and time are
         * readable.
         */
        private int id;
        private int user_id;
        private String user_nickname;
        private String avatar;
        private String content;
        /** seconds */
        private long add_time;

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        /**
         * Unlike TopicDetail's text add_time, this is a long; multiply by 1000 for millisecond
         * APIs, e.g. 1600000000 gives 1600000000000.
         */
        public long getAdd_time() {
            return add_time;
        }
    }
}

/*
 * An evaluation: three scores kept as text, the author's nickname, the text and an appended text,
 * the goods name, when it was added, and pictures.
 */
package com.galmevex.bean.evaluate;

/**
 * An evaluation; the scores are numeric text such as "4.0".
 */
public class EvaluateItem {

    /**
     * Parse before numeric use, e.g. Float.parseFloat("4.0") gives 4.0f.
     */
    private String desc_score;
    private String logistics_score;
    private String service_score;
    private String user_nickname;
    private String content;
    private long add_time;
    private String goods_name;
    /** comma-separated picture urls */
    private String pic;
    private String append_content;

    public String getDesc_score() {
        return desc_score;
    }

    public String getLogistics_score() {
        return logistics_score;
    }

    public String getService_score() {
        return service_score;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getContent() {
        return content;
    }

    public long getAdd_time() {
        return add_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    /**
     * Split on commas for each url, e.g. "a.jpg,b.jpg" gives two.
     */
    public String getPic() {
        return pic;
    }

    public String getAppend_content() {
        return append_content;
    }
}

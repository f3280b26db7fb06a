package com.galmevex.bean.evaluate;

/**
 * An evaluation; the scores are numeric text such as "4.0".
 */
public class EvaluateItem {

    private String desc_score;
    private String logistics_score;
    private String service_score;
    private String user_nickname;
    private String content;
    private long add_time;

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
}

package com.galmevex.bean;

/**
 * Prices of the topic plans (once / month / season) and their instructions.
 */
public class MemberBuyBean {

    private String topic_once;
    private String topic_month;
    private String topic_season;
    private String topic_instructions;

    public String getTopic_once() {
        return topic_once;
    }

    public String getTopic_month() {
        return topic_month;
    }

    public String getTopic_season() {
        return topic_season;
    }

    public String getTopic_instructions() {
        return topic_instructions;
    }
}

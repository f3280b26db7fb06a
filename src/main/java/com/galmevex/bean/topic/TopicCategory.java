/*
 * One topic category: an id kept as text, a name, and a type that decides what posting needs.
 */
package com.galmevex.bean.topic;

/**
 * 话题分类
 */
public class TopicCategory {
    private String id;
    private String name;
    private int type; //1: 发布需填联系人和电话，且需话题会员

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

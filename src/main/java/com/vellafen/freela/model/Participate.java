/*
 * Pairs a topic id with an avatar string. topicId is a boxed Integer, so an unset id stays null,
 * and unboxing it into an int throws NullPointerException.
 */
package com.vellafen.freela.model;

/**
 * A participation record; filled by fastjson.
 */
public class Participate {

    private Integer topicId;
    private String avatar;

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

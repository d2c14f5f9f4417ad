/*
 * Holds one pushed message as three plain strings plus a topic id. It is set and read only through
 * accessors, with no checks or conversion. createTime stays whatever text it was given, so any
 * sorting or formatting by time must parse it first.
 */
package com.vellafen.freela.model;

/**
 * A push message shown in the message list.
 */
public class MsgPush {

    private String msgTypeString;
    private String msgContent;
    private String createTime;
    /** The topic the message is about (0: none). */
    private int topicId;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getMsgTypeString() {
        return msgTypeString;
    }

    public void setMsgTypeString(String msgTypeString) {
        this.msgTypeString = msgTypeString;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}

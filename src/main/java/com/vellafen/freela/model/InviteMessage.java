/*
 * Holds one invitation: the sender, an avatar and a nickname. DemoHelper sets only the sender when
 * an invite arrives, so the other two can be null.
 */
package com.vellafen.freela.model;

/**
 * An IM "new friend" invite message (rows of db.InviteMessgeDao).
 */
public class InviteMessage {

    private String from;
    private String avator;
    private String nickName;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

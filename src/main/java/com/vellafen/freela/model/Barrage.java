package com.vellafen.freela.model;

/**
 * One bullet comment shown by view.BarrageView: the commenter's avatar and the text.
 */
public class Barrage {

    private String avatar;
    private String content;

    public Barrage(String avatar, String content) {
        this.avatar = avatar;
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

package com.vellafen.freela.model;

/**
 * Profile of an IM (Easemob) user as the server returns it; filled by fastjson.
 */
public class HuanXinUser {

    private String avatar;
    private String nickName;
    private String shortName;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}

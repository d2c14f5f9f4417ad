/*
 * Holds one account's id, type code, two names, avatar and contact strings, with accessors only.
 * accountType is a primitive, so an unset type reads 0, while the boxed userId stays null when
 * unset.
 */
package com.vellafen.freela.model;

/**
 * Search result: a personal (accountType person) or company account; filled by fastjson.
 */
public class PersonOrComp {

    private Integer userId;
    private int accountType;
    private String nickname;
    /**
     * Independent of nickname: neither getter falls back to the other, so a display that wants a
     * name has to choose one and null-check it itself.
     */
    private String shortName;
    private String avatar;
    private String phone;
    private String email;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Holds one user's account and profile fields. It is built either empty and filled through
 * setters, or copied key by key from an org.json JSONObject. The JSON constructor maps JSON null
 * or a missing key to null for every boxed or string field except state, which falls back to 0.
 * groupId, ifSelected and shown are never read from JSON and stay null and false until their
 * setters are called.
 */
package com.vellafen.freela.model;

import org.json.JSONObject;

/**
 * Personal user account; filled by fastjson or from an org.json object.
 */
public class PerUser {

    private Integer userId;
    private String token;
    private String password;
    private String phone;
    private String nickname;
    private String avatar;
    private Integer sex;
    private String birthday;
    private String address;
    private String description;
    private String tags;
    private String source;
    private int state;
    private String groupId;
    private boolean ifSelected;
    private boolean shown;

    /**
     * Declaring the JSON constructor removes Java's implicit no-argument one, so this explicit
     * empty constructor keeps creation without arguments possible. It leaves every field at null,
     * 0 or false.
     */
    public PerUser() {
    }

    /** Fills the user from one object of the server's user JSON (same keys as the properties). */
    public PerUser(JSONObject json) {
        // isNull is true for a missing key and for JSON null, which gives null here. Otherwise
        // optInt coerces the value: {"userId":"12"} yields 12, while {"userId":"abc"} yields 0
        // rather than null, because that value is present and not null.
        userId = json.isNull("userId") ? null : Integer.valueOf(json.optInt("userId"));
        // optString turns a non-string value into its text, so a numeric token or a nested object
        // is kept in string form instead of failing.
        token = json.isNull("token") ? null : json.optString("token");
        password = json.isNull("password") ? null : json.optString("password");
        phone = json.isNull("phone") ? null : json.optString("phone");
        nickname = json.isNull("nickname") ? null : json.optString("nickname");
        avatar = json.isNull("avatar") ? null : json.optString("avatar");
        // sex follows the same rule as userId: an absent or null value gives null, and a present
        // non-numeric value gives 0.
        sex = json.isNull("sex") ? null : Integer.valueOf(json.optInt("sex"));
        birthday = json.isNull("birthday") ? null : json.optString("birthday");
        address = json.isNull("address") ? null : json.optString("address");
        description = json.isNull("description") ? null : json.optString("description");
        tags = json.isNull("tags") ? null : json.optString("tags");
        source = json.isNull("source") ? null : json.optString("source");
        // Unlike the fields above, state skips the isNull check, so a missing key, JSON null or a
        // non-numeric value all give 0.
        state = json.optInt("state");
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}

/*
 * Carries one record's identifiers, people, topic text and times as plain fields with accessors
 * and no logic. The id fields are boxed Integers that stay null when unset, while state is a
 * primitive that reads 0 when unset. Most times are kept as unparsed strings, but receiveTime is a
 * java.util.Date, so code that shows or compares times has to handle both forms.
 */
package com.vellafen.freela.model;

import java.util.Date;

/**
 * Details of a participation / received ticket; filled by fastjson.
 */
public class ParticipateDetailes {

    /**
     * Boxed, so it is null until set, and passing it where an int is expected throws
     * NullPointerException.
     */
    private Integer detailsid;
    private Integer topicId;
    private Integer userId;
    private String userType;
    private String nickname;
    private String avatar;
    private String message;
    /**
     * Unparsed text, so ordering records by it compares characters, not instants.
     */
    private String createTime;
    /**
     * The only Date-typed time here. getReceiveTime hands out this same mutable instance, so
     * calling setTime on the result changes the stored record as well.
     */
    private Date receiveTime;
    private String useTime;
    private String invalidTime;
    /**
     * A primitive, so an unset state cannot be told apart from an explicit 0.
     */
    private int state;
    /**
     * Separate from userId; nothing here links or compares the two ids.
     */
    private Integer publisherId;
    private String publishName;
    private String publishType;
    /**
     * Only the string is held; this class loads or caches no image for it.
     */
    private String thumbnail;
    private String topicTheme;
    private String topicType;
    private String topicTag;
    /**
     * Kept as one opaque string; any structure inside it is left for callers to parse.
     */
    private String topicCondition;

    public Integer getDetailsid() {
        return detailsid;
    }

    public void setDetailsid(Integer detailsid) {
        this.detailsid = detailsid;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(Integer publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublishName() {
        return publishName;
    }

    public void setPublishName(String publishName) {
        this.publishName = publishName;
    }

    public String getPublishType() {
        return publishType;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTopicTheme() {
        return topicTheme;
    }

    public void setTopicTheme(String topicTheme) {
        this.topicTheme = topicTheme;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getTopicTag() {
        return topicTag;
    }

    public void setTopicTag(String topicTag) {
        this.topicTag = topicTag;
    }

    public String getTopicCondition() {
        return topicCondition;
    }

    public void setTopicCondition(String topicCondition) {
        this.topicCondition = topicCondition;
    }
}

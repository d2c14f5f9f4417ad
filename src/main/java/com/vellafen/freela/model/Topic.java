/*
 * Holds a topic's identifiers, publisher, texts, counts, rules, images, place and times as plain
 * properties with accessors and no logic. It implements Serializable with a fixed
 * serialVersionUID, so a whole instance can be written by ACache.put(String, Serializable) and
 * read back through getAsObject. Numeric-looking values such as price, lowest number and
 * coordinates are kept as strings. The times are java.util.Date objects, unlike the string times
 * of Topics.
 */
package com.vellafen.freela.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Full topic (activity) detail, also the publish form (cached as Serializable); filled by fastjson.
 */
public class Topic implements Serializable {

    /**
     * Stored with every serialised instance. If it changes, or a field's type changes
     * incompatibly, reading older bytes fails, and ACache.getAsObject, which catches every
     * exception, returns null instead of the topic.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field type here (Integer, String, Date, int) is itself serialisable. Adding a field of
     * a type that is not would make writeObject throw NotSerializableException, which
     * ACache.put(String, Serializable) only prints.
     */
    private Integer topicId;
    /**
     * tempId, detailId and participateId are independent boxed ids; any of them may be null while
     * topicId is set.
     */
    private Integer tempId;
    private Integer detailId;
    private Integer participateId;
    private Integer userId;
    private String userType;
    private String nickName;
    private String avatar;
    private String topicTheme;
    private String topicType;
    private String topicTag;
    private String topicExplain;
    private String topicConditionKey;
    private String topicRange;
    private String ranges;
    /**
     * Text, not a number: callers that calculate with the price must parse it themselves and
     * handle null, empty or non-numeric strings.
     */
    private String topicPrice;
    /**
     * topicNum and receiveNum are boxed and unrelated in this class. Nothing keeps receiveNum at
     * or below topicNum, and either may be null.
     */
    private Integer topicNum;
    private Integer receiveNum;
    /**
     * Another count kept as a string, unlike the Integer counts above, so it needs parsing before
     * any comparison with them.
     */
    private String lowestNum;
    private String rule;
    private String ruleTimes;
    private String zlqRule;
    /**
     * Held as one string; this class does not split or parse it.
     */
    private String partInfo;
    private String thumbnail;
    private String sitethumbnail;
    private String detailchart;
    private String details;
    private String address;
    /**
     * Longitude and latitude are strings. Turning them into coordinates needs Double.parseDouble
     * or similar, which throws on null or non-numeric text.
     */
    private String longitude;
    private String latitude;
    /**
     * The four times are Date objects, and their getters return the stored instances themselves,
     * so changing a returned Date changes this topic too.
     */
    private Date createTime;
    private Date startTime;
    private Date endTime;
    private Date invalidTime;
    /**
     * A primitive, so an unset state reads 0 and cannot be told apart from an explicit 0; ischild
     * below is boxed and stays null instead.
     */
    private int state;
    private Integer ischild;
    /**
     * Also primitive: an unset favourite count is 0, never null.
     */
    private int favNum;
    private String freelaUVID;

    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public Integer getTempId() {
        return tempId;
    }

    public void setTempId(Integer tempId) {
        this.tempId = tempId;
    }

    public Integer getDetailId() {
        return detailId;
    }

    public void setDetailId(Integer detailId) {
        this.detailId = detailId;
    }

    public Integer getParticipateId() {
        return participateId;
    }

    public void setParticipateId(Integer participateId) {
        this.participateId = participateId;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public String getTopicExplain() {
        return topicExplain;
    }

    public void setTopicExplain(String topicExplain) {
        this.topicExplain = topicExplain;
    }

    public String getTopicConditionKey() {
        return topicConditionKey;
    }

    public void setTopicConditionKey(String topicConditionKey) {
        this.topicConditionKey = topicConditionKey;
    }

    public String getTopicRange() {
        return topicRange;
    }

    public void setTopicRange(String topicRange) {
        this.topicRange = topicRange;
    }

    public String getRanges() {
        return ranges;
    }

    public void setRanges(String ranges) {
        this.ranges = ranges;
    }

    public String getTopicPrice() {
        return topicPrice;
    }

    public void setTopicPrice(String topicPrice) {
        this.topicPrice = topicPrice;
    }

    public Integer getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(Integer topicNum) {
        this.topicNum = topicNum;
    }

    public Integer getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(Integer receiveNum) {
        this.receiveNum = receiveNum;
    }

    public String getLowestNum() {
        return lowestNum;
    }

    public void setLowestNum(String lowestNum) {
        this.lowestNum = lowestNum;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getRuleTimes() {
        return ruleTimes;
    }

    public void setRuleTimes(String ruleTimes) {
        this.ruleTimes = ruleTimes;
    }

    public String getZlqRule() {
        return zlqRule;
    }

    public void setZlqRule(String zlqRule) {
        this.zlqRule = zlqRule;
    }

    public String getPartInfo() {
        return partInfo;
    }

    public void setPartInfo(String partInfo) {
        this.partInfo = partInfo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSitethumbnail() {
        return sitethumbnail;
    }

    public void setSitethumbnail(String sitethumbnail) {
        this.sitethumbnail = sitethumbnail;
    }

    public String getDetailchart() {
        return detailchart;
    }

    public void setDetailchart(String detailchart) {
        this.detailchart = detailchart;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Date invalidTime) {
        this.invalidTime = invalidTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getIschild() {
        return ischild;
    }

    public void setIschild(Integer ischild) {
        this.ischild = ischild;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public String getFreelaUVID() {
        return freelaUVID;
    }

    public void setFreelaUVID(String freelaUVID) {
        this.freelaUVID = freelaUVID;
    }
}

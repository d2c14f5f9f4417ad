/*
 * Holds one list entry's topic fields (ids, publisher, titles and texts, rules, counts, image and
 * link strings, and times) as plain properties with accessors and no logic. Unlike Topic, every
 * time here is an unparsed string, and the class is not Serializable, so it cannot be passed to
 * ACache.put(String, Serializable). The boxed counts may be null. state and hideGift are
 * primitives, and state2 starts at 0.
 */
package com.vellafen.freela.model;

/**
 * Topic (activity) as an item of the server's topic lists; filled by fastjson.
 */
public class Topics {

    private Integer topicId;
    private Integer tempId;
    /**
     * advertId, tempId and topicId are independent boxed ids, each null until set; nothing here
     * requires exactly one of them.
     */
    private Integer advertId;
    private Integer userId;
    private String userType;
    private String nickName;
    private String avatar;
    private String title;
    private String topicTheme;
    /**
     * topicZxTheme sits beside topicTheme and title with no fallback between them; each getter
     * returns only its own field.
     */
    private String topicZxTheme;
    private String topicType;
    private String topicTag;
    private String topicExplain;
    /**
     * topicCondition and topicConditionKey are separate strings; setting one leaves the other
     * untouched.
     */
    private String topicCondition;
    private String topicConditionKey;
    private String description;
    private String rule;
    private String zlqRule;
    /**
     * No rule ties receiveNum to topicNum here. Arithmetic on them unboxes both and throws
     * NullPointerException when either is null.
     */
    private Integer topicNum;
    private Integer receiveNum;
    /**
     * lowestNum is text while topicNum and receiveNum are Integers, so comparing it with them
     * needs parsing and handling of null or non-numeric values.
     */
    private String lowestNum;
    private Integer commentCount;
    private Integer transformNum;
    /**
     * pv is a Long while the other counts are Integers. Unboxing it when null throws
     * NullPointerException, and casting it to int wraps values above Integer.MAX_VALUE.
     */
    private Long pv;
    /**
     * A string, not a number like the counts around it; this class does not parse it.
     */
    private String favonites;
    private String thumbnail;
    private String detailchart;
    private String filePath2;
    /**
     * url and url2, like filePath2, thumbnail and detailchart, are independent strings; no getter
     * falls back to another when one is null or empty.
     */
    private String url;
    private String url2;
    private String address;
    /**
     * All six times below are kept as raw strings, and none is parsed or validated here. Sorting
     * by them compares characters, so they order chronologically only if the text is a
     * zero-padded, largest-unit-first format such as yyyy-MM-dd HH:mm.
     */
    private String createTime;
    private String newDate;
    private String startTime;
    private String endTime;
    private String invalidTime;
    private String useTime;
    /**
     * Primitive: an unset state reads 0, like hideGift below.
     */
    private int state;
    /**
     * The initializer makes a freshly built entry report 0, so new Topics().getState2() is 0, not
     * null. Only passing null to setState2 makes it null, after which unboxing throws
     * NullPointerException.
     */
    private Integer state2 = 0;   // the star road reads it unboxed: 1 = collected
    /**
     * A primitive int, so an entry whose data never set it reports 0.
     */
    private int hideGift;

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

    public Integer getAdvertId() {
        return advertId;
    }

    public void setAdvertId(Integer advertId) {
        this.advertId = advertId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicTheme() {
        return topicTheme;
    }

    public void setTopicTheme(String topicTheme) {
        this.topicTheme = topicTheme;
    }

    public String getTopicZxTheme() {
        return topicZxTheme;
    }

    public void setTopicZxTheme(String topicZxTheme) {
        this.topicZxTheme = topicZxTheme;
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

    public String getTopicCondition() {
        return topicCondition;
    }

    public void setTopicCondition(String topicCondition) {
        this.topicCondition = topicCondition;
    }

    public String getTopicConditionKey() {
        return topicConditionKey;
    }

    public void setTopicConditionKey(String topicConditionKey) {
        this.topicConditionKey = topicConditionKey;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getZlqRule() {
        return zlqRule;
    }

    public void setZlqRule(String zlqRule) {
        this.zlqRule = zlqRule;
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

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getTransformNum() {
        return transformNum;
    }

    public void setTransformNum(Integer transformNum) {
        this.transformNum = transformNum;
    }

    public Long getPv() {
        return pv;
    }

    public void setPv(Long pv) {
        this.pv = pv;
    }

    public String getFavonites() {
        return favonites;
    }

    public void setFavonites(String favonites) {
        this.favonites = favonites;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDetailchart() {
        return detailchart;
    }

    public void setDetailchart(String detailchart) {
        this.detailchart = detailchart;
    }

    public String getFilePath2() {
        return filePath2;
    }

    public void setFilePath2(String filePath2) {
        this.filePath2 = filePath2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNewDate() {
        return newDate;
    }

    public void setNewDate(String newDate) {
        this.newDate = newDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getState2() {
        return state2;
    }

    public void setState2(Integer state2) {
        this.state2 = state2;
    }

    public int getHideGift() {
        return hideGift;
    }

    public void setHideGift(int hideGift) {
        this.hideGift = hideGift;
    }
}

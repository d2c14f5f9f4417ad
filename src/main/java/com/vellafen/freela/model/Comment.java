/*
 * Serializable bean for one topic comment: the author's avatar and nickname, the text, the
 * creation time as a string, a float rank and a list of image URLs. fastjson maps each field
 * through its getter and setter.
 */
package com.vellafen.freela.model;

import java.io.Serializable;
import java.util.List;

/**
 * Comment / rating of a topic; filled by fastjson.
 */
public class Comment implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Integer, so it is null when the JSON carries no id.
     */
    private Integer commentId;
    private String avatar;
    private String nickname;
    private String content;
    private String createTime;
    /**
     * A float, so fractional ratings such as 4.5 are kept; it is 0 when absent.
     */
    private float rank;
    /**
     * Null when the JSON has no image list, so readers need to check it before iterating.
     */
    private List<String> listImgURL;

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public List<String> getListImgURL() {
        return listImgURL;
    }

    public void setListImgURL(List<String> listImgURL) {
        this.listImgURL = listImgURL;
    }
}

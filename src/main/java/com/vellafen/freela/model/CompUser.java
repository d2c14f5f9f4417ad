/*
 * Serializable bean for a company account as the server returns it. It carries login data (token,
 * password, phone, email), profile data (short name, avatar, creator, legal person, industry,
 * description, licence picture, authorization role) and state fields, all filled by fastjson
 * through the getters and setters. FragmentCompList uses the short name as a row label.
 */
package com.vellafen.freela.model;

import java.io.Serializable;

/**
 * Company (merchant) account; filled by fastjson.
 */
public class CompUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Integer, so it is null when the JSON has no userId.
     */
    private Integer userId;
    private String token;
    private String password;
    private String phone;
    private String email;
    private String shortName;
    private String avatar;
    private String creator;
    private String legalPerson;
    private String industry;
    private String description;
    private String businessLicensePic;
    private String authorizationRole;
    /**
     * A nullable Integer, unlike state, so a missing audit status can be told apart from 0.
     */
    private Integer auditStatus;
    /**
     * A primitive int that reads as 0 when missing.
     */
    private int state;
    /**
     * Because the boolean getters are named isIfCanClick and isShown, the bean property names are
     * ifCanClick and shown. Both default to false.
     */
    private boolean ifCanClick;
    private boolean shown;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public String getAuthorizationRole() {
        return authorizationRole;
    }

    public void setAuthorizationRole(String authorizationRole) {
        this.authorizationRole = authorizationRole;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIfCanClick() {
        return ifCanClick;
    }

    public void setIfCanClick(boolean ifCanClick) {
        this.ifCanClick = ifCanClick;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}

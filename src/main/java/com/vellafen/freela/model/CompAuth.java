/*
 * Serializable record of one company certification request. It holds the company's full and short
 * names, the legal person, the licence number and picture, the audit state, a reason, and the
 * creation and approval times as strings. fastjson fills each field through its getter and setter.
 */
package com.vellafen.freela.model;

import java.io.Serializable;

/**
 * Company authentication (certification) record; filled by fastjson.
 * auditStatus: 1 submitted, 2 approved, 3 rejected.
 */
public class CompAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both ids are Integer, so a missing value stays null rather than 0.
     */
    private Integer authId;
    private Integer userId;
    private String compName;
    private String shortName;
    private String legalPerson;
    private String businessLicenseNum;
    private String businessLicensePic;
    /**
     * A primitive int, so a record without a status reads as 0, which is none of the three listed
     * states.
     */
    private int auditStatus;
    private String reason;
    /**
     * Times are kept as the server's strings; nothing here parses them.
     */
    private String createTime;
    private String approverTime;

    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getBusinessLicenseNum() {
        return businessLicenseNum;
    }

    public void setBusinessLicenseNum(String businessLicenseNum) {
        this.businessLicenseNum = businessLicenseNum;
    }

    public String getBusinessLicensePic() {
        return businessLicensePic;
    }

    public void setBusinessLicensePic(String businessLicensePic) {
        this.businessLicensePic = businessLicensePic;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getApproverTime() {
        return approverTime;
    }

    public void setApproverTime(String approverTime) {
        this.approverTime = approverTime;
    }
}

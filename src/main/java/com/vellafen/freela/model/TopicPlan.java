/*
 * Holds a plan type, two fixed text pieces and a remark. Nothing checks planType, so null or a
 * value outside 1 and 2 is stored and returned as given.
 */
package com.vellafen.freela.model;

/**
 * Share-text plan of a topic (planType 1 or 2); filled by fastjson.
 */
public class TopicPlan {

    private Integer planType;
    /**
     * fixedContent1 and fixedContent2 are separate strings; this class never joins them or picks
     * one by planType.
     */
    private String fixedContent1;
    private String fixedContent2;
    private String remark;

    public Integer getPlanType() {
        return planType;
    }

    public void setPlanType(Integer planType) {
        this.planType = planType;
    }

    public String getFixedContent1() {
        return fixedContent1;
    }

    public void setFixedContent1(String fixedContent1) {
        this.fixedContent1 = fixedContent1;
    }

    public String getFixedContent2() {
        return fixedContent2;
    }

    public void setFixedContent2(String fixedContent2) {
        this.fixedContent2 = fixedContent2;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}

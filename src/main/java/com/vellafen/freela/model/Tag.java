/*
 * Holds a tag's id, name, an authType code and a selection flag, with no logic beyond the
 * accessors.
 */
package com.vellafen.freela.model;

/**
 * Topic tag; filled by fastjson.
 */
public class Tag {

    private Integer id;
    private String tagName;
    private int authType;
    private boolean ifSelected;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    /**
     * Its name differs from the getter's, so bean introspection sees it as a property
     * isIfSelected, separate from the ifSelected that isIfSelected reads.
     */
    public void setIsIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }
}

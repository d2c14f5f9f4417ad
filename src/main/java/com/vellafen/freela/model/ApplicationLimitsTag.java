/*
 * Mutable holder for one tag: a key and value pair, a selection flag that setIfSelected changes in
 * place, and a type number. All four values come from the constructor.
 */
package com.vellafen.freela.model;

/**
 * A selectable "application limit" tag of the publish form (type 1 = offered by the server,
 * 2 = added by the user).
 */
public class ApplicationLimitsTag {

    private String tagKey;
    private String tagValue;
    /**
     * Selection state; it starts as the constructor argument and is then toggled through
     * setIfSelected.
     */
    private boolean ifSelected;
    private int type;

    public ApplicationLimitsTag(String tagKey, String tagValue, boolean ifSelected, int type) {
        this.tagKey = tagKey;
        this.tagValue = tagValue;
        this.ifSelected = ifSelected;
        this.type = type;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public boolean isIfSelected() {
        return ifSelected;
    }

    public void setIfSelected(boolean ifSelected) {
        this.ifSelected = ifSelected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

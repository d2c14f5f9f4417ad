/*
 * Holds one name and one value as independent strings. Neither is checked, so either may be null
 * or empty, and nothing ties a value to its name.
 */
package com.vellafen.freela.model;

/**
 * Name/value pair of a participant's info.
 */
public class PartInfo {

    private String partName;
    private String partValue;

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartValue() {
        return partValue;
    }

    public void setPartValue(String partValue) {
        this.partValue = partValue;
    }
}

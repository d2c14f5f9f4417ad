/*
 * Name and value pair bean; fastjson fills it through its getters and setters from the keys
 * dicName and dicValue.
 */
package com.vellafen.freela.model;

/**
 * Dictionary entry (e.g. an industry); filled by fastjson.
 */
public class Dictionary {

    private String dicName;
    private String dicValue;

    public String getDicName() {
        return dicName;
    }

    public void setDicName(String dicName) {
        this.dicName = dicName;
    }

    public String getDicValue() {
        return dicValue;
    }

    public void setDicValue(String dicValue) {
        this.dicValue = dicValue;
    }
}

/*
 * Bean for one attachment with a business type number, a file name and a url. Its getters and
 * setters are named after the JSON keys that fastjson maps.
 */
package com.vellafen.freela.model;

/**
 * Uploaded attachment (picture) of a topic; filled by fastjson.
 */
public class Attach {

    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int businesstype;
    private String filename;
    private String url;

    public int getBusinesstype() {
        return businesstype;
    }

    public void setBusinesstype(int businesstype) {
        this.businesstype = businesstype;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Plain bean with a getter and setter for each field; fastjson uses them to match the JSON keys
 * id, filePath, filePath2 and url.
 */
package com.vellafen.freela.model;

/**
 * Advert (banner) item of the server's advert lists; filled by fastjson.
 */
public class Advert {

    /**
     * Integer rather than int, so an id missing from the JSON stays null instead of 0.
     */
    private Integer id;
    private String filePath;
    private String filePath2;
    private String url;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
}

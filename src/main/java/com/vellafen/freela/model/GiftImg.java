package com.vellafen.freela.model;

/**
 * Picture of a gift; filled by fastjson.
 */
public class GiftImg {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

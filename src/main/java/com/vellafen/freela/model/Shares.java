package com.vellafen.freela.model;

import android.graphics.Bitmap;

/**
 * A share target (platform name and icon) of the share grid.
 */
public class Shares {

    private String shareName;
    private Bitmap shareImage;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public Bitmap getShareImage() {
        return shareImage;
    }

    public void setShareImage(Bitmap shareImage) {
        this.shareImage = shareImage;
    }
}

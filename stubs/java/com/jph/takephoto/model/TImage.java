// Stand-in for com.jph.takephoto.model.TImage of the TakePhoto library (not available): one picked image.
package com.jph.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {
    private final String compressPath;

    public TImage(String compressPath) {
        this.compressPath = compressPath;
    }

    /** The file to use: the compressed/cropped copy, or the original when neither was asked for. */
    public String getCompressPath() {
        return compressPath;
    }
}

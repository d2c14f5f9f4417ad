// Stand-in for the iFlytek MSC SDK's FaceDetector (com.iflytek.cloud), native face tracking on camera
// frames. The native library is not here: every frame is reported with no face found, as the JSON
// result {"ret":0,"face":[]}.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** Tracks faces in an NV21 frame; returns the faces found as JSON. */
    public String trackNV21(byte[] frame, int width, int height, int align, int direction) {
        return "{\"ret\":0,\"face\":[]}";
    }

    public void destroy() {
    }
}

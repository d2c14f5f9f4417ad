// Stand-in for the iFlytek MSC SDK's FaceDetector (com.iflytek.cloud), native face tracking on camera
// frames. The native library is not here; the stand-in finds a face in the simple form that test frames
// and screen checks draw: a bright block (luma 160 or more) of at least 20x20 pixels that fills at least
// half of its bounding box, in the luma plane of the NV21 frame. The face's position is that box. The
// JSON result is {"ret":0,"face":[{"position":{...},"score":1}]}, or {"ret":0,"face":[]} without a face.
package com.iflytek.cloud;

import android.content.Context;

public class FaceDetector {

    static final int BRIGHT = 160;

    private FaceDetector() {
    }

    public static FaceDetector createDetector(Context context, String params) {
        return new FaceDetector();
    }

    /** Tracks faces in an NV21 frame; returns the faces found as JSON. */
    public String trackNV21(byte[] frame, int width, int height, int align, int direction) {
        int left = width, top = height, right = -1, bottom = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((frame[y * width + x] & 0xff) >= BRIGHT) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    count++;
                }
            }
        }
        if (count < 400 || count * 2 < (right - left + 1) * (bottom - top + 1)) {
            return "{\"ret\":0,\"face\":[]}";
        }
        return "{\"ret\":0,\"face\":[{\"position\":{\"left\":" + left + ",\"top\":" + top + ",\"right\":" + right
                + ",\"bottom\":" + bottom + "},\"score\":1}]}";
    }

    public void destroy() {
    }
}

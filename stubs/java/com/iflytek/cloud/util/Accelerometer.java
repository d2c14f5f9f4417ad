// Stand-in for the iFlytek MSC SDK's Accelerometer (com.iflytek.cloud.util), which tells how the device
// is turned, for face tracking. The stand-in device is always upright: direction 0.
package com.iflytek.cloud.util;

import android.content.Context;

public class Accelerometer {

    public Accelerometer(Context context) {
    }

    public void start() {
    }

    public void stop() {
    }

    /** 0 upright, 1, 2, 3 for each further quarter turn. */
    public static int getDirection() {
        return 0;
    }
}

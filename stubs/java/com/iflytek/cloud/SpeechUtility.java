// Stand-in for the iFlytek MSC SDK's SpeechUtility (com.iflytek.cloud), which signs the app in to
// iFlytek's cloud with its app id. There is no cloud here; creating it only returns the object.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private SpeechUtility() {
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

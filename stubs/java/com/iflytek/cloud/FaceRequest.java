// Stand-in for the iFlytek MSC SDK's FaceRequest (com.iflytek.cloud). The app creates one and calls
// nothing on it.
package com.iflytek.cloud;

import android.content.Context;

public class FaceRequest {

    public FaceRequest(Context context) {
    }
}

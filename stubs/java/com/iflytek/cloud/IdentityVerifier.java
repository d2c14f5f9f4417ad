// Stand-in for the iFlytek MSC SDK's IdentityVerifier (com.iflytek.cloud), which sends face images and
// group commands to iFlytek's cloud. The cloud is not here: each request (a finished write, or an
// execute) is answered with an error through the listener, posted on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IdentityVerifier {

    static final int ERROR_NO_CLOUD = 20001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IdentityListener listener;

    private IdentityVerifier() {
    }

    public static IdentityVerifier createVerifier(Context context, Object initListener) {
        return new IdentityVerifier();
    }

    public void setParameter(String key, String value) {
    }

    public void startWorking(IdentityListener listener) {
        this.listener = listener;
    }

    public void writeData(String scene, String params, byte[] data, int offset, int length) {
    }

    public void stopWrite(String scene) {
        reportError(listener);
    }

    public void execute(String scene, String cmd, String params, IdentityListener listener) {
        reportError(listener);
    }

    private void reportError(final IdentityListener target) {
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onError(new SpeechError(ERROR_NO_CLOUD, "iFlytek cloud unreachable"));
            }
        });
    }
}

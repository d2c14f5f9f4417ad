// Stand-in for the EaseMob (环信) IM SDK 2.x callback interface com.easemob.EMCallBack (the SDK is not available).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}

/*
 * Launches the camera through the TakePhoto base class as soon as the screen first opens, with
 * compressed output, and hands the captured images to ARLbsHideGiftActivity as extra "images".
 * Success, failure and cancel each end this screen, so it lives for a single capture.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.vellafen.freela.util.ToastUtils;

import java.io.File;

/**
 * ARTakePictureActivity 本地寻宝：拍一张藏宝地点的照片作为线索，交给ARLbsHideGiftActivity发布
 */
public class ARTakePictureActivity extends TakePhotoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a first start, so re-creating the screen does not launch the capture a
        // second time.
        if (savedInstanceState == null) {
            // Caps the result at 800 pixels and at 200 * 1024 = 204800 bytes.
            getTakePhoto().onEnableCompress(new CompressConfig.Builder()
                    .setMaxPixel(800).setMaxSize(200 * 1024).create(), false);
            // Uses the external cache when it is available and the internal cache otherwise. The
            // timestamp gives each capture its own file.
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "ar_hide_" + System.currentTimeMillis() + ".jpg");
            getTakePhoto().onPickFromCapture(Uri.fromFile(file));
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Intent intent = new Intent(this, ARLbsHideGiftActivity.class);
        intent.putExtra("images", result.getImages());
        startActivity(intent);
        finish();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        ToastUtils.show(this, "拍照失败，请重试");
        finish();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        finish();
    }
}

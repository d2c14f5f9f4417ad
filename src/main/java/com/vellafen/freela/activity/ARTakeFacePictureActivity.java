/*
 * Starts the camera as soon as the activity opens, then enrolls the captured face with
 * IdentityVerifier under a newly generated auth_id, uploads the same photo, and opens
 * ARLbsHideGiftActivity with that auth_id and the uploaded file name. Steps run in a fixed order:
 * capture and compression through TakePhotoActivity, enrollment whose listener triggers the
 * upload, and the upload callback that starts the next page. Every failure, from capture through
 * enrollment to upload, goes through failed or takeFail, which shows a message and closes the
 * activity.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * ARTakeFacePictureActivity 人脸寻宝（魔镜）：拍一张自己的脸，注册到讯飞人脸库（auth_id即人脸id），
 * 上传照片，再到ARLbsHideGiftActivity填写并发布人脸礼包
 */
public class ARTakeFacePictureActivity extends TakePhotoActivity {

    /**
     * Face id used for enrollment and passed to the next activity; it is "ar" followed by the
     * current time in milliseconds, so each capture gets a new id.
     */
    private String mAuthid;
    /**
     * The compressed photo; its bytes are enrolled and the file itself is uploaded.
     */
    private File faceFile;
    private IdentityVerifier mIdVerifier;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The speech utility is initialised with the app id before the verifier is created from
        // it.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        mIdVerifier = IdentityVerifier.createVerifier(this, null);
        // Capture starts only on a fresh create, not when the activity is re-created from saved
        // state.
        if (savedInstanceState == null) {
            // Photos are compressed to at most 640 px and 200 KB before takeSuccess receives them.
            getTakePhoto().onEnableCompress(new CompressConfig.Builder()
                    .setMaxPixel(640).setMaxSize(200 * 1024).create(), false);
            // Saved in the external cache directory when one is available, otherwise in internal
            // cache; the timestamp gives each capture a distinct file name.
            File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                    "ar_face_" + System.currentTimeMillis() + ".jpg");
            getTakePhoto().onPickFromCapture(Uri.fromFile(file));
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first returned image is used, through its compressed path.
        faceFile = new File(result.getImages().get(0).getCompressPath());
        Bitmap bitmap = BitmapFactory.decodeFile(faceFile.getPath());
        // A file that cannot be decoded ends the flow before any enrollment or upload.
        if (bitmap == null) {
            ToastUtils.show(this, "拍照失败，请重试");
            finish();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encoded in memory as JPEG at quality 90; these bytes, not the file, are written to
        // the verifier, and the bitmap is recycled once copied.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        bitmap.recycle();
        byte[] imageData = baos.toByteArray();

        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        loadingDialog.show();
        // 人脸注册：以auth_id保存这张脸的模型，发布时再加入礼包人脸分组
        mAuthid = "ar" + System.currentTimeMillis();
        // Scene, mode and auth_id are set before startWorking; writeData then stopWrite sends the
        // single image, and the result arrives in enrollListener.
        mIdVerifier.setParameter("scenes", "ifr");
        mIdVerifier.setParameter("sst", "enroll");
        mIdVerifier.setParameter("auth_id", mAuthid);
        mIdVerifier.startWorking(enrollListener);
        mIdVerifier.writeData("ifr", "", imageData, 0, imageData.length);
        mIdVerifier.stopWrite("ifr");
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

    private IdentityListener enrollListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult result, boolean islast) {
            Log.i("人脸注册", result.getResultString());
            // A "ret" of 0 in the result JSON starts the upload; a missing field defaults to -1
            // and counts as failure.
            if (JSONUtils.getInt(result.getResultString(), "ret", -1) == 0) {
                uploadFace();
            } else {
                failed("没有识别到人脸，请重新拍照");
            }
        }

        @Override
        public void onError(SpeechError error) {
            failed("没有识别到人脸，请重新拍照");
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 上传人脸照片，作为礼包的展示图
     */
    private void uploadFace() {
        // User id is chosen the same way as elsewhere: "compuserid" for "comp" accounts, otherwise
        // "userId".
        ACache myACache = ACache.get(this);
        String userId;
        if (StringUtils.isEquals("comp", myACache.getAsString("accouttypes"))) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        RequestParams params = new RequestParams();
        params.put("token", myACache.getAsString("sessionid"));
        params.put("picType", "1");
        params.put("imagefile", faceFile);
        params.put("userId", userId);
        IRequest.post(this, "https://www.service.example/app/publishs!uploadPic.action", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("上传人脸照片", json);
                // "data" holds a nested JSON object whose "filename" is passed on as lunboUrl.
                String filedata = JSONUtils.getString(json, "data", null);
                if (JSONUtils.getBoolean(json, "success", false)) {
                    loadingDialog.dismiss();
                    Intent intent = new Intent(ARTakeFacePictureActivity.this, ARLbsHideGiftActivity.class);
                    intent.putExtra("mAuthid", mAuthid);
                    intent.putExtra("lunboUrl", JSONUtils.getString(filedata, "filename", null));
                    startActivity(intent);
                    // The activity closes after starting the gift page, so back does not return to
                    // the camera step.
                    finish();
                } else {
                    failed("照片上传失败，请稍后重试");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                failed(getString(R.string.network_fuwuqiyichang));
            }
        });
    }

    /**
     * Shared exit for enrollment and upload failures: closes the dialog if it was created, shows
     * the message and finishes.
     */
    private void failed(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils.show(this, msg);
        finish();
    }
}

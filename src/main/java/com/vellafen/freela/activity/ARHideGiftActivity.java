/*
 * Captures a still from the camera once auto-focus has succeeded several times in a row, saves it
 * as a rotated JPEG on external storage with an image hash, and uploads it when the user confirms.
 * On API 23 and above, setup waits until storage and camera permissions are granted. Setup runs
 * init, then initData, then animationStart. initData gives the CameraView the autoFocusCallback,
 * which counts focus successes and re-arms itself through doAutoFocus while previewing is true.
 * After enough successes it fires pictureCallback, which calls saveToSDCard to set jpgFile and
 * topic_pictureCode. The confirm button then calls uploadImgLB with that file, and on success
 * opens ARHideGiftInfoActivity with the server filename and the hash; retake restarts preview and
 * the focus loop.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.CompareImgUtil;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CameraView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ARHideGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the single permission request made in showContacts;
     * onRequestPermissionsResult acts only when this code comes back.
     */
    private static final int BAIDU_READ_PHONE_STATE =100;
    private static final String TAG = "CameraActivity";
    private Camera myCamera;
    private CameraView myCameraView;
    private FrameLayout cameraPreview = null;
    private ImageView mo_scanner_viewfinder_view,ar_hidegift_viewhite,ar_hidegift_viewblue;
    private RelativeLayout ar_treasure_tv;
    private Animation operatingAnim;
    private Animation operatingAnim1;
    private Animation operatingAnim2;
    private Bitmap mybitmap;
    /**
     * Gate read by doAutoFocus. It is set false when a picture is taken or the activity is
     * destroyed, so any focus runnable still queued does nothing.
     */
    private boolean previewing = true;
    private TextView hidegift_bt,change_hidegift_bt,ar_hidegift_bt;
    
    /**
     * Number of auto-focus successes in a row, from 0 to 6. It is reset to 0 on a focus failure,
     * after a capture and on resume.
     */
    private int takePictureType = 0;
    private Handler autoFocusHandler;
    
    private LinearInterpolator interpolator = new LinearInterpolator();
    private LinearInterpolator interpolator1 = new LinearInterpolator();
    private LinearInterpolator interpolator2 = new LinearInterpolator();
    private LinearLayout hidegift_layout,mo_ll_hide_back;

    /**
     * topic_pictureCode holds the hash of the last captured image. It is written by saveToSDCard
     * and sent on to the info screen after a successful upload.
     */
    private String publish_userToken,topic_pictureCode,publish_userAccounttype;
    private String publish_userId;
    private CustomProgressDialog loadingDialog;
    private static ACache myACache;
    /**
     * Set by saveToSDCard and read when the confirm button uploads. It always points to the same
     * path, because the filename is fixed.
     */
    private File jpgFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int fullSreenMode = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window myWindow = this.getWindow();
        myWindow.setFlags(fullSreenMode, fullSreenMode);
        setContentView(R.layout.activity_ar_hidegift);
        // Runtime permissions exist only from API 23. Below that they are granted at install, so
        // setup runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            showContacts();
        }else{
            init();
            initData();
            animationStart();
        }

    }

    /**
     * 动态权限

     */
    public void showContacts() {
        // If any one of the three permissions is missing, all three are requested, and setup is
        // left to onRequestPermissionsResult. If none is missing, setup runs directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED|| ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},BAIDU_READ_PHONE_STATE);

        }else{
            init();
            initData();
            animationStart();
        }
    }

    /**
     * 申请权限的回调方法
     *
     * @param requestCode  自定义的权限请求码
     * @param permissions  保存着所有申请的权限清单
     * @param grantResults 保存着用户授予或拒绝授予的权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // The storage read result and the camera result must be granted before setup
                // runs.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {//有权限
                    init();
                    initData();
                    animationStart();
                } else {
                    Toast.makeText(getApplicationContext(), "请手动开启存储和相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void init(){
        hidegift_bt = $(R.id.ar_hidegift_bt);
        change_hidegift_bt = $(R.id.ar_change_hidegift_bt);
        hidegift_layout = $(R.id.hidegift_layout);
        ar_treasure_tv = $(R.id.ar_treasure_tv);
        mo_scanner_viewfinder_view = $(R.id.mo_scanner_viewfinder_view);
        ar_hidegift_viewhite = $(R.id.ar_hidegift_viewhite);
        ar_hidegift_viewblue = $(R.id.ar_hidegift_viewblue);
        cameraPreview = (FrameLayout) findViewById(R.id.cameraPreview);
        mo_ll_hide_back = $(R.id.mo_ll_hide_back);
        hidegift_bt.setOnClickListener(this);
        change_hidegift_bt.setOnClickListener(this);
        mo_ll_hide_back.setOnClickListener(this);
        // Alpha 50 out of 255 on the panel's background drawable, so the panel stays mostly
        // see-through over the camera preview.
        ar_treasure_tv.getBackground().setAlpha(50);
        // Property animator that turns the blue ring from 0 to 360 degrees every 3000 ms, forever.
        // It runs apart from the view animations that mhandler starts later, and clearAnimation in
        // stopAnimation does not stop it.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(ar_hidegift_viewblue, "rotation",0,360);
        colorAnim.setDuration(3000);
        colorAnim.setInterpolator(new LinearInterpolator());
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.start();
    }
    private void initData(){
        // The thread policy only logs disk and network access on the main thread. The VM policy
        // kills the process when a leaked SQLite or closable object is found.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads().detectDiskWrites().detectNetwork()
            .penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
            .penaltyLog().penaltyDeath().build());
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
        autoFocusHandler = new Handler();
        myACache = ACache.get(this);
        publish_userToken = myACache.getAsString("sessionid");
        publish_userAccounttype = myACache.getAsString("accouttypes");
        // An account type of "comp" reads the user ID from the compuserid key, and any other value
        // reads userId. That ID is sent with the upload.
        if(StringUtils.isEquals("comp", publish_userAccounttype)){
            publish_userId = myACache.getAsString("compuserid");
        }else{
            publish_userId = myACache.getAsString("userId");
        }
        // Handing over autoFocusCallback starts the focus-counting loop, which goes on while
        // previewing is true.
        myCameraView = new CameraView(this, myCamera, autoFocusCallback);
        cameraPreview.addView(myCameraView);
        previewing = true;
    }
    private void animationStart() {
        // The three animations are loaded on a worker thread. Message 0 then hands them to
        // mhandler, so startAnimation runs on the UI thread. Each call, on setup, resume or
        // retake, loads fresh Animation objects.
        new Thread(){
            @Override
            public void run() {
                operatingAnim = AnimationUtils
                    .loadAnimation(ARHideGiftActivity.this, R.anim.ar_circle_animation);
                operatingAnim1 = AnimationUtils.loadAnimation(ARHideGiftActivity.this,
                    R.anim.ar_circle_blue_animation);
                operatingAnim2 = AnimationUtils.loadAnimation(ARHideGiftActivity.this,
                    R.anim.ar_circle_white_animation);
                  operatingAnim.setInterpolator(interpolator);
                  operatingAnim1.setInterpolator(interpolator1);
                  operatingAnim2.setInterpolator(interpolator2);
                  Log.i("ar动画","1");
                mhandler.sendEmptyMessage(0);
            }
        }.start();
               
    }
    /**
     * The field is initialized while the activity is being built on the main thread, so this
     * Handler is bound to the main looper.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    if (operatingAnim != null) {
                        Log.i("arStart","2");
                        mo_scanner_viewfinder_view.startAnimation(operatingAnim);
                        ar_hidegift_viewblue.startAnimation(operatingAnim1);
                        ar_hidegift_viewhite.startAnimation(operatingAnim2);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Clears only the view animations started by mhandler. It is called when a picture is taken,
     * so the scanner graphics freeze behind the confirm layout.
     */
    private void stopAnimation(){
        mo_scanner_viewfinder_view.clearAnimation();
        ar_hidegift_viewblue.clearAnimation();
        ar_hidegift_viewhite.clearAnimation();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When permissions were refused, init and initData never ran, myCameraView stays null, and
        // the preview is not restarted.
        if (myCameraView != null && myCameraView.getMyCamera() != null) {
            // The count is reset so that a new run of focus successes is needed. Returning here
            // from the info screen restarts the preview and focus loop, and hides the confirm
            // layout.
            takePictureType = 0;
            animationStart();
            myCameraView.getMyCamera().startPreview();
            myCameraView.getMyCamera().autoFocus(autoFocusCallback);
            hidegift_layout.setVisibility(View.GONE);
            previewing = true;
        }
    }

    // 连续对焦成功多次后拍照，对焦失败则重新计数
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Trace: six successes in a row raise the count from 0 to 6. On the seventh callback,
            // success && 6 < 6 is false and 6 > 5 is true, so the picture is taken whether or not
            // that focus succeeded. Any failure while the count is 5 or lower sends it back to 0.
            if (success && takePictureType < 6) {
                takePictureType++;
                // The next focus request is posted through the handler 10 ms later instead of
                // being started inside this callback. doAutoFocus checks previewing again before
                // it runs.
                autoFocusHandler.postDelayed(doAutoFocus, 10);
            }else if(takePictureType >5){
                // Shows the confirm button; it is hidden again in onPause or if saving fails.
                hidegift_bt.setVisibility(View.VISIBLE);
                myCameraView.getMyCamera().takePicture(null, null, pictureCallback);
                // Stops doAutoFocus from re-arming while the captured frame is being handled.
                previewing = false;
                takePictureType = 0;
            }else{
                takePictureType = 0;
                autoFocusHandler.postDelayed(doAutoFocus, 10);
            }
            Log.i(TAG, "success："+success + " | " + "takePictureType：" + takePictureType);
        }
    };
    
    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            // Guards against a runnable still queued after a capture or destroy, when previewing
            // is already false.
            if (previewing && myCameraView.getMyCamera() != null) {
                myCameraView.getMyCamera().autoFocus(autoFocusCallback);
            }
        }
    };

    // 拍照成功后，系统的处理工作
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "执行：拍照事件内部类 ");
            // The confirm layout is shown after preview stops, so the user can upload this frame
            // or retake. If the frame cannot be saved, the upload button is hidden and only retake
            // is left.
            stopAnimation();
            hidegift_layout.setVisibility(View.VISIBLE);
            myCameraView.getMyCamera().stopPreview();
            try {
                saveToSDCard(data);
            } catch (IOException e) {
                e.printStackTrace();
                hidegift_bt.setVisibility(View.GONE);
            }
        }
    };

    // 保存图片到SD卡
    public void saveToSDCard(byte[] data) throws IOException {
        // The JPEG bytes are decoded and turned 90 degrees to match the locked portrait
        // orientation. The hash is computed before recycle, because the bitmap cannot be used once
        // it is recycled.
        Bitmap myBitmap = BitmapUtils.rotateBitmapByDegree(BitmapFactory.decodeByteArray(data, 0, data.length), 90);
        topic_pictureCode = CompareImgUtil.getHash(myBitmap);
        
        // The file gets the bytes re-encoded from the rotated bitmap, not the raw camera data.
        byte[] bs = FileUtil.bitmapToBytes(myBitmap);
        myBitmap.recycle();
        // The fixed name means each capture overwrites the last one in the same folder.
        String filename = "duibi.jpg";
        
        File fileFolder = new File(Environment.getExternalStorageDirectory()+"/finger/");
        if (!fileFolder.exists()){
            fileFolder.mkdir();
        }
        jpgFile = new File(fileFolder,filename);
        
        // The finally block closes the stream even if write throws. The IOException still reaches
        // pictureCallback, which then hides the confirm button.
        FileOutputStream outputStream = new FileOutputStream(jpgFile); // 文件输出流
        try {
            outputStream.write(bs);
        } finally {
            outputStream.close(); // 关闭输出流
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // hidegift_bt is null when permissions were refused and init never ran. Hiding it makes
        // the user take a new capture after coming back.
        if(hidegift_bt != null){
            hidegift_bt.setVisibility(View.GONE);
        }
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mybitmap != null && !mybitmap.isRecycled()) {
            mybitmap.recycle();
            mybitmap = null;
        }
        System.gc();
       
        // Clearing previewing keeps a queued doAutoFocus from calling autoFocus after destruction.
        if(myCameraView != null && myCameraView.getMyCamera() != null){
            previewing = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_animationlist_img:
                openActivity(ARNewGetSuccessActivity.class);
                finish();
                break;
            // Confirm: hides the choice layout, keeps the preview stopped and uploads the last
            // file that saveToSDCard wrote.
            case R.id.ar_hidegift_bt:
                hidegift_layout.setVisibility(View.GONE);
                myCameraView.getMyCamera().stopPreview();
                uploadImgLB(jpgFile);
                break;
            // Retake: the capture branch has already reset takePictureType to 0, so restarting
            // preview and autoFocus needs six more successes before the next picture.
            case R.id.ar_change_hidegift_bt:
                animationStart();
                hidegift_layout.setVisibility(View.GONE);
                myCameraView.getMyCamera().startPreview();
                myCameraView.getMyCamera().autoFocus(autoFocusCallback);
                previewing = true;
                break;
            // Leaving this screen always goes to ARMapRedActivity and finishes this activity.
            case R.id.mo_ll_hide_back:
                openActivity(ARMapRedActivity.class);
                finish();
                break;
            case R.id.mo_scanner_back:
                openActivity(ARMapRedActivity.class);
                finish();
                break;
        }
    }
    private void uploadImgLB(File file) { 
        
        // The dialog is created lazily. Each response path dismisses it and sets it to null, so
        // the next upload builds a new one.
        if(loadingDialog == null){
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        String getPersonUrl = "https://www.app-server.example/app/publishs!uploadPic.action";
        RequestParams params = new RequestParams();
        // The request carries the session token, the fixed picType, the saved image file and the
        // user ID chosen in initData.
        params.put("token", publish_userToken);
        params.put("picType", "4");
        params.put("imagefile", file);
        params.put("userId", publish_userId);
        IRequest.post(this, getPersonUrl, params, new RequestListener(){
            @Override
            public void requestSuccess(String json) {
                // "data" is read as a string and parsed again for "filename". The success flag
                // defaults to false, so a response without it is treated as failure.
                String filedata = JSONUtils.getString(json, "data", null);
                boolean success = JSONUtils.getBoolean(json, "success", false);
                if(success){
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    loadingDialog = null;
                    String lunboUrl = JSONUtils.getString(filedata, "filename", null);
                    // This activity is not finished here. Coming back to it runs onResume, which
                    // restarts the preview for another capture.
                    Intent intent = new Intent(ARHideGiftActivity.this,ARHideGiftInfoActivity.class);
                    intent.putExtra("lunboUrl", lunboUrl);
                    intent.putExtra("topic_pictureCode", topic_pictureCode);
                    startActivity(intent);
                }else{
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    loadingDialog = null;
                    ToastUtils.show(ARHideGiftActivity.this, "藏宝失败，换个地方试试");
                }
            }
            @Override
            public void requestError(VolleyError e) {
                // A network or server error also ends the dialog and shows the server-error
                // string; the file on disk is kept for a later confirm.
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
                ToastUtils.show(ARHideGiftActivity.this, R.string.network_fuwuqiyichang);
            }
            
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            openActivity(ARMapRedActivity.class);
            finish();
            return true;
        }
        
        // Only back is consumed here; other keys get the default handling. Back always leads to
        // ARMapRedActivity and closes this screen.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Runs a live camera face-recognition screen. The camera preview callback copies each NV21 frame
 * into a shared buffer, and a background loop started in onResume copies it again, runs the face
 * tracker and draws face boxes on a transparent overlay surface. When exactly one face appears and
 * the gate flags allow it, the loop sends a rotated snapshot to the identity verifier, whose
 * listener accepts a candidate scoring at least 80 and, for a new face id, fetches the linked
 * topic and shows it in an info panel. Pressing the receive button chains server calls (details,
 * eligibility check, then a participation insert or a details-id lookup, then save) and ends by
 * opening a follow-up screen. The flags isLoading, isCanSee, ifCanReceive and isTurntoReceive are
 * shared by the UI thread, the tracking thread and these callbacks, and decide when recognition
 * runs again after the user returns.
 */
package com.vellafen.freela.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.FaceRequest;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.util.Accelerometer;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.FaceRect;
import com.vellafen.freela.util.FaceUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ParseResult;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.util.WidgetController;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.SnowingView.utils.ScreenUtil;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人脸相关功能的demo，包括人脸跟踪和人脸识别
 */
public class ARFaceVideoDemo extends BaseActivity {

    private final static String TAG = ARFaceVideoDemo.class.getSimpleName();
    /**
     * Key-value cache opened in initData. It holds the account type, the user ids, the fetched
     * topic details and a device code for each topic and user.
     */
    private static ACache myACache;
    /**
     * Account type and matching user id, read from the cache in initData. A type of "comp" selects
     * the company user id key. Both values are sent with every server request.
     */
    private String userType;
    private String userId;
    // UI元素
    private SurfaceView mPreviewSurface; // 摄像头预览
    private SurfaceView mFaceSurface; // 绘制人脸框

    // 用来实现预览的Camera
    private Camera mCamera;
    // 默认打开前置摄像头
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    // 摄像头采样数据事实上是YUV格式的，这里是NV21
    private byte[] nv21;
    /**
     * Second frame buffer, owned by the tracking thread. Each loop copies nv21 into it under the
     * nv21 lock, so the tracker works on a stable frame while the camera keeps writing. Both
     * arrays are 640*480*2 = 614400 bytes, more than the 460800 bytes of one 640x480 NV21 frame at
     * 1.5 bytes per pixel.
     */
    private byte[] buffer;

    // Camera nv21格式预览帧的尺寸，默认设置640*480
    private int PREVIEW_WIDTH = 640;
    /**
     * These sizes are in the camera's landscape orientation. Because the display is turned 90
     * degrees, the on-screen width corresponds to PREVIEW_HEIGHT and the height to PREVIEW_WIDTH,
     * as surfaceChanged and setSurfaceSize assume.
     */
    private int PREVIEW_HEIGHT = 480;

    // 停止人脸跟踪线程的标志
    private volatile boolean mStopTrack;
    // 当前的人脸跟踪线程
    private volatile Thread mTrackThread;

    // 缩放矩阵
    private Matrix mScaleMatrix = new Matrix();

    // 加速度感应器，用于获取手机的朝向
    private Accelerometer mAcc;

    // 人脸检测对象
    private FaceDetector mFaceDetector;
    private Toast mToast;

    /**
     * Passed as the align argument to trackNV21 on every frame.
     */
    private int isAlign = 1;

    private ImageView img_arface_switchcamera;
    private Button btn_arface_receive;
    private TextView tv_arface_publishname;
    private TextView tv_arface_theme;
    private TextView tv_arface_topicExplan;

    private String topicId;
    /**
     * Left, top, right and bottom coordinates that runnableUi reads to place img_photo.
     */
    private int drawl, drawu, drawr, drawd;
    private ImageView img_photo;

    /**
     * Created in initData on the main thread, so runnables posted to it run on the UI thread. The
     * tracking thread uses it to change views.
     */
    private Handler handler = null;
    /**
     * Created by getDetailsInfo. Every later callback in the receive chain dismisses it, so
     * checkReceive, insertParticipate, save and getDetailsId expect getDetailsInfo to have run
     * first.
     */
    private CustomProgressDialog loadingDialog;
    private String buttonKey;
    private Topic topic;
    /**
     * Device code sent with the details request. It stays null until the first details response
     * supplies one; after that it is also cached for each topic and user.
     */
    private String freelaUVID;
    /**
     * Time of the last ACTION_DOWN on the face overlay, used to detect a press longer than 500 ms.
     */
    private long mLastClickTime;
    private String PicUrl = "";//获取详情后的图片地址

    /**
     * Set from the topic's part info in getDetailsInfo. When true, the receive chain ends on
     * ARReceiveInfoActivity with rePartInfo and PicUrl instead of the success screen.
     */
    private boolean ifAddReceiveInfo;
    private String rePartInfo;

    /**
     * Shows img_photo and lays it out from the stored coordinates, with a height of drawd minus
     * drawu. For example, drawu 100 and drawd 400 give a height of 300, placed at left drawl and
     * top 100.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            int height = drawd - drawu;
            img_photo.setVisibility(View.VISIBLE);
            Log.e("Sys", "Error:" + drawl + "wwwww" + drawu);
            WidgetController.setLayout(ARFaceVideoDemo.this, img_photo, drawl, drawu, height);
        }
    };
    /**
     * Posted by the tracking thread when the tracker reports an empty face array, so img_photo is
     * hidden on the UI thread.
     */
    Runnable runnableUi2 = new Runnable() {
        @Override
        public void run() {
            img_photo.setVisibility(View.GONE);
        }
    };
    /**
     * Posted when a frame has no faces, so the topic panel disappears once the face leaves the
     * view.
     */
    Runnable runnableUi3 = new Runnable() {
        @Override
        public void run() {
            hideInfoWindow();
        }
    };
    /**
     * True while recognition snapshots may be sent. openCamera sets it, and it is cleared before
     * leaving for another screen so the tracking loop stops sending snapshots.
     */
    private boolean isLoading = true;
    /**
     * Face id whose topic is currently shown. A repeat match on this id only shows or hides the
     * panel and does not fetch the topic again.
     */
    private String userFaceId;
    /**
     * Gate for sending a snapshot. The tracking loop sends one only while this is true and clears
     * it at once, so each opening of the gate starts at most one verification. It is reopened by a
     * frame without faces, a low score, a repeat match, a fetched topic or onResume.
     */
    private boolean isCanSee;
    /**
     * Once set, every later onResume reopens the isCanSee gate.
     */
    private boolean ifCanReceive;
    /**
     * Topic ischild value copied from the details response and passed to the success screen as
     * text. It is 2 until a response supplies a value.
     */
    private int ischild = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arface_video_demo);
        // Binding must come before initUI, because setSurfaceSize lays out llArfaceTishi, which is
        // a bound field.
        ButterKnife.bind(this);
        initUI();
        initData();
    }

    /**
     * Reads the account, allocates both frame buffers and creates the orientation sensor, the SDK
     * utility, the verifier and the detector. The utility is set up with the app id before the
     * verifier and the detector are created.
     */
    private void initData() {
        myACache = ACache.get(this);
        userType = myACache.getAsString("accouttypes");
        if (StringUtils.isEquals("comp", userType)) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        handler = new Handler();
        // 人脸识别对象
        mFaceRequest = new FaceRequest(this);
        nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 2];
        buffer = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 2];
        //获取方向对象
        mAcc = new Accelerometer(this);
        // 初始化讯飞SDK
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        // 创建身份验证对象，用于人脸识别
        mIdVerifier = IdentityVerifier.createVerifier(this, null);
        // 创建人脸检测对象
        mFaceDetector = FaceDetector.createDetector(this, null);
    }

    /**
     * Gives both surfaces a 3:4 portrait area based on the screen width and gives the rest to the
     * prompt area at the bottom. Both surfaces share one params object, so the face boxes line up
     * with the preview. Example: on a 1080-pixel-wide screen the height is 640*1080/480 = 1440,
     * and the prompt area gets screenH minus 1440.
     */
    private void setSurfaceSize() {
        // 按预览帧比例设置预览和人脸框SurfaceView的大小，剩余部分留给提示区域
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = (int) ((float) (PREVIEW_WIDTH * width) / PREVIEW_HEIGHT);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mPreviewSurface.setLayoutParams(params);
        mFaceSurface.setLayoutParams(params);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenH - height));
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llArfaceTishi.setLayoutParams(param);
        llArfaceTishi.setGravity(Gravity.BOTTOM);
    }


    /**
     * Finds the views, wires the surface, switch, focus and receive listeners, then sizes the
     * surfaces. mPreviewCallback is a field declared further down, but field initializers run when
     * the object is constructed, before onCreate, so it is already set when it is registered here.
     */
    @SuppressLint("ShowToast")
    private void initUI() {
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        mFaceSurface = (SurfaceView) findViewById(R.id.sfv_face);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        tv_arface_theme = (TextView) findViewById(R.id.tv_arface_theme);

        mPreviewSurface.getHolder().addCallback(mPreviewCallback);
        tv_arface_publishname = (TextView) findViewById(R.id.tv_arface_publishname);
        btn_arface_receive = (Button) findViewById(R.id.btn_arface_receive);
        tv_arface_topicExplan = (TextView) findViewById(R.id.tv_arface_topicExplan);
        img_arface_switchcamera = (ImageView) findViewById(R.id.img_arface_switchcamera);

        // Push-buffer type is the old setting needed by camera preview surfaces; newer platform
        // versions ignore it and set the type themselves.
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  //标识缓冲区

        // 人脸框绘制SurfaceView置于预览之上并透明
        mFaceSurface.setZOrderOnTop(true);
        mFaceSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        img_arface_switchcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single camera, openCamera always uses the back one, so switching is
                // refused.
                if (Camera.getNumberOfCameras() == 1) {
                    showTip("只有后置摄像头，不能切换");
                } else {
                    // The current camera must be released first, because openCamera returns early
                    // while mCamera is still set.
                    closeCamera();
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId) {
                        mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    } else {
                        mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }
                    openCamera();
                }
            }
        });
        // 对焦，按住surfaceview超过500毫秒后抬起时触发对焦
        mFaceSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastClickTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at 1000 ms and up at 1600 ms gives 600, which is more than
                        // 500, so autofocus runs and the event is consumed. Shorter taps return
                        // false.
                        if (null != mCamera && System.currentTimeMillis() - mLastClickTime > 500) {
                            mCamera.autoFocus(null);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // Starts the receive chain for the topic that getFaceDetail showed, reusing the topicId it
        // stored.
        btn_arface_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInfoWindow();
                getDetailsInfo();
            }
        });
        setSurfaceSize();
    }

    /**
     * Shows the topic panel with its three texts and the receive button; hideInfoWindow hides
     * exactly the same views.
     */
    private void showInfoWindow() {
        llArfaceDes.setVisibility(View.VISIBLE);
        tv_arface_theme.setVisibility(View.VISIBLE);
        tv_arface_publishname.setVisibility(View.VISIBLE);
        tv_arface_topicExplan.setVisibility(View.VISIBLE);
        btn_arface_receive.setVisibility(View.VISIBLE);
    }

    private void hideInfoWindow() {
        llArfaceDes.setVisibility(View.GONE);
        tv_arface_theme.setVisibility(View.GONE);
        tv_arface_publishname.setVisibility(View.GONE);
        tv_arface_topicExplan.setVisibility(View.GONE);
        btn_arface_receive.setVisibility(View.GONE);
    }


    /**
     * Limits used by findBestPreviewResolution. A candidate's width-to-height ratio may differ
     * from the screen's by at most 0.15, and it must have at least 480*320 = 153600 pixels.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;
    private static final int MIN_PREVIEW_PIXELS = 480 * 320; // normal screen

    /**
     * Picks a preview size. It sorts the supported sizes largest first and drops those below the
     * pixel minimum or too far from the screen ratio. It returns a size that matches the screen
     * exactly if one exists, otherwise the largest size left, otherwise the camera's current size.
     * Example on a 1080x1920 screen (ratio 0.5625): 1280x720 flips to 720/1280 = 0.5625 and stays,
     * while 640x480 flips to 0.75, is off by 0.1875, and is removed. It needs an open mCamera.
     */
    private Camera.Size findBestPreviewResolution() {
        Camera.Parameters cameraParameters = mCamera.getParameters();
        Camera.Size defaultPreviewResolution = cameraParameters.getPreviewSize();

        List<Camera.Size> rawSupportedSizes = cameraParameters.getSupportedPreviewSizes();
        if (rawSupportedSizes == null) {
            return defaultPreviewResolution;
        }

        // Sort by size, descending
        List<Camera.Size> supportedPreviewResolutions = new ArrayList<Camera.Size>(rawSupportedSizes);
        Collections.sort(supportedPreviewResolutions, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                int aPixels = a.height * a.width;
                int bPixels = b.height * b.width;
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });

        StringBuilder previewResolutionSb = new StringBuilder();
        for (Camera.Size supportedPreviewResolution : supportedPreviewResolutions) {
            previewResolutionSb.append(supportedPreviewResolution.width).append('x').append(supportedPreviewResolution.height).append(' ');
        }

        // Remove resolutions outside of allowed min pixel count or distortion
        double screenAspectRatio = (double) ScreenUtil.getScreenWidth(this) / (double) ScreenUtil.getScreenHeight(this);

        Iterator<Camera.Size> it = supportedPreviewResolutions.iterator();
        while (it.hasNext()) {
            Camera.Size supportedPreviewResolution = it.next();
            int width = supportedPreviewResolution.width;
            int height = supportedPreviewResolution.height;
            // remove resolutions that are too small
            if (width * height < MIN_PREVIEW_PIXELS) {
                it.remove();
                continue;
            }

            // remove resolutions with unacceptable distortion
            boolean isCandidatePortrait = width > height;
            int maybeFlippedWidth = isCandidatePortrait ? height : width;
            int maybeFlippedHeight = isCandidatePortrait ? width : height;
            double aspectRatio = (double) maybeFlippedWidth / (double) maybeFlippedHeight;
            double distortion = Math.abs(aspectRatio - screenAspectRatio);
            if (distortion > MAX_ASPECT_DISTORTION) {
                it.remove();
                continue;
            }

            // find a suitable resolution
            if (maybeFlippedWidth == ScreenUtil.getScreenWidth(this) && maybeFlippedHeight == ScreenUtil.getScreenHeight(this)) {
                defaultPreviewResolution = supportedPreviewResolution;
                return defaultPreviewResolution;
            }
        }
        if (!supportedPreviewResolutions.isEmpty()) {
            Camera.Size largestPreview = supportedPreviewResolutions.get(0);
            defaultPreviewResolution = largestPreview;
        }
        return defaultPreviewResolution;
    }

    /**
     * First step of the receive chain. It creates the loading dialog, then posts the topic id, the
     * account and the device code. On success it caches the raw data, parses the topic, updates
     * ischild and the receive-info fields, and calls checkReceive. On failure or error it only
     * closes the dialog.
     */
    public void getDetailsInfo() {
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "https://www.api-host.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    myACache.put("arxiangqing", jsonDate); //详情
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    if (topic != null) {
                        // These are reset before reading the new topic so part info and a picture
                        // from an earlier topic do not carry over. They are set only when part
                        // info is not blank.
                        ifAddReceiveInfo = false;
                        rePartInfo = null;
                        PicUrl = "";
                        if (!StringUtils.isBlank(topic.getPartInfo())) {//展示领取资格的
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getAvatar();
                        }
                        // Called before freelaUVID is updated below; checkReceive does not send
                        // that value.
                        checkReceive();
                        //判断设备编号
                        freelaUVID = topic.getFreelaUVID();
                        if (freelaUVID != null) {
                            // The cache key joins topic id, account type and user id; for example
                            // topic 12, type "comp" and user 7 give freelaUVID12comp7. The entry
                            // is rewritten only when the value has changed.
                            if (!StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID" + topicId + userType + userId))) {
                                myACache.remove("freelaUVID" + topicId + userType + userId);
                                myACache.put("freelaUVID" + topicId + userType + userId, freelaUVID);
                            }
                        }
                    }

                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();

                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Asks the server whether this user may receive the topic and branches on buttonKey, which
     * defaults to "0" when absent. "b11" records participation through insertParticipate, and
     * "b10" fetches the details id through getDetailsId. "b2" asks the user to bind a phone
     * number, "b6" reports that none are left, and "b22", "b23" or any other key report that the
     * user is not eligible.
     */
    public void checkReceive() {
        String checkReceive = "https://www.api-host.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b2")) {//请绑定手机号

                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARFaceVideoDemo.this, "请绑定手机号");

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b6")) {//已经来晚啦

                    ToastUtils.show(ARFaceVideoDemo.this, "您已经来晚啦，已经被别人抢光了");

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")) {

                    // Both branches that continue the chain clear isCanSee and hide the panel
                    // before the next request, which holds off further snapshots while it runs.
                    ifCanReceive = true;
                    isCanSee = false;
                    hideInfoWindow();
                    insertParticipate();

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b10")) {

                    isCanSee = false;
                    ifCanReceive = true;
                    hideInfoWindow();
                    getDetailsId(topicId);

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b23")) {

                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARFaceVideoDemo.this, "您没有领取资格");

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b22")) {

                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARFaceVideoDemo.this, "您没有领取资格");

                } else {
                    ToastUtils.show(ARFaceVideoDemo.this, "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Records participation. A success and the server message meaning "already participated" are
     * handled the same way. With receive info, the user goes to ARReceiveInfoActivity with the
     * topic id, the part info and the picture URL; otherwise save() runs. Other failures show the
     * server message, or a generic network text when the message is blank.
     */
    public void insertParticipate() {
        String insertParticipate = "https://www.api-host.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                String msg = JSONUtils.getString(json, "msg", null);
                if (isSuccess) {
                    hideInfoWindow();
                    if (ifAddReceiveInfo) {//如果展示领取资格，就去领取页
                        ifCanReceive = true;
                        isCanSee = false;
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        hideInfoWindow();
                        // Setting isLoading to false stops snapshots while the user is away.
                        // isTurntoReceive makes onResume restore the controls and re-enable
                        // recognition on return.
                        isLoading = false;
                        isTurntoReceive = true;
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else if ("已参与过".equals(msg)) {
                    if (ifAddReceiveInfo) {//如果展示领取资格，就去领取页
                        ifCanReceive = true;
                        isCanSee = false;
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        hideInfoWindow();
                        isLoading = false;
                        isTurntoReceive = true;
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    if (StringUtils.isNotBlank(msg)) {
                        ToastUtils.show(ARFaceVideoDemo.this, msg);
                    } else {
                        ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Stores a participation details record with an empty message. On success it builds the extras
     * from the returned time and details id plus the topic id, ischild and part info. It then
     * hides the camera switch and the prompt back area, and opens ARReceiveInfoActivity when
     * receive info exists, otherwise ARNewGetSuccessActivity.
     */
    public void save() {
        String insertParticipate = "https://www.api-host.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", userType);
        params.put("participateDetailes.creator", userId);
        params.put("participateDetailes.message", "");
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    String getTime = JSONUtils.getString(json, "time", null);
                    String detailsid = JSONUtils.getString(json, "detailsid", null);
                    Bundle data = new Bundle();
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("arTopicId", topicId);
                    // Sent as text; for example 2 becomes "2".
                    data.putString("ischild", ischild + "");
                    data.putString("receiveInfo", rePartInfo);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    if (ifAddReceiveInfo) {//展示领取资格
                        isTurntoReceive = true;
                        toHide();
                        isLoading = false;
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        isLoading = false;
                        toHide();
                        isTurntoReceive = true;
                        openActivity(ARNewGetSuccessActivity.class, data);
                    }

                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Fetches the details id for this topic and user and opens ARNewGetSuccessActivity with it. It
     * closes the loading dialog after any response, whether success is true or not.
     */
    public void getDetailsId(final String topicIds) {
        String insertParticipate = "https://www.api-host.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    String detailsId = JSONUtils.getString(json, "data", null);
                    Bundle data = new Bundle();
                    data.putString("detailsid", detailsId);
                    data.putString("arTopicId", topicIds);
                    isLoading = false;
                    ifShowRect = false;
                    toHide();
                    isTurntoReceive = true;
                    openActivity(ARNewGetSuccessActivity.class, data);
                }
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 打开摄像头并开始预览
     */
    private void openCamera() {
        // If a camera is already open there is nothing to do, and isLoading keeps its current
        // value.
        if (null != mCamera) {
            return;
        }
        // Re-enables recognition snapshots each time a camera is actually opened.
        isLoading = true;
        if (!checkCameraPermission()) {
            showTip("摄像头权限未打开，请打开后再试");
            // Without permission, the tracking loop is told to stop, since no frames will arrive.
            mStopTrack = true;
            return;
        }

        // 只有一个摄像头时使用后置摄像头
        if (Camera.getNumberOfCameras() == 1) {
            // With a single camera, it is treated as the back camera whatever mCameraId held.
            mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        try {
            mCamera = Camera.open(mCameraId);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId) {
                showTip("前置摄像头已开启，点击可切换");
            } else {
                showTip("后置摄像头已开启，点击可切换");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // mCamera is still null when open fails, so this leaves the state ready for the next
            // attempt.
            closeCamera();
            return;
        }

        Camera.Parameters params = mCamera.getParameters();
        // 设置预览格式和预览帧大小
        params.setPreviewFormat(ImageFormat.NV21);
        // Requests the fixed 640x480 size that the buffers, the tracker and YuvImage all assume.
        params.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);

        mCamera.setParameters(params);
        // Turns the display to portrait. Frames in the callback stay in camera orientation, so the
        // tracking loop rotates face boxes and snapshots itself.
        mCamera.setDisplayOrientation(90);

        // 设置预览视频回调，获取nv21格式的采样数据，提供后期人脸识别使用
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Runs once per frame. The lock on nv21 keeps the tracking thread from copying a
                // half-written frame. A frame longer than nv21 (614400 bytes) would make arraycopy
                // throw.
                synchronized (nv21) {
                    System.arraycopy(data, 0, nv21, 0, data.length);
                }
            }
        });

        // 开始视频预览
        try {
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭摄像头预览
     */
    private void closeCamera() {
        // 如果摄像头没有关闭
        if (null != mCamera) {
            // The callback is cleared first so no frames are delivered during stopPreview and
            // release. mCamera is set to null so openCamera's guard lets the camera reopen.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 权限管理
     *
     * @return 相机权限打开返回true，反之返回false。
     */
    private boolean checkCameraPermission() {
        // A status of 0 equals PackageManager.PERMISSION_GRANTED; the check uses this process's
        // pid and uid.
        int status = checkPermission("android.permission.CAMERA", android.os.Process.myPid(),
                android.os.Process.myUid());
        return status == 0;
    }

    /**
     * 预览界面的SurfaceView属性回调
     */
    private SurfaceHolder.Callback mPreviewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            closeCamera();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            openCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // 设置预览界面人脸框的比例缩放大小
            mScaleMatrix.setScale((float) width / PREVIEW_HEIGHT, (float) height / PREVIEW_WIDTH);
        }
    };


    /**
     * Restores state after a return, starts the orientation sensor, opens the camera when
     * recognition was paused, and starts a new tracking thread.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a follow-up screen: the camera switch and prompt back area are shown
        // again and a new verification is allowed.
        if (isTurntoReceive) {
            toShow();
            isLoading = true;
            isCanSee = true;
        }

        if (null != mAcc) {
            mAcc.start();
        }
        // When isLoading is still false here, openCamera is called directly. It returns at once if
        // the surface callback has already opened the camera.
        if (!isLoading) {
            openCamera();
        }
        if (ifCanReceive) {
            isCanSee = true;
        }
        // 开启预览数据回调线程
        mStopTrack = false;

        // 启动后台线程不断获取摄像头采样数据进行人脸跟踪
        mTrackThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A later onResume replaces mTrackThread, which makes an older loop exit at its
                // next check, so only the newest thread keeps tracking.
                while (!mStopTrack && Thread.currentThread() == mTrackThread) {
                    // 从摄像头采集的数据，是NV21的格式。
                    if (null == nv21) {
                        continue;
                    }
                    // 拷贝到后台处理线程进行图像绘制和其他处理
                    synchronized (nv21) {
                        System.arraycopy(nv21, 0, buffer, 0, nv21.length);
                    }

                    // 获取设备方向
                    int direction = Accelerometer.getDirection();
                    boolean isFrontCamera = Camera.CameraInfo.CAMERA_FACING_FRONT == mCameraId;
                    if (isFrontCamera) {
                        // Example: direction 1 becomes 3, 3 becomes 1, and 0 stays 0 because (4 -
                        // 0) % 4 = 0.
                        direction = (4 - direction) % 4; // 前置摄像头需要将方向取反
                    }
                    String result;
                    // Without a detector, the loop shows a tip and ends.
                    if (mFaceDetector == null) {
                        showTip("本SDK不支持离线视频流检测");
                        break;
                    } else {
                        result = mFaceDetector.trackNV21(
                                buffer, PREVIEW_WIDTH, PREVIEW_HEIGHT,
                                isAlign, direction);
                    }
                    Log.d(TAG, "result:" + result);
                    FaceRect[] faces = ParseResult.parseResult(result);
                    JSONObject obj;
                    try {
                        obj = new JSONObject(result);
                        if (obj != null) {
                            // An empty face array in the raw result hides img_photo on the UI
                            // thread; a parse failure is only logged.
                            if (obj.get("face").toString().equals("[]")) {
                                handler.post(runnableUi2);
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // lockCanvas returns null while the overlay surface is not available, and the
                    // frame is then skipped.
                    Canvas canvas = mFaceSurface.getHolder().lockCanvas();
                    if (canvas != null) {
                        //清空canvas
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                        // Boxes are drawn in camera-frame units and scaled by the matrix set in
                        // surfaceChanged.
                        canvas.setMatrix(mScaleMatrix);
                        // No faces: the topic panel is hidden and the gate reopened, so the next
                        // face that appears is verified. The canvas must be posted before
                        // continue, or it would stay locked.
                        if (faces.length <= 0) {
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi3);
                                }
                            }.start();
                            isCanSee = true;
                            mFaceSurface.getHolder().unlockCanvasAndPost(canvas);
                            continue;
                        }
                        //在画布上绘制人脸框
                        if (faces != null) {
                            for (FaceRect face : faces) {
                                // Bounds and landmark points are turned 90 degrees to match the
                                // portrait display before drawing.
                                face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                if (face.point != null) {
                                    for (int i = 0; i < face.point.length; i++) {
                                        face.point[i] = FaceUtil.RotateDeg90(face.point[i], PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                    }
                                }
                                FaceUtil.drawFaceRect(canvas, face, PREVIEW_WIDTH, PREVIEW_HEIGHT, isFrontCamera, false, ifShowRect);
                            }
                            // 只有一张脸时取当前帧进行识别
                            if (isLoading) {
                                if (isCanSee) {
                                    if (faces.length == 1) {
                                        // Clearing isCanSee before the asynchronous verify keeps
                                        // later frames from sending more snapshots until a result
                                        // reopens the gate.
                                        isCanSee = false;
                                        // Copies the newest frame under the lock instead of using
                                        // buffer. The copy is converted to JPEG, turned -90
                                        // degrees to portrait, and sent as PNG bytes.
                                        byte[] tmp = new byte[nv21.length];
                                        synchronized (nv21) {
                                            System.arraycopy(nv21, 0, tmp, 0, nv21.length);
                                        }
                                        verify(Bitmap2Bytes(RotateDeg90(decodeToBitMap(tmp))));
                                    }
                                }
                            }
                        } else {
                            handler.post(runnableUi2);
                            Log.d(TAG, "faces:0");
                        }

                        mFaceSurface.getHolder().unlockCanvasAndPost(canvas);
                    }
                }
            }
        });
        mTrackThread.start();
    }

    /**
     * Handles identification results. ret defaults to 4 when absent, and any value other than 0
     * counts as failure. Candidates are scanned in order. The first one scoring 80 or more ends
     * the scan: for the face already shown it toggles the panel, and for a new face it fetches the
     * topic. Each lower score hides the panel, shows a toast and reopens the gate. Example: scores
     * 72 then 85 give one toast, then a topic fetch for the second user.
     */
    private IdentityListener minInitListener = new IdentityListener() {
        @Override
        public void onResult(IdentityResult identityResult, boolean b) {
            Log.e("FaceDemo", identityResult.getResultString());
            int ret = JSONUtils.getInt(identityResult.getResultString(), "ret", 4);
            if (ret == 0) {
                String ifv_result = JSONUtils.getString(identityResult.getResultString(), "ifv_result", "");
                if (StringUtils.isNotBlank(ifv_result)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(ifv_result, "candidates", null);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (jsonObject.getInt("score") >= 80) {
                                    if (StringUtils.isEquals(userFaceId, jsonObject.getString("user"))) {
                                        isCanSee = true;
                                        // isLoading is false when the user has left for another
                                        // screen, so the panel stays hidden.
                                        if (isLoading) {
                                            ifShowRect = true;
                                            showInfoWindow();
                                            break;
                                        } else {
                                            hideInfoWindow();
                                        }
                                        break;
                                    } else {
                                        getFaceDetail(jsonObject.getString("user"));
                                        break;
                                    }
                                } else {
                                    ifShowRect = false;
                                    isCanSee = true;
                                    hideInfoWindow();
                                    ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");
                                }
                            } catch (JSONException e) {
                                hideInfoWindow();
                                ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");
                                e.printStackTrace();
                            }
                        }
                    } else {
                        hideInfoWindow();
                        ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");

                    }
                } else {
                    hideInfoWindow();
                    ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");
                }
            } else {
                hideInfoWindow();
                ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Error and failure paths hide the panel without reopening isCanSee; the tracking loop
            // reopens it on the next frame without faces.
            hideInfoWindow();
            ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");
            Log.e("组查询失败", speechError.toString());
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Converts an NV21 frame of PREVIEW_WIDTH x PREVIEW_HEIGHT to a Bitmap by compressing it to
     * JPEG at quality 80 and decoding the result. Returns null if anything throws.
     */
    private Bitmap decodeToBitMap(byte[] data) {
        try {
            YuvImage image = new YuvImage(data, ImageFormat.NV21, PREVIEW_WIDTH, PREVIEW_HEIGHT, null);
            if (image != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                image.compressToJpeg(new Rect(0, 0, PREVIEW_WIDTH, PREVIEW_HEIGHT), 80, stream);
                Bitmap bmp = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
                stream.close();
                return bmp;
            }
        } catch (Exception ex) {
            Log.e("Sys", "Error:" + ex.getMessage());
        }
        return null;
    }

    /**
     * Returns a copy turned 90 degrees counterclockwise, so a 640x480 frame becomes 480x640. The
     * 1:1 scale leaves the size unchanged.
     */
    private Bitmap RotateDeg90(Bitmap bmp) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, 1);
        matrix.postRotate(-90);
        Bitmap dstbmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        return dstbmp;
    }

    // 将bitmap转为二进制，上传讯飞
    private byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private FaceRequest mFaceRequest;
    /**
     * Created in initData and released in onDestroy; verify reuses it for every snapshot.
     */
    private IdentityVerifier mIdVerifier;

    // 人脸识别，在指定组中查找匹配的人脸
    private void verify(byte[] mImageData) {
        // A null image is ignored. Parameters are set before startWorking, the image is written in
        // one call, and stopWrite then ends the session; results arrive in minInitListener.
        if (null != mImageData) {
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "identify");

            // 注册监听接口并开始写入图像
            mIdVerifier.startWorking(minInitListener);

            StringBuffer params = new StringBuffer();

            // 在指定的组id中搜索
            params.append(",group_id=" + getString(R.string.face_group_id) + ",topc=3");
            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0, mImageData.length);
            mIdVerifier.stopWrite("ifr");
        }
    }

    /**
     * Stops the sensor and tells the tracking loop to exit. The camera itself is released by the
     * surface callback when the preview surface is destroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 结束预览数据回调线程
        if (null != mAcc) {
            mAcc.stop();
        }
        mStopTrack = true;
    }


    /**
     * Releases the detector and the verifier created in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mFaceDetector) {
            mFaceDetector.destroy();
        }
        if (null != mIdVerifier) {
            mIdVerifier.destroy();
        }
    }

    /**
     * Reuses the single mToast, so a newer tip replaces the one on screen instead of queuing
     * behind it.
     */
    private void showTip(String message) {
        mToast.setText(message);
        mToast.show();
    }

    /**
     * Passed to drawFaceRect for every face. It is set when a topic is shown and cleared when a
     * score is too low or the user leaves for the success screen.
     */
    private boolean ifShowRect = false;
    /**
     * Set just before opening a follow-up screen; onResume then restores the controls.
     */
    private boolean isTurntoReceive = false;

    /**
     * Fetches the topic linked to a matched face id. On success it records the face id, shows the
     * panel, reopens the gate and stores topicId for the receive chain. Each text is replaced only
     * when the new value is not blank, so a blank field keeps the previous topic's text.
     */
    private void getFaceDetail(final String faceId) {
        String getDetailsUrl = "https://www.api-host.example/app/publishs!viewFaceTopic.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicFaceId", faceId);
        params.put("userType", userType);
        params.put("userId", userId);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    Topic topic = JSON.parseObject(jsonDate, Topic.class);
                    userFaceId = faceId;
                    if (topic != null) {
                        showInfoWindow();
                        ifShowRect = true;
                        isCanSee = true;
                        topicId = topic.getTopicId().toString();
                        if (StringUtils.isNotBlank(topic.getNickName())) {
                            tv_arface_publishname.setText(topic.getNickName());
                        }
                        if (StringUtils.isNotBlank(topic.getTopicTheme())) {
                            tv_arface_theme.setText(topic.getTopicTheme());
                        }
                        if (StringUtils.isNotBlank(topic.getTopicExplain())) {
                            tv_arface_topicExplan.setText(topic.getTopicExplain());
                        }
                    }

                } else {
                    ToastUtils.show(ARFaceVideoDemo.this, "换张脸试试，会有惊喜呦");

                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARFaceVideoDemo.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens MainActivity, finishes this screen and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(MainActivity.class);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hide button: it closes the gate, pauses recognition and sets ifCanReceive so onResume
     * reopens the gate on return. With isLoading false, onResume calls openCamera, which sets
     * isLoading again once it passes its already-open check.
     */
    @OnClick(R.id.btn_arface_hide)
    public void onClick() {
        ifCanReceive = true;
        isCanSee = false;
        isLoading = false;
        openActivity(ARTakeFacePictureActivity.class);
    }

    /**
     * Views bound by the generated binder in onCreate; binding fails there if any of these ids is
     * missing from the layout.
     */
    @Bind(R.id.ll_arface_des)
    LinearLayout llArfaceDes;
    @Bind(R.id.ll_arface_tishi)
    LinearLayout llArfaceTishi;
    @Bind(R.id.btn_arface_hide)
    Button btnArfaceHide;
    @Bind(R.id.ll_arface_tishiback)
    LinearLayout llArfaceTishiback;

    /**
     * Hides the camera switch and the prompt back area and sets the prompt background before
     * leaving for a result screen; toShow reverses this on return.
     */
    private void toHide() {
        img_arface_switchcamera.setVisibility(View.GONE);
        llArfaceTishiback.setVisibility(View.GONE);
        llArfaceTishi.setBackgroundResource(R.drawable.arface_back);
    }

    private void toShow() {
        img_arface_switchcamera.setVisibility(View.VISIBLE);
        llArfaceTishiback.setVisibility(View.VISIBLE);
        llArfaceTishi.setBackgroundResource(R.color.white);
    }

}

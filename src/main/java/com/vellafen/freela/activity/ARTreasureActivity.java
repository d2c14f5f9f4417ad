/*
 * Runs a camera treasure hunt: it checks permissions, loads the topic, then repeatedly
 * auto-focuses and photographs the scene until a frame's image hash is close enough to the topic's
 * picture code. initData reads the user identity and intent extras, then getDetailsInfo fetches
 * the topic and chains into getTopicPic for the clue image. autoFocusCallback and doAutoFocus form
 * a focus loop gated by the shared previewing flag, and pictureCallback ends each round with
 * either receiveTopic or searchError. receiveTopic leads to checkReceive, whose buttonKey reply
 * decides between the gift animation and the not-found panel. Tapping the gift runs
 * insertParticipate, which goes on to save or getDetailsId before opening a follow-up screen.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Attach;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.CompareImgUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CameraView;
import com.vellafen.freela.view.MyAnimationDrawable;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 寻宝
 **/
public class ARTreasureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout mo_ll_treas_back;
    private String userId, userType;
    private FrameLayout cameraPreview;
    private ACache myACache;
    private String jsonDate;
    private Topic topic;
    private LinearInterpolator lin = new LinearInterpolator();
    private LinearInterpolator lin1 = new LinearInterpolator();
    private LinearInterpolator lin2 = new LinearInterpolator();
    private Animation operatingAnim, operatingAnim1, operatingAnim2;
    private LinearLayout treasure_ll_vragain;
    /**
     * Gates the auto-focus loop: doAutoFocus only re-focuses while this is true, so setting it
     * false (after a capture, in searchError, or when the gift shows) stops the loop until
     * onResume or the retry button sets it back.
     */
    private boolean previewing = true;
    /**
     * Counts consecutive successful focuses in autoFocusCallback; after two, the next callback
     * takes the picture, and a failed focus resets it to 0.
     */
    private int takePictureType = 0;
    private FrameLayout artreasure_fl_search;
    private Camera myCamera;
    private CameraView myCameraView;
    private Handler autoFocusHandler;
    private String topicId = "";// 话题
    /**
     * Reference hash compared against each captured frame; when blank, a capture that has had
     * enough prior attempts is accepted without comparison.
     */
    private String topic_pictureCode;// 识图码
    /**
     * Starts empty, so the first getDetailsInfo request sends an empty value; receiveTopic later
     * replaces it with the topic's value.
     */
    private String freelaUVID = "";
    private boolean ifAddReceiveInfo;
    private boolean receiveBoolean = false;
    /**
     * Maximum Hamming distance between the frame hash and topic_pictureCode still counted as a
     * match, e.g. a distance of 20 matches and 40 does not.
     */
    private int compare_standard = 32;
    /**
     * Number of failed captures so far; pictureCallback refuses to accept a frame until this
     * exceeds 1.
     */
    private int searchTimes = 0;
    private TextView arsearch_tv_again;
    private LinearLayout arsearch_ll_notfind, art_ll_look;
    // 判断是否有奖励
    private String buttonKey;
    /**
     * Set when checkReceive shows the gift; onResume then restores the search UI, and the back key
     * clears it.
     */
    private boolean isShowGift = false;
    /**
     * Participant-info text taken from the topic; it is forwarded to the next screen so it knows
     * what to ask for.
     */
    private String rePartInfo = "";
    private int ischild;
    /**
     * Names the screen that launched this one ("pictureSearch" or "mapred"), and the back actions
     * return to that screen.
     */
    private String ar_page;
    private AnimationDrawable anim;
    private ImageView ar_animationlist_img;
    private LinearLayout ar_treasure_ll;
    private ImageView ar_treas_viewfinder_red;
    private ImageView ar_treas_viewfinder_viewhite;
    private ImageView ar_treas_viewfinder_viewblue;
    /**
     * Created on the main thread as a field initializer, so messages from the background threads
     * in animation and animation2 are handled on the UI thread. What 0 plays the gift frame
     * animation and what 1 starts the three viewfinder rotations.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Both callbacks are empty, so nothing runs when the frame animation starts or
                    // ends.
                    MyAnimationDrawable.animateRawManuallyFromXML(R.drawable.ar_animationlist,
                            ar_animationlist_img, new Runnable() {
                                @Override
                                public void run() {
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                    break;
                case 1:
                    ar_treas_viewfinder_red.startAnimation(operatingAnim);
                    ar_treas_viewfinder_viewhite.startAnimation(operatingAnim1);
                    ar_treas_viewfinder_viewblue.startAnimation(operatingAnim2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why it comes first
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ar_treasure);
        // Views are bound before any data loading so that the network callbacks and searchError
        // always find non-null views.
        initView();
        // From API 23 the permissions have to be granted at runtime, so that path goes through
        // showContacts. Older versions grant them at install time and start straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            showContacts();
        } else {
            try {
                initData();
                initVRData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            animation2();
        }
    }

    /**
     * Request code for the combined camera and storage request; onRequestPermissionsResult uses it
     * to recognise the reply.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 1;

    /* 动态获取相机和存储权限 */
    public void showContacts() {
        // Loading starts only when all three permissions are already held; otherwise the user is
        // asked, and loading waits for the result callback.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                initData();
                initVRData();
            } catch (IOException e) {
                e.printStackTrace();
            }
            animation2();
        } else {
            Toast.makeText(getApplicationContext(), "请手动开启相机和SD卡权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA
                    , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    /* 处理请求获取权限的回调 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, which is the camera permission, is checked before loading
                // starts; the storage results are not examined.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        initData();
                        initVRData();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    animation2();
                } else {
                    Toast.makeText(getApplicationContext(), "请手动开启相机和SD卡权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 宝藏显示动画
     **/
    private void animation() {
        // Only posts message 0 from a new thread; the animation itself runs in mhandler on the
        // main thread.
        new Thread() {
            public void run() {
                mhandler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * VR界面动画
     **/
    private void animation2() {
        // The three rotation animations are loaded off the main thread and stored in fields, then
        // message 1 has mhandler start them on the views. Each call reloads them, so retry and
        // onResume get fresh animations.
        new Thread() {
            public void run() {
                operatingAnim = AnimationUtils.loadAnimation(ARTreasureActivity.this, R.anim.ar_circle_animation);
                operatingAnim1 = AnimationUtils.loadAnimation(ARTreasureActivity.this, R.anim.ar_circle_white_animation);
                operatingAnim2 = AnimationUtils.loadAnimation(ARTreasureActivity.this, R.anim.ar_circle_blue_animation);
                operatingAnim.setInterpolator(lin);
                operatingAnim1.setInterpolator(lin1);
                operatingAnim2.setInterpolator(lin2);
                Log.i("ar动画", "1");
                mhandler.sendEmptyMessage(1);
            }
        }.start();


    }

    /**
     * Clears the rotations on all three viewfinder rings; it is used by searchError and by the
     * gift branch of checkReceive.
     */
    private void stopAnimation() {
        ar_treas_viewfinder_red.clearAnimation();
        ar_treas_viewfinder_viewhite.clearAnimation();
        ar_treas_viewfinder_viewblue.clearAnimation();
    }

    private void initData() {
        myACache = ACache.get(this);
        // Company accounts ("comp") keep their id under a different cache key, so userId comes
        // from compuserid; any other type uses userId.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");
        // Requires the launching intent to carry extras holding ar_topicId, ar_topicPicCode and
        // ar_page; getExtras returns null when there are none.
        Bundle data = getIntent().getExtras();
        topicId = data.getString("ar_topicId");
        topic_pictureCode = data.getString("ar_topicPicCode");
        ar_page = data.getString("ar_page");
        // Starts the asynchronous chain of topic details, then the clue picture, so topic is
        // filled in later by a callback and not on return.
        getDetailsInfo();
    }

    private void initView() {
        art_ll_look = (LinearLayout) $(R.id.art_ll_look);
        arsearch_tv_again = (TextView) $(R.id.arsearch_tv_again);
        arsearch_ll_notfind = (LinearLayout) $(R.id.arsearch_ll_notfind);
        treasure_ll_vragain = (LinearLayout) $(R.id.treasure_ll_vragain);
        cameraPreview = (FrameLayout) $(R.id.cameraPreview);
        ar_treasure_tv = (RelativeLayout) $(R.id.ar_treasure_tv);
        mo_scanner_back = (ImageView) $(R.id.mo_scanner_back);
        ar_treasure_img = (ImageView) $(R.id.ar_treasure_img);
        mo_ll_treas_back = (LinearLayout) $(R.id.mo_ll_treas_back);
        artreasure_fl_search = (FrameLayout) $(R.id.artreasure_fl_search);
        ar_animationlist_img = (ImageView) $(R.id.ar_animationlist_img);
        ar_treas_viewfinder_red = (ImageView) $(R.id.ar_treas_viewfinder_red);
        ar_treas_viewfinder_viewhite = (ImageView) $(R.id.ar_treas_viewfinder_viewhite);
        ar_treas_viewfinder_viewblue = (ImageView) $(R.id.ar_treas_viewfinder_viewblue);
        ar_treasure_ll = (LinearLayout) $(R.id.ar_treasure_ll);
        // The not-found panel starts hidden and is only shown by searchError.
        arsearch_ll_notfind.setVisibility(View.GONE);
        arsearch_tv_again.setOnClickListener(this);
        ar_animationlist_img.setOnClickListener(this);
        art_ll_look.setOnTouchListener(this);
        mo_ll_treas_back.setOnClickListener(this);
        // Alpha 70 out of 255 makes the not-found panel background mostly transparent over the
        // camera preview.
        arsearch_ll_notfind.getBackground().setAlpha(70);
        // Sizes the gift animation as a square whose side equals the screen width.
        ViewGroup.LayoutParams para = ar_animationlist_img.getLayoutParams();
        para.height = ScreenUtils.getScreenWidth(this);
        para.width = ScreenUtils.getScreenWidth(this);
        ar_animationlist_img.setLayoutParams(para);
    }

    private void initVRData() throws IOException {

        // The handler must exist before any focus result arrives, because autoFocusCallback posts
        // doAutoFocus to it.
        autoFocusHandler = new Handler();
        myCameraView = new CameraView(this, myCamera, autoFocusCallback);
        cameraPreview.addView(myCameraView);
        previewing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        artreasure_fl_search.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing previewing makes any doAutoFocus still queued on autoFocusHandler a no-op.
        if (myCameraView != null && myCameraView.getMyCamera() != null) {
            previewing = false;
        }
        // Both fields can hold the same bitmap, since getBitmap's result is assigned to
        // saomiaoBitmap; the isRecycled checks keep the second recycle from running on an already
        // recycled bitmap.
        if (saomiaoBitmap != null && !saomiaoBitmap.isRecycled()) {
            saomiaoBitmap.recycle();
            saomiaoBitmap = null;
        }
        if (myBitmap != null && !myBitmap.isRecycled()) {
            myBitmap.recycle();
            myBitmap = null;
        }
        System.gc();
    }

    /**
     * Decodes the captured JPEG bytes and keeps the result in myBitmap so onDestroy can recycle
     * it.
     */
    private Bitmap getBitmap(byte[] data) {
        myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return myBitmap;
    }

    private Bitmap saomiaoBitmap;
    private Bitmap myBitmap;
    private RelativeLayout ar_treasure_tv;
    private ImageView ar_treasure_img;
    private ImageView mo_scanner_back;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the gift animation hides it and registers the user as a participant, which
            // leads on to the receive screens.
            case R.id.ar_animationlist_img:
                ar_animationlist_img.setVisibility(View.GONE);
                insertParticipate();//插入参与人记录并获取详情id
                break;
            case R.id.mo_ll_treas_back:
                // Returns to the screen named by ar_page; for any other value the activity simply
                // finishes.
                if (StringUtils.isEquals("pictureSearch", ar_page)) {
                    if (myCamera != null) {
                        previewing = false;
                    }
                    openActivity(ARPictureSearchActivity.class);
                } else if (StringUtils.isEquals("mapred", ar_page)) {
                    openActivity(ARMapRedActivity.class);
                }
                finish();
                break;
            case R.id.arsearch_tv_again:
                // Retry after a failed search: the preview and focus loop restart, and previewing
                // is set true so doAutoFocus keeps re-focusing after this first focus result.
                myCameraView.getMyCamera().startPreview();
                myCameraView.getMyCamera().autoFocus(autoFocusCallback);
                previewing = true;
                animation2();
                ar_animationlist_img.setVisibility(View.GONE);
                arsearch_ll_notfind.setVisibility(View.GONE);
                artreasure_fl_search.setVisibility(View.VISIBLE);
                break;
            case R.id.mo_scanner_back:
                ar_animationlist_img.setVisibility(View.GONE);
                if (StringUtils.isEquals("pictureSearch", ar_page)) {
                    if (myCameraView.getMyCamera() != null) {
                        previewing = false;
                    }
                    openActivity(ARPictureSearchActivity.class);
                } else if (StringUtils.isEquals("mapred", ar_page)) {
                    openActivity(ARMapRedActivity.class);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts focus counting from zero, so a capture needs two fresh successful
        // focuses.
        takePictureType = 0;
        if (previewing) {
            animation2();
            art_ll_look.setVisibility(View.VISIBLE);
            artreasure_fl_search.setVisibility(View.VISIBLE);
        }
        // Coming back after the gift was shown, the gift image is hidden and the viewfinder and
        // search frame are shown again.
        if (isShowGift) {
            previewing = true;
            ar_animationlist_img.setVisibility(View.GONE);
            animation2();
            art_ll_look.setVisibility(View.VISIBLE);
            artreasure_fl_search.setVisibility(View.VISIBLE);
        }
        // Restarting the preview and focus here restarts the capture loop after the camera preview
        // was stopped before opening another screen.
        if (myCameraView != null && myCameraView.getMyCamera() != null) {
            myCameraView.getMyCamera().startPreview();
            myCameraView.getMyCamera().autoFocus(autoFocusCallback);
            previewing = true;
        }

    }

    /**
     * 判断用户是否有资格领取礼物
     **/
    public void checkReceive() {

        // Asks the server whether this user may still receive the topic's reward; the reply's
        // buttonKey decides what the screen shows.
        String checkReceive = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // Stored but not read by the branches below; only buttonKey drives the UI.
                receiveBoolean = JSONUtils.getBoolean(json, "success", false);//有此资格才有领取资格
                // A missing buttonKey becomes "0", which falls through to the final else and shows
                // not-found.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                // "b10" and "b11" take identical paths: the viewfinder rings, retry bar and look
                // button are hidden, the focus loop stops, and the gift frame animation plays over
                // the running preview.
                if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b10")) {
                    isShowGift = true;
                    artreasure_fl_search.setBackgroundDrawable(null);
                    ar_treas_viewfinder_red.setVisibility(View.GONE);
                    ar_treas_viewfinder_viewhite.setVisibility(View.GONE);
                    ar_treas_viewfinder_viewblue.setVisibility(View.GONE);
                    treasure_ll_vragain.setVisibility(View.GONE);
                    art_ll_look.setVisibility(View.GONE);
                    // The preview was stopped in pictureCallback; it is restarted so the live
                    // image stays behind the gift. previewing is cleared right after so no new
                    // capture round begins.
                    myCameraView.getMyCamera().startPreview();
                    previewing = false;
                    stopAnimation();
                    ar_animationlist_img.setVisibility(View.VISIBLE);
                    animation();
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")) {
                    isShowGift = true;
                    artreasure_fl_search.setBackgroundDrawable(null);
                    ar_treas_viewfinder_red.setVisibility(View.GONE);
                    ar_treas_viewfinder_viewhite.setVisibility(View.GONE);
                    ar_treas_viewfinder_viewblue.setVisibility(View.GONE);
                    treasure_ll_vragain.setVisibility(View.GONE);
                    art_ll_look.setVisibility(View.GONE);
                    myCameraView.getMyCamera().startPreview();
                    previewing = false;
                    stopAnimation();
                    ar_animationlist_img.setVisibility(View.VISIBLE);
                    animation();

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b23")) {
                    searchError();//判断没有资格后  相机显示未找到

                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b22")) {
                    searchError();
                } else {
                    searchError();
                }

            }

            @Override
            public void requestError(VolleyError e) {
                searchError();
                ToastUtils.show(ARTreasureActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 获取详情id记录id时跳转至 确认信息页
     **/
    public void getDetailsId(String topicIds) {
        // Used when the participation already exists, to find the existing detail record and pass
        // its id on.
        String insertParticipate = "http://www.appserver.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    // The "data" field holds the detail id itself; it is passed on together with
                    // the topic id, ischild as text and the participant info.
                    String detailsId = JSONUtils.getString(json, "data", null);
                    Bundle data = new Bundle();
                    data.putString("detailsid", detailsId);
                    data.putString("arTopicId", topicId);
                    data.putString("ischild", "" + ischild);
                    data.putString("receiveInfo", rePartInfo);
                    data.putString("flags", "treasure");
                    /**
                     * 判断是否需要确认参与人信息
                     **/
                    if (ifAddReceiveInfo) {
                        if (myCameraView != null && myCameraView.getMyCamera() != null) {
                            myCameraView.getMyCamera().stopPreview();
                        }
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        if (myCameraView != null && myCameraView.getMyCamera() != null) {
                            myCameraView.getMyCamera().stopPreview();
                        }
                        openActivity(ARNewGetSuccessActivity.class, data);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Only a toast is shown here, with no searchError, so the screen stays as it was.
                ToastUtils.show(ARTreasureActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 增加参与人的详情
     **/
    public void save() {
        // Creates the participation detail record with an empty message; it is reached from
        // insertParticipate only when no participant info is needed.
        String insertParticipate = "http://www.appserver.example/app/publishs!insertDetailes.action?";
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
                // When success is false nothing happens and the screen stays on the gift state
                // with no message.
                if (isSuccess) {
                    // The server's record time and detail id are forwarded so the next screen can
                    // show them.
                    String getTime = JSONUtils.getString(json, "time", null);
                    String detailsid = JSONUtils.getString(json, "detailsid", null);
                    Bundle data = new Bundle();
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("arTopicId", topicId);
                    data.putString("ischild", "" + ischild);
                    data.putString("receiveInfo", rePartInfo);
                    data.putString("flags", "treasure");
                    /**
                     * 判断是否需要确认参与人信息
                     **/
                    if (ifAddReceiveInfo) {
                        if (myCameraView != null && myCameraView.getMyCamera() != null) {
                            myCameraView.getMyCamera().stopPreview();
                        }
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        if (myCameraView != null && myCameraView.getMyCamera() != null) {
                            myCameraView.getMyCamera().stopPreview();
                        }
                        openActivity(ARNewGetSuccessActivity.class, data);
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {
                searchError();
                ToastUtils.show(ARTreasureActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 添加参与人
     **/
    public void insertParticipate() {
        // Registers the user as a participant of the topic; the reply decides the next step.
        String insertParticipate = "http://www.appserver.example/app/publishs!insertParticipate.action?";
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
                    // When participant info is needed, the receive-info screen opens with only the
                    // topic id and the info text, since no detail record has been created yet.
                    if (ifAddReceiveInfo) {
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else {
                    // A failure whose msg is "已参与过" ("already participated") continues like a
                    // success, except that an existing detail id is fetched instead of a new one
                    // being created. Any other failure shows not-found.
                    if ("已参与过".equals(msg)) {
                        if (ifAddReceiveInfo) {
                            Bundle data = new Bundle();
                            data.putString("arTopicId", topicId);
                            data.putString("receiveInfo", rePartInfo);
                            openActivity(ARReceiveInfoActivity.class, data);
                        } else {
                            getDetailsId(topicId);
                        }
                    } else {
                        searchError();
                    }

                }
            }

            @Override
            public void requestError(VolleyError e) {
                searchError();
                ToastUtils.show(ARTreasureActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 根据topicId获取详情信息
     **/
    public void getDetailsInfo() {
        // Fetches the topic; it runs once from initData, and the camera loop starts without
        // waiting for it.
        String getDetailsUrl = "http://www.appserver.example/app/publishs!view.action";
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
                    jsonDate = JSONUtils.getString(json, "data", null);
                    // The raw topic JSON is cached under "arxiangqing" for other screens to read.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    // ischild keeps its default 0 when the topic has no value, because it is
                    // unboxed only after the null check.
                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    // The picture request is started only after topic is set, because its callback
                    // reads topic's user type and id to build the picture URL.
                    getTopicPic();
                } else {
                    searchError();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                searchError();
            }
        });

    }

    /**
     * Called after a capture is accepted. Without a loaded topic it shows not-found instead of
     * asking the server.
     */
    private void receiveTopic() {
        if (topic != null) {
            // Only a non-blank partInfo switches on the extra confirmation step; otherwise
            // ifAddReceiveInfo keeps its earlier value.
            if (!StringUtils.isBlank(topic.getPartInfo())) {
                ifAddReceiveInfo = true;
                rePartInfo = topic.getPartInfo();
            }
            checkReceive();
            freelaUVID = topic.getFreelaUVID();
            // Caches the topic's value under a key built from topic id, user type and user id,
            // e.g. "7", "comp", "42" give "freelaUVID7comp42". It is written only when it differs
            // from the cached one.
            if (freelaUVID != null
                    && !StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID" + topicId + userType + userId))) {
                myACache.remove("freelaUVID" + topicId + userType + userId);
                myACache.put("freelaUVID" + topicId + userType + userId, freelaUVID);
            }
        } else {
            searchError();
        }

    }

    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The decoded frame goes into both saomiaoBitmap and myBitmap, the same object.
            saomiaoBitmap = getBitmap(data);
            // 没有识图码且已识别多次时，直接领取
            if ((topic_pictureCode == null || StringUtils.isBlank(topic_pictureCode))
                    && (searchTimes > 1)) {
                myCameraView.getMyCamera().stopPreview();
                receiveTopic();
                // 拍照与识图码比较
            } else if ((topic_pictureCode != null && !StringUtils.isBlank(topic_pictureCode))
                    || (searchTimes <= 1)) {
                // 匹配成功
                if ((topic_pictureCode != null && !StringUtils.isBlank(topic_pictureCode))
                        && (CompareImgUtil.hammingDistance(
                        CompareImgUtil.getHash(saomiaoBitmap), topic_pictureCode) <= compare_standard)
                        && searchTimes > 1) {
                    myCameraView.getMyCamera().stopPreview();
                    receiveTopic();
                    // The hash is recomputed for the log, so the recycle must stay after this
                    // line.
                    Log.i("执行拍照比较:", ""
                            + CompareImgUtil.hammingDistance(CompareImgUtil.getHash(saomiaoBitmap), topic_pictureCode));
                    saomiaoBitmap.recycle();
                    // 匹配失败
                } else {
                    // The failure counter is incremented after searchError, which has already
                    // stopped the focus loop; the user must press retry to try again.
                    searchError();
                    searchTimes++;
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Two successful focuses each schedule another focus 80 ms later. On the next callback
            // the count is 2, so a picture is taken whether or not that focus succeeded, and the
            // loop pauses by clearing previewing.
            if (success && takePictureType < 2) {
                takePictureType++;
                autoFocusHandler.postDelayed(doAutoFocus, 80);
            } else if (takePictureType >= 2) {
                myCameraView.getMyCamera().takePicture(null, null, pictureCallback);
                previewing = false;
                takePictureType = 0;
            } else {
                // A failed focus before the count reaches 2 restarts the count and tries again
                // after 80 ms.
                takePictureType = 0;
                autoFocusHandler.postDelayed(doAutoFocus, 80);
            }
            Log.i("autoFocusCallback", "success：" + success + " | takePictureType：" + takePictureType);
        }

    };
    /**
     * Posted by autoFocusCallback; it only refocuses while previewing is true and a camera exists,
     * which is how the loop is stopped.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing && myCameraView.getMyCamera() != null) {
                myCameraView.getMyCamera().autoFocus(autoFocusCallback);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.art_ll_look:
                switch (event.getAction()) {
                    // Press and hold on the look button shows the clue image and its container,
                    // and releasing hides them again.
                    case MotionEvent.ACTION_DOWN:
                        ar_treasure_ll.setVisibility(View.VISIBLE);
                        ar_treasure_img.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ar_treasure_ll.setVisibility(View.VISIBLE);
                        ar_treasure_img.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        ar_treasure_ll.setVisibility(View.GONE);
                        ar_treasure_img.setVisibility(View.GONE);
                        break;
                }
                break;
        }

        // Returning true consumes the touch so the view keeps receiving MOVE and UP for the same
        // gesture.
        return true;
    }

    /**
     * Shared failure path for unmatched captures, rejected or failed server replies and a missing
     * topic. It swaps the search frame for the not-found panel and halts the focus loop until
     * retry.
     */
    private void searchError() {
        stopAnimation();
        artreasure_fl_search.setVisibility(View.GONE);
        arsearch_ll_notfind.setVisibility(View.VISIBLE);
        previewing = false;
    }

    /**
     * 获取宝藏图片
     **/
    public void getTopicPic() {
        // Loads the topic's clue picture into ar_treasure_img; on a request error nothing is
        // shown.
        String getMark = "http://www.appserver.example/app/publishs!getTopicPic.action?";
        RequestParams params = new RequestParams();

        params.put("topic.topicId", topicId);
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("图片信息", json);
                boolean picbool = JSONUtils.getBoolean(json, "success", false);
                if (picbool) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray.length() > 0) {
                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i1, null);
                            Attach attach = JSON.parseObject(js.toString(), Attach.class);
                            // Only attachments with businesstype 1 are loaded. When several match,
                            // each Glide load into the same view replaces the previous one, so the
                            // last one stays.
                            if (attach.getBusinesstype() == 1) {
                                String xiansuoUrl = StringUtils.getPictureUrl(1, attach.getUrl(), topic.getUserType(), topic.getUserId() + "");
                                // URLs containing ".gif" are loaded as animated GIFs; others as
                                // still images.
                                if (xiansuoUrl.contains(".gif")) {
                                    Glide.with(ARTreasureActivity.this).load(xiansuoUrl).asGif().into(ar_treasure_img);
                                } else {
                                    Glide.with(ARTreasureActivity.this).load(xiansuoUrl).into(ar_treasure_img);
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void requestError(VolleyError e) {
            }
        });
    }

    /**
     * Blurs the bitmap in place with the RenderScript intrinsic blur and returns the same bitmap.
     * ScriptIntrinsicBlur accepts radii above 0 and up to 25, and the U8_4 element expects a
     * 4-bytes-per-pixel bitmap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Bitmap bitmap, float radius, Context context) {
        RenderScript rs = RenderScript.create(context);// RenderScript 实例化
        // 输入 Allocation 及同类型的输出 Allocation
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Type t = allIn.getType();
        // The output allocation has the same type as the input, so copyTo can write the result
        // back into the original bitmap.
        Allocation allOut = Allocation.createTyped(rs, t);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));// 创建使用 Renderscript 的内建模糊脚本
        blurScript.setRadius(radius);//设置模糊度半径
        blurScript.setInput(allIn);  // 设置输入
        blurScript.forEach(allOut);  // 执行脚本
        allOut.copyTo(bitmap);// 把结果复制回原 bitmap
        // Every RenderScript object created here is destroyed before returning, so the method
        // keeps nothing alive between calls.
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        t.destroy();
        rs.destroy();
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the on-screen back button, and it also clears
        // isShowGift.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isShowGift = false;
            if (StringUtils.isEquals("pictureSearch", ar_page)) {
                if (myCameraView.getMyCamera() != null) {
                    previewing = false;
                }
                openActivity(ARPictureSearchActivity.class);
            } else if (StringUtils.isEquals("mapred", ar_page)) {
                openActivity(ARMapRedActivity.class);
            }
            finish();
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}

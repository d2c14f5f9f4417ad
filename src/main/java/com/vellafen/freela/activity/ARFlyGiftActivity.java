/*
 * Shows a screen where a marker image fetched for the device's city flies onto the screen, and
 * tapping it walks the user through a chain of server requests to claim the item it stands for.
 * Location starts in onCreate and runs once; its listener calls getFlyGift, which loads the image
 * and starts the animation. A tap on the marker runs getDetailsInfo, then checkReceive, which
 * branches by a server key into insertParticipate, save or getDetailsId, each ending by opening a
 * result screen or showing a toast. Fields such as topicId, PicUrl, rePartInfo, ifAddReceiveInfo
 * and freelaUVID carry state between these steps.
 */
package com.vellafen.freela.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves the marker and the navigation buttons, dispatching on the view id.
 */
public class ARFlyGiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in getDetailsInfo; the later steps of the claim chain dismiss and cancel it at their
     * end points, so they rely on getDetailsInfo having run first.
     */
    private CustomProgressDialog loadingDialog;
    private DisplayMetrics dm;

    private FrameLayout ar_mygold_fl;
    private ACache myACache;
    private LinearLayout mRlFather, xinfeng;
    /**
     * location_City is set only by the location listener; userId and userType are read from the
     * cache in onCreate and sent with every request below.
     */
    private String userId, location_City, userType;
    private ImageView xinfeng1, ar_zhuanpan;
    private LatLonPoint mCenterPoint;//地图中心坐标
    private int lastX, lastY;
    /**
     * Holds the result key from checkReceive, or "0" when the response has none.
     */
    private String buttonKey;
    private Topic topic;
    /**
     * Holds the topic id of the last item parsed in getFlyGift; the marker tap starts the claim
     * chain with it.
     */
    private String topicId;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * True when the fetched topic carries nonblank part info; the claim flow then ends at
     * ARReceiveInfoActivity instead of the success screen.
     */
    private boolean ifAddReceiveInfo = false;
    /**
     * Empty for the first details request; replaced by the value each details response returns,
     * and sent with the next one.
     */
    private String freelaUVID = "";
    private boolean ifSuccess = false;
    /**
     * Part info text from the details response, passed on to later screens as "receiveInfo".
     */
    private String rePartInfo = "";
    /**
     * Image URL of the last parsed item, passed on as "url".
     */
    private String PicUrl = "";
    /**
     * Sent by save as the string "2" under "ischild".
     */
    private int ischild = 2;
    private boolean inThis = true;

    /**
     * These fields are filled by the generated view binder when ButterKnife.bind runs in onCreate,
     * and are null before that.
     */
    @Bind(R.id.ar_guangchang)
    Button mArGuangchang;
    @Bind(R.id.ar_daolu)
    Button mArDaolu;
    @Bind(R.id.ar_choujiang)
    Button mArChoujiang;
    @Bind(R.id.ar_wodetian)
    Button mArWodetian;
    @Bind(R.id.ar_qiqiu)
    Button mArQiqiu;
    @Bind(R.id.ar_gift)
    Button mArGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_flygift);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels - 50;
        myACache = ACache.get(this);
        // Company accounts keep their id under a separate cache key, so userId comes from
        // "compuserid" when the account type is "comp" and from "userId" otherwise.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");
        ar_mygold_fl = $(R.id.ar_mygold_fl);
        xinfeng1 = $(R.id.xinfeng1);
        xinfeng = $(R.id.xinfeng);
        mRlFather = $(R.id.rl_father);
        ar_zhuanpan = $(R.id.ar_zhuanpan);

        // All six buttons share this activity's onClick, which decides by view id.
        mArGuangchang.setOnClickListener(this);
        mArDaolu.setOnClickListener(this);
        mArChoujiang.setOnClickListener(this);
        mArWodetian.setOnClickListener(this);
        mArQiqiu.setOnClickListener(this);
        mArGift.setOnClickListener(this);

        // initLocation must come before startLocation, which does nothing while locationClient is
        // null; a later fix with a city triggers getFlyGift.
        initLocation();
        startLocation();
        setListener();
    }

    private void setListener() {
        xinfeng.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the location client and clears the field, so startLocation and stopLocation do
        // nothing afterwards.
        destroyLocation();
        super.onDestroy();
    }

    /**
     * 航标飞行的动画效果
     *
     * @param xinfeng
     * @param delay
     * @param time
     */
    private void animationSet(final View xinfeng, int delay, int time) {
        // Makes the marker visible, then runs three animations together, each starting after delay
        // ms and lasting time ms: a move 200 px right and 750 px down, a grow from zero to 1.5
        // times its size, and a fade-in. getFlyGift calls it with 500 and 2000.
        xinfeng.setVisibility(View.VISIBLE);
        final AnimationSet set = new AnimationSet(true);
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 200f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 750f);
        // The overshoot lets the marker pass the end point and settle back onto it.
        translateAnimation.setInterpolator(new OvershootInterpolator());
        translateAnimation.setStartOffset(delay);
        translateAnimation.setDuration(time);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the move ends, the view's real layout is shifted by the same 200 and 750 px
                // and made half again as large, so it stays where the animation left it. For
                // example, an 80x60 view at left 100 and top 50 is laid out from (300, 800) to
                // (420, 890). The variable r holds the new top.
                int l = xinfeng.getLeft() + 200;
                int r = xinfeng.getTop() + 750;
                int width = xinfeng.getWidth() * 3 / 2;
                int height = xinfeng.getHeight() * 3 / 2;
                // The animation is cleared before the new layout, so its kept final transform is
                // not applied again on top of the moved and enlarged bounds.
                xinfeng.clearAnimation();
                xinfeng.layout(l, r, l + width, r + height);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A pivot of 1f relative to the view itself is its bottom-right corner, so the marker
        // grows out of that corner.
        final Animation scaleAnimation = new ScaleAnimation(0f, 1.5f, 0f, 1.5f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setDuration(time);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setStartOffset(delay);
        scaleAnimation.setInterpolator(this, android.R.anim.decelerate_interpolator);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(time);
        alphaAnimation.setFillAfter(true);

        set.addAnimation(translateAnimation);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        // Keeps the set's last frame on screen after it ends, until the move listener clears it
        // and relays the view out.
        set.setFillAfter(true);


        xinfeng.startAnimation(set);

    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(SysApplication.getContext());
        //设置定位参数
        locationOption = getDefaultOption();
        // The option is applied here and again in startLocation.
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds a one-shot, high-accuracy setup with address lookup on; the address matters
        // because the listener acts only on fixes whose city is nonblank.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(120000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // It is called on the class, so it sets a shared setting rather than a value held by
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    //定位监听
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A fix with a blank city is ignored and location keeps running. A fix with a city
            // sets the center point, starts the fetch and stops location, so the fetch needs a fix
            // with a city first.
            if (null != loc) {
                location_City = loc.getCity();
                if (!StringUtils.isBlank(location_City)) {
                    mCenterPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
                    getFlyGift();
                    stopLocation();
                }
            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        // The option is set again before each start; nothing happens when the client is null, as
        // after destroyLocation.
        if (null != locationClient) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        if (null != locationClient) {
            // onDestroy is called before the field is cleared, so the client is released only
            // once.
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 获取飞行的道旗
     */
    public void getFlyGift() {
        // Reads mCenterPoint, so it needs a location fix first. The position parameter is
        // longitude then latitude joined by a comma; for example 120.15 and 30.28 give
        // "120.15,30.28".
        double longitude = mCenterPoint.getLongitude();
        String latitudeText = "," + mCenterPoint.getLatitude();
        String getMark = "http://www.app-server.example/app/users!lbsSearchTypeTopic.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", longitude + latitudeText);
        // The search radius and the lbsOnly flag are both sent as strings.
        params.put("distance", "10000");
        params.put("userid", userId);
        params.put("lbsOnly", "8");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("获取道旗列表", data);
                // A response without a "data" array gives null, which skips both the items and the
                // animation.
                JSONArray jsonArray = JSONUtils.getJSONArray(data, "data", null);
                if (jsonArray != null) {
                    // Reads at most eight items. Each one overwrites topicId and PicUrl and loads
                    // its image into the same xinfeng1 view, so the last item read is the one the
                    // marker shows and the tap claims. With three items that is index 2; with
                    // twelve it is index 7.
                    for (int i = 0; i < 8; i++) {
                        if (i < jsonArray.length()) {
                            MapData mapData = null;
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            mapData = JSON.parseObject(js.toString(), MapData.class);
                            topicId = mapData.getTopicId();
                            PicUrl = mapData.getDetilschartUrl();
                            // The image loads asynchronously; the animation below starts without
                            // waiting for it.
                            ImageLoader.getInstance().displayImage(mapData.getDetilschartUrl(), xinfeng1, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    }
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return;
                    }
                    // Reached only when at least one item was read, so an empty result leaves the
                    // marker unanimated.
                    animationSet(xinfeng, 500, 2000);
                }
            }

            @Override
            public void requestError(VolleyError error) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xinfeng://飞行的航标
                ToastUtils.show(this, "点击", Toast.LENGTH_LONG);
                // A tap before getFlyGift has read an item finds topicId null, so it only shows
                // the toast.
                if (topicId != null) {
                    getDetailsInfo(topicId);
                }
                break;
            case R.id.ar_daolu:
                // Each navigation hides the gold panel, opens its screen and finishes this one, so
                // Back does not return here.
                ar_mygold_fl.setVisibility(View.GONE);
                openActivity(ARStreetLightActivity.class);
                finish();
                break;
            case R.id.ar_wodetian:
                ar_mygold_fl.setVisibility(View.GONE);
                openActivity(ARPictureMyGoldActivity.class);
                finish();
                break;
            case R.id.ar_qiqiu:
                ar_mygold_fl.setVisibility(View.GONE);
                openActivity(ARPictureSearchLbsActivity.class);
                finish();
                break;

        }
    }

    /**
     * 获取道旗详情信息
     *
     * @param topicId
     */
    public void getDetailsInfo(final String topicId) {
        // The dialog made here stays open through checkReceive and the request after it; whichever
        // step ends the flow closes it.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "http://www.app-server.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("获取详情信息页", data);
                // A response that is missing "success" or not true closes the dialog with no
                // message.
                boolean TopicSuccess = JSONUtils.getBoolean(data, "success", false);
                if (TopicSuccess) {
                    //获取道旗信息
                    String jsonDate = JSONUtils.getString(data, "data", null);
                    // The raw data string is cached under "arxiangqing" before it is parsed.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    if (topic != null) {
                        // Both values are reset for each topic, so part info from a previously
                        // tapped topic does not carry over.
                        ifAddReceiveInfo = false;
                        rePartInfo = "";
                        if (!StringUtils.isBlank(topic.getPartInfo())) {
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                        }
                        // checkReceive is issued before freelaUVID is updated; because the request
                        // is asynchronous, the new value is only sent by the next details request.
                        checkReceive(topicId);
                        freelaUVID = topic.getFreelaUVID();
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();

                }
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        });
    }

    /**
     * 点击航标的时候，判断是否有领取资格
     *
     * @param topicIds
     */
    public void checkReceive(final String topicIds) {
        String checkReceive = "http://www.app-server.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicIds);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("是否有领取资格", data);
                // When the key is missing, the default "0" is nonblank, so it reaches the final
                // else and shows the no-eligibility toast.
                buttonKey = JSONUtils.getString(data, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey)) {
                    // b2 asks the user to bind a phone number, b11 claims, b10 means already
                    // claimed, and every other key counts as no eligibility. b11 and b10 leave the
                    // dialog open because the next request closes it.
                    if (StringUtils.isEquals(buttonKey, "b2")) {//绑定手机号
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARFlyGiftActivity.this, "请绑定手机号");
                    } else if (StringUtils.isEquals(buttonKey, "b11")) {//领取
                        insertParticipate(topicIds);
                    } else if (StringUtils.isEquals(buttonKey, "b10")) {//已领取
                        getDetailsId(topicIds);
                    } else if (StringUtils.isEquals(buttonKey, "b23")) {//没有资格
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARFlyGiftActivity.this, "您没有领取资格");
                    } else if (StringUtils.isEquals(buttonKey, "b22")) {//没有资格
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARFlyGiftActivity.this, "您没有领取资格");
                    } else {
                        ToastUtils.show(ARFlyGiftActivity.this, "您没有领取资格");
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                    }
                } else {
                    ToastUtils.show(ARFlyGiftActivity.this, "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }

            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFlyGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 领取的时候插入参与记录
     *
     * @param ptopicId
     */
    public void insertParticipate(final String ptopicId) {
        String insertParticipate = "http://www.app-server.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", ptopicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("插入参与记录", data);
                boolean isSuccess = JSONUtils.getBoolean(data, "success", false);
                String msg = JSONUtils.getString(data, "msg", null);
                // Success and the "already participated" message take the same path, so claiming
                // again still ends on a result screen.
                if (isSuccess) {
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle bundle = new Bundle();
                        // The topicId field is the id the tap started from, which is the id passed
                        // down as ptopicId.
                        bundle.putString("arTopicId", topicId);
                        bundle.putString("receiveInfo", rePartInfo);
                        bundle.putString("url", PicUrl);
                        openActivity(ARReceiveInfoActivity.class, bundle);
                    } else {
                        // Without part info, the details record is saved next, and save closes the
                        // dialog.
                        save(ptopicId);
                    }
                } else {
                    if ("已参与过".equals(msg)) {
                        if (ifAddReceiveInfo) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                            Bundle bundle = new Bundle();
                            bundle.putString("arTopicId", topicId);
                            bundle.putString("receiveInfo", rePartInfo);
                            bundle.putString("url", PicUrl);
                            openActivity(ARReceiveInfoActivity.class, bundle);
                        } else {
                            save(ptopicId);
                        }
                    } else {
                        // Any other failure closes the dialog and shows the server's message if it
                        // is nonblank.
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        if (!StringUtils.isBlank(msg)) {
                            ToastUtils.show(ARFlyGiftActivity.this, msg);
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFlyGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 参与记录详情信息
     *
     * @param stopicId
     */
    public void save(final String stopicId) {
        String insertParticipate = "http://www.app-server.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", stopicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", userType);
        params.put("participateDetailes.creator", userId);
        // The participation message is sent empty.
        params.put("participateDetailes.message", "");
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("判断领取成功", data);
                boolean isSuccess = JSONUtils.getBoolean(data, "success", false);
                if (isSuccess) {
                    ifSuccess = true;
                    // The time and detailsid from the response are passed to the next screen;
                    // either may be null if the response lacks them.
                    String getTime = JSONUtils.getString(data, "time", null);
                    String detailsid = JSONUtils.getString(data, "detailsid", null);
                    Bundle bundle = new Bundle();
                    bundle.putString("getTime", getTime);
                    bundle.putString("detailsid", detailsid);
                    bundle.putString("arTopicId", topicId);
                    // ischild is sent as text, here "2".
                    bundle.putString("ischild", "" + ischild);
                    bundle.putString("receiveInfo", rePartInfo);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    // With part info the user goes to the receive-info screen, otherwise to the
                    // success screen, with the same bundle.
                    if (ifAddReceiveInfo) {
                        openActivity(ARReceiveInfoActivity.class, bundle);
                    } else {
                        openActivity(ARNewGetSuccessActivity.class, bundle);
                    }

                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARFlyGiftActivity.this, R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFlyGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 获取详情id
     *
     * @param topicIds
     */
    public void getDetailsId(final String topicIds) {
        String insertParticipate = "http://www.app-server.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String data) {
                Log.i("获取领取记录id", data);
                boolean isSuccess = JSONUtils.getBoolean(data, "success", false);
                // On a failed response no screen opens and no message is shown; the dialog is
                // closed below in both cases.
                if (isSuccess) {
                    String detailsId = JSONUtils.getString(data, "data", null);
                    Bundle bundle = new Bundle();
                    bundle.putString("detailsid", detailsId);
                    // Uses the id passed in, which the marker-tap chain carries from the tapped
                    // topic.
                    bundle.putString("arTopicId", topicIds);
                    openActivity(ARNewGetSuccessActivity.class, bundle);
                }
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARFlyGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }
}

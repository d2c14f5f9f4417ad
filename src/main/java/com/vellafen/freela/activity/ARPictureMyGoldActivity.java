/*
 * Drives a camera-backed screen that, once permissions are granted, gets one location fix, loads
 * nearby items and scrolling comments from the server, and lets the user open an item to claim it.
 * Startup runs initView, initVRData and getMainStar and then starts a ParallelViewHelper on the
 * horizontal list, either at once or from the permission callback. A location fix triggers
 * getMapData and getMapData1. getMapData falls back to getARData when nothing matches, and both
 * lead into getTopicsCollectNum, which fills collect counts and then either shows the list or
 * opens the PK screen. Tapping an item chains getDetailsInfo, checkReceive and then
 * insertParticipate, save or getDetailsId, all reading the shared topicId, userId and userType
 * fields and closing the one loadingDialog field.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.HorizontalListViewMyGoldAdapter;
import com.vellafen.freela.gyro.ParallelViewHelper;
import com.vellafen.freela.model.Barrage;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ListUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.BarrageView;
import com.vellafen.freela.view.CameraSurfaceView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.HorizontalListView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARPictureMyGoldActivity extends BaseActivity implements ParallelViewHelper.XunzhuanListener, View.OnClickListener {


    @Bind(R.id.img_mygold_hide)
    ImageView imgMygoldHide;
    @Bind(R.id.arpicture_csv_camera)
    CameraSurfaceView mArpictureCsvCamera;
    /**
     * Looked up in initView from the same id as mArpictureCsvCamera, so both refer to one view;
     * the lifecycle and navigation code uses this field.
     */
    private CameraSurfaceView arpicture_csv_camera;
    private HorizontalListView hl_picture;
    private HorizontalListViewMyGoldAdapter hListViewAdapter;
    private List<MapData> mCloudItems;
    /**
     * Replaced by getDefaultOption in initLocation and set to null by destroyLocation together
     * with the client.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private AMapLocationClient locationClient = null;
    /**
     * Becomes true only after a fix with a non-blank city; the PK button checks it before it
     * starts a search.
     */
    private boolean isCanPk;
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
    /**
     * City from the last accepted fix; sent with both nearby searches.
     */
    private String location_City;
    /**
     * Centre of the last accepted fix; getMapData sends an empty position while it is null, but
     * getMapData1 reads it directly.
     */
    private LatLonPoint mCenterPoint;
    private boolean ifHasload = false;
    private List<Comment> commentList;
    private FrameLayout parent_fl;
    private LinearLayout my_ll_star;
    private CustomProgressDialog loadingDialog;
    private String userId;
    private ACache myACache;
    private LinearLayout ll_picsearch_tomap;
    private LinearLayout ll_picsearch_tosearch;
    private ImageView img_arpicture_tohide;
    private String userType;
    private Topic topic;
    /**
     * Topic chosen from the list; every request in the claim chain sends it, so it must be set
     * before getDetailsInfo runs.
     */
    private String topicId = "";
    private String buttonKey;
    private boolean isGoNext = false;
    /**
     * Starts null, then takes the value from each detail response and is sent with the next detail
     * request.
     */
    private String freelaUVID;
    private FrameLayout ar_mygold_fl;
    /**
     * True when the current topic has non-blank part info, which routes a successful claim to the
     * receive-info screen.
     */
    private boolean ifAddReceiveInfo = false;
    /**
     * Topic ids in the same order as the items in mCloudItems that have a non-blank id;
     * getTopicsCollectNum joins them and matches the returned counts back by position.
     */
    private List<String> listTopicids;
    private String[] listTopicidCollectNum;
    /**
     * Set before leaving for screens that can change what is claimed; onResume then repeats the
     * nearby search once and clears it.
     */
    private boolean ifSuccess = false;
    private ParallelViewHelper parallelViewHelper;
    /**
     * Mode of the latest getMapData call: 1 redraws the list when counts arrive, any other value
     * opens the PK screen instead.
     */
    private int types;
    private LayoutAnimationController controller;
    private TextView ar_pic_tv_hidden;
    private LinearLayout ar_pic_ll_hidden;
    private LinearLayout ar_pic_ll_hiddenw;
    BarrageView barrageview;
    ArrayList<Barrage> date;
    ImageView imageHidelbs;
    private ImageView ar_zhuanpan;
    /**
     * Copied from the topic details; 1 sends a successful claim to CollectStarActivity, any other
     * value to the receive-info or success screen.
     */
    private int ischild = 2;

    private Animation animation;
    /**
     * Part info and detail image of the current topic, handed to the receive-info screen.
     */
    private String rePartInfo = "";
    private String PicUrl = "";
    private boolean inThis = true;

    @Bind(R.id.image_likepk)
    ImageView imageLikepk;

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResult; the two must match
     * for the result to be handled.
     */
    private static final int BAIDU_READ_PHONE_STATE =100;
    /**
     * Below API 23 permissions are granted at install time, so setup runs at once; from 23 on,
     * showContacts checks the runtime permissions first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_new_first);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= 23) {
            showContacts();
        } else {
            initView();
            initVRData();
            getMainStar();
            // Created after initView so hl_picture is already looked up when it is handed to the
            // helper.
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();//启动滚动
        }

    }
    /**
     * Runs setup only when all four permissions are already granted; otherwise it asks for all
     * four and leaves setup to onRequestPermissionsResult.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=PackageManager.PERMISSION_GRANTED){
            Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        } else {
            initView();
            initVRData();
            getMainStar();
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();//启动滚动
        }
    }

    /**
     * Stops the location client before destroying it, then releases the camera inside
     * destroyLocation; the helper is stopped only if setup ever created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();//停止定位
        destroyLocation();
        if (parallelViewHelper != null) {
            parallelViewHelper.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code used by showContacts is handled; other codes fall through with no
        // action.
        switch (requestCode){
            case BAIDU_READ_PHONE_STATE:
                //只判断第一个权限是否已被授权
                if(grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    initView();
                    initVRData();
                    getMainStar();
                    parallelViewHelper = new ParallelViewHelper(this, hl_picture);
                    parallelViewHelper.setXuanzhuanListener(this);
                    parallelViewHelper.start();//启动滚动
                }else{
                    Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Must run after ButterKnife.bind, because it sets listeners on the bound buttons and reads
     * imageLikepk and imgMygoldHide.
     */
    public void initView() {
        parent_fl = (FrameLayout) $(R.id.parent_fl);
        ar_mygold_fl = (FrameLayout) $(R.id.ar_mygold_fl);
        hl_picture = (HorizontalListView) $(R.id.hl_picture);
        my_ll_star = (LinearLayout) $(R.id.my_ll_star);
        arpicture_csv_camera = (CameraSurfaceView) $(R.id.arpicture_csv_camera);
        ll_picsearch_tomap = (LinearLayout) $(R.id.ll_picsearch_tomap);
        ll_picsearch_tosearch = (LinearLayout) $(R.id.ll_picsearch_tosearch);
        img_arpicture_tohide = (ImageView) $(R.id.img_arpicture_tohide);
        barrageview = (BarrageView) findViewById(R.id.barrageview);
        ar_zhuanpan = (ImageView) $(R.id.ar_zhuanpan);


        mArGuangchang.setOnClickListener(this);
        mArDaolu.setOnClickListener(this);
        mArChoujiang.setOnClickListener(this);
        mArWodetian.setOnClickListener(this);
        mArQiqiu.setOnClickListener(this);
        mArGift.setOnClickListener(this);
        ar_pic_tv_hidden = (TextView) $(R.id.ar_pic_tv_hidden);
        ar_pic_ll_hidden = (LinearLayout) $(R.id.ar_pic_ll_hidden);
        ar_pic_ll_hiddenw = (LinearLayout) $(R.id.ar_pic_ll_hiddenw);

        my_ll_star.setOnClickListener(this);

        // The cast requires hl_picture's parent to be a LinearLayout. The list is sized far beyond
        // the screen: on a 1920 px tall, 1080 px wide screen it becomes 2880 px tall and 64800 px
        // wide.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) hl_picture.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = (int) (ScreenUtils.getScreenHeight(this) * 1.5);// 控件的高强制设成px
        linearParams.width = ScreenUtils.getScreenWidth(this) * 60;// 控件的宽强制设成px
        hl_picture.setLayoutParams(linearParams);


        // Stops the helper and resets the camera picture before opening the next screen; this
        // activity stays in the back stack, unlike the search button below, which finishes it.
        ll_picsearch_tomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoNext = true;
                if (parallelViewHelper != null) {
                    parallelViewHelper.stop();
                }
                arpicture_csv_camera.resetPicture();
                openActivity(ARFlyGiftActivity.class);
            }
        });

        ll_picsearch_tosearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoNext = true;
                if (parallelViewHelper != null) {
                    parallelViewHelper.stop();
                }
                arpicture_csv_camera.resetPicture();
                openActivity(ARAcitivity.class);
                ARPictureMyGoldActivity.this.finish();
            }
        });

        // Setting ifSuccess makes onResume reload the nearby list when the user comes back from
        // the picture screen.
        img_arpicture_tohide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifSuccess = true;
                openActivity(ARTakePictureActivity.class);
            }
        });
        // Type 2 makes the collect-count response open the PK screen instead of redrawing the
        // list; without a located city only a message is shown.
        imageLikepk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanPk) {
                    getMapData(userId, 500, 2);
                } else {
                    ToastUtils.show(ARPictureMyGoldActivity.this, "暂无PK活动，请继续关注");
                }
            }
        });
        // Returning true consumes the long press, so no click is delivered after it.
        imgMygoldHide.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ifSuccess = true;
                if (parallelViewHelper != null) {
                    parallelViewHelper.stop();
                }
                arpicture_csv_camera.resetPicture();
                openActivity(ARTakePictureActivity.class);
                return true;
            }
        });

    }

    /**
     * Creates the lists before any request can touch them. listTopicids is seeded with one fixed
     * id so the first getTopicsCollectNum call sends something; if mCloudItems is still empty when
     * that response arrives, the response changes nothing.
     */
    public void initVRData() {
        mCloudItems = new ArrayList<MapData>();
        commentList = new ArrayList<>();
        date = new ArrayList<>();

        myACache = ACache.get(this);
        listTopicids = new ArrayList<>();
        listTopicids.add("602867963");
        getTopicsCollectNum();

        // Company accounts keep their id under a separate cache key, so the key is chosen by
        // account type.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");

        // The client must exist before startLocation, which otherwise does nothing; the dialog is
        // created here so later callbacks can dismiss it.
        initLocation();
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        startLocation();
    }

    /**
     * Builds a new adapter on every call from the current mCloudItems; an empty list hides the
     * view instead of showing an empty adapter.
     */
    private void setData() {
        if (mCloudItems.size() != 0) {
            hl_picture.setVisibility(View.VISIBLE);
            hListViewAdapter = new HorizontalListViewMyGoldAdapter(getApplicationContext(), mCloudItems);
            hl_picture.setAdapter(hListViewAdapter); // 为 HorizontalListView 设置
            hListViewAdapter.notifyDataSetChanged();
            hListViewAdapter.notifyDataSetInvalidated();

            hListViewAdapter.setOnItemDetailsClickListener(new HorizontalListViewMyGoldAdapter.onItemClickListener() {
                @Override
                public void onOnitemClick(int i) {
                    isGoNext = true;
                    // The index is taken modulo the list size, so with 4 items a position of 9
                    // picks item 1 and positions past the end still map to a real item.
                    topicId = mCloudItems.get(i % mCloudItems.size()).getTopicId();
                    getDetailsInfo();
                }
            });
            hl_picture.setSelection(0);

        } else {
            hl_picture.setVisibility(View.GONE);

        }
    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(SysApplication.getContext());
        //设置定位参数
        locationOption = getDefaultOption();
        // The listener is registered before startLocation can run, so the first fix is delivered
        // to it.
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption getDefaultOption() {
        // A single high-accuracy fix with address lookup; the listener depends on the address
        // because it reads the city from it.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(120000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is a static setting on the option class, not a value stored in
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }

    /**
     * Back stops the helper and resets the picture, then opens MainActivity and finishes this
     * screen instead of only popping it; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parallelViewHelper != null) {
                parallelViewHelper.stop();
            }
            arpicture_csv_camera.resetPicture();
            openActivity(MainActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Applies the option again on each call. Before initLocation or after destroyLocation the
     * client is null and nothing happens; with single-shot mode each onResume asks for one new
     * fix.
     */
    private void startLocation() {
        if (locationClient != null) {
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            // 停止定位
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     *
     */
    private void destroyLocation() {
        // Nulling both fields afterwards makes later start and stop calls skip the client.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }

        // The preview callback is cleared before release, as the existing note demands; the
        // getCamera null check covers a camera that was never opened.
        if (arpicture_csv_camera != null && arpicture_csv_camera.getCamera() != null) {
            arpicture_csv_camera.getCamera().setPreviewCallback(null);//！！这个必须在前，不然退出出错
            arpicture_csv_camera.getCamera().release();
        }
    }

    /**
     * 定位监听
     */
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        // Only a fix with a non-blank city counts: it records the centre, enables PK, starts both
        // nearby searches and stops the client. A null fix or a blank city leaves every field
        // unchanged.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                location_City = loc.getCity();
                if (!StringUtils.isBlank(location_City)) {
                    isCanPk = true;
                    mCenterPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
                    ifHasload = true;
                    getMapData(userId, 500, 1);
                    getMapData1(userId, 500);
                    stopLocation();
                }
            }
        }
    };

    /**
     * 默认数据
     */
    public void getDefaultData() {
        // Adds four placeholder items that carry only an icon to whatever mCloudItems already
        // holds, then redraws through setData.
        MapData mapData1 = new MapData();
        mapData1.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=" +
                "80&size=b9999_10000&sec=1492945654210&di=0b121e5bd9caaedc4ea8784e065cf745&imgtyp" +
                "e=0&src=http%3A%2F%2Fcdn.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171758_KccuQ.jpeg");
        MapData mapData2 = new MapData();
        mapData2.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80" +
                "&size=b9999_10000&sec=1492945654210&di=5af008071b54cbc84c2ddd24ed217fb9&imgt" +
                "ype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171752_4AJKT.jpeg");
        MapData mapData3 = new MapData();
        mapData3.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80" +
                "&size=b9999_10000&sec=1492945654210&di=3ea65abe7fecca521f3aaaad40f1d321&imgt" +
                "ype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171748_BeJcN.jpeg");
        MapData mapData4 = new MapData();
        mapData4.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80" +
                "&size=b9999_10000&sec=1492945654208&di=c3edcb49ad387eb69a754074d4c32846&imgt" +
                "ype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171759_jvyaZ.jpeg");

        mCloudItems.add(mapData1);
        mCloudItems.add(mapData2);
        mCloudItems.add(mapData3);
        mCloudItems.add(mapData4);
        setData();
    }

    /**
     * 获取网络数据
     * ** mydistance 附近搜索的距离
     */
    public void getMapData(String userId, int mydistance, int type) {
        // The mode is stored in a field because the later getTopicsCollectNum callback reads it to
        // decide whether to redraw or open the PK screen.
        types = type;
        StringBuilder sb = new StringBuilder();
        // Position is "longitude,latitude", for example a centre of 39.9, 116.4 gives
        // "116.4,39.9"; before any fix it stays an empty string.
        if (mCenterPoint != null) {
            sb.append(mCenterPoint.getLongitude());
            sb.append("," + mCenterPoint.getLatitude());
        }

        String getmapdata = "http://www.server.example/app/users!lbsSearchC.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", sb.toString());
        params.put("distance", mydistance + "");
        params.put("userid", userId);
        IRequest.post(this, getmapdata, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                // Both lists are cleared before parsing so that items and ids are rebuilt in step
                // with each other.
                mCloudItems.clear();
                listTopicids.clear();
                String success = JSONUtils.getString(json, "success", "");
                if (success.equals("true")) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        // Fastjson fills the ordinary fields; the underscore-prefixed keys are
                        // copied one by one, and a missing key throws JSONException, which is
                        // logged, so the fields set before it are kept and the item is still
                        // considered.
                        MapData mapData = JSON.parseObject(js.toString(), MapData.class);
                        try {
                            mapData.set_id(js.getString("_id"));
                            mapData.set_location(js.getString("_location"));
                            mapData.set_name(js.getString("_name"));
                            mapData.set_address(js.getString("_address"));
                            mapData.set_createtime(js.getString("_createtime"));
                            mapData.set_updatetime(js.getString("_updatetime"));
                            mapData.set_province(js.getString("_province"));
                            mapData.set_city(js.getString("_city"));
                            mapData.set_district(js.getString("_district"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only items with lbsOnly equal to "1" are kept; an item without a topic
                        // id is still shown, but adds no id, which the count matching skips over.
                        if (mapData.getLbsOnly().equals("1")) {
                            if (!StringUtils.isBlank(mapData.getTopicId())) {
                                listTopicids.add(mapData.getTopicId());
                            }
                            mCloudItems.add(mapData);
                        }
                    }

                }
                // With no matching item the list is filled from getARData instead, which fetches
                // counts itself on success.
                if (mCloudItems.size() > 0) {
                    getTopicsCollectNum();
                } else {
                    getARData();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureMyGoldActivity.this, "人间自有真情在，服务异常请等待");
            }
        });
    }

    /**
     * 获取网络数据:LBS弹幕
     * ** mydistance 附近搜索的距离
     */
    public void getMapData1(String userId, int mydistance) {
        // Reads mCenterPoint without a check; the location listener calls this only after setting
        // it.
        double longitude = mCenterPoint.getLongitude();
        String latitudeText = "," + mCenterPoint.getLatitude();
        String getmapdata = "http://www.server.example/app/users!lbsSearchDanMu.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", longitude + latitudeText);
        params.put("distance", mydistance + "");
        params.put("userid", userId);
        params.put("lbsOnly", "1");
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取lbs弹幕", json);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                // An empty result keeps the previous barrage list on screen; a non-empty one
                // replaces both lists.
                if (jsonArray.length() != 0) {
                    commentList.clear();
                    date.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        Comment commentDate = JSON.parseObject(js.toString(), Comment.class);
                        commentList.add(commentDate);
                    }
                    // Second pass turns each parsed comment's avatar and content into a Barrage,
                    // so date ends with one entry per array element.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        date.add(new Barrage(commentList.get(i).getAvatar(), commentList.get(i).getContent()));
                    }
                    barrageview.setSentenceList(date);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureMyGoldActivity.this, "人间自有真情在，服务异常请等待");
            }
        });
    }

    /**
     * 获取网络arTopicList
     */
    public void getARData() {
        // Keeps at most the first two topics: with five returned, items 0 and 1 are added, and
        // with one, only item 0. The thumbnail path is built from user type, user id and file
        // name.
        String getmapdata = "http://www.server.example/app/publishs!arTopicList.action";
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                loadingDialog.dismiss();
                String success = JSONUtils.getString(json, "success", "");
                if (success.equals("true")) {
                    MapData arData;
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; i < 2; i++) {
                        if (i < jsonArray.length()) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics mapData = JSON.parseObject(js.toString(), Topics.class);
                            arData = new MapData();
                            arData.setTopicId(mapData.getTopicId() + "");
                            String suoluetuPath = "http://203.0.113.10:9090/files/resources/static/topic/"
                                    + mapData.getUserType() + "/" + mapData.getUserId() + "/" + mapData.getThumbnail();
                            if (mapData != null) {
                                arData.setDetilschartUrl(suoluetuPath);
                            }
                            if (!StringUtils.isBlank(arData.getTopicId())) {
                                listTopicids.add(arData.getTopicId());
                            }
                            mCloudItems.add(arData);
                        }
                    }
                    // Counts are fetched only when the server reports success; on failure the list
                    // is left as it is.
                    getTopicsCollectNum();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureMyGoldActivity.this, "人间自有真情在，服务异常请等待");
            }
        });
    }

    /**
     * 获取活动列表收藏数
     */
    public void getTopicsCollectNum() {
        // The server returns counts as one comma-separated string in the order of the ids sent.
        String insertParticipate = "http://www.server.example/app/stat!findTopicCollectNumByIds.action?";
        RequestParams params = new RequestParams();
        String List = ListUtils.join(listTopicids);
        params.put("idsArray", List);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取活动列表收藏数", json);
                String jsonDate = JSONUtils.getString(json, "data", null);
                if (JSONUtils.getString(jsonDate, "collentionNums", null) != null && !mCloudItems.isEmpty()) {
                    listTopicidCollectNum = JSONUtils.getString(jsonDate, "collentionNums", null).split(",");

                    int k = 0;
                    // Counts are handed out in list order to items with a non-blank topic id,
                    // stopping when either runs out: items A (id), B (no id), C (id) with "3,7"
                    // give A 3 and C 7.
                    for (int i = 0; i < mCloudItems.size() && k < listTopicidCollectNum.length; i++) {
                        if (!StringUtils.isBlank(mCloudItems.get(i).getTopicId())) {
                            mCloudItems.get(i).setCollectNum(listTopicidCollectNum[k++]);
                        }
                    }
                    if (types == 1) {
                        setData();
                    } else {
                        // The cast holds because mCloudItems is the ArrayList made in initVRData;
                        // its MapData items must themselves be serializable for the extra to be
                        // written.
                        arpicture_csv_camera.resetPicture();
                        Intent intentPut = new Intent(ARPictureMyGoldActivity.this, ARLikePkActivity.class);
                        intentPut.putExtra("type", "lbs");
                        intentPut.putExtra("lsttopic", (Serializable) mCloudItems);
                        startActivity(intentPut);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();

            }
        });

    }


    /**
     * Runs on every return, including the first start. Before initView the camera and frame fields
     * are null, so those steps are skipped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
        if (ifSuccess) {
            getMapData(userId, 500, 1);
            ifSuccess = false;
        }
        if (arpicture_csv_camera != null) {
            // A released camera is reopened by calling surfaceCreated directly with the view's own
            // holder, and preview starts only if that produced a camera.
            if (arpicture_csv_camera.getCamera() == null) {
                arpicture_csv_camera.surfaceCreated(arpicture_csv_camera.getHolder());
                if (arpicture_csv_camera.getCamera() != null) {
                    arpicture_csv_camera.getCamera().startPreview();
                }
            }
        }
        // onClick hides both frames before leaving; they are shown again here, and the parent_fl
        // check stands for both since initView sets them together.
        if (parent_fl != null) {
            parent_fl.setVisibility(View.VISIBLE);
            ar_mygold_fl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        stopLocation();// 停止定位
        super.onPause();
    }

    /**
     * Movement callback from ParallelViewHelper; the shifts are not used on this screen.
     */
    @Override
    public void onXunzhuan(float horizontalShift, float verticalShift,
                           float value) {

    }

    /**
     * 获取详情信息页
     */
    public void getDetailsInfo() {
        // A new dialog replaces the field on each tap, and every later step in the claim chain
        // dismisses this one.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "http://www.server.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(ARPictureMyGoldActivity.this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    // The raw detail data is cached under a fixed key before it is parsed.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    // ischild keeps its current value when the topic carries none.
                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    if (topic != null) {
                        ifAddReceiveInfo = false;
                        // Non-blank part info switches the later claim steps to the receive-info
                        // screen and records the text and image it needs.
                        if (!StringUtils.isBlank(topic.getPartInfo())) {
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getDetailchart();
                        }
                        checkReceive();
                        freelaUVID = topic.getFreelaUVID();
                        //UV统计
                        if (freelaUVID != null) {
                            // Cache key joins topic id, user type and user id, for example "12",
                            // "comp", "u1" give "freelaUVID12compu1"; the entry is rewritten only
                            // when the value differs.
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
     * Branches on buttonKey: "b11" goes on to insertParticipate and "b10" to getDetailsId, both
     * leaving the dialog open for the next request to close. "b2" and every other value close it
     * and show a message. A missing key defaults to "0" and falls to the last branch.
     */
    public void checkReceive() {
        String checkReceive = "http://www.server.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(ARPictureMyGoldActivity.this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b2")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureMyGoldActivity.this, "请绑定手机号");
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")) {
                    insertParticipate();
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b10")) {
                    getDetailsId(topicId);
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b23")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureMyGoldActivity.this, "您没有领取资格");
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b22")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureMyGoldActivity.this, "您没有领取资格");
                } else {
                    ToastUtils.show(ARPictureMyGoldActivity.this, "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * A success, or a failure whose msg equals the fixed text checked below, takes the same path:
     * with part info it opens the receive-info screen, otherwise it records the claim through
     * save. Any other failure closes the dialog and shows the server message if there is one.
     */
    public void insertParticipate() {
        String insertParticipate = "http://www.server.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(ARPictureMyGoldActivity.this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                String msg = JSONUtils.getString(json, "msg", null);
                if (isSuccess) {
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        ar_pic_tv_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hiddenw.setVisibility(View.GONE);
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else {
                    if ("已参与过".equals(msg)) {
                        if (ifAddReceiveInfo) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                            Bundle data = new Bundle();
                            data.putString("arTopicId", topicId);
                            data.putString("receiveInfo", rePartInfo);
                            data.putString("url", PicUrl);
                            ar_pic_tv_hidden.setVisibility(View.GONE);
                            ar_pic_ll_hidden.setVisibility(View.GONE);
                            ar_pic_ll_hiddenw.setVisibility(View.GONE);
                            openActivity(ARReceiveInfoActivity.class, data);
                        } else {
                            save();
                        }
                    } else {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        if (!StringUtils.isBlank(msg)) {
                            ToastUtils.show(ARPictureMyGoldActivity.this, msg);
                        }
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);

            }
        });
    }


    /**
     * Records the claim with an empty message. On success it sets ifSuccess so the list reloads on
     * return, then picks the screen: ischild 1 opens CollectStarActivity, otherwise part info
     * opens the receive-info screen, else the success screen.
     */
    public void save() {
        String insertParticipate = "http://www.server.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", userType);
        params.put("participateDetailes.creator", userId);
        params.put("participateDetailes.message", "");
        IRequest.post(ARPictureMyGoldActivity.this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    ifSuccess = true;
                    String getTime = JSONUtils.getString(json, "time", null);
                    String detailsid = JSONUtils.getString(json, "detailsid", null);
                    Bundle data = new Bundle();
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("arTopicId", topicId);
                    data.putString("ischild", ischild + "");
                    data.putString("receiveInfo", rePartInfo);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ar_pic_tv_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hiddenw.setVisibility(View.GONE);
                    if (ischild == 1) {
                        openActivity(CollectStarActivity.class, data);
                    } else {
                        if (ifAddReceiveInfo) {
                            openActivity(ARReceiveInfoActivity.class, data);
                        } else {
                            openActivity(ARNewGetSuccessActivity.class, data);
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);
                }

            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);

            }
        });
    }

    /**
     * The three AR buttons hide both frames before leaving and onResume shows them again. Only the
     * balloon button sets ifSuccess, so only it reloads the list on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_daolu:
                ar_mygold_fl.setVisibility(View.GONE);
                parent_fl.setVisibility(View.GONE);
                overridePendingTransition(0, 0);
                openActivity(ARStreetLightActivity.class);
                break;
            case R.id.ar_qiqiu:
                ifSuccess = true;
                ar_mygold_fl.setVisibility(View.GONE);
                parent_fl.setVisibility(View.GONE);
                overridePendingTransition(0, 0);
                openActivity(ARPictureSearchLbsActivity.class);
                break;
            case R.id.ar_gift:
                ar_mygold_fl.setVisibility(View.GONE);
                parent_fl.setVisibility(View.GONE);
                overridePendingTransition(0, 0);
                openActivity(ARFlyGiftActivity.class);
                break;
            case R.id.my_ll_star:
                intent = new Intent();
                intent.setClass(this, CollectStarActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * On the first start initVRData has already created the dialog; the null check covers calls
     * made before it. The star entry is shown only when the server reports success and hidden
     * otherwise; a failed request leaves it as laid out.
     */
    public void getMainStar() {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        String getCompUrl = "http://www.server.example/app/publishs!getNewIsMain.action?";
        RequestParams params = new RequestParams();
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();
                Log.i("获取集*主活动", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    my_ll_star.setVisibility(View.VISIBLE);
                } else {
                    my_ll_star.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Used when the topic was already claimed: on success it opens the success screen with the
     * existing record id. The dialog is closed whatever the result.
     */
    public void getDetailsId(final String topicIds) {
        String insertParticipate = "http://www.server.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(ARPictureMyGoldActivity.this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    ar_pic_tv_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hiddenw.setVisibility(View.GONE);
                    String detailsId = JSONUtils.getString(json, "data", null);
                    Bundle data = new Bundle();
                    data.putString("detailsid", detailsId);
                    data.putString("arTopicId", topicIds);
                    openActivity(ARNewGetSuccessActivity.class, data);
                }
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureMyGoldActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }


}

/*
 * Shows a camera preview with a horizontal strip of topics found near the device drawn over it.
 * Once permissions are granted, setup builds the views and starts a single-shot AMap location. The
 * first fix with a city calls getMapData, whose results pass through getTopicsCollectNum into
 * setData, or into ARLikePkActivity for the PK button. Tapping a topic starts a request chain,
 * getDetailsInfo then checkReceive, which branches to insertParticipate, save or getDetailsId;
 * each branch ends in another activity or a toast. The chain shares topicId, userId, userType,
 * ischild, ifAddReceiveInfo and one loadingDialog, and ifSuccess tells onResume to reload the
 * strip.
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
import com.vellafen.freela.adapter.HorizontalListViewAdapter;
import com.vellafen.freela.gyro.ParallelViewHelper;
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
import com.vellafen.freela.view.CameraSurfaceView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.HorizontalListView;
import com.vellafen.freela.view.expandablebuttonmenu.ExpandableButtonMenu;
import com.vellafen.freela.view.expandablebuttonmenu.ExpandableMenuOverlay;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名称：ARPictureSearchActivity
 * 类描述：AR图片查找页
 */
public class ARPictureSearchActivity extends BaseActivity implements ParallelViewHelper.XunzhuanListener, View.OnClickListener {

    /**
     * 主体
     */
    private FrameLayout parent_fl;
    /**
     * Strip of topic cards: initView resizes it, setData fills or hides it, and ParallelViewHelper
     * is built on it.
     */
    private HorizontalListView hl_picture;
    private LinearLayout my_ll_star;
    /**
     * Camera preview. The navigation handlers call resetPicture before leaving, onResume reopens
     * the camera when getCamera returns null, and destroyLocation releases it.
     */
    private CameraSurfaceView arpicture_csv_camera;
    /**
     * initLocation replaces this with getDefaultOption and destroyLocation sets it to null, so
     * startLocation only reapplies it while the client exists.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Stays null until initVRData runs, which on API 23+ waits for permissions; that is why
     * startLocation, stopLocation and destroyLocation each check it for null.
     */
    private AMapLocationClient locationClient = null;
    private boolean ifHasload = false;
    private LinearLayout ll_picsearch_tomap, ll_picsearch_tosearch, ar_pic_ll_facefind, ar_pic_ll_hidden, ar_pic_ll_hiddenw;
    private ExpandableMenuOverlay menuOverlay;

    /**
     * Items shown in the strip and later handed to ARLikePkActivity; each getMapData response
     * clears and refills it, and getARData appends fallback topics.
     */
    private List<MapData> mCloudItems;
    private HorizontalListViewAdapter hListViewAdapter;
    private TextView ar_pic_tv_hidden;
    private String freelaUVID;
    private boolean isGoNext = false;

    private ParallelViewHelper parallelViewHelper;
    /**
     * initVRData reads userId from the cache (compuserid for comp accounts); location_City is the
     * city of the last usable fix and is sent as the city parameter.
     */
    private String userId, userType, location_City;
    /**
     * Collection counts from the last getTopicsCollectNum response, in the order of listTopicids.
     */
    private String[] listTopicidCollectNum;
    /**
     * Set from the first fix that has a city; while it is null, getMapData sends an empty
     * position.
     */
    private LatLonPoint mCenterPoint;//中心位置
    private ACache myACache;
    /**
     * Eligibility code returned by checkReceive, which selects the next request or message.
     */
    private String buttonKey;
    /**
     * Shared by every request chain. getDetailsInfo replaces it with a new dialog each time, and
     * the last callback of a chain dismisses it.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * True when the current topic has non-blank partInfo; it decides whether a successful claim
     * leads to ARReceiveInfoActivity or on to save and the get-success screen.
     */
    private boolean ifAddReceiveInfo = false;
    /**
     * Topic ids of the mCloudItems entries that have one, in list order. They are joined and sent
     * by getTopicsCollectNum, so their order must match the item order for the counts to line up.
     */
    private List<String> listTopicids;
    private LayoutAnimationController controller;
    private Animation animation;
    /**
     * Topic picked in the strip; every request in the claim chain reads it.
     */
    private String topicId = "";
    /**
     * Set after a successful save or a menu-button launch, so the next onResume reloads map data
     * once and then clears it.
     */
    private boolean ifSuccess = false;
    /**
     * The default 2 stays when a topic gives no ischild; only the value 1 sends save to
     * CollectStarActivity.
     */
    private int ischild = 2;
    /**
     * Type passed to the latest getMapData call. The collect-count callback reads it after two
     * async requests: 1 shows the strip, and any other value opens the PK screen.
     */
    private int types;
    private Topic topic;
    /**
     * partInfo and detail chart of the last topic that had partInfo; a later topic without
     * partInfo does not overwrite them.
     */
    private String rePartInfo = "";
    private String PicUrl = "";
    /**
     * Becomes true once a location with a city arrives; before that, the PK button only shows a
     * toast.
     */
    private boolean isCanPk;

    /**
     * Filled by ARPictureSearchActivity$$ViewBinder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.tv_arpicture_cang)
    TextView tvArpictureCang;

    @Bind(R.id.image_likepk)
    ImageView imageLikepk;

    /**
     * Below API 23, permissions are granted at install time, so setup runs at once. From 23 on, it
     * goes through showContacts and may have to wait for onRequestPermissionsResult. In all three
     * places, initView must come before the ParallelViewHelper is created, because the helper is
     * given hl_picture, which is null until initView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arpicture_search);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= 23) {
            showContacts();
        } else {
            initView();
            initVRData();
            getMainStar();
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        }
    }

    //权限
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位、相机及电话权限请求码
    /**
     * Runs setup only when all four permissions are already granted. Otherwise it shows a toast
     * and requests all four; setup then continues in onRequestPermissionsResult under the same
     * request code.
     */
    public void showContacts() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initView();
            initVRData();
            getMainStar();
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        } else {
            Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        }
    }


    /**
     * destroyLocation stops and destroys the location client and releases the camera, then the
     * helper is stopped; the null check covers a destroy that happens before permissions were
     * granted.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
        destroyLocation();
        if (parallelViewHelper != null) {
            parallelViewHelper.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only grantResults[0], the coarse-location result, is checked, so setup runs
                // whenever that one is granted, whatever the other three results are.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                    initVRData();
                    getMainStar();
                    parallelViewHelper = new ParallelViewHelper(this, hl_picture);
                    parallelViewHelper.setXuanzhuanListener(this);
                    parallelViewHelper.start();
                } else {
                    Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Looks up the views and wires the click handlers. Each handler that leaves this screen stops
     * the helper and resets the camera picture before opening the next screen.
     */
    public void initView() {
        parent_fl = (FrameLayout) $(R.id.parent_fl);
        hl_picture = (HorizontalListView) $(R.id.hl_picture);
        my_ll_star = (LinearLayout) $(R.id.my_ll_star);
        arpicture_csv_camera = (CameraSurfaceView) $(R.id.arpicture_csv_camera);//相机
        ll_picsearch_tomap = (LinearLayout) $(R.id.ll_picsearch_tomap);//地图红包
        ll_picsearch_tosearch = (LinearLayout) $(R.id.ll_picsearch_tosearch);//搜索礼品
        menuOverlay = (ExpandableMenuOverlay) $(R.id.arpicture_exp_menu);
        ar_pic_tv_hidden = (TextView) $(R.id.ar_pic_tv_hidden);
        ar_pic_ll_hidden = (LinearLayout) $(R.id.ar_pic_ll_hidden);
        ar_pic_ll_hiddenw = (LinearLayout) $(R.id.ar_pic_ll_hiddenw);
        ar_pic_ll_facefind = (LinearLayout) $(R.id.ar_pic_ll_facefind);//找到脸
        my_ll_star.setOnClickListener(this);
        // The cast requires hl_picture's parent in the layout to be a LinearLayout; any other
        // parent type makes this cast throw a ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) hl_picture.getLayoutParams(); //取控件hl_picture当前的布局参数
        // For a 1080 by 1920 screen, this gives a view 2880 px high and 64800 px wide.
        linearParams.height = (int) (ScreenUtils.getScreenHeight(this) * 1.5);// 控件的高设为屏幕高度的1.5倍
        linearParams.width = ScreenUtils.getScreenWidth(this) * 60;// 控件的宽设为屏幕宽度的60倍
        hl_picture.setLayoutParams(linearParams); //使设置好的布局参数应用到控件hl_picture
        // Switches to ARFaceVideoDemo; finish takes this screen off the back stack, so back does
        // not return here.
        ar_pic_ll_facefind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parallelViewHelper != null) {
                    parallelViewHelper.stop();
                }
                arpicture_csv_camera.resetPicture();
                openActivity(ARFaceVideoDemo.class);
                finish();
            }
        });

        // The map and search handlers follow the same pattern: stop the helper, reset the picture,
        // open the target screen, finish.
        ll_picsearch_tomap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoNext = true;
                if (parallelViewHelper != null) {
                    parallelViewHelper.stop();
                }
                arpicture_csv_camera.resetPicture();
                openActivity(ARMapRedActivity.class);
                finish();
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
                finish();
            }
        });
        // Menu actions open their screen without finishing this one. ifSuccess is set so that
        // coming back reloads map data in onResume. RIGHT toggles the menu after opening its
        // screen, while LEFT and MID toggle it first.
        menuOverlay.setOnMenuButtonClickListener(new ExpandableButtonMenu.OnMenuButtonClick() {
            @Override
            public void onClick(ExpandableButtonMenu.MenuButton action) {
                switch (action) {
                    case LEFT:
                        ifSuccess = true;
                        menuOverlay.getButtonMenu().toggle();
                        if (parallelViewHelper != null) {
                            parallelViewHelper.stop();
                        }
                        arpicture_csv_camera.resetPicture();
                        openActivity(ARTakePictureActivity.class);
                        break;
                    case MID:
                        ifSuccess = true;
                        menuOverlay.getButtonMenu().toggle();
                        if (parallelViewHelper != null) {
                            parallelViewHelper.stop();
                        }
                        arpicture_csv_camera.resetPicture();
                        openActivity(ARNewGuildActivity.class);
                        break;
                    case RIGHT:
                        ifSuccess = true;
                        if (parallelViewHelper != null) {
                            parallelViewHelper.stop();
                        }
                        arpicture_csv_camera.resetPicture();
                        openActivity(ARTakeFacePictureActivity.class);
                        menuOverlay.getButtonMenu().toggle();
                        break;
                }
            }
        });
        // Type 2 makes the collect-count callback open ARLikePkActivity instead of refreshing the
        // strip. isCanPk ensures a city is known before the request is sent.
        imageLikepk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCanPk) {
                    getMapData(userId, 500, 2);
                } else {
                    ToastUtils.show(ARPictureSearchActivity.this, "暂无PK活动，请继续关注");
                }
            }
        });
    }

    /**
     * Creates the lists and cache, picks the user id, builds the location client and starts it;
     * the fix arrives later in locationListener.
     */
    public void initVRData() {
        mCloudItems = new ArrayList<>();
        myACache = ACache.get(this);
        listTopicids = new ArrayList<>();
        //账号类型为comp时使用compuserid
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        // userType keeps the raw accouttypes value, whichever id was chosen above.
        userType = myACache.getAsString("accouttypes");
        initLocation();
        // The dialog is created here, before getMainStar runs, so getMainStar reuses it instead of
        // making its own.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        startLocation();
    }

    /**
     * Builds a fresh adapter over mCloudItems on each call; an empty list hides the strip instead.
     */
    private void setData() {
        if (mCloudItems.size() != 0) {
            hl_picture.setVisibility(View.VISIBLE);
            hListViewAdapter = new HorizontalListViewAdapter(getApplicationContext(), mCloudItems);
            hl_picture.setAdapter(hListViewAdapter);
            hListViewAdapter.notifyDataSetChanged();
            hListViewAdapter.notifyDataSetInvalidated();
            hListViewAdapter.setOnItemDetailsClickListener(new HorizontalListViewAdapter.onItemClickListener() {
                @Override
                public void onOnitemClick(int i) {
                    isGoNext = true;
                    // The position is taken modulo the list size, so a position past the end maps
                    // back onto an item: position 6 with 4 items picks index 2.
                    topicId = mCloudItems.get(i % mCloudItems.size()).getTopicId();
                    getDetailsInfo();
                }
            });
            // Scrolls back to the first item after each refresh.
            hl_picture.setSelection(0);
        } else {
            hl_picture.setVisibility(View.GONE);
        }
    }

    /**
     * The client is built on the application context, and the listener is attached before any
     * startLocation call can deliver a fix.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(SysApplication.getContext());
        //设置定位参数
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * High-accuracy, single-shot setup. With once-location on, each startLocation call yields one
     * fix, which is why onResume calls startLocation again to get a new one.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(120000);//定位间隔2分钟
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(false); //不使用缓存定位
        return mOption;
    }


    /**
     * Back opens MainActivity and finishes this screen, and the event is still passed to super
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parallelViewHelper != null) {
                parallelViewHelper.stop();
            }
            openActivity(MainActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null fix, or one without a city, changes nothing and leaves the client running. The first
     * fix with a city enables PK, stores the centre, loads map data with type 1 and stops the
     * client.
     */
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                location_City = loc.getCity();
                if (!StringUtils.isBlank(location_City)) {
                    isCanPk = true;
                    // LatLonPoint takes latitude first; getMapData later writes the point
                    // longitude first.
                    mCenterPoint = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
                    ifHasload = true;
                    getMapData(userId, 500, 1);
                    stopLocation();
                }
            }

        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        // The option is reapplied before each start. The call does nothing until initLocation has
        // created the client, and nothing after destroyLocation.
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
        // The client is set to null after onDestroy, so later start and stop calls do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;

        }
        // The preview callback is cleared before release so that no frame is delivered to a
        // released camera.
        if (arpicture_csv_camera != null && arpicture_csv_camera.getCamera() != null) {
            arpicture_csv_camera.getCamera().setPreviewCallback(null);
            arpicture_csv_camera.getCamera().release();
        }
    }

    /**
     * 获取默认地图数据
     */
    public void getDefaultData() {
        // Fills mCloudItems with four placeholder items that carry only a publisher icon, then
        // shows them; it appends to whatever the list already holds.
        MapData mapData1 = new MapData();
        mapData1.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1492945654210&di=0b121e5bd9caaedc4ea8784e065cf745&imgtype=0&src=http%3A%2F%2Fcdn.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171758_KccuQ.jpeg");
        MapData mapData2 = new MapData();
        mapData2.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1492945654210&di=5af008071b54cbc84c2ddd24ed217fb9&imgtype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171752_4AJKT.jpeg");
        MapData mapData3 = new MapData();
        mapData3.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1492945654210&di=3ea65abe7fecca521f3aaaad40f1d321&imgtype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171748_BeJcN.jpeg");
        MapData mapData4 = new MapData();
        mapData4.setTopicPublisherIcon("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1492945654208&di=c3edcb49ad387eb69a754074d4c32846&imgtype=0&src=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201312%2F05%2F20131205171759_jvyaZ.jpeg");
        mCloudItems.add(mapData1);
        mCloudItems.add(mapData2);
        mCloudItems.add(mapData3);
        mCloudItems.add(mapData4);
        setData();

    }

    /**
     * 获取地图信息
     */
    public void getMapData(String userId, int mydistance, int type) {
        // types is kept in a field because the choice between refreshing the strip and opening the
        // PK screen is made two async responses later.
        types = type;
        StringBuilder sb = new StringBuilder();
        // The position is sent as longitude,latitude: a centre at latitude 30.5, longitude 114.3
        // gives 114.3,30.5. With no centre yet, it is an empty string.
        if (mCenterPoint != null) {
            sb.append(mCenterPoint.getLongitude());
            sb.append("," + mCenterPoint.getLatitude());
        }
        String getmapdata = "https://www.app-host.example/app/users!lbsSearchC.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", sb.toString());
        params.put("distance", "" + mydistance);
        params.put("userid", userId);
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                // Both lists are cleared on every response, even when success is not true, so a
                // failed answer leads to the getARData fallback with empty lists.
                mCloudItems.clear();
                listTopicids.clear();
                boolean bl = JSONUtils.getString(json, "success", "").equals("true");
                if (bl) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        // fastjson fills the ordinary fields, and the underscore-prefixed fields
                        // are copied by hand. A missing key logs the exception and skips the
                        // remaining copies, but the item still goes through the lbsOnly check.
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
                        // Only items whose lbsOnly is 1 are kept. A topic id is recorded only when
                        // it is non-blank, so listTopicids can be shorter than mCloudItems.
                        if (mapData.getLbsOnly().equals("1")) {
                            if (!StringUtils.isBlank(mapData.getTopicId())) {
                                listTopicids.add(mapData.getTopicId());
                            }
                            mCloudItems.add(mapData);
                        }
                    }
                }
                // If nothing was kept, it falls back to the AR topic list; otherwise it fetches
                // collect counts straight away.
                if (mCloudItems.size() > 0) {
                    getTopicsCollectNum();
                } else {
                    getARData();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchActivity.this, "人间自有真情在，服务异常请等待");
            }
        });

    }

    /***
     * 获取AR专题数据
     */
    public void getARData() {
        // Runs only from getMapData, after both lists were cleared, so the topics appended here
        // are the only entries.
        String getmapdata = "https://www.app-host.example/app/publishs!arTopicList.action";
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                loadingDialog.dismiss();
                boolean bl = JSONUtils.getString(json, "success", "").equals("true");
                if (bl) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    // At most the first two topics are used: i runs over 0 and 1, and an index
                    // past the array end is skipped.
                    for (int i = 0; i < 2; i++) {
                        if (i < jsonArray.length()) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics mapData = JSON.parseObject(js.toString(), Topics.class);
                            MapData arData = new MapData();
                            arData.setTopicId("" + mapData.getTopicId());
                            // The thumbnail path is built from the topic's userType, userId and
                            // thumbnail under the static topic directory.
                            String suoluetuPath = "http://203.0.113.10:9090/files/resources/static/topic/" + mapData.getUserType() + "/" + mapData.getUserId() + "/" + mapData.getThumbnail();
                            if (mapData != null) {
                                arData.setDetilschartUrl(suoluetuPath);
                            }
                            if (!StringUtils.isBlank(arData.getTopicId())) {
                                listTopicids.add(arData.getTopicId());
                            }
                            mCloudItems.add(arData);
                        }
                    }
                    // Counts are requested only when success is true; otherwise the chain stops
                    // here, with the dialog already dismissed above.
                    getTopicsCollectNum();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchActivity.this, "人间自有真情在，服务异常请等待");
            }
        });

    }

    /**
     * 获取专题的收藏数
     */
    public void getTopicsCollectNum() {
        String insertParticipate = "https://www.app-host.example/app/stat!findTopicCollectNumByIds.action?";
        RequestParams params = new RequestParams();
        // The ids go out in list order, and that order is what the returned counts follow.
        String List = ListUtils.join(listTopicids);
        params.put("idsArray", List);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取活动列表收藏数", json);
                String jsonDate = JSONUtils.getString(json, "data", null);
                // Without collentionNums, nothing further happens: neither the strip nor the PK
                // screen is updated.
                if (JSONUtils.getString(jsonDate, "collentionNums", null) != null) {
                    listTopicidCollectNum = JSONUtils.getString(jsonDate, "collentionNums", null).split(",");
                    // Counts go, in order, to items with a non-blank topic id, and j advances only
                    // on those. Items A (id 5), B (no id) and C (id 7) with counts 3,9 give A=3
                    // and C=9, and B is left unchanged. The loop stops when either side runs out.
                    for (int i = 0, j = 0; i < mCloudItems.size() && j < listTopicidCollectNum.length; i++) {
                        if (!StringUtils.isBlank(mCloudItems.get(i).getTopicId())) {
                            mCloudItems.get(i).setCollectNum(listTopicidCollectNum[j++]);
                        }
                    }
                    if (types == 1) {
                        setData();
                    } else {
                        Intent intentPut = new Intent(ARPictureSearchActivity.this, ARLikePkActivity.class);
                        intentPut.putExtra("type", "lbs");
                        // The extra only works if the runtime list and its MapData items can be
                        // serialized.
                        intentPut.putExtra("lsttopic", (Serializable) mCloudItems);
                        ARPictureSearchActivity.this.startActivity(intentPut);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Restarting location here gets a new fix on every return, which reloads the strip through
     * locationListener. ifSuccess adds one more reload after a claim or a menu launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocation();
        if (ifSuccess) {
            getMapData(userId, 500, 1);
            ifSuccess = false;
        }
        // If the camera was released, it is recreated by calling surfaceCreated directly, and the
        // preview is restarted.
        if (arpicture_csv_camera != null) {
            if (arpicture_csv_camera.getCamera() == null) {
                arpicture_csv_camera.surfaceCreated(arpicture_csv_camera.getHolder());
                if (arpicture_csv_camera.getCamera() != null) {
                    arpicture_csv_camera.getCamera().startPreview();
                }
            }
        }
        // Views hidden by the claim paths are shown again on return. The null checks cover an
        // onResume that runs before initView, for example while permissions are pending.
        if (ar_pic_tv_hidden != null) {
            ar_pic_tv_hidden.setVisibility(View.VISIBLE);
        }
        if (ar_pic_ll_hidden != null) {
            ar_pic_ll_hidden.setVisibility(View.VISIBLE);
        }
        if (ar_pic_ll_hiddenw != null) {
            ar_pic_ll_hiddenw.setVisibility(View.VISIBLE);
        }
        if (ar_pic_ll_facefind != null) {
            ar_pic_ll_facefind.setVisibility(View.VISIBLE);
        }
        if (tvArpictureCang != null) {
            tvArpictureCang.setVisibility(View.VISIBLE);
        }
        if (parent_fl != null) {
            parent_fl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        // Location is stopped before the superclass call.
        stopLocation();
        super.onPause();
    }

    /**
     * Movement callbacks from ParallelViewHelper take no action on this screen.
     */
    @Override
    public void onXunzhuan(float horizontalShift, float verticalShift, float value) {

    }

    /***
     * 详情信息
     */
    public void getDetailsInfo() {
        // A new dialog replaces loadingDialog for this chain. On success the flow continues in
        // checkReceive; on failure the dialog is dismissed here.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "https://www.app-host.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        // freelaUVID is the value from the previous details response, or null on the first
        // request.
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    // The raw topic JSON is cached under the key arxiangqing.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    // ischild keeps its earlier value when the topic omits it.
                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    if (topic != null) {
                        // Reset for each topic so that a topic without partInfo does not inherit
                        // the previous decision.
                        ifAddReceiveInfo = false;
                        if (!StringUtils.isBlank(topic.getPartInfo())) {
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getDetailchart();
                        }
                        // checkReceive is asynchronous, so the freelaUVID update below runs before
                        // its response arrives.
                        checkReceive();
                        freelaUVID = topic.getFreelaUVID();
                        if (freelaUVID != null) {
                            // The cache key joins topicId, userType and userId, so each user and
                            // topic pair keeps its own value; it is rewritten only when the value
                            // changed.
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
     * 判断是否有领取资格
     */
    public void checkReceive() {
        String checkReceive = "https://www.app-host.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        // userId is sent both as the participant and as the creator.
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // Branches on buttonKey, which defaults to 0 when absent: b2 asks for a phone
                // number, b6 fetches the claim record, b10 hides the main frame and then does the
                // same, b11 records participation, and b22, b23 or any other code report no
                // eligibility. The dialog stays up for b6, b10 and b11 because the follow-up
                // request dismisses it.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b2")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureSearchActivity.this, "请绑定手机号");
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b6")) {
                    getDetailsId(topicId);
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")) {
                    insertParticipate();
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b10")) {
                    parent_fl.setVisibility(View.GONE);
                    getDetailsId(topicId);
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b23")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureSearchActivity.this, "您没有领取资格");
                } else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b22")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureSearchActivity.this, "您没有领取资格");
                } else {
                    ToastUtils.show(ARPictureSearchActivity.this, "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 插入参与记录
     */
    public void insertParticipate() {
        String insertParticipate = "https://www.app-host.example/app/publishs!insertParticipate.action?";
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
                    // With partInfo, the overlays are hidden and ARReceiveInfoActivity gets the
                    // topic id, partInfo and detail chart; without partInfo, save records the
                    // claim details.
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        ar_pic_ll_facefind.setVisibility(View.GONE);
                        tvArpictureCang.setVisibility(View.GONE);
                        ar_pic_tv_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hiddenw.setVisibility(View.GONE);
                        parent_fl.setVisibility(View.GONE);
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else {
                    // A refusal whose msg is the already-participated text is handled like
                    // success, so a repeat claim still reaches the receive-info screen or save.
                    if ("已参与过".equals(msg)) {
                        if (ifAddReceiveInfo) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                            Bundle data = new Bundle();
                            data.putString("arTopicId", topicId);
                            data.putString("receiveInfo", rePartInfo);
                            data.putString("url", PicUrl);
                            ar_pic_ll_facefind.setVisibility(View.GONE);
                            tvArpictureCang.setVisibility(View.GONE);
                            ar_pic_tv_hidden.setVisibility(View.GONE);
                            ar_pic_ll_hidden.setVisibility(View.GONE);
                            ar_pic_ll_hiddenw.setVisibility(View.GONE);
                            parent_fl.setVisibility(View.GONE);
                            openActivity(ARReceiveInfoActivity.class, data);
                        } else {
                            save();
                        }
                    } else {
                        // Any other refusal ends the chain, showing the server message when there
                        // is one.
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        if (!StringUtils.isBlank(msg)) {
                            ToastUtils.show(ARPictureSearchActivity.this, msg);
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 保存领取详情
     */
    public void save() {
        String insertParticipate = "https://www.app-host.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", userType);
        params.put("participateDetailes.creator", userId);
        // The claim message is always sent empty.
        params.put("participateDetailes.message", "");
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    // Makes the next onResume reload map data.
                    ifSuccess = true;
                    String getTime = JSONUtils.getString(json, "time", null);
                    String detailsid = JSONUtils.getString(json, "detailsid", null);
                    Bundle data = new Bundle();
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("arTopicId", topicId);
                    data.putString("ischild", "" + ischild);
                    data.putString("receiveInfo", rePartInfo);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ar_pic_ll_facefind.setVisibility(View.GONE);
                    tvArpictureCang.setVisibility(View.GONE);
                    ar_pic_tv_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hiddenw.setVisibility(View.GONE);
                    parent_fl.setVisibility(View.GONE);

                    // ischild 1 takes precedence over ifAddReceiveInfo; otherwise partInfo decides
                    // between the receive-info and get-success screens. ischild is passed as a
                    // string.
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
                    ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only my_ll_star is handled. intent is not declared in this class and is reassigned for
        // this launch.
        switch (v.getId()) {
            case R.id.my_ll_star:
                intent = new Intent();
                intent.setClass(this, CollectStarActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取集*主活动
     */
    public void getMainStar() {
        // Creates a dialog only if initVRData has not already done so.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        String getCompUrl = "https://www.app-host.example/app/publishs!getNewIsMain.action?";
        RequestParams params = new RequestParams();
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();
                Log.i("获取集*主活动", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                // my_ll_star is shown only when the server answers success true; a network error
                // leaves its visibility as set in the layout.
                if (detailbool) {
                    my_ll_star.setVisibility(View.VISIBLE);
                } else {
                    my_ll_star.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }


    /**
     * 获取领取记录ID
     */
    public void getDetailsId(String topicIds) {
        // Looks up the claim record by topic and user.
        String insertParticipate = "https://www.app-host.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                // On success, the overlays are hidden and ARNewGetSuccessActivity opens with the
                // id taken from data. A false success shows no message, but the dialog is
                // dismissed in both cases.
                if (isSuccess) {
                    ar_pic_ll_facefind.setVisibility(View.GONE);
                    tvArpictureCang.setVisibility(View.GONE);
                    ar_pic_tv_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hidden.setVisibility(View.GONE);
                    ar_pic_ll_hiddenw.setVisibility(View.GONE);
                    parent_fl.setVisibility(View.GONE);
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
                ToastUtils.show(ARPictureSearchActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }
}

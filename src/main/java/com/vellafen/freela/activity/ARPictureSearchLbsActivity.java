/*
 * Runs a location-based AR picture screen: a gyro-driven horizontal strip of nearby activity
 * topics, plus entry points to other AR screens. Setup waits for runtime permissions on Android M
 * and later, then initialises the views, reads user identity from ACache and starts a one-shot
 * AMap location. The first fix with a city calls getMapData. If that finds no nearby topics,
 * getARData falls back to the global list; either path ends in getTopicsCollectNum, which attaches
 * like counts and then either fills the strip or opens the PK screen, depending on the types
 * field. Tapping an item starts a chain of requests (getDetailsInfo, checkReceive, then
 * insertParticipate or getDetailsId, then save) that share topicId, ischild, rePartInfo,
 * ifAddReceiveInfo and the current loadingDialog.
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
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.HorizontalListView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * AR找星星  lbs找图片
 * 
 * AR - 图片搜索 /AR活动 
 *
 */
public class ARPictureSearchLbsActivity extends BaseActivity implements ParallelViewHelper.XunzhuanListener,View.OnClickListener{


    /**
     * Request code passed to requestPermissions in showContacts and matched again in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    private HorizontalListView hl_picture;
    private LinearLayout ll_picsearch_tomap;
    private LinearLayout ll_picsearch_tosearch;
    private ImageView img_arpicture_tohide;
    private HorizontalListViewAdapter hListViewAdapter;
    /**
     * Items shown in the strip and handed to the PK screen. getMapData clears and refills it,
     * getARData appends to it, getTopicsCollectNum writes like counts into it, and the adapter
     * built by setData reads it directly.
     */
    private List<MapData> mCloudItems;
    private List<Comment> commentList;
    /**
     * Filled only by getMapDanMu, which turns each lbs comment into a Barrage (avatar plus
     * content) and hands the list to this view.
     */
    BarrageView barrageview;
    ArrayList<Barrage> date;
    private LinearLayout ar_pic_ll_hidden,ar_pic_ll_hiddenw;
    private TextView ar_pic_tv_hidden;
    private ACache myACache;
    private CustomProgressDialog loadingDialog;
    private String freelaUVID;
    private String userType;

    /**
     * ButterKnife.bind in onCreate fills these seven fields from the annotated ids through the
     * paired ViewBinder. They cannot be private, because the binder assigns them directly.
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
    @Bind(R.id.image_likepk)
    ImageView imageLikepk;

    private String buttonKey;//活动能否参与 的信息
    private LinearLayout my_ll_star;//找星星入口按钮
    private  LayoutAnimationController controller;//LinearLayout中View的出现动画
    private Animation animation;//LinearLayout中View的出现动画
    private ImageView ar_zhuanpan;//转盘图片

    /**
     * Defaults to 2 and is overwritten only when a detail response carries a value. In save, the
     * value 1 sends the user to CollectStarActivity, and the bundle carries it as a string such as
     * "2".
     */
    private int ischild = 2;//判断是父活动还是子活动
    private String rePartInfo = "";//领取条件


    /**
     * Topic ids of the items in mCloudItems, in list order, skipping items whose id is blank.
     * getTopicsCollectNum joins them into the idsArray parameter.
     */
    private List<String> listTopicids;//活动id
    /**
     * Like counts split from the server's comma-separated reply. They are assigned in order, one
     * per item that has a topic id.
     */
    private String[]  listTopicidCollectNum;//点赞数
    private ParallelViewHelper parallelViewHelper;
    /**
     * Set when the user goes to take a picture or after a successful save. onResume then reloads
     * the strip once a location is known, and resets the flag.
     */
    private boolean ifSuccess = false;//有无更新数据
    private String userId;//用户id
    private String PicUrl = "";
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();//声明AMapLocationClientOption对象
    private AMapLocationClient locationClient = null;//声明mLocationClient对象
    /**
     * City from the latest fix, sent as the city parameter of the lbs requests. A blank city keeps
     * the screen from loading.
     */
    private String location_City;
    private boolean ifHasload = false;
    private boolean isGoNext = false;


    /**
     * ButterKnife.bind must come right after setContentView, because initView sets listeners on
     * the bound buttons. Below Android M, permissions are granted at install, so setup runs
     * directly; from M on, showContacts checks them first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ar_new_fifth);
        ButterKnife.bind(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        }else {
            initView();
            initVRData();
            getMainStar();
            // ParallelViewHelper receives hl_picture, so initView must already have run; otherwise
            // the helper would get null. This activity takes its shift callbacks through
            // onXunzhuan.
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        }

    }

    /**
     * 运行时权限管理
     */
    public void showContacts() {
        // Setup runs only when all four permissions (both location levels, camera and phone state)
        // are already granted. If any one is missing, it shows a toast and requests all four at
        // once, and the answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED&&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            initView();
            initVRData();
            getMainStar();
            parallelViewHelper = new ParallelViewHelper(this, hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        } else {
            Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA,Manifest.permission.READ_PHONE_STATE },BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * Stops location before destroying it. destroyLocation then nulls the client, so later
     * startLocation or stopLocation calls do nothing. The gyro helper is stopped as well, so it
     * stops driving the strip after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
        }
        //销毁定位客户端
        destroyLocation();
        if (parallelViewHelper != null) {
            parallelViewHelper.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case BAIDU_READ_PHONE_STATE:
                // Only grantResults[0] is checked, which follows the request order and is
                // ACCESS_COARSE_LOCATION. If the answer is empty or that permission is denied,
                // none of the setup methods run.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    initView();
                    initVRData();
                    getMainStar();
                    parallelViewHelper = new ParallelViewHelper(this, hl_picture);
                    parallelViewHelper.setXuanzhuanListener(this);
                    parallelViewHelper.start();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "请手动开启定位和相机权限",Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Wires the views and their click routes. It needs ButterKnife.bind to have run, because it
     * sets listeners on the bound buttons and on imageLikepk.
     */
    public void initView() {

        hl_picture = (HorizontalListView) $(R.id.hl_picture);

        my_ll_star = (LinearLayout) $(R.id.my_ll_star);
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

        // The cast needs hl_picture's parent to be a LinearLayout. The strip is made 1.5 times the
        // screen height and 60 times the screen width; for example, a 1080×1920 screen gives
        // height 2880 and width 64800.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) hl_picture.getLayoutParams();
        linearParams.height = (int) (ScreenUtils.getScreenHeight(this) * 1.5);
        linearParams.width = ScreenUtils.getScreenWidth(this)*60;
        hl_picture.setLayoutParams(linearParams);

        // Stops the gyro helper and opens ARFlyGiftActivity without finishing, so this screen
        // stays on the back stack. onResume does not start the helper again.
        ll_picsearch_tomap.setOnClickListener(    //切换地图
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isGoNext = true;
                        if (parallelViewHelper != null) {
                            parallelViewHelper.stop();
                        }
                        openActivity(ARFlyGiftActivity.class);
                    }
                }
        );
        // Unlike the map entry, this one finishes the current screen after opening ARAcitivity.
        ll_picsearch_tosearch.setOnClickListener(    //切换搜素
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isGoNext = true;
                        if (parallelViewHelper != null) {
                            parallelViewHelper.stop();
                        }
                        openActivity(ARAcitivity.class);
                        finish();
                    }
                }
        );
        // Setting ifSuccess before leaving makes onResume reload the nearby topics when the user
        // comes back from ARTakePictureActivity.
        img_arpicture_tohide.setOnClickListener(     //创建线索
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ifSuccess = true;
                        openActivity(ARTakePictureActivity.class);
                    }
                }
        );
        imageLikepk.setOnClickListener(          // 点赞pk
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isCanPk becomes true only in the location callback, right after
                        // mCenterPoint is set, so getMapData never runs here without a centre
                        // point. Type 2 makes getTopicsCollectNum open ARLikePkActivity instead of
                        // refreshing the strip.
                        if (isCanPk) {
                            getMapData(userId, 500, 2) ;
                        } else {
                            ToastUtils.show(ARPictureSearchLbsActivity.this, "暂无PK活动，请继续关注");
                        }
                    }
                }
        );
    }

    /**
     * Creates the lists before location starts, because the location callback and the request
     * handlers write into them. It also creates the loading dialog before startLocation, so the
     * handlers that dismiss it find one.
     */
    public void initVRData() {
        mCloudItems = new ArrayList<MapData>();
        commentList = new ArrayList<Comment>();
        date = new ArrayList<Barrage>();
        myACache = ACache.get(this);
        listTopicids = new ArrayList<String>();

        // mCloudItems is still empty here, so the success handler skips the count assignment and
        // never reaches setData or the PK screen.
        getTopicsCollectNum();

        // A company account (account type "comp") takes its id from the compuserid cache entry;
        // any other type uses userId. userType keeps the raw account type for the detail and
        // participation requests.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");

        initLocation();

        loadingDialog = CustomProgressDialog.createDialog(this,
                R.drawable.loading1);
        startLocation();
    }

    private void setData() {
        // A fresh adapter is built over mCloudItems on every call. An empty list hides the strip
        // instead of showing an empty one.
        if (mCloudItems.size() != 0) {
            hl_picture.setVisibility(View.VISIBLE);
            hListViewAdapter = new HorizontalListViewAdapter(
                    getApplicationContext(), mCloudItems);
            hl_picture.setAdapter(hListViewAdapter);
            hListViewAdapter.notifyDataSetChanged();
            hListViewAdapter.notifyDataSetInvalidated();
            hListViewAdapter.setOnItemDetailsClickListener(new HorizontalListViewAdapter.onItemClickListener() {
                @Override
                public void onOnitemClick(int i) {
                    isGoNext = true;
                    // The tapped position is taken modulo the list size. With 4 items, position 9
                    // resolves to item 1. The tap then starts the detail chain for that topic.
                    topicId = mCloudItems.get(i%mCloudItems.size()).getTopicId();
                    getDetailsInfo();
                }
            });
            // Resets the strip to its first position after the data is replaced.
            hl_picture.setSelection(0);
        } else {
            hl_picture.setVisibility(View.GONE);
        }
    }
    

    //A1 声明AMapLocationListener接口
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (loc != null) {
                location_City = loc.getCity();
                if (!StringUtils.isBlank(location_City)) {
                    isCanPk = true;
                    mCenterPoint = new LatLonPoint(loc.getLatitude(),loc.getLongitude());
                    ifHasload = true;
                    getMapData(userId, 500, 1);
                    stopLocation();
                }
            }
        }
    };
    //A2 定位主体类
    private void initLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(SysApplication.getContext());
        //设置定位参数和回调监听
        locationClient.setLocationOption(getDefaultOption());
        // The listener is attached here, before initVRData calls startLocation, so the first fix
        // is not missed.
        locationClient.setLocationListener(locationListener);
    }
    //A3 设置定位参数
    private AMapLocationClientOption getDefaultOption(){
        // Builds a single-shot, high-accuracy option with the HTTP timeout at 30000 ms (30 s).
        // setNeedAddress asks for reverse-geocoded address fields such as the city the listener
        // reads. The 120000 ms interval only applies to continuous locating.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(120000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        // setLocationProtocol is static, so it applies to every AMapLocationClient in the process,
        // not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位
        return mOption;
    }

    private boolean isCanPk;//是否能够点开pk界面
    private boolean inThis = true;//在当前页面

    private LatLonPoint mCenterPoint;// 中心点
    /**
     * 1 refreshes the strip; 2 opens the PK screen. It is kept in a field rather than passed to
     * the callback, so the count reply acts on whichever getMapData call ran last.
     */
    private int types;//判断是数据更新还是进入pk界面
    /**
     * Set when a strip item is tapped. Every request in the detail and participation chain reads
     * it.
     */
    private String topicId = "";//活动id
    private Topic topic;

    /**
     * Left empty, so the helper's shift values have no effect here.
     */
    @Override
    public void onXunzhuan(float horizontalShift, float verticalShift, float value) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the gyro helper and finishes the screen, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (parallelViewHelper != null) {
                parallelViewHelper.stop();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 开启定位
     */
    private void startLocation(){
        // The null check covers the time before permissions are granted and the time after
        // destroyLocation. onResume calls this on every return, so locating restarts each time the
        // screen comes back.
        if(null != locationClient){
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();//启动定位
        }
    }
    /**
     * 停止定位
     */
    private void stopLocation(){
        if(null != locationClient){
            locationClient.stopLocation();//停止定位
        }
    }
    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // Nulls both the client and its option, so a second call, and any later start or stop,
        // does nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Appends four items that carry only a publisher icon URL and no topic id, then shows them. It
     * appends instead of replacing, and items without ids get no like counts.
     */
    public void getDefaultData() {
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
     * Needs mCenterPoint to be set. Every caller shown checks this, through isCanPk, through the
     * onResume guard, or by running inside the location callback. The type is stored in types for
     * getTopicsCollectNum to read.
     */
    public void getMapData(String userId, int mydistance ,final int type) {
        types = type;
        double longitude = mCenterPoint.getLongitude();
        String latText = "," + mCenterPoint.getLatitude();
        String getmapdata = "http://www.arservice.example/app/users!lbsSearchTypeTopic.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        // The position is sent as "longitude,latitude"; for example, longitude 116.4 and latitude
        // 39.9 become "116.4,39.9". The distance is sent as text, such as "500".
        params.put("positon", longitude + latText);
        params.put("distance", "" + mydistance);
        params.put("userid", userId);
        params.put("lbsOnly", "7");
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                // Both lists are cleared before parsing, so a reply replaces the previous topics.
                // A reply with success other than "true" therefore leaves them empty and leads to
                // the getARData fallback.
                mCloudItems.clear();
                listTopicids.clear();
                if (JSONUtils.getString(json, "success", "").equals("true")) {
                    org.json.JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        // fastjson fills the regular fields; the underscore-prefixed ones are
                        // copied one by one through org.json. A missing key throws at that setter
                        // and skips the remaining ones, but the item is still added.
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
                        // Items without a topic id stay in the strip but get no entry in
                        // listTopicids, so no like count is matched to them.
                        if (!StringUtils.isBlank(mapData.getTopicId())) {
                            listTopicids.add(mapData.getTopicId());
                        }
                        mCloudItems.add(mapData);
                    }
                }
                // Nearby topics go straight to the count lookup. With none, the global topic list
                // is fetched instead.
                if (mCloudItems.size() > 0) {
                    getTopicsCollectNum();
                } else {
                    getARData();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchLbsActivity.this,
                        "人间自有真情在，服务异常请等待");
            }
        });
    }

    /**
     * Fetches nearby comments around the same centre point with lbsOnly set to 1. Each one is
     * turned into a Barrage from its avatar and content, and the list is handed to barrageview. It
     * needs mCenterPoint to be set, just like getMapData.
     */
    public void getMapDanMu(String userId,int mydistance) {
        double longitude = mCenterPoint.getLongitude();
        String latText = "," + mCenterPoint.getLatitude();
        String getmapdata = "http://www.arservice.example/app/users!lbsSearchDanMu.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", longitude + latText);
        params.put("distance", "" + mydistance);
        params.put("userid", userId);
        params.put("lbsOnly", "1");
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取lbs弹幕", json);
                org.json.JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        org.json.JSONObject js = JSONUtils.getJSONObject(jsonArray,i,null);
                        Comment commentDate = JSON.parseObject(js.toString(), Comment.class);
                        commentList.add(commentDate);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        date.add(new Barrage(commentList
                                .get(i).getAvatar(), commentList.get(i)
                                .getContent()));
                    }
                    barrageview.setSentenceList(date);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchLbsActivity.this, "人间自有真情在，服务异常请等待");
            }
        });
    }

    // 访问网络获取所有活动数据
    public void getARData() {
        String getmapdata = "http://www.arservice.example/app/publishs!arTopicList.action";
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        IRequest.post(this, getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                loadingDialog.dismiss();
                if (JSONUtils.getString(json, "success", "").equals("true")) {
                    org.json.JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    // Takes at most the first two topics: with 5 entries only indexes 0 and 1 are
                    // used, and with 1 entry only index 0.
                    for (int i = 0; i < 2; i++) {
                        if (i < jsonArray.length()) {
                            org.json.JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics mapData = JSON.parseObject(js.toString(),Topics.class);
                            MapData arData = new MapData();
                            arData.setTopicId(""+mapData.getTopicId());
                            // The detail image address is built from three path segments in order:
                            // user type, user id and detail chart name, each from the parsed
                            // Topics entry.
                            arData.setDetilschartUrl("http://203.0.113.10:9090/app/resources/static/topic/"+mapData.getUserType()+"/"+mapData.getUserId()+"/"+mapData.getDetailchart());
                            if (!StringUtils.isBlank(arData.getTopicId())) {
                                listTopicids.add(arData.getTopicId());
                            }
                            mCloudItems.add(arData);
                        }
                    }
                    // The count lookup is reached only when the reply's success is "true".
                    // Otherwise the dialog is just dismissed and the strip is not refreshed.
                    getTopicsCollectNum();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchLbsActivity.this, "人间自有真情在，服务异常请等待");
            }
        });
    }

    //获取点赞数
    public void getTopicsCollectNum() {
        String insertParticipate = "http://www.arservice.example/app/"
                + "stat!findTopicCollectNumByIds.action?";
        RequestParams params = new RequestParams();
        String List = ListUtils.join(listTopicids);
        params.put("idsArray", List);
        IRequest.post(this, insertParticipate, params, new RequestListener() {

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ARPictureSearchLbsActivity.this,
                        R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();
            }

            @Override
            public void requestSuccess(String json) {
                Log.i("获取活动列表收藏数", json);
                String jsonDate = JSONUtils.getString(json, "data", null);
                // If the counts are missing or the list is empty, nothing follows: no setData and
                // no PK screen.
                if (JSONUtils.getString(jsonDate, "collentionNums", null) != null && !mCloudItems.isEmpty()) {
                    listTopicidCollectNum = JSONUtils.getString(jsonDate,
                            "collentionNums", null).split(
                            ",");
                    int n = 0;
                    // The n-th count goes to the n-th item that has a topic id, which matches the
                    // order of listTopicids. Items [A with id, B without, C with] and counts "5,3"
                    // give A=5 and C=3, and B is unchanged. The loop ends when either side runs
                    // out.
                    for (int i = 0; i < mCloudItems.size() && n < listTopicidCollectNum.length; i++) {
                        if (!StringUtils.isBlank(mCloudItems.get(i).getTopicId())) {
                            mCloudItems.get(i).setCollectNum(listTopicidCollectNum[n++]);
                        }
                    }
                    if (types == 1) {
                        setData();
                    } else {
                        Intent intentPut = new Intent(ARPictureSearchLbsActivity.this, ARLikePkActivity.class);
                        intentPut.putExtra("type", "qiqiu");
                        // The list is passed as Serializable, so both the list and every MapData
                        // in it must be serializable for the Intent to be written.
                        intentPut.putExtra("lsttopic", (Serializable) mCloudItems);
                        startActivity(intentPut);
                    }
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        startLocation();
        // Reloads only after a picture or a successful save set ifSuccess, and only once a centre
        // point exists. The flag is reset so the next resume does not reload again.
        if (ifSuccess && mCenterPoint != null) {
            getMapData(userId, 500, 1);
            ifSuccess = false;
        }
    }

    @Override
    protected void onPause(){
        // Stops locating while the screen is not in the foreground; onResume starts it again.
        stopLocation();//停止定位
        super.onPause();
    }


    public void getDetailsInfo() {
        // A new dialog replaces the field on each tap, and every later handler in the chain
        // dismisses whichever dialog the field holds at that moment.
        loadingDialog = CustomProgressDialog.createDialog(this,
                R.drawable.loading1);
        String getDetailsUrl = "http://www.arservice.example/app/"
                + "publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        // freelaUVID is empty on the first tap and afterwards holds the value from the latest
        // detail response.
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success",
                        false);

                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    // Stores the raw detail data under the arxiangqing cache key before it is
                    // parsed into a Topic.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate,
                            Topic.class);

                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    if (topic != null) {
                        // ifAddReceiveInfo is reset for each topic and becomes true only when the
                        // topic has a non-blank partInfo. Only in that case are the condition and
                        // the detail picture stored for ARReceiveInfoActivity.
                        ifAddReceiveInfo = false;
                        if (!StringUtils.isBlank(topic.getPartInfo())) {
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getDetailchart();
                        }
                        // Starts the eligibility check. It does not depend on the freelaUVID
                        // caching below, because it sends only the topic and user fields.
                        checkReceive();
                        // 缓存 freelaUVID
                        freelaUVID = topic.getFreelaUVID();
                        if (freelaUVID != null) {
                            // The cache key joins topicId, userType and userId. Topic "12", type
                            // "comp" and user "7" give "freelaUVID12comp7". The entry is rewritten
                            // only when the stored value differs.
                            if (!StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID"+topicId+userType+userId))) {
                                myACache.remove("freelaUVID"+topicId+userType+userId);
                                myACache.put("freelaUVID"+topicId+userType+userId, freelaUVID);
                            }
                        }
                    }
                } else {
                    // On a failed detail reply the dialog is both dismissed and cancelled, so the
                    // chain ends here.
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
     * Decides in insertParticipate whether the user goes to ARReceiveInfoActivity to enter the
     * required conditions, or on to save.
     */
    private boolean ifAddReceiveInfo = false;//判断领取的时候是否有领取条件

    public void checkReceive() {
        String checkReceive = "http://www.arservice.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override // 是否有领取的资格
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // A missing buttonKey defaults to "0", which falls through to the final else and
                // shows the "no qualification" toast.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey)) {
                    if (StringUtils.isEquals(buttonKey, "b2")) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARPictureSearchLbsActivity.this, "请绑定手机号");
                    } else if (StringUtils.isEquals(buttonKey, "b11")) {
                        insertParticipate();//没有领取过   可以领取活动
                    } else if (StringUtils.isEquals(buttonKey, "b10")) {
                        getDetailsId(topicId);
                    } else if (StringUtils.isEquals(buttonKey, "b23")) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARPictureSearchLbsActivity.this, "您没有领取资格");
                    } else if (StringUtils.isEquals(buttonKey, "b22")) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        ToastUtils.show(ARPictureSearchLbsActivity.this, "您没有领取资格");
                    } else {
                        ToastUtils.show(ARPictureSearchLbsActivity.this, "您没有领取资格");
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                    }
                } else {
                    ToastUtils.show(ARPictureSearchLbsActivity.this, "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }


    public void insertParticipate() {
        String insertParticipate = "http://www.arservice.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);

        // A success reply and the "already participated" message are handled the same way. Any
        // other reply closes the dialog and shows the server's message when one is present.
        IRequest.post(this, insertParticipate, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                String msg = JSONUtils.getString(json, "msg", null);
                if (isSuccess) {
                    // With a required condition, the flow skips save and opens
                    // ARReceiveInfoActivity with the topic id, the condition and the detail
                    // picture. The three hint views are hidden first.
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url",PicUrl);
                        ar_pic_tv_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hidden.setVisibility(View.GONE);
                        ar_pic_ll_hiddenw.setVisibility(View.GONE);
                        openActivity(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                }
                else if ("已参与过".equals(msg)){
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url",PicUrl);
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
                        ToastUtils.show(ARPictureSearchLbsActivity.this, msg);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Records the participation detail with an empty message, then picks the result screen. The
     * bundle carries getTime, detailsid, the topic id, ischild as a string and the condition.
     */
    public void save() {
        String insertParticipate = "http://www.arservice.example/app/publishs!insertDetailes.action?";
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
                boolean isSuccess = JSONUtils.getBoolean(json, "success",false);
                if (isSuccess) {
                    // Makes onResume reload the nearby topics when the user returns from the
                    // result screen.
                    ifSuccess = true;
                    // time详情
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
                    // Routes in order: ischild equal to 1 opens CollectStarActivity; otherwise a
                    // required condition opens ARReceiveInfoActivity; anything else opens
                    // ARNewGetSuccessActivity.
                    if (ischild == 1) {// 大星星
                        openActivity(CollectStarActivity.class, data);
                    } else  if(ifAddReceiveInfo){
                        openActivity(ARReceiveInfoActivity.class, data);
                    }else{
                        openActivity(ARNewGetSuccessActivity.class, data);
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ar_guangchang and ar_choujiang both open ARPictureSearchActivity and finish. ar_wodetian
        // only finishes. The star entry opens CollectStarActivity and keeps this screen on the
        // back stack.
        switch (v.getId()) {
            case R.id.ar_guangchang:
                openActivity(ARPictureSearchActivity.class);
                finish();
                break;
            case R.id.ar_daolu:
                openActivity(ARStreetLightActivity.class);
                finish();
                break;
            case R.id.ar_choujiang:
                openActivity(ARPictureSearchActivity.class);
                finish();
                break;
            case R.id.ar_wodetian:
                finish();
                break;
            case R.id.my_ll_star:
                intent = new Intent();
                intent.setClass(ARPictureSearchLbsActivity.this, CollectStarActivity.class);
                startActivity(intent);
                break;
            case R.id.ar_gift:
                openActivity(ARFlyGiftActivity.class);
                finish();
                break;
        }
    }

    /**
     * Shows the star entry only when the server reports success, and hides it otherwise. The
     * request has no parameters. The dialog is created here only if initVRData has not created it
     * yet.
     */
    public void getMainStar() {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this,
                    R.drawable.loading1);
        }
        String getCompUrl = "http://www.arservice.example/app/publishs!getNewIsMain.action?";
        RequestParams params = new RequestParams();
        IRequest.post(this, getCompUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();
                Log.i("获取集*主活动", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success",false);
                if (detailbool) {
                    my_ll_star.setVisibility(View.VISIBLE);
                } else {
                    my_ll_star.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Used for the b10 case, where the user already has a record. It looks up the record id for
     * this user and topic and opens ARNewGetSuccessActivity with it. A reply without success only
     * closes the dialog.
     */
    public void getDetailsId(String topicIds) {
        String insertParticipate = "http://www.arservice.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success",false);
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
                ToastUtils.show(ARPictureSearchLbsActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }
}

/*
 * Shows nearby AR balloon topics in a very wide horizontal list and takes the user from tapping a
 * topic to claiming it. Once permissions are granted, initView, initVRData and getMainStar run,
 * and one AMap location fix starts getMapData. getMapData fills mCloudItems and listTopicids,
 * falls back to getARData when nothing nearby matches, and ends in getTopicsCollectNum, where the
 * types field decides between filling the list and opening the PK screen. Tapping an item starts
 * getDetailsInfo and then checkReceive, whose buttonKey picks getDetailsId, insertParticipate or a
 * toast, and insertParticipate may go on to save. These requests share loadingDialog and the
 * topicId, userId and userType fields, so those must be set before the chain starts.
 */
package com.vellafen.freela.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARLikePkActivity;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARReceiveInfoActivity;
import com.vellafen.freela.activity.CollectStarActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XunzhuanListener so parallelViewHelper can report shifts to onXunzhuan, and
 * OnClickListener for the star entry.
 */
public class FragmentARBall extends Fragment implements ParallelViewHelper.XunzhuanListener, View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView searches it, so initView must run after
     * onCreateView.
     */
    private View view;
    private ACache myACache;
    private HorizontalListView hl_picture;
    /**
     * Topics shown in hl_picture and passed to the PK screen; getMapData clears and refills it,
     * and getARData appends to it.
     */
    private List<MapData> mCloudItems;
    private LinearLayout my_ll_star;
    private String userType;
    private String userId;
    /**
     * Replaced by getDefaultOption in initLocation, and set to null by destroyLocation together
     * with locationClient.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Null until initLocation and again after destroyLocation; startLocation and stopLocation
     * check for null, so calls from onResume, onPause or onDestroy before setup or after release
     * do nothing.
     */
    private AMapLocationClient locationClient = null;
    /**
     * City from the last location fix. A non-blank city is what enables PK and the first map-data
     * load, and it is sent as the city parameter.
     */
    private String location_City;
    private HorizontalListViewAdapter hListViewAdapter;
    private List<Comment> commentList;
    private boolean ifHasload = false;
    private boolean isGoNext = false;
    private Topic topic;
    private String buttonKey;
    /**
     * Null on the first detail request; afterwards it holds the value from the last detail
     * response and is sent back with the next one.
     */
    private String freelaUVID;
    private boolean ifAddReceiveInfo = false;
    /**
     * Set by setData's click handler before getDetailsInfo; getDetailsInfo, checkReceive,
     * insertParticipate and save all send it.
     */
    private String topicId = "";
    /**
     * Shared by all request callbacks for dismissing; getDetailsInfo replaces it with a new dialog
     * for each detail chain.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Set by save after a successful claim, so the next onResume reloads map data once and then
     * clears it.
     */
    private boolean ifSuccess = false;
    /**
     * Defaults to 2 and changes only when a fetched topic carries an ischild value; save forwards
     * it as text.
     */
    private int ischild = 2;
    /**
     * Receive info and avatar URL from the current topic, reset to empty for each detail response
     * and passed on to ARReceiveInfoActivity.
     */
    private String rePartInfo = "";
    private String PicUrl = "";
    private ParallelViewHelper parallelViewHelper;
    /**
     * Barrage entries built from commentList and handed to barrageview as a whole list.
     */
    ArrayList<Barrage> date;
    BarrageView barrageview;


    /**
     * Topic ids sent by getTopicsCollectNum. The returned counts are applied to mCloudItems by
     * position, so the ids are expected in the same order as mCloudItems.
     */
    private List<String> listTopicids;
    /**
     * Comma-split counts from the last collect-number response.
     */
    private String[] listTopicidCollectNum;
    /**
     * Set from the location fix; getMapData and getMapData1 read it directly, so they need an
     * earlier fix from onLocationChanged.
     */
    private LatLonPoint mCenterPoint;
    /**
     * Becomes true only after a fix with a non-blank city; until then tapping the like-PK image
     * shows a toast instead of loading.
     */
    private boolean isCanPk;
    /**
     * Records why getMapData was last called: 1 fills the list and 2 opens the PK screen. It stays
     * 0 until the first getMapData, so the early getTopicsCollectNum from initVRData does neither.
     */
    private int types;
    /**
     * Bound by the ViewBinder in onCreateView and set to null by ButterKnife.unbind in
     * onDestroyView.
     */
    @Bind(R.id.image_likepk)
    ImageView imageLikepk;
    /**
     * Hidden and shown together with the other overlay views in hideInfo and showInfo.
     */
    @Bind(R.id.parent_fl)
    FrameLayout parentFl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain image_likepk and parent_fl, because binding requires both views.
        view = inflater.inflate(R.layout.fragment_ar_qiqiu, container, false);
        ButterKnife.bind(this, view);
        // On API 23 and above, setup waits for runtime permissions through showContacts; below
        // that, permissions are granted at install time and setup runs at once.
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0以上开启定位和相机权限
            showContacts();
        } else {
            initView();
            initVRData();
            getMainStar();
            // The helper is built after initView so that hl_picture has already been found.
            parallelViewHelper = new ParallelViewHelper(getActivity(), hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        }
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Request code checked in onRequestPermissionsResult; results for any other code are ignored.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位授权requestCode

    public void showContacts() {

        // Setup runs at once only if coarse location, fine location, camera and phone state are
        // all granted. Otherwise a toast asks the user to enable location and camera, and one
        // request covers all four permissions.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            initView();
            initVRData();
            getMainStar();
            parallelViewHelper = new ParallelViewHelper(getActivity(), hl_picture);
            parallelViewHelper.setXuanzhuanListener(this);
            parallelViewHelper.start();
        } else {
            Toast.makeText(getActivity(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
            // 不具有获取权限，需要进行权限申请
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
        }


    }

    @Override
    public void onDestroy() {
        // Stops and releases the location client, then stops the parallel view helper; the null
        // check covers the case where setup never ran because permissions were refused.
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
                // Only the first grant result decides; in the requested order that is
                // ACCESS_COARSE_LOCATION. When it is granted, the same setup as in onCreateView
                // runs.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    initView();
                    initVRData();
                    getMainStar();
                    parallelViewHelper = new ParallelViewHelper(getActivity(), hl_picture);
                    parallelViewHelper.setXuanzhuanListener(this);
                    parallelViewHelper.start();
                } else {
                    Toast.makeText(getActivity(), "请手动开启定位和相机权限", Toast.LENGTH_SHORT).show();
                    // 权限被用户拒绝了
                }
                break;
            default:
                break;
        }
    }

    public void initView() {
        // These three views are looked up by hand, while imageLikepk and parentFl come from
        // ButterKnife.
        hl_picture = (HorizontalListView) view.findViewById(R.id.hl_picture);
        my_ll_star = (LinearLayout) view.findViewById(R.id.my_ll_star);
        barrageview = (BarrageView) view.findViewById(R.id.barrageview);
        imageLikepk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanPk is set by the location listener. After a fix, getMapData with type 2
                // leads through getTopicsCollectNum to ARLikePkActivity.
                if (isCanPk) {
                    getMapData(userId, 500, 2);
                } else {
                    ToastUtils.show(getActivity(), "暂无PK活动，请继续关注");
                }
            }
        });
        my_ll_star.setOnClickListener(this);
        // Height becomes 1.5 times the screen height and width 60 times the screen width; on a
        // 1080 by 1920 screen that is 64800 by 2880 pixels. The cast needs hl_picture's parent to
        // be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) hl_picture.getLayoutParams();
        linearParams.height = (int) (ScreenUtils.getScreenHeight(getActivity()) * 1.5);
        linearParams.width = ScreenUtils.getScreenWidth(getActivity()) * 60;// 控件的宽强制设成屏幕宽度的60倍
        hl_picture.setLayoutParams(linearParams);
    }


    public void initVRData() {
        // Creates the lists that the later network callbacks fill, so it must run before any of
        // those requests.
        mCloudItems = new ArrayList<MapData>();
        commentList = new ArrayList<Comment>();
        date = new ArrayList<Barrage>();
        myACache = ACache.get(getActivity());
        listTopicids = new ArrayList<String>();
        // Seeds listTopicids with one fixed entry so the count request below has an id to send.
        // types is still 0, so its response fills no list and opens no screen, and with
        // mCloudItems empty no count is applied.
        listTopicids.add("602867963");
        getTopicsCollectNum();
        // Company accounts, whose accouttypes is comp, read their id from compuserid and all
        // others from userId; the account type itself is kept in userType.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");
        // The client must exist before startLocation, or startLocation does nothing.
        initLocation();
        // The dialog is created before location starts because the requests triggered by the fix
        // dismiss it.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        startLocation();
    }

    private void setData() {
        // An empty result hides the list instead of showing an empty adapter.
        if (mCloudItems.size() != 0) {
            hl_picture.setVisibility(View.VISIBLE);
            // A new adapter and its click listener are built on every call, so each load replaces
            // the previous binding.
            hListViewAdapter = new HorizontalListViewAdapter(
                    getActivity(), mCloudItems);
            hl_picture.setAdapter(hListViewAdapter);
            hListViewAdapter.notifyDataSetChanged();
            hListViewAdapter.notifyDataSetInvalidated();
            hListViewAdapter.setOnItemDetailsClickListener(new HorizontalListViewAdapter.onItemClickListener() {
                @Override
                public void onOnitemClick(int i) {
                    isGoNext = true;
                    // The modulo wraps the position onto the list: with 3 items, position 7 picks
                    // item 1.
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
     */
    private void initLocation() {
        // The listener is attached here, so fixes arrive in locationListener.
        locationClient = new AMapLocationClient(SysApplication.getContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for one high-accuracy fix with a reverse-geocoded address, which supplies the city
        // used later; network requests time out after 30000 ms.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式
        mOption.setGpsFirst(false);// 可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间
        mOption.setInterval(120000);// 可选，设置定位间隔
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);// 可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);// 可选，设置是否返回最近的缓存结果
        // setLocationProtocol is a static call, so it affects every AMap location client in the
        // process and not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 可选，设置网络请求的协议
        mOption.setSensorEnable(false);// 可选，设置是否使用传感器
        mOption.setWifiScan(true); // 可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(false);// 可选，设置是否使用缓存定位
        return mOption;
    }

    private void startLocation() {
        if (null != locationClient) {
            // Reapplies locationOption before each start, so every resume requests a new fix.
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    private final AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null fix, or one with a blank city, is ignored, so no map data loads and PK stays
            // disabled.
            if (loc != null) {
                location_City = loc.getCity();
                if (!StringUtils.isBlank(location_City)) {
                    isCanPk = true;
                    mCenterPoint = new LatLonPoint(
                            loc.getLatitude(), loc.getLongitude());
                    ifHasload = true;
                    // Loads topics within distance 500 for list display (type 1), then stops
                    // location so this path runs once per start.
                    getMapData(userId, 500, 1);
                    stopLocation();
                }
            }
        }
    };

    private void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    private void destroyLocation() {
        if (null != locationClient) {
            // Releases the client and clears both references, so later start and stop calls do
            // nothing.
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    /*
     * 获取地图数据
     */
    public void getMapData(String userId, int mydistance, int type) {
        // Stored for getTopicsCollectNum, which runs later in this chain and branches on it.
        types = type;
        double longitude = mCenterPoint.getLongitude();
        // The positon parameter is longitude, a comma, then latitude: longitude 116.4 and latitude
        // 39.9 give 116.4,39.9, and distance 500 is sent as the text 500.
        String latitudeText = "," + mCenterPoint.getLatitude();
        String getmapdata = "https://www.app-server.example/app/users!lbsSearchTypeTopic.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", longitude + latitudeText);
        params.put("distance", "" + mydistance);
        params.put("userid", userId);
        params.put("lbsOnly", "7");
        IRequest.post(getActivity(), getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                // Both lists are cleared before parsing, so each response replaces the earlier
                // results.
                mCloudItems.clear();
                listTopicids.clear();
                // success is read as a string and compared to true; any other value leaves the
                // lists empty, which leads to getARData.
                boolean mapDataBool = JSONUtils.getString(json, "success", "").equals("true");
                if (mapDataBool) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(
                                jsonArray, i, null);
                        MapData mapData = JSON.parseObject(
                                js.toString(), MapData.class);
                        // The detail picture value is replaced by the result of
                        // StringUtils.getPictureUrl, built from this fragment's userType and the
                        // item's user id.
                        mapData.setDetilschartUrl(StringUtils
                                .getPictureUrl(1, mapData.getDetilschartUrl(),
                                        userType, ""
                                                + mapData.getUserId()));
                        // The underscore fields are copied by hand with JSONObject.getString. A
                        // missing key throws, the error is printed, the rest of that item's
                        // underscore fields are skipped, and the item still goes through the
                        // filter below.
                        try {
                            mapData.set_id(js.getString("_id"));
                            mapData.set_location(js
                                    .getString("_location"));
                            mapData.set_name(js.getString("_name"));
                            mapData.set_address(js.getString("_address"));
                            mapData.set_createtime(js
                                    .getString("_createtime"));
                            mapData.set_updatetime(js
                                    .getString("_updatetime"));
                            mapData.set_province(js
                                    .getString("_province"));
                            mapData.set_city(js.getString("_city"));
                            mapData.set_district(js
                                    .getString("_district"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only items whose lbsOnly is 7 and whose topicId is not blank are kept,
                        // and each is added to both lists together.
                        if (mapData.getLbsOnly().equals("7")) {
                            if (!StringUtils.isBlank(mapData
                                    .getTopicId())) {
                                listTopicids.add(mapData.getTopicId());
                                mCloudItems.add(mapData);
                            }
                        }
                    }
                }
                // With matches, counts are fetched directly; with none, getARData builds a
                // fallback list and fetches the counts itself.
                if (mCloudItems.size() > 0) {
                    getTopicsCollectNum();
                } else {
                    getARData();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On a network error the dialog closes and nothing after this step runs.
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), "人间自有真情在，服务异常请等待");
            }
        });

    }


    /*
     * 获取lbs弹幕
     */
    public void getMapData1(String userId, int mydistance) {
        // Uses the same location parameters as getMapData but with lbsOnly 1 and no change to
        // types; the response feeds the barrage view instead of the topic list.
        double longitude = mCenterPoint.getLongitude();
        String latitudeText = "," + mCenterPoint.getLatitude();
        String getmapdata = "https://www.app-server.example/app/users!lbsSearchDanMu.action?";
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        params.put("positon", longitude + latitudeText);
        params.put("distance", "" + mydistance);
        params.put("userid", userId);
        params.put("lbsOnly", "1");
        IRequest.post(getActivity(), getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取lbs弹幕", json);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                // An empty data array changes nothing. Otherwise the parsed comments are added to
                // commentList without clearing, barrages made of avatar and content are added to
                // date, and the whole accumulated list goes to the barrage view.
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(
                                jsonArray, i, null);
                        Comment commentDate = JSON.parseObject(
                                js.toString(), Comment.class);
                        commentList.add(commentDate);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        date.add(new Barrage(commentList.get(i).getAvatar(), commentList.get(i).getContent()));
                    }
                    barrageview.setSentenceList(date);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), "人间自有真情在，服务异常请等待");
            }
        });
    }

    public void getARData() {
        // Fallback when the location search gives no usable topic; it sends only the user id.
        String getmapdata = "https://www.app-server.example/app/publishs!arTopicList.action";
        RequestParams params = new RequestParams();
        params.put("userid", userId);
        IRequest.post(getActivity(), getmapdata, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("搜索页：获取地图数据", json);
                // The dialog is dismissed on every successful response, whatever its success flag.
                loadingDialog.dismiss();
                boolean mapDataBool = JSONUtils.getString(json, "success", "").equals("true");
                if (mapDataBool) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    // At most the first two topics are used; if only one is returned, only index 0
                    // passes the length check.
                    for (int i = 0; i < 2; i++) {
                        if (i < jsonArray.length()) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics mapData = JSON.parseObject(js.toString(), Topics.class);
                            MapData arData = new MapData();
                            // Topic fields are copied into a new MapData so setData and the
                            // adapter treat both sources alike; the topic id is turned into a
                            // string by concatenation.
                            arData.setTopicId("" + mapData.getTopicId());
                            arData.setDetilschartUrl(StringUtils.getPictureUrl(1, mapData.getThumbnail(),
                                    mapData.getUserType(), "" + mapData.getUserId()));
                            if (!StringUtils.isBlank(arData.getTopicId())) {
                                listTopicids.add(arData.getTopicId());
                            }
                            // The item is added even when its topic id is blank, while the id list
                            // takes only non-blank ids.
                            mCloudItems.add(arData);
                        }
                    }
                    // types is not changed here, so the branch in getTopicsCollectNum follows the
                    // getMapData call that led here.
                    getTopicsCollectNum();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), "人间自有真情在，服务异常请等待");
            }
        });
    }

    public void getTopicsCollectNum() {
        String insertParticipate = "https://www.app-server.example/app/stat!findTopicCollectNumByIds.action?";
        RequestParams params = new RequestParams();
        // The ids are joined by ListUtils.join into the idsArray parameter.
        String List = ListUtils.join(listTopicids);
        params.put("idsArray", List);
        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取活动列表收藏数", json);
                String jsonDate = JSONUtils.getString(json, "data", null);
                // data.collentionNums is a comma-separated list; when it is absent, nothing
                // changes and no screen opens. For counts 5,12 and three items, items 0 and 1 get
                // 5 and 12 and item 2 keeps its old count.
                if (JSONUtils.getString(jsonDate, "collentionNums", null) != null) {
                    listTopicidCollectNum = JSONUtils.getString(jsonDate, "collentionNums", null).split(",");
                    for (int i = 0; i < listTopicidCollectNum.length && i < mCloudItems.size(); i++) {
                        mCloudItems.get(i).setCollectNum(listTopicidCollectNum[i]);
                    }
                    // Type 1 fills the horizontal list; type 2 passes the whole mCloudItems list
                    // as a Serializable extra to ARLikePkActivity, with type qiqiu.
                    if (types == 1) {
                        setData();
                    } else if (types == 2) {
                        Intent intentPut = new Intent(getActivity(), ARLikePkActivity.class);
                        intentPut.putExtra("type", "qiqiu");
                        intentPut.putExtra("lsttopic", (Serializable) mCloudItems);
                        startActivity(intentPut);
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {
                // On error the dialog closes with a generic server-error toast.
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        // Asks for another fix, which does nothing before permissions are granted because the
        // client is still null, and shows the overlay views that the claim flow hid. After a
        // successful save, ifSuccess causes one reload and is then reset so later resumes skip it.
        super.onResume();
        startLocation();
        showInfo();
        if (ifSuccess) {
            getMapData(userId, 500, 1);
            ifSuccess = false;
        }
    }

    @Override
    public void onPause() {
        // Location stops before the superclass pause so no fix is requested while the fragment is
        // not in front.
        stopLocation();
        super.onPause();
    }

    @Override
    public void onXunzhuan(float horizontalShift, float verticalShift, float value) {

    }


    /*
     * 获取详细信息
     */
    public void getDetailsInfo() {
        // A new dialog replaces loadingDialog for each detail chain, and every later step of this
        // chain dismisses this one.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        String getDetailsUrl = "https://www.app-server.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                // Here success is read as a boolean; on failure or a network error the dialog
                // closes and the chain stops.
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    // The raw data string is cached under arxiangqing before it is parsed into a
                    // Topic.
                    myACache.put("arxiangqing", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    if (topic != null && topic.getIschild() != null) {
                        ischild = topic.getIschild();
                    }
                    if (topic != null) {
                        // The receive-info fields are reset for each topic so values from an
                        // earlier topic do not reach insertParticipate or save; they are filled
                        // only when partInfo is not blank.
                        ifAddReceiveInfo = false;
                        rePartInfo = "";
                        PicUrl = "";
                        if (!StringUtils.isBlank(topic.getPartInfo())) {
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getAvatar();
                        }
                        // checkReceive runs asynchronously; the freelaUVID caching below runs
                        // right away without waiting for it.
                        checkReceive();
                        freelaUVID = topic.getFreelaUVID();
                        if (freelaUVID != null) {
                            // The cache key is freelaUVID followed by topicId, userType and
                            // userId, and the stored value is replaced only when it differs.
                            if (!StringUtils
                                    .isEquals(
                                            freelaUVID,
                                            myACache.getAsString("freelaUVID"
                                                    + topicId + userType
                                                    + userId))) {
                                myACache.remove("freelaUVID" + topicId + userType
                                        + userId);
                                myACache.put("freelaUVID" + topicId + userType
                                        + userId, freelaUVID);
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

    /*
     * 用户是否领取过
     */
    public void checkReceive() {
        String checkReceive = "https://www.app-server.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(getActivity(), checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // buttonKey defaults to 0 when missing. b2 asks for phone binding; b6 and b10
                // fetch the existing claim record through getDetailsId; b11 inserts a
                // participation; b22, b23 and any other value show a no-eligibility toast. For b6,
                // b10 and b11 the dialog stays open until the next step closes it.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b2")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(),
                            "请绑定手机号");
                } else if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b6")) {
                    getDetailsId(topicId);
                } else if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b11")) {
                    insertParticipate();
                } else if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b10")) {
                    getDetailsId(topicId);
                } else if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b23")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(), "您没有领取资格");
                } else if (!StringUtils.isBlank(buttonKey)
                        && StringUtils.isEquals(buttonKey, "b22")) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(), "您没有领取资格");
                } else {
                    ToastUtils.show(getActivity(), "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                // A network error ends the chain with the dialog closed.
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });


    }

    /*
     * 插入参与活动
     */
    public void insertParticipate() {
        // Called only from checkReceive for b11; it posts the same four participate fields.
        String insertParticipate = "https://www.app-server.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        params.put("participate.creator", userId);
        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                String msg = JSONUtils.getString(json, "msg", null);
                // A success and the already-participated message are handled the same way. With
                // receive info, the dialog closes, overlays hide and ARReceiveInfoActivity gets
                // the topic id, part info and avatar URL; without it, save continues with the
                // dialog still open.
                if (isSuccess) {
                    if (ifAddReceiveInfo) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        hideInfo();
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        intent.putExtras(data);
                        intent.setClass(getActivity(), ARReceiveInfoActivity.class);
                        startActivity(intent);
                    } else {
                        save();
                    }
                } else if ("已参与过".equals(msg)) {
                    if (ifAddReceiveInfo) {
                        hideInfo();
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        Intent intent = new Intent();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        intent.putExtras(data);
                        intent.setClass(getActivity(), ARReceiveInfoActivity.class);
                        startActivity(intent);
                    } else {
                        save();
                    }
                } else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    // Any other failure shows the server's msg, or the generic error string when
                    // msg is blank.
                    if (!StringUtils.isBlank(msg)) {
                        ToastUtils.show(getActivity(), msg);
                    } else {
                        ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }


    public void save() {
        // Posts an empty message as the claim detail; this is the last network step of the claim
        // chain.
        String insertParticipate = "https://www.app-server.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", userType);
        params.put("participateDetailes.creator", userId);
        params.put("participateDetailes.message", "");
        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    // Marks the claim so the next onResume reloads map data.
                    ifSuccess = true;
                    String getTime = JSONUtils.getString(json, "time", null);
                    String detailsid = JSONUtils.getString(json, "detailsid", null);
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("arTopicId", topicId);
                    // ischild is sent as text, for example 2 when the topic had no value.
                    data.putString("ischild", ischild + "");
                    data.putString("receiveInfo", rePartInfo);
                    intent.putExtras(data);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    hideInfo();
                    // Topics with receive info open ARReceiveInfoActivity; others open
                    // ARNewGetSuccessActivity with the same extras.
                    if (ifAddReceiveInfo) {
                        intent.setClass(getActivity(), ARReceiveInfoActivity.class);
                        startActivity(intent);
                    } else {
                        intent.setClass(getActivity(), ARNewGetSuccessActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // A response without success closes the dialog and shows the generic error.
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the star entry is handled; any other id falls through the switch.
        switch (v.getId()) {
            case R.id.my_ll_star:
                // The static arpictureCsvCamera on ARAcitivity is reset before CollectStarActivity
                // opens, so it must already exist when the star entry is tapped.
                ARAcitivity.arpictureCsvCamera.resetPicture();
                Intent intent = new Intent();
                intent.setClass(getActivity(), CollectStarActivity.class);
                startActivity(intent);
                break;
        }
    }

    /*
     * 获取主活动
     */
    public void getMainStar() {
        // Reuses the dialog from initVRData when one exists; the request carries no parameters and
        // only toggles the star entry.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        }
        String getCompUrl = "https://www.app-server.example/app/publishs!getNewIsMain.action?";
        RequestParams params = new RequestParams();
        IRequest.post(getActivity(), getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();
                Log.i("获取集*主活动", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                // A true success flag shows the star entry and anything else hides it.
                if (detailbool) {
                    my_ll_star.setVisibility(View.VISIBLE);
                } else {
                    my_ll_star.setVisibility(View.GONE);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });


    }


    public void getDetailsId(String topicIds) {
        // Used for b6 and b10 to look up the user's existing claim record for the topic.
        String insertParticipate = "https://www.app-server.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                // On success the overlays hide and ARNewGetSuccessActivity opens with the record
                // id from data and the topic id.
                if (isSuccess) {
                    hideInfo();
                    String detailsId = JSONUtils.getString(json, "data", null);
                    Intent intent = new Intent();
                    Bundle data = new Bundle();
                    data.putString("detailsid", detailsId);
                    data.putString("arTopicId", topicIds);
                    intent.putExtras(data);
                    intent.setClass(getActivity(), ARNewGetSuccessActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(),
                            "对不起，抢光了呦！！");
                }
                // The dialog closes after either outcome.
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets imageLikepk and parentFl to null, which is why hideInfo and showInfo
        // check them.
        ButterKnife.unbind(this);
    }

    /**
     * Hides the overlay views before another screen opens. Each view is checked for null because
     * initView may not have run yet or the binding may already be undone.
     */
    private void hideInfo() {
        if (my_ll_star != null) {
            my_ll_star.setVisibility(View.GONE);
        }
        if (imageLikepk != null) {
            imageLikepk.setVisibility(View.GONE);
        }
        if (barrageview != null) {
            barrageview.setVisibility(View.GONE);
        }
        if (parentFl != null) {
            parentFl.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses hideInfo on every resume, with the same null checks.
     */
    private void showInfo() {
        if (my_ll_star !=null){
            my_ll_star.setVisibility(View.VISIBLE);
        }
        if (imageLikepk !=null){
            imageLikepk.setVisibility(View.VISIBLE);
        }
        if (barrageview !=null){
            barrageview.setVisibility(View.VISIBLE);
        }
        if (parentFl !=null){
            parentFl.setVisibility(View.VISIBLE);
        }

    }
}

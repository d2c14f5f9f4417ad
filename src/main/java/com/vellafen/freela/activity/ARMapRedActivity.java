/*
 * Shows a map of nearby treasure markers around the device's first location fix and lets the user
 * walk to them or open one once close enough. After location permission is confirmed, initData
 * configures the map, then a single-shot location request fills mStartPoint and mCenterPoint,
 * generates random nearby points and calls getAdminMaker. getAdminMaker always continues into
 * getMapData, which draws server markers, a 500 m circle and then fetches the user's avatar so
 * setMyIconMaker can add the self marker and the random-point markers. Marker titles carry a
 * topicId or a fixed text, and getInfoWindow uses them to either launch ARTreasureActivity within
 * 500 m or request a walking route that onWalkRouteSearched draws.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.cluster.WalkRouteOverlay;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.GiftImg;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图页面
 */
public class ARMapRedActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapTouchListener,
		RouteSearch.OnRouteSearchListener {

	/**
	 * Log tag shared by the debug and failure log calls in this activity.
	 */
	private final String TAG = "AMapYunTuDemo";
	private MapView mapView;
	private AMap mAMap;
	/**
	 * Searched by title in onInfoWindowClick; nothing in this activity adds to it.
	 */
	private final ArrayList<CloudItem> items = new ArrayList<>();
	private ACache myACache;
	private String userId;
	private UiSettings mUiSettings;

	/**
	 * Created in initLocation and set back to null by destroyLocation, so a null here means
	 * location is not running or has already been torn down.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Guards the location listener so only the first successful fix sets the points and starts the
	 * network chain; later fixes are ignored.
	 */
	private boolean ifHasload = false;
	private LatLng latLng1;//maker的坐标
	private String myIconUrl;
	private final int clusterRadius = 100;
	private TextView img_gohidegift;
	private CustomProgressDialog loadingDialog;
	private List<MapData> list_mapData;
	/**
	 * Origin of every walking-route query, fixed at the first location fix.
	 */
	private LatLonPoint mStartPoint;
	private LatLonPoint mEndPoint;
	/**
	 * Fixed at the first fix and used as the reference for the circle, all 500 m distance checks,
	 * camera moves and the self marker; it stays null until then, which onTouch checks for.
	 */
	private LatLonPoint mCenterPoint;//中心点坐标
	private View  view11;
	private ImageView imageView11;
	private String myaccountType;
	private GiftImg mImg;
	/**
	 * Stays empty unless getAdminMaker finds an image URL; when non-blank it replaces every
	 * treasure marker's own icon URL in getMapData.
	 */
	private String adminMakerUrl = "";
	/**
	 * Rebuilt on each getMapData success with only the items whose lbsOnly is "2"; getInfoWindow
	 * matches marker titles against their topicIds.
	 */
	private List<MapData> myClickCloudItems;
	private WalkRouteResult mWalkRouteResult;
	private RouteSearch mRouteSearch;
	private String topicId="";
	/**
	 * Filled once on the first fix and read by setMyIconMaker to place the "走近即可领取!" markers.
	 */
	private List<LatLonPoint> randumPointList;

	private Bitmap clickBitmap;
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;
	private LinearLayout map_ll_scanner_back;
	/**
	 * Holds the walking route currently on the map so the next route result can remove it before
	 * drawing its own.
	 */
	private WalkRouteOverlay walkRouteOverlay;
	/**
	 * The MapView must receive onCreate with the saved state before initData calls getMap. On API
	 * 23 and above, showContacts gates the data and location start on runtime permissions; older
	 * versions start them directly. initData must run before startLocation because the location
	 * listener uses mAMap and randumPointList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_armap_red);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initView();
		if (Build.VERSION.SDK_INT>=23){
			showContacts();
		}else{
			initData();
			initLocation();
			startLocation();
		}

	}
	/**
	 * Starts data and location only when coarse location, fine location and phone state are all
	 * granted. If any one is missing it shows a toast and requests all three, and the start then
	 * depends on onRequestPermissionsResult.
	 */
	public void showContacts() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限", Toast.LENGTH_SHORT).show();
			// 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义）
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, BAIDU_READ_PHONE_STATE);
		}else{
			initData();
			initLocation();
			startLocation();
		}

	}
	// 运行时权限系列
	// 该方法在用户对于权限请求作出响应之后得到调用。
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only grantResults[0], which is ACCESS_COARSE_LOCATION in the order showContacts requests
		// them, decides whether initData, initLocation and startLocation run. An empty result
		// array, as when the request is interrupted, takes the failure toast branch.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case BAIDU_READ_PHONE_STATE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					initData();
					initLocation();
					startLocation();
				} else {
					Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
		}
	}

	private void  initView(){

		// The back control stops and releases location before leaving, because finish alone does
		// not stop the location client until onDestroy.
		map_ll_scanner_back=(LinearLayout)$(R.id.map_ll_scanner_back);
		map_ll_scanner_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				destroyLocation();
				openActivity(MainActivity.class);
				finish();
			}
		});
	}
	// 将dp转化为px大小
	@SuppressWarnings("unused")
	private int dp2px(Context c, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.0 gives
		// 20.5, which becomes 20.
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	private void initData() {
		// The cache supplies the account type and the user id; a "person" account reads "userId",
		// any other value, including null, reads "compuserid".
		myACache = ACache.get(this);
		SysApplication.initImageLoader(this);
		SysApplication.getInstance().addActivity2(this);
		randumPointList = new ArrayList<LatLonPoint>();
		myaccountType = myACache.getAsString("accouttypes");
		if (StringUtils.isEquals("person", myaccountType)) {
			userId = myACache.getAsString("userId");
		} else {
			userId = myACache.getAsString("compuserid");
		}

		Log.d(TAG, "wwwwinitData");
		img_gohidegift = (TextView)$(R.id.img_gohidegift);
		img_gohidegift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this screen with ARHideGiftActivity rather than stacking on top of it.
				openActivity(ARHideGiftActivity.class);
				finish();
			}
		});

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();// 为获取屏幕宽、高
		// Display.getWidth and getHeight give the screen size in pixels, used only to place the
		// map's center point below.
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// 初始化地图控制器对象
		mAMap = mapView.getMap();
		mAMap.clear();
		mAMap.clear(true);
		mUiSettings = mAMap.getUiSettings();
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(true);
		mUiSettings.setZoomControlsEnabled(false);
		/***** 将图标移动到地图中间 *****/
		mAMap.setPointToCenter(screenWidth / 2, screenHeight * 5 / 7);
		mAMap.setMapType(AMap.MAP_TYPE_NORMAL);// 类型分为：通用图,卫星地图，夜景地图，导航图及空白类型
		mAMap.setMaxZoomLevel(19.0f);
		// Zoom is limited to the range 13 to 19, which also bounds later camera moves.
		mAMap.setMinZoomLevel(13.0f);
		mAMap.showMapText(true);
		mAMap.showBuildings(true);
		mAMap.showIndoorMap(false);
		//执行maker的点击事件
		mAMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		mAMap.setInfoWindowAdapter(this);// 设置自定义infoWindow样式
		mAMap.setOnInfoWindowClickListener(this);
		mAMap.setOnMapTouchListener(this);//设置触屏
		list_mapData=new ArrayList<MapData>();
	}
    //通过userId获取个人头像
	private void getPersonAccount() {
		// Posts the user id and account type, and on a non-blank reply takes the avatar URL from
		// PerUser and draws the self marker at mCenterPoint. It runs only from getMapData, after
		// mCenterPoint has been set by the first fix.
		String getPersonUrl = "http://www.app.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("accountType", myaccountType);
		IRequest.post(this, getPersonUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取个人信息页", json);
				if (!StringUtils.isBlank(json)) {
					PerUser per = JSON.parseObject(json, PerUser.class);
					myIconUrl = per.getAvatar();
					setMyIconMaker(mCenterPoint.getLatitude(),mCenterPoint.getLongitude());
				}

			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtils.show(ARMapRedActivity.this,R.string.network_fuwuqiyichang);
			}
		});

	}
	//通过userId获取商家头像
	private void getComAccount() {
		// Same lookup as getPersonAccount for non-person accounts, also sending the user id as the
		// token and parsing the reply as CompUser. Unlike the person variant, it parses the reply
		// without a blank check.
		String getCompUrl = "http://www.app.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("userid", userId);
		params.put("token", userId);
		params.put("accountType", myaccountType);
		IRequest.post(this, getCompUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取商家信息页", json);
				CompUser com = JSON.parseObject(json, CompUser.class);
				myIconUrl = com.getAvatar();
				setMyIconMaker(mCenterPoint.getLatitude(),mCenterPoint.getLongitude());

			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtils.show(ARMapRedActivity.this,R.string.network_fuwuqiyichang);
			}
		});

	}
	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Uses the application context so the location client does not hold onto this activity;
		// the listener set here is locationListener.
		locationClient = new AMapLocationClient(this.getApplicationContext());
		locationOption = getDefaultOption();
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// High-accuracy mode with GPS not forced first; network requests time out after 30000 ms.
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式，可选的模式有高精度、仅设备、仅网络
		mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效
		mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间，在仅设备模式下无效
		mOption.setInterval(2000);// 可选，设置定位间隔
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
		// Single-shot mode means one fix is delivered per startLocation call, so the 2000 ms
		// interval above has no repeating effect.
		mOption.setOnceLocation(true);// 可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新
		// setLocationProtocol is a static setting, so HTTP applies to the whole location library,
		// not only this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 可选，设置网络请求的协议。可选HTTP或者HTTPS
		mOption.setSensorEnable(false);// 可选，设置是否使用传感器
		mOption.setWifiScan(true); // 可选，设置是否开启wifi扫描
		// With the cache off, the first fix comes from a fresh location request rather than a
		// stored one.
		mOption.setLocationCacheEnable(false); // 可选，设置是否使用缓存定位
		return mOption;
	}

	// 定位监听
	private final AMapLocationListener locationListener = new AMapLocationListener() {
		// Error code 0 is success. On the first success it records the start and center points,
		// builds the random points, moves the camera and starts getAdminMaker; null or failed
		// fixes are only logged.
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc && loc.getErrorCode() == 0) {
				if (!ifHasload) {
					mStartPoint=new LatLonPoint(loc.getLatitude(), loc.getLongitude());//设置开始位置
					mCenterPoint=new LatLonPoint(loc.getLatitude(), loc.getLongitude());//设置中心点
					// Latitude is cut to two decimal places and longitude to one by string
					// slicing, e.g. 30.123456 becomes "30.12" and 120.98765 becomes "120.9".
					String baseLatitude=String.valueOf(loc.getLatitude()).substring(0,String.valueOf(loc.getLatitude()).indexOf(".")+3);//lat
					String baseLongitude=String.valueOf(loc.getLongitude()).substring(0,String.valueOf(loc.getLongitude()).indexOf(".")+2);
					int num= RandomUtils.getRandom(3,10);
					// 在当前位置附近生成随机点
					for (int i=0;i<num;i++){
						// Random digits are appended to the cut strings, so if randomInt3 returns
						// 345 the latitude "30.12" becomes 30.12345; each point therefore lands
						// near the fix. The count comes from RandomUtils.getRandom(3, 10).
						double latitude1=Double.parseDouble(baseLatitude+""+RandomUtils.randomInt3(100,800));
						double longitude1=Double.parseDouble(baseLongitude+""+RandomUtils.randomInt3(10,999));
						LatLonPoint Point=new LatLonPoint(latitude1,longitude1);
						randumPointList.add(Point);
					}
					// Moves the camera to a point offset from the fix by fixed amounts; getMapData
					// later recenters on mCenterPoint.
					mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(loc.getLatitude() - 0.064633D, loc.getLongitude() - 0.00898d)));
					getAdminMaker(loc);
					ifHasload = true;
				}
			} else {
				Log.i("定位失败", "loc is null");
			}

		}
	};

	/**
	 * 启动定位
	 */
	private void startLocation() {
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// 停止定位
		locationClient.stopLocation();
	}

	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		// The null check makes repeated calls harmless; it is reached from the back control, the
		// back key and onDestroy, and nulls both fields after the client is destroyed.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的， 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * MapView needs its host's resume, pause, save-state and destroy calls forwarded to keep its
	 * rendering in step with the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * After releasing the map and location, each of the three bitmap fields is recycled and nulled
	 * if it is set and not already recycled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		destroyLocation();
		if (null != bitmap1 && !bitmap1.isRecycled()) {
			bitmap1.recycle();
			bitmap1 = null;
		}
		if (null != bitmap2 && !bitmap2.isRecycled()) {
			bitmap2.recycle();
			bitmap2 = null;
		}
		if (null != bitmap3 && !bitmap3.isRecycled()) {
			bitmap3.recycle();
			bitmap3 = null;
		}
		System.gc();
	}
	/**
	 * Requires mCenterPoint to be set. Sends position as "longitude,latitude", e.g. "120.1,30.2",
	 * with a 10000 distance. On success it clears the map, rebuilds myClickCloudItems, draws a
	 * marker for each item whose lbsOnly is "2", adds the 500 m circle, recenters and then fetches
	 * the account avatar.
	 */
	public void getMapData(final String locCity) {
		loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
		double longitude=mCenterPoint.getLongitude();
		String latitude=","+mCenterPoint.getLatitude();
		String url = "http://www.app.example/app/users!lbsSearchD.action?";
		RequestParams params = new RequestParams();
		params.put("city", locCity);
		params.put("positon", longitude+latitude);
		params.put("distance","10000");
		params.put("userid",userId);
		IRequest.post(this, url, params, new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						loadingDialog.dismiss();
						// Clearing first removes every marker and overlay from an earlier call, so
						// markers do not pile up when the data is reloaded.
						mAMap.clear();// 移除所有的marker
						Log.i("地图页：获取地图数据", json);
						String detailbool = JSONUtils.getString(json, "success", "");
						myClickCloudItems = new ArrayList<MapData>();//点击里面内容的地图信息
						if(detailbool.equals("true")){//先判断是否为true
							JSONArray jsonarray = JSONUtils.getJSONArray(json, "data", null);//外层data
							//内部数据
							for (int i = 0; i < jsonarray.length(); i++) {
								JSONObject js = JSONUtils.getJSONObject(jsonarray, i, null);
								final MapData mapdata = JSON.parseObject(js.toString(),MapData.class);
								try {
									// Copies the underscore-prefixed fields by hand from the raw
									// JSON object; a missing key throws and is only printed,
									// leaving that and every later field in this list unset.
									mapdata.set_id(js.getString("_id"));
									mapdata.set_location(js.getString("_location"));
									mapdata.set_name(js.getString("_name"));
									mapdata.set_address(js.getString("_address"));
									mapdata.set_createtime(js.getString("_createtime"));
									mapdata.set_updatetime(js.getString("_updatetime"));
									mapdata.set_province(js.getString("_province"));
									mapdata.set_city(js.getString("_city"));
									mapdata.set_district(js.getString("_district"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(mapdata.getLbsOnly().equals("2")){//"2"为红包宝藏
									//判断坐标位置
									myClickCloudItems.add(mapdata);//点击事件的信息
									// _location is stored as "longitude,latitude", so index 1 is
									// the latitude and index 0 the longitude; e.g. "120.1,30.2"
									// gives LatLng(30.2, 120.1).
									latLng1=new LatLng(Double.parseDouble(mapdata.get_location().split(",")[1]),Double.parseDouble(mapdata.get_location().split(",")[0]),false);
									//图片加载
									//判断是否为管理员Url地址
									String TopicMakerUrl =mapdata.getTopicPublisherIcon();//宝藏的方形图片url
									if(!StringUtils.isBlank(adminMakerUrl)){
										TopicMakerUrl=adminMakerUrl;
									}
									view11 = LayoutInflater.from(ARMapRedActivity.this).inflate(R.layout.acticity_armap_maker, null);
									imageView11 = (ImageView) view11.findViewById(R.id.armap_img_maker);
									ImageLoader.getInstance().displayImage(TopicMakerUrl, imageView11, new ImageLoadingListener() {
										  // Copies the shared latLng1 when loading starts, because
										  // the loop overwrites latLng1 for every later item; the
										  // marker uses this copy, not whatever latLng1 holds when
										  // the image arrives.
										  LatLng latlng=null;
										@Override
										public void onLoadingStarted(String s, View view) {
											this.latlng=(LatLng) latLng1;
										}

										@Override
										public void onLoadingFailed(String s, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String s, View view, Bitmap bitmap) {
											//加载成功
											ImageView imageView = (ImageView) view;
											imageView.setImageBitmap(bitmap);
											clickBitmap=convertViewToBitmap(view);
											// The marker title is the item's topicId, which
											// getInfoWindow uses to find the matching entry in
											// myClickCloudItems; a failed image load draws no
											// marker for that item.
											drawMarkerOnMap(this.latlng, convertViewToBitmap(view), mapdata.getTopicId());

										}

										@Override
										public void onLoadingCancelled(String s, View view) {

										}
									});
								}
							}
						}
						/* 绘制一个带有填充颜色和边框的圆形 */
						mAMap.addCircle(new CircleOptions()
								.center(new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude()))
								.radius(500).strokeColor(Color.argb(100, 108, 181, 255))
								.fillColor(Color.argb(100, 105, 183, 255)).strokeWidth(40));

						// 设置当前地图显示为当前位置
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude()), 12));
						// Zoom 12 is requested, then the view is tilted 45 degrees.
						mAMap.moveCamera(CameraUpdateFactory.changeTilt(45));
						if(StringUtils.isEquals("person",myaccountType )){
							getPersonAccount();
						}else{
							getComAccount();
						}
					}
					@Override
					public void requestError(VolleyError error) {
						loadingDialog.dismiss();
						ToastUtils.show(ARMapRedActivity.this, "人间自有真情在，服务异常请等待");
					}
				});

	}

	public Bitmap setGeniusIcon(String url) {
		// Inflates the marker layout, starts loading the image into it and converts the view to a
		// bitmap right away, so the bitmap reflects the view as it is when the call returns.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.acticity_armap_maker, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.armap_img_maker);
		ImageLoader.getInstance().displayImage(url, imageView, SysApplication.initoptions());
		return convertViewToBitmap(view);

	}

	/**
	 * Opening a marker measures its straight-line distance in meters to mCenterPoint. Within 500 m
	 * a topicId match launches ARTreasureActivity and finishes this screen. Farther away it shows
	 * the item name, or retitles an unmatched marker, and asks for a walking route from the start
	 * point. The self marker titled "自己" gets a null window in both cases.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
		TextView tv_ar_theme= (TextView) infoWindow.findViewById(R.id.tv_ar_theme);
		String ar_theme;
		String ar_topicId="";
		String ar_topicPicCode="";
		float distance=0.0f;
		distance= AMapUtils.calculateLineDistance(marker.getPosition(),new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude()));
		// At exactly 500 m the marker still counts as in range.
		if(distance<=500){//500米以内打开对应的宝藏页
			for(int i=0;i<myClickCloudItems.size();i++){
				if(StringUtils.isEquals(marker.getTitle(),myClickCloudItems.get(i).getTopicId())){
					ar_theme = myClickCloudItems.get(i).get_name();
					tv_ar_theme.setText(ar_theme);
					ar_topicId=myClickCloudItems.get(i).getTopicId();
					ar_topicPicCode=myClickCloudItems.get(i).getPictureCode();
					// ARTreasureActivity receives the page tag "mapred" with the topic id and
					// picture code of the matched item.
					Intent intent = new Intent(this, ARTreasureActivity.class);
					intent.putExtra("ar_page","mapred");
					intent.putExtra("ar_topicId",ar_topicId);
					intent.putExtra("ar_topicPicCode",ar_topicPicCode);
					startActivity(intent);
					finish();
				}
			}

			if(StringUtils.isEquals("自己",marker.getTitle())){
				infoWindow=null;
				tv_ar_theme.setVisibility(View.GONE);
			}
		}else{

			// Tracks whether any item matched so that random and self markers, which carry no
			// topicId, can be retitled below.
			boolean matched=false;
			for(int i=0;i<myClickCloudItems.size();i++){
				if(StringUtils.isEquals(marker.getTitle(),myClickCloudItems.get(i).getTopicId())){
					ar_theme = myClickCloudItems.get(i).get_name();
					tv_ar_theme.setText(ar_theme);
					matched=true;
				}

			}
			if(!matched){
				marker.setTitle("走近即可领取!");
			}

			mEndPoint=new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);//设置结束坐标
			mRouteSearch = new RouteSearch(this);
			mRouteSearch.setRouteSearchListener(this);//设置监听
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
			// Mode 0 is passed to the walking query; the result arrives later in
			// onWalkRouteSearched on this activity.
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,0);
			mRouteSearch.calculateWalkRouteAsyn(query);//查询异步请求，路径规划步行查询。
			if(StringUtils.isEquals("自己",marker.getTitle())){
				infoWindow=null;
				tv_ar_theme.setVisibility(View.GONE);
			}
		}

		return infoWindow;
	}

	/**
	 * Returning null here leaves getInfoWindow as the only supplier of window views.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Looks for the first entry in items whose title equals the marker title and opens
	 * MainActivity with it as the "clouditem" extra; with no match nothing happens.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {

		String tile = marker.getTitle();
		CloudItem item=null;
		for (CloudItem cloudItem : items) {
			if (tile.equals(cloudItem.getTitle())) {
				item=cloudItem;
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("clouditem", item);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens MainActivity and finishes before stopping location, then still passes
		// the event to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(MainActivity.class);
			finish();
			destroyLocation();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Every convertViewToBitmap call replaces this, so it holds only the most recent conversion.
	 */
	private Bitmap bitmap1;//最近一次由View转换的图片
	private Bitmap bitmap2;//自己的头像
	private Bitmap bitmap3;//随机点的图标

	private CircleImageView imageView;
	private View views;
	private View views1=null;
	/**
	 * Runs after the avatar URL is known. When the avatar loads, it sizes the circle image to 20
	 * dp, draws the self marker titled "自己" at the given point, then draws one "走近即可领取!" marker
	 * per random point. A failed or cancelled load draws neither the self marker nor the random
	 * markers.
	 */
	private void setMyIconMaker(double lat,double longitude){
		views = View.inflate(this,R.layout.maker_selficon, null);
		imageView = (CircleImageView) views.findViewById(R.id.img_myicon);
		ImageLoader.getInstance().displayImage(myIconUrl, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap) {
				//加载成功
				imageView.setImageBitmap(bitmap);
				ViewGroup.LayoutParams para = imageView.getLayoutParams();
				// The size is changed on the layout params before conversion so the measure pass
				// in convertViewToBitmap uses 20 dp.
				para.height = (int) ScreenUtils.dpToPx(ARMapRedActivity.this, 20f);
				para.width = (int) ScreenUtils.dpToPx(ARMapRedActivity.this, 20f);
				bitmap2=convertViewToBitmap(views);
				LayoutInflater inflater1 = getLayoutInflater();
				View infoWindow2 = inflater1.inflate(R.layout.custom_info_window, null);
				TextView tv_ar_theme= (TextView)infoWindow2.findViewById(R.id.tv_ar_theme);
				tv_ar_theme.setText("自己");
				drawMarkerOnMap(new LatLng(lat,longitude), bitmap2,"自己");
				for(int i=0;i<=randumPointList.size()-1;i++){
					views1 = View.inflate(ARMapRedActivity.this,R.layout.view_gaode_img, null);
					TextView view_gaode_txt_num = (TextView) views1.findViewById(R.id.view_gaode_txt_num);
					// The count text is hidden so random-point markers show only the image.
					view_gaode_txt_num.setVisibility(View.GONE);
					ImageView view_gaode_img_portrait = (ImageView) views1.findViewById(R.id.view_gaode_img_portrait);
					LatLng latLng=new LatLng(randumPointList.get(i).getLatitude(),randumPointList.get(i).getLongitude());
					float distance=0.0f;
					distance= AMapUtils.calculateLineDistance(latLng,new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude()));
					if(distance<500){
						view_gaode_img_portrait.setBackgroundResource(R.drawable.maker_01);
					}else{
						view_gaode_img_portrait.setBackgroundResource(R.drawable.maker_01);
					}
					// bitmap3 is overwritten on each pass, so after the loop it holds only the
					// last random marker's bitmap.
					bitmap3=convertViewToBitmap(views1);
					drawMarkerOnMap(new LatLng(randumPointList.get(i).getLatitude(),randumPointList.get(i).getLongitude()), bitmap3,"走近即可领取!");
				}

			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});

	}


	/**
	 * 将View转换成一个Bitmap对象
	 *
	 * @param view
	 *            要转换的View
	 * @return 转换得到的Bitmap
	 */
	private Bitmap convertViewToBitmap(View view) {
		// 把一个不带尺寸的View转换成bitmap
		// 指定整个View的大小 参数是左上角 和右下角的坐标
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED specs let the view measure to its own wrapped content size, since an
		// inflated view with no parent has no size yet.
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(measuredWidth, measuredHeight);

		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		int x = 0, y = 0;
		// Laying the view out at the origin with its measured size is needed before the drawing
		// cache can render it.
		view.layout(x, y, x + width, y + height);
		view.buildDrawingCache();
		// The drawing cache belongs to the view and is stored in bitmap1 as well as returned.
		bitmap1 = view.getDrawingCache();
		return bitmap1;
	}
	/**
	 * 在地图上添加一个点的覆盖物
	 *
	 * @param point
	 *            经纬度坐标
	 * @param markerIcon
	 *            覆盖物图标
	 * @return 覆盖物对象
	 */
	private Marker drawMarkerOnMap(LatLng point, Bitmap markerIcon,String title) {
		// Returns null without adding anything if the map is not ready or no position is given.
		if ((mAMap == null) || (point == null)) {
			return null;
		}

		// Anchor (0.5, 1.0) puts the bottom center of the icon on the coordinate, so the pin tip
		// marks the location; the title is what getInfoWindow and onInfoWindowClick match on.
		return mAMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(point).title(title).icon(BitmapDescriptorFactory.fromBitmap(markerIcon)));
	}

	private Marker mCloudIDMarer;

	// 设置自定义个性化地图
	private void setMapCustomStyleFile(Context context) {
		// Copies the asset style_json.json into the app's files directory, replacing any earlier
		// copy, then points the map at that path, enables the custom style and hides map labels.
		String styleName = "style_json.json";
		FileOutputStream outputStream = null;
		InputStream inputStream = null;
		String filePath = null;
		try {
			inputStream = context.getAssets().open(styleName);
			// Reads the asset in one read call sized by available().
			byte[] b = new byte[inputStream.available()];
			inputStream.read(b);

			filePath = context.getFilesDir().getAbsolutePath();
			File file = new File(filePath + "/" + styleName);
			if (file.exists()) {
				file.delete();

			}
			file.createNewFile();
			outputStream = new FileOutputStream(file);
			outputStream.write(b);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mAMap.setCustomMapStylePath(filePath + "/" + styleName);
		mAMap.setMapCustomEnable(true);
		mAMap.showMapText(false);
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Touches before the first fix are ignored because there is no center yet.
		if (mCenterPoint == null) {
			return;
		}
		// Each touch moves the camera back to mCenterPoint, so the view keeps returning to the
		// user's location.
		mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mCenterPoint.getLatitude(), mCenterPoint.getLongitude())));
	}

	/**
	 * Fetches the admin marker image before the map data so adminMakerUrl is already set when
	 * getMapData draws markers. Every branch, including a request error, an empty array and a
	 * missing data array, calls getMapData with the fix's city, so the map loads either way.
	 */
	public void getAdminMaker(final AMapLocation loc) {
		String getCompUrl = "http://www.app.example/app/publishs!getAdminMark.action?";
		RequestParams params = new RequestParams();
		IRequest.post(this, getCompUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("adminmaker", json);
				JSONArray jsonarray = JSONUtils.getJSONArray(json, "data", null);// 外层data
				if (null != jsonarray) {
					if (jsonarray.length() > 0) {
						// Only the first element's image URL is used.
						JSONObject js = JSONUtils.getJSONObject(jsonarray, 0, null);
						mImg = JSON.parseObject(js.toString(), GiftImg.class);
						adminMakerUrl=mImg.getImgUrl();
						getMapData(loc.getCity());
					} else {
						getMapData(loc.getCity());
					}

				}else{
					getMapData(loc.getCity());
				}
			}

			@Override
			public void requestError(VolleyError error) {
				getMapData(loc.getCity());
			}
		});
	}
	/**
	 * Bus, drive and ride results are required by the listener interface; only walking queries are
	 * issued here.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

	}

	/**
	 * Code 1000 is treated as success. A result with paths replaces any route already on the map
	 * with the first path, node icons hidden. A non-null but empty path list adds nothing; a null
	 * result or null paths shows the no-result toast, and any other code goes to
	 * ToastUtils.showerror.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (errorCode == 1000) {// 1000为查询成功
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					mWalkRouteResult = result;
					if(walkRouteOverlay!=null) {
						walkRouteOverlay.removeFromMap();
					}
					WalkPath walkPath = mWalkRouteResult.getPaths()
							.get(0);
					 walkRouteOverlay = new WalkRouteOverlay(
							this, mAMap, walkPath,
							mWalkRouteResult.getStartPos(),
							mWalkRouteResult.getTargetPos());
					walkRouteOverlay.setNodeIconVisibility(false);
					walkRouteOverlay.addToMap();
				} else if (result != null && result.getPaths() == null) {
					ToastUtils.show(this,R.string.no_result);
				}
			} else {
                ToastUtils.show(this,R.string.no_result);
			}
		} else {
			ToastUtils.showerror(this.getApplicationContext(),errorCode);
		}

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

	}
}

/*
 * Finds the device once, asks the server for nearby mystery-gift topics, and animates an envelope
 * view showing a topic picture. Tapping it runs a chain of requests: fetch details, check
 * eligibility, record participation, then save a claim or look up an existing one, and finally
 * open a receive-info or success screen. Callbacks share fields: topicId, userId, userType, the
 * loading dialog, the receive-info fields and the gift count. onCreateView must run before the
 * location callback, because that callback touches the bound views.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARReceiveInfoActivity;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentARMysteryGift extends Fragment implements OnClickListener{

    private View view;
	private ACache myACache;
	private CircleImageView xinfeng1;
	private LinearLayout xinfeng;
	private CustomProgressDialog loadingDialog;
	/**
	 * Eligibility code from the last checkReceive response; it defaults to "0" when the response
	 * has no such key.
	 */
	private String buttonKey;
	/**
	 * Created in initLocation and set to null by destroyLocation, so startLocation and
	 * stopLocation become no-ops after the view is destroyed.
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * Replaced by getDefaultOption in initLocation; startLocation applies it again before each
	 * start.
	 */
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Reset for every details response and set true only when the topic has non-blank partInfo.
	 * When true, the flow goes to ARReceiveInfoActivity instead of the plain success screen.
	 */
	private boolean ifAddReceiveInfo = false;
	private String userId;
	/**
	 * Empty on the first details request. After that it holds the value from the latest details
	 * response and is sent with the next request.
	 */
	private String freelaUVID = "";
	/**
	 * Overwritten inside every loop over topics, so it ends up holding the last visited topic's
	 * id; a tap on the envelope claims that one.
	 */
	private String topicId;
	private Topic topic;
	private String userType;
	private boolean ifSuccess = false;
	private String rePartInfo = "";
	private String PicUrl = "";
	/**
	 * Never changed here, so the success screen always gets the string "2".
	 */
	private int ischild = 2;
	/**
	 * Becomes true once a non-null gift array arrives. It stays false until then, so onResume does
	 * not replay the animation before the first load.
	 */
	private boolean flag = false; 
	private DisplayMetrics dm;
	private LinearLayout mRlFather;
	private String location_City;
	private LatLonPoint mCenterPoint;
	private List<MapData> mTopics;
	/**
	 * Number of gifts loaded. Each successful claim or lookup lowers it by one, never below 0, and
	 * startAnimation walks only the first length entries of mTopics.
	 */
	private int length;
	
	/**
	 * Runs only when a fix carries a non-blank city, because the gift search needs the city name.
	 * Location stops after the first usable fix, so the search is issued once per start.
	 */
	private final AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (null != loc) {
				location_City=loc.getCity();
				//解析定位结果
				if(!StringUtils.isBlank(location_City)){
					mCenterPoint=new LatLonPoint(loc.getLatitude(), loc.getLongitude());
					getFlyGift();
					stopLocation();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The panel is hidden first and shown again only when an animation begins. On return from a
	 * claim screen it reappears only if gifts remain.
	 */
	@Override 
	public void onResume() {
		super.onResume();
		hideInfo();
		if(flag){
			startAnimation();
		}
	}
	@Override 
	public void onPause() {
		super.onPause();
	}

	/**
	 * The location client is released before the view goes, so its listener can no longer reach
	 * the destroyed views.
	 */
	@Override
	public void onDestroyView() {
		destroyLocation();
		super.onDestroyView();
	}
	
	/**
	 * A company account reads its id from a different cache key, so userId depends on the cached
	 * account type. Views are bound and the click listener set before location starts, since the
	 * location callback ends up loading images into xinfeng1.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ar_mysterygift, container, false);
		dm = getResources().getDisplayMetrics();  
        int screenWidth = dm.widthPixels;  
        int screenHeight = dm.heightPixels - 50;  
        myACache = ACache.get(getActivity());
		if(StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")){
			userId = myACache.getAsString("compuserid");
		}else{
			userId = myACache.getAsString("userId");
		}
		mTopics=new ArrayList<MapData>();
		userType=myACache.getAsString("accouttypes");
		xinfeng1 = (CircleImageView) view.findViewById(R.id.xinfeng1);
		xinfeng = (LinearLayout) view.findViewById(R.id.xinfeng);
		mRlFather = (LinearLayout) view.findViewById(R.id.rl_father);
		xinfeng.setOnClickListener(this);
		initLocation();
		startLocation();
		return view;
	}
	
	

	/**
	 * Translate, scale and alpha run together. The move is 200 px right and 750 px down with
	 * overshoot, delayed by startOffsets. The scale grows from 0 to 1.5 around the bottom-right
	 * corner. The fade from transparent to opaque runs for druation ms.
	 */
	private void animationSet(View view, int startOffsets, int druation) {
		showInfo();
		xinfeng.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);// 是否使用共同的插补器
		// transfate翻译
		TranslateAnimation translationAnimation = new TranslateAnimation(0, 200,						
				0, 750);
		translationAnimation.setInterpolator(new OvershootInterpolator());
		translationAnimation.setStartOffset(startOffsets);// 设置动画延迟时间
		translationAnimation.setDuration(druation);// 设置动画执行时间
		translationAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Puts the real layout at the animated end position and size so the view stays put
				// after clearAnimation. For example, left 40, top 100 and a 120x80 view become
				// layout(240, 850, 420, 970).
				int left = xinfeng.getLeft() + 200;
				int top = xinfeng.getTop() + 750;
				int width = 3*xinfeng.getWidth() / 2;
				int height = 3*xinfeng.getHeight() / 2;

				xinfeng.clearAnimation();// 先清除动画，不然layout时，不会重新加载，所以需要先清除掉动画
				xinfeng.layout(left, top, left + width, top + height);
			}
		});
		// scale伸缩
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.5f,									// X轴伸缩幅度0~1.5f
				0, 1.5f,									// y轴伸缩幅度。0~1.5f
				Animation.RELATIVE_TO_SELF, 1.0f,			// 以图形右下角为缩放中心
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(druation);
		scaleAnimation.setRepeatMode(Animation.RESTART);
		scaleAnimation.setStartOffset(startOffsets);
		scaleAnimation.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);// 减速插值器
		scaleAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		// alpha透明
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);// 透明度渐变
		alphaAnimation.setDuration(druation);
		alphaAnimation.setFillAfter(true);// 动画结束后，停在结束位置，实现透明度渐变效果

		animationSet.addAnimation(translationAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);// 必须要设置这个，不然动画结束后，又跳到原始状态了。
		view.startAnimation(animationSet);
	}

	/** 
     * 初始化定位 
     * */  
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(SysApplication.getContext());
		// 设置定位参数
		locationOption = getDefaultOption();
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}
	
    /**默认的定位参数*/
	private AMapLocationClientOption getDefaultOption() {
		// Builds a high-accuracy, single-shot option with address lookup, which the listener needs
		// for getCity, and a 30 s network timeout.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置是否GPS优先
		mOption.setGpsFirst(false);
		// 设置网络请求超时时间，单位是毫秒
		mOption.setHttpTimeOut(30000);
		// 设置发送定位请求的时间间隔
		mOption.setInterval(120000);
		// 设置是否返回地址信息
		mOption.setNeedAddress(true);
		// 设置是否只定位一次
		mOption.setOnceLocation(true);
		// 设置是否等待获取最近一次的精确定位结果
		mOption.setOnceLocationLatest(false);
		// 设置定位协议类型为http
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);
		// 设置是否使用传感器
		mOption.setSensorEnable(false);
		// 设置是否开启wifi扫描
		mOption.setWifiScan(true);
		// 设置是否开启缓存机制
		mOption.setLocationCacheEnable(false);
		return mOption;
	}

     /** 开始定位 */  
	private void startLocation() {
		// Guards against calls after destroyLocation has nulled the client.
		if (locationClient != null) {
			// 设置定位参数
			locationClient.setLocationOption(locationOption);
			// 启动定位
			locationClient.startLocation();
		}
	}

	/** 停止定位*/  
	private void stopLocation() {
		if (null != locationClient) {
			// 停止定位
			locationClient.stopLocation();
		}
	}

	 /** 销毁定位 */  
	private void destroyLocation() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}
	/*获取fly领取礼物*/
	public void getFlyGift() {
		// The position parameter is sent as "longitude,latitude". For example, lon 116.4 and lat
		// 39.9 give "116.4,39.9".
		double lon=mCenterPoint.getLongitude();
		String areLatitue=","+mCenterPoint.getLatitude();
		String getMark="http://www.giftapp.example/app/users!lbsSearchTypeTopic.action?";
		RequestParams params = new RequestParams();
		params.put("city", location_City);
		params.put("positon",lon+areLatitue);
		params.put("distance", "10000");
		params.put("userid", userId);
		params.put("lbsOnly", "8");
		// Each array item becomes a MapData in mTopics. Every item's picture loads into the same
		// xinfeng1, so the last item's image and id stay. The animation runs only for a non-empty
		// array; null or empty data shows a toast.
		IRequest.post(getActivity(), getMark, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
					android.util.Log.i("获取神秘礼物列表", result);
					JSONArray data = JSONUtils.getJSONArray(result, "data", null);
					mTopics.clear();
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							JSONObject object=JSONUtils.getJSONObject(data, i,
									null);
							MapData topic=JSON.parseObject(object.toString(), MapData.class);
							 
							topicId = topic.getTopicId();
							try{
								// GIF URLs are loaded with asGif so they animate. Any exception
								// while building or loading a URL is caught, so one bad item does
								// not stop the loop or keep it out of mTopics.
								if (StringUtils.getPictureUrl(1, topic.getDetilschartUrl(), userType, topic.getUserId()+"").contains(".gif")){
										Glide.with(FragmentARMysteryGift.this).load(StringUtils.getPictureUrl(1, topic.getDetilschartUrl(), userType, topic.getUserId()+"")).asGif().into(xinfeng1);
						        }else{
						        		Glide.with(FragmentARMysteryGift.this).load(StringUtils.getPictureUrl(1, topic.getDetilschartUrl(), userType, topic.getUserId()+"")).into(xinfeng1);
						        }		
							}catch(Exception e){
								
							}
						
							mTopics.add(topic);
						}
			
						flag = true;
						// Updated even when the array is empty, in which case it becomes 0 and
						// startAnimation later shows nothing.
						length = mTopics.size();//礼包数
						if(data == null || data.length() == 0){
							ToastUtils.show(getActivity(), "没有礼包吆", 1);
						}else{
							
							animationSet(xinfeng, 500, 2000);
						}
					}else{
						ToastUtils.show(getActivity(), "没有礼包吆", 1);
					}
						
				}
		@Override
		public void requestError(VolleyError error) {
			ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
		}
	});
	}

	@Override
	public void onClick(View v) {
		// Only the envelope is wired to this listener. It starts the claim chain with the topicId
		// left by the last topic loop.
		switch (v.getId()) {
		case R.id.xinfeng:
			getDetailsInfo(topicId);
			break;
		}
	}
	/*获取详情*/
	public void getDetailsInfo(String topicIds) {
		// The dialog created here is shared by the whole chain and dismissed by whichever callback
		// ends it.
		loadingDialog = CustomProgressDialog.createDialog(getActivity(),
				R.drawable.loading1);
		String getDetailsUrl="http://www.giftapp.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicIds);
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("freelaUVID", freelaUVID);
		IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				android.util.Log.i("获取详情信息页", result);
				boolean detailbool = JSONUtils.getBoolean(result, "success",
						false);
				if (detailbool) {
					// The raw data JSON is cached under "arxiangqing" before it is parsed.
					String jsonDate = JSONUtils.getString(result, "data", null);
					myACache.put("arxiangqing", jsonDate);
					topic = JSON.parseObject(jsonDate, Topic.class);
					if(topic!=null){
						// The receive-info fields are cleared before they are filled, so values
						// from a previously tapped topic cannot carry over.
						ifAddReceiveInfo = false;
						rePartInfo = "";
						PicUrl = "";
						if(!StringUtils.isBlank(topic.getPartInfo())){
							ifAddReceiveInfo = true;
							rePartInfo = topic.getPartInfo();
							PicUrl = topic.getAvatar();
						}
						// checkReceive is asynchronous, so freelaUVID is updated straight after it
						// is called, before that response arrives.
						checkReceive(topicIds);
						freelaUVID=topic.getFreelaUVID();
					}
				}else{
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
	
	/*校验是否能领取*/
	public void checkReceive(String topicIds) {
		String checkReceive="http://www.giftapp.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", topicIds);
		params.put("participate.userId", userId);
		params.put("participate.userType", userType);
		params.put("participate.creator", userId);
		// Dispatches on buttonKey. b6 and b10 mean already claimed and go to getDetailsId. b11
		// goes on to insertParticipate. b2 asks for a bound phone number, while b22, b23 and any
		// other code report no eligibility. The dialog is left open only on the paths that make
		// another request.
		IRequest.post(getActivity(), checkReceive, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				android.util.Log.i("是否有领取资格", result);
				buttonKey = JSONUtils.getString(result, "buttonKey", "0");
				if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b2")){
					loadingDialog.dismiss();
					loadingDialog.cancel();
					ToastUtils.show(getActivity(), "请绑定手机号");
				}else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b6")){/*已领取*/
					// The field topicId and the topicIds argument hold the same value here,
					// because onClick passes the field.
					getDetailsId(topicId);
				}else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")){/*可以领取*/
					insertParticipate(topicIds);
				}else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b10")){/*已领取*/
					getDetailsId(topicIds);
				}else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b23")){
					loadingDialog.dismiss();
					loadingDialog.cancel();
					ToastUtils.show(getActivity(), "您没有领取资格");
				}else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b22")){
					loadingDialog.dismiss();
					loadingDialog.cancel();
					ToastUtils.show(getActivity(), "您没有领取资格");
				}else{
					ToastUtils.show(getActivity(), "您没有领取资格");
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
			}
			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/*插入一条参与记录*/
	public void insertParticipate(String ptopicId) {
		String insertParticipate="http://www.giftapp.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", ptopicId);
		params.put("participate.userId", userId);
		params.put("participate.userType", userType);
		params.put("participate.creator", userId);
		IRequest.post(getActivity(), insertParticipate, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String result) {
						android.util.Log.i("插入参与记录", result);
						boolean isSuccess = JSONUtils.getBoolean(result, "success", false);
						String msg = JSONUtils.getString(result, "msg", null);
						// A failure whose msg matches the "already participated" text is handled
						// like success, so a repeated attempt still reaches the receive-info or
						// save step.
						if (isSuccess) {
							// The receive-info screen gets the topic id, the partInfo text and the
							// avatar URL, and save is skipped on this path.
							if(ifAddReceiveInfo){/*如果需要完善收信息就跳到完善收信与*/
								loadingDialog.dismiss();
								loadingDialog.cancel();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("arTopicId", topicId);
								bundle.putString("receiveInfo", rePartInfo);
								bundle.putString("url", PicUrl);
								intent.putExtras(bundle);
								intent.setClass(getActivity(),ARReceiveInfoActivity.class);
								startActivity(intent);
							}else{
								save(ptopicId);
							}
						}else{
							if("已参与过".equals(msg)){
								if(ifAddReceiveInfo){/*如果需要完善收信息就跳到完善收信与*/
									
									loadingDialog.dismiss();
									loadingDialog.cancel();
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("arTopicId", topicId);
									bundle.putString("receiveInfo", rePartInfo);
									bundle.putString("url", PicUrl);
									intent.putExtras(bundle);
									intent.setClass(getActivity(),ARReceiveInfoActivity.class);
									startActivity(intent);
								}else{
									save(ptopicId);
								}
							}else{
								loadingDialog.dismiss();
								loadingDialog.cancel();
								// Other failures end the chain; the server message is shown only
								// when it is not blank.
								if(!StringUtils.isBlank(msg)){
									ToastUtils.show(getActivity(), msg);
								}
							}
						}
					}

					@Override
					public void requestError(VolleyError error) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					}
				});
	}

	
	/*判断领取成功*/
	public void save(String stopicId) {
		String insertParticipate="http://www.giftapp.example/app/publishs!insertDetailes.action?";
		RequestParams params = new RequestParams();
		params.put("participateDetailes.topicId", stopicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", userType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", "");

		IRequest.post(getActivity(), insertParticipate, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String result) {
						android.util.Log.i("判断领取成功", result);
						boolean isSuccess = JSONUtils.getBoolean(result,
								"success", false);
						if (isSuccess) {
							// On success the panel is hidden and the remaining gift count drops by
							// one. The claim time and details id from the response go to the next
							// screen.
							hideInfo();
							ifSuccess = true;
							String getTime = JSONUtils.getString(result,
									"time", null);
							String detailsid = JSONUtils.getString(result,
									"detailsid", null);
							if(length > 0){
								length = length - 1;
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("getTime", getTime);
							bundle.putString("detailsid", detailsid);
							bundle.putString("arTopicId", topicId);
							bundle.putString("ischild", ischild+"");
							bundle.putString("receiveInfo", rePartInfo);
							intent.putExtras(bundle);
							loadingDialog.dismiss();
							loadingDialog.cancel();
							// Topics that need receive info send the user to
							// ARReceiveInfoActivity, even after the claim is recorded.
							if(ifAddReceiveInfo){/*如果需要完善收信息就跳到完善收信与*/
								intent.setClass(getActivity(),ARReceiveInfoActivity.class);
								startActivity(intent);
							}else{
								intent.setClass(getActivity(),ARNewGetSuccessActivity.class);
								startActivity(intent);
							}
						}else{
							loadingDialog.dismiss();
							loadingDialog.cancel();
							ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
						}
					}

					@Override
					public void requestError(VolleyError error) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					}
				});

	}

	
	/*获取记录id*/
	public void getDetailsId(String topicIds) {
		String insertParticipate="http://www.giftapp.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
		RequestParams params = new RequestParams();
		params.put("topicId", topicIds);
		params.put("userId", userId);
		IRequest.post(getActivity(), insertParticipate, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String result) {
						android.util.Log.i("获取领取记录id", result);
						boolean isSuccess = JSONUtils.getBoolean(result, "success", false);
						if (isSuccess) {
							hideInfo();
							// For an already-claimed gift, "data" holds the existing claim's
							// details id, which is passed to the success screen.
							String detailsId = JSONUtils.getString(result, "data", null);
							if(length > 0){
								length = length - 1;
							}
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("detailsid", detailsId);
							bundle.putString("arTopicId", topicIds);
							intent.putExtras(bundle);
							intent.setClass(getActivity(),ARNewGetSuccessActivity.class);
							startActivity(intent);
						}else{
							ToastUtils.show(getActivity(), "对不起，抢光了呦！！");
						}
						// Dismissed on both outcomes, after the toast or the screen launch.
						loadingDialog.dismiss();
						loadingDialog.cancel();
					}

					@Override
					public void requestError(VolleyError error) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					}
				});
	}
	
	private void hideInfo() {
		mRlFather.setVisibility(View.GONE);
	}
	
	private void showInfo() {
		mRlFather.setVisibility(View.VISIBLE);
	}
	
	private void startAnimation(){
		// Walks only the first length entries, so each claim moves topicId and the picture to an
		// earlier topic. For example, with 3 gifts and one claimed, length is 2 and topicId ends
		// at mTopics[1].
		for (int i = 0;i < length; i++) {
					topicId = mTopics.get(i).getTopicId();
					try{
						if (StringUtils.getPictureUrl(1, mTopics.get(i).getDetilschartUrl(), userType, mTopics.get(i).getUserId()+"").contains(".gif")){
								Glide.with(FragmentARMysteryGift.this).load(StringUtils.getPictureUrl(1, mTopics.get(i).getDetilschartUrl(), userType, mTopics.get(i).getUserId()+"")).asGif().into(xinfeng1);
				        }else{
				        		Glide.with(FragmentARMysteryGift.this).load(StringUtils.getPictureUrl(1, mTopics.get(i).getDetilschartUrl(), userType, mTopics.get(i).getUserId()+"")).into(xinfeng1);
				        }		
					}catch(Exception e){
						
					}
				
				}
		
		// With no gifts left nothing animates, so the panel stays hidden by onResume.
		if(length == 0){
			
		}else{
			animationSet(xinfeng, 500, 2000);
		}
		
	}
}

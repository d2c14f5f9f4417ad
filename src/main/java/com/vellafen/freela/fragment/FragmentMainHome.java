/*
 * Runs the app's home screen: a live camera preview behind a pulsing search label and an expanding
 * button menu that opens AR, map, face-video, help and free-ticket screens. onCreateView calls
 * initView to bind views and start animations, then initData, which reads the account type, user
 * id and alias flag from the ACache file cache and starts getPersonAccount. When the profile
 * request succeeds, setJpush may register a JPush alias and push it to the server through
 * changePerInfo or changeCompInfo, and uploadAppVersion always follows. The fields accountType,
 * userId, myAcahe and loadingDialog are shared by this chain, and whichever callback finishes
 * closes the one dialog. onActivityResult routes a returned "result" string to a topic page, the
 * browser or a QR detail screen.
 */
package com.vellafen.freela.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARFaceVideoDemo;
import com.vellafen.freela.activity.ARMapRedActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GroundTicketFreeActivity;
import com.vellafen.freela.activity.GroundZhuLiActivity;
import com.vellafen.freela.activity.QRCodeDetailActivity;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CRequest;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CameraSurfaceView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.MyAnimations;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: FragmentMainHome
 * 
 * @Description: 首页
 * 
 */
public class FragmentMainHome extends Fragment implements View.OnClickListener{
	/**
	 * Alias flag kept as the text "true" or "false"; it starts as "true", so an alias is
	 * registered unless the cache holds a non-blank value, and the cache copy is set to "false"
	 * once the server accepts the alias.
	 */
	public String ifJiGuangBianHua = "true";
	private List<String> list;
	private ACache myAcahe;// 文件缓存实例
	private CustomProgressDialog loadingDialog;// 自定义显示框实例
	private View view;
	private LinearLayout home_ll_tozhuli, home_rl_allfree;
	private ImageView home_sw_bowen;// 点击跳转AR页面
	private PerUser perUser;// 用户对象
	private CompUser compUser;// 用户对象
	private TextView home_tv_startsearch;
	private CameraSurfaceView home_csv_camera;
	private RelativeLayout composerButtonsShowHideButton;
	private RelativeLayout composerButtonsWrapper;
	private ImageView composerButtonsShowHideButtonIcon;
	/**
	 * False means the menu is collapsed; each tap on the wrapper picks the expand or collapse
	 * animation from it and then flips it.
	 */
	private boolean areButtonsShowing;
	/**
	 * Kept so onDestroyView can stop the infinitely repeating pulse animation.
	 */
	private AnimatorSet startSearchAnim;
	private String userId;
	/**
	 * Read from cache key "accouttypes"; "comp" marks a business account and "person" a personal
	 * one, and the two checks below compare against different literals.
	 */
	private String accountType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The null guard makes this a no-op until initView has bound the view; when the surface
		// holds no camera, surfaceCreated is re-run on its own holder to reopen it, and the
		// preview is then stopped and started again.
		if(home_csv_camera != null){
			if(home_csv_camera.getCamera() == null){
				home_csv_camera.surfaceCreated(home_csv_camera.getHolder());
				if(home_csv_camera.getCamera() != null){
					home_csv_camera.getCamera().stopPreview();
					home_csv_camera.getCamera().startPreview();
				}
			}
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Dereferences the camera view without a check, so it assumes onCreateView has already
		// run.
		home_csv_camera.resetPicture();
	}

	@Override
	public void onDestroyView() {
		// The set repeats forever, so it is cancelled here; nulling it makes a second destroy skip
		// the cancel.
		if (startSearchAnim != null) {
			startSearchAnim.cancel();
			startSearchAnim = null;
		}
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ar_new_home_two, container, false);
		
		
		// Must run before initData, which attaches listeners to views bound in initView.
		initView();// 初始化页面
		
		initData();// 初始化数据
		
		return view;
	}

	public void initView() {
		home_csv_camera = (CameraSurfaceView) view
				.findViewById(R.id.home_csv_camera);// 拍照
		home_sw_bowen = (ImageView) view.findViewById(R.id.home_sw_bowen);
		home_ll_tozhuli = (LinearLayout) view.findViewById(R.id.home_ll_tozhuli);
		home_rl_allfree = (LinearLayout) view.findViewById(R.id.home_rl_allfree);
		home_tv_startsearch = (TextView) view.findViewById(R.id.home_tv_startsearch);
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		
		list = new ArrayList<String>();
		
		// Both axes scale from 1.2 to 0.8 together over 1000 ms and restart at 1.2 on every
		// repeat, giving a pulse.
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(home_tv_startsearch, "scaleX", 1.2f, 0.8f);
	    anim1.setRepeatCount(ObjectAnimator.INFINITE);
	    ObjectAnimator anim2 = ObjectAnimator.ofFloat(home_tv_startsearch, "scaleY", 1.2f, 0.8f);
	    anim2.setRepeatCount(ObjectAnimator.INFINITE);
	    AnimatorSet set = new AnimatorSet();
	    set.play(anim1).with(anim2);
	    set.setDuration(1000);
	    set.start();
	    startSearchAnim = set;
	    // Called before any menu animation below can run.
	    MyAnimations.initOffset(getActivity());
	    
	    composerButtonsWrapper = (RelativeLayout) view.findViewById(R.id.composer_buttons_wrapper);
	    composerButtonsShowHideButton= (RelativeLayout) view.findViewById(R.id.composer_buttons_wrapper);
	    composerButtonsShowHideButtonIcon = (ImageView) view.findViewById(R.id.composer_buttons_show_hide_button_icon);
	    composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Collapsed: children animate in over 300 ms and the icon turns 0 to -270 degrees;
	            // expanded: the reverse animation runs, and the flag flips afterwards.
	            if (!areButtonsShowing) {
	                MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
	                composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, -270, 300));
	            } else {
	                MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
	                composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(-270, 0, 300));
	            }
	            areButtonsShowing = !areButtonsShowing;
	        }
	    });
	    
	    // Every child of the wrapper gets a listener that dispatches on its id; children whose id
	    // matches no case do nothing.
	    for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
	        composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switch (arg0.getId()) {
					case R.id.composer_button_thought:
						// Each branch resets the camera picture before starting its activity.
						home_csv_camera.resetPicture();
						Intent intent = new Intent();
						intent.setClass(getActivity(), ARMapRedActivity.class);
						startActivity(intent);
						break;
					case R.id.composer_button_sleep:
						home_csv_camera.resetPicture();
						Intent intent2 = new Intent();
						intent2.setClass(getActivity(), ARFaceVideoDemo.class);
						startActivity(intent2);
						break;
					case R.id.composer_button_music:
						home_csv_camera.resetPicture();
						Intent intent1 = new Intent();
						intent1.setClass(getActivity(), ARAcitivity.class);
						startActivity(intent1);
						break;
					}
				}
			});
	    }
	    // One 360-degree spin over 200 ms when the view is built.
	    composerButtonsShowHideButton.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
	}
	
	public void initData(){
		myAcahe = ACache.get(getActivity());
		accountType = myAcahe.getAsString("accouttypes");
		// Only "comp" reads "compuserid"; any other value, including a missing one, reads
		// "userId".
		if(StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")){
			
			userId = myAcahe.getAsString("compuserid");
			
		}else{

			userId = myAcahe.getAsString("userId");
			
		}
		
		// A blank or missing cached flag keeps the default "true".
		if(!StringUtils.isBlank(myAcahe.getAsString("ifJiGuangBianHua"))){
			ifJiGuangBianHua = myAcahe.getAsString("ifJiGuangBianHua");
		}
		
		home_ll_tozhuli.setOnClickListener(this);
		home_rl_allfree.setOnClickListener(this);
		home_sw_bowen.setOnClickListener(this);
		
		// Starts the request chain that ends in the alias update and the version upload.
		getPersonAccount();
	}

	
	/**
	 * @Description: 个人账户
	 */
	public void getPersonAccount() {
		// Created here and closed by the first callback in the chain that ends or fails.
		loadingDialog = CustomProgressDialog.createDialog(getActivity(),
				R.drawable.loading1);
		
		String token = null;
		
		// Only "person" uses "sessionid"; anything else, null included, uses "copSessionid".
		if(StringUtils.isEquals("person", accountType)){
			token = myAcahe.getAsString("sessionid");
		}else{
			token = myAcahe.getAsString("copSessionid");
		}
		
		String getPersonUrl = "https://www.app.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountType", accountType);

		IRequest.post(getActivity(), getPersonUrl, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("获取个人信息页", json);
						// A blank response only closes the dialog; no alias update or version
						// upload follows.
						if (!StringUtils.isBlank(json)) {
							if(StringUtils.isEquals("person", accountType)){
								// The old avatar and name are removed before writing, so a null
								// nickname leaves no stale name; the avatar is written as "" plus
								// its value, so a null avatar is stored as "null".
								perUser = JSON.parseObject(json, PerUser.class);
								
								myAcahe.remove("huanxinAvator");
								myAcahe.remove("huanxinName");
								
								myAcahe.put("huanxinAvator", "" + perUser.getAvatar());
								if(perUser.getNickname() != null){
									myAcahe.put("huanxinName", perUser.getNickname());
								}
								
								// The server's id replaces the cached one, and the raw profile
								// JSON is kept under "perjson".
								userId = "" + perUser.getUserId();
								myAcahe.remove("userId");
								myAcahe.put("userId", "" + perUser.getUserId());
								myAcahe.put("perjson", json);
							}else{
								compUser = JSON.parseObject(json, CompUser.class);
								
								myAcahe.remove("huanxinAvator");
								myAcahe.remove("huanxinName");
								
								myAcahe.put("huanxinAvator", "" + compUser.getAvatar());
								if(compUser.getShortName() != null){
									myAcahe.put("huanxinName", compUser.getShortName());
								}
								
								// For business accounts the id is updated in memory only, not in
								// the cache.
								userId = "" + compUser.getUserId();
							}
							
							
							// Alias registration depends on the flag, but the version upload runs
							// after every non-blank response.
							if(StringUtils.isEquals("true", ifJiGuangBianHua)){
								setJpush();
							}
							uploadAppVersion();
						} else {
							if (loadingDialog != null) {
								loadingDialog.cancel();
								loadingDialog.dismiss();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// On failure the chain stops: the dialog closes and a server-error toast
						// is shown.
						if (loadingDialog != null) {
							loadingDialog.cancel();
							loadingDialog.dismiss();
						}
						ToastUtils.show(getActivity(),
								R.string.network_fuwuqiyichang);
					}
				});
	}

	public void setJpush(){
		String token = null;
		// Same token choice as getPersonAccount.
		if(StringUtils.isEquals("person", accountType)){
			token = myAcahe.getAsString("sessionid");
		}else{
			token = myAcahe.getAsString("copSessionid");
		}
		
		// Alias has the form type_id_1, for example "person_42_1"; the callback logs the alias for
		// any result code.
		JPushInterface.setAlias(getActivity(), accountType + "_" + userId + "_1", new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				android.util.Log.i("设置极光推送别名成功", alias);
			}
		});
		
		// A new object is built on each call, so accumulate leaves each key with a single value.
		JSONObject object = new JSONObject();
		try {
			object.accumulate("token", token);
			object.accumulate("alias", accountType + "_" + userId + "_1");
			object.accumulate("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// "comp" goes to the business endpoint; any other account type goes to the personal one.
		if(StringUtils.isEquals(accountType, "comp")){
			changeCompInfo(object);
		}else{
			changePerInfo(object);
		}
	}
	
	public void changePerInfo(JSONObject object) {
		String url = "https://www.app.example/users!updatePer.action?";
		RequestParams params = new RequestParams();
		
		String jsonresult = object.toString();
		
		// The whole object is sent as one JSON string under "peruser".
		params.put("peruser", jsonresult);
		
		IRequest.post(getActivity(), url, params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("设置个人极光别名", "设置成功" + json);
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				// Only the cached flag becomes "false"; the field ifJiGuangBianHua keeps its value
				// until initData reads the cache again.
				myAcahe.remove("ifJiGuangBianHua");
				myAcahe.put("ifJiGuangBianHua", "false");
			}

			@Override
			public void requestError(VolleyError e) {
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				android.util.Log.i("设置个人极光别名", "修改失败");
			}
		});
	}
	
	public void changeCompInfo(JSONObject object) {
		
		String url = "https://www.app.example/users!updateComp.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		
		params.put("compuser", jsonresult);
		
		IRequest.post(getActivity(), url, params, null, new RequestListener() {
					
					@Override
					public void requestSuccess(String json) {
						android.util.Log.i("设置商家极光别名", "修改成功" + json);
						if (loadingDialog != null) {
							loadingDialog.cancel();
							loadingDialog.dismiss();
						}
						// Same cache update as the personal branch, so later launches skip alias
						// registration.
						myAcahe.remove("ifJiGuangBianHua");
						myAcahe.put("ifJiGuangBianHua", "false");
					}
					
						@Override
						public void requestError(VolleyError e) {
							if (loadingDialog != null) {
								loadingDialog.cancel();
								loadingDialog.dismiss();
							}
							android.util.Log.i("设置商家极光别名", "修改失败");
						}
					});
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_sw_bowen:
			// Each of the three targets needs network access; when offline, a toast is shown and
			// nothing is launched.
			if (!NetWorkUtils.checkNetWork(getActivity())) {
				ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				return;
			}
			home_csv_camera.resetPicture();
			Intent intent = new Intent();
			intent.setClass(getActivity(), ARAcitivity.class);
			startActivity(intent);
			break;
		case R.id.home_ll_tozhuli:
			if (!NetWorkUtils.checkNetWork(getActivity())) {
				ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				return;
			}
			home_csv_camera.resetPicture();
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), GroundZhuLiActivity.class);
			startActivity(intent4);
			break;
		case R.id.home_rl_allfree:
			if (!NetWorkUtils.checkNetWork(getActivity())) {
				ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				return;
			}
			home_csv_camera.resetPicture();
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), GroundTicketFreeActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
	
	 /*
     * 预览跳转后，返回处理函数
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// No intent data means there is no result to route.
    	if (data == null) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
    	
    	// The parsed map replaces the empty HashMap, and the topic id is then looked up under the
    	// key "topic.topicid".
    	Map<String, String> p = CRequest.URLRequest(data.getStringExtra("result"));

    	params = p;
    	
    	if(data.getStringExtra("result").contains("topic.topicId=") && data.getStringExtra("result").contains("http://")){
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		
    		if(params.get("topic.topicid") != null){
    			bundle.putString("topicId", params.get("topic.topicid"));
        		intent.putExtras(bundle);
        		intent.setClass(getActivity(), DetailsPageActivity.class);
        		startActivity(intent);
    		}
    		
    	}else if(data.getStringExtra("result").contains("http://")){
    		Uri uri = Uri.parse(data.getStringExtra("result"));  
            Intent it = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(it); 
    	}else{
    		Intent intent = new Intent();
			intent.putExtra("qrCodeDetail", data.getStringExtra("result"));
			intent.setClass(getActivity(), QRCodeDetailActivity.class);
			startActivity(intent);
    	}
    	
	}
	
	public void uploadAppVersion() {
		
		String url = "https://www.app.example/app/users!updateAppVersion.action?";
		RequestParams params = new RequestParams();
		params.put("accountType", accountType);
		params.put("userid", userId);
		// For example "Android_2.1"; a null version name gives "Android_null".
		params.put("appVersion", "Android_" + getVersion(SysApplication.getContext()));
	
		IRequest.post(getActivity(), url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("版本号上传", json);
				// Success and failure both close the dialog, since this is the last request in the
				// chain.
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				JSONUtils.getString(json, "success",
						null);
			}

			@Override
			public void requestError(VolleyError e) {
				if (loadingDialog != null) {
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				ToastUtils.show(getActivity(),
						R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/**
     * 获取当前应用版本名
     *   
     * @return 应用版本名
     */
    public static String getVersion(Context cont) {
    	// Returns null when the package lookup throws NameNotFoundException.
    	String versionName = null;
    	try {
			PackageInfo pi = cont.getPackageManager().getPackageInfo(cont.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return versionName;  
        
    }  
	

}

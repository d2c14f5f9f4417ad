/*
 * Builds a card-style home screen whose buttons open other activities, and loads the signed-in
 * user's profile in the background. On view creation it reads the account type and ids from the
 * ACache store and posts a profile request. When that returns, the parsed perUser or compUser is
 * kept, cache entries are refreshed, and, while the cached ifJiGuangBianHua flag is "true", a
 * JPush alias is set and reported to the server; the app version is uploaded on each successful
 * profile load. The publish button depends on that profile having arrived, and a QR scan's result
 * comes back through onActivityResult.
 */
package com.vellafen.freela.cardslide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.Zxing.CaptureActivity;
import com.vellafen.freela.activity.ARMapRedActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GroundAllFreeActivity;
import com.vellafen.freela.activity.GroundTicketFreeActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.activity.QRCodeDetailActivity;
import com.vellafen.freela.activity.SearchActivity;
import com.vellafen.freela.model.Advert;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.ReleaseBitmap;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CRequest;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ARCardFragment extends Fragment implements View.OnClickListener{

	private LinearLayout card_ll_allfree,card_ll_freeticket,card_ll_perfree,card_ll_publish,
	arcard_xianshi_ly,arcard_paiming_ly;
	private ImageView card_search,card_saomiao;
	private  ImageView card_img_advert;

	/**
	 * Not read or written anywhere else in this class.
	 */
	private List<Advert> titleImageList=new ArrayList<Advert>();
	private List<Topics> dataList=new ArrayList<Topics>();
	/**
	 * Checked and dismissed before most navigations and in onPause, but no code here assigns it,
	 * so those checks only act if another path sets it.
	 */
	private PopupWindow popupwindow;
	private Intent intent = null;
	private ACache myAcahe;
	public PerUser perUser;
	public CompUser compUser;
	private CustomProgressDialog loadingDialog;
	private ReleaseBitmap releaseBitmap;
	/**
	 * Starts as the id cached under "compuserid" or "userId", and is overwritten by the profile
	 * response; the JPush alias and the version upload read whatever value it holds at that
	 * moment.
	 */
	private String userId;//用户ID
	private String accountType; //账户类型
	private Bundle savedInstanceStates;
	/**
	 * Defaults to "true" so a fresh install registers the alias once; initData replaces it with
	 * any non-blank cached value, and a successful alias update caches "false".
	 */
	public String ifJiGuangBianHua="true";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		savedInstanceStates=savedInstanceState;
		View view = inflater.inflate(R.layout.arcard_layout, null);
		// initView must run before setClick, because setClick attaches listeners to the views it
		// finds; initData then starts the network request.
		initView(view);
		setClick();
		initData();
		setData();
		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		if (popupwindow != null) {
			popupwindow.dismiss();
			popupwindow=null;
		}
	}

	private void initView(View view) {
		card_ll_allfree = (LinearLayout)view.findViewById(R.id.card_ll_allfree);
		card_ll_freeticket = (LinearLayout)view.findViewById(R.id.card_ll_freeticket);
		card_ll_perfree = (LinearLayout)view.findViewById(R.id.card_ll_perfree);
		card_ll_publish = (LinearLayout)view.findViewById(R.id.card_ll_publish);
		arcard_xianshi_ly=(LinearLayout) view.findViewById(R.id.arcard_xianshi_ly);
		arcard_paiming_ly=(LinearLayout) view.findViewById(R.id.arcard_paiming_ly);
		card_search=(ImageView) view.findViewById(R.id.card_search);
		card_img_advert=(ImageView) view.findViewById(R.id.card_img_advert);
		card_saomiao=(ImageView) view.findViewById(R.id.card_saomiao);
	}

	private void initData() {
		myAcahe=ACache.get(getActivity());
		releaseBitmap=new ReleaseBitmap();
		// 获取当前账户类型
		accountType = myAcahe.getAsString("accouttypes");
		getPersonAccount();
		// Any account type other than "comp" reads the person id key, so a missing or blank type
		// is handled as a person account.
		if(StringUtils.isEquals(myAcahe.getAsString("accouttypes"),"comp")){
			userId=myAcahe.getAsString("compuserid");
		}else{
			userId=myAcahe.getAsString("userId");
		}
		if(!StringUtils.isBlank(myAcahe.getAsString("ifJiGuangBianHua"))){
			ifJiGuangBianHua=myAcahe.getAsString("ifJiGuangBianHua");
		}
	}

	private void setClick() {
		card_ll_freeticket.setOnClickListener(this);
		card_ll_allfree.setOnClickListener(this);
		card_ll_perfree.setOnClickListener(this);
		card_ll_publish.setOnClickListener(this);
		card_search.setOnClickListener(this);
		card_saomiao.setOnClickListener(this);
		arcard_xianshi_ly.setOnClickListener(this);
		arcard_paiming_ly.setOnClickListener(this);
	}


	private void setData() {
		// Only reports a missing connection; when the network is up, nothing here loads data,
		// because the profile request was already started in initData.
		if (!NetWorkUtils.checkNetWork(getActivity())) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.card_ll_allfree:
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				intent=new Intent();
				intent.setClass(getActivity(), GroundAllFreeActivity.class);
				getActivity().startActivity(intent);
				// Finishing the host activity means back navigation does not return here; the
				// perfree, search and bottom-row entries leave it running.
				getActivity().finish();
				break;
			case R.id.card_ll_freeticket:
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				intent=new Intent();
				intent.setClass(getActivity(), GroundTicketFreeActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
				break;
			case R.id.card_ll_perfree:
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				intent=new Intent();
				intent.setClass(getActivity(), ARMapRedActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.card_ll_publish:
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				if (NetWorkUtils.checkNetWork(getActivity())) {
					String accountType=myAcahe.getAsString("accouttypes");//获取账户类型
					// The ternary chooses which profile to null-check: perUser for "person",
					// compUser for anything else. Both are filled only by the asynchronous profile
					// response, so a tap before it arrives shows the server-error toast.
					if(StringUtils.isEquals("person", accountType)?perUser==null:compUser==null){
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
						break;
					}
					if(StringUtils.isEquals("person", accountType)){
						if(perUser.getPhone()==null||StringUtils.isBlank(perUser.getPhone())){
							ToastUtils.show(getActivity(), R.string.square_tishi1);
						}else{
							// States 0 and 2 allow publishing and state 1 shows the square_tishi2
							// toast; any other state value does nothing.
							if(perUser.getState()==0||perUser.getState()==2){
								intent=new Intent();
								intent.setClass(getActivity(), PublishRequiredActivity.class);
								getActivity().startActivity(intent);
							}else if(perUser.getState()==1){
								ToastUtils.show(getActivity(), R.string.square_tishi2);
							}
						}
					}else{
						if(compUser.getPhone()==null||StringUtils.isBlank(compUser.getPhone())){
							ToastUtils.show(getActivity(), R.string.square_tishi1);
						}else{
							// A company account may publish only in state 0 and only when the
							// cached compRole is "guanliyuan"; state 0 with any other role shows
							// square_tishi3, and every other state shows square_tishi2.
							if(compUser.getState()==0){
								if(StringUtils.isEquals(myAcahe.getAsString("compRole"), "guanliyuan")){ //(只有管理员才能发布)
									intent=new Intent();
									intent.setClass(getActivity(), PublishRequiredActivity.class);
									getActivity().startActivity(intent);
								}else{
									ToastUtils.show(getActivity(), R.string.square_tishi3);
								}
							}else{
								ToastUtils.show(getActivity(), R.string.square_tishi2);
							}
						}
					}
				}else{
					ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
				}
				break;
			case R.id.card_search:
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				intent=new Intent();
				intent.setClass(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.card_saomiao://扫描二维码
				if(popupwindow!=null&&popupwindow.isShowing()){
					popupwindow.dismiss();
					popupwindow=null;
				}
				intent=new Intent();
				intent.setClass(getActivity(), CaptureActivity.class);
				// Request code 100 is not checked in onActivityResult, which handles any non-null
				// result Intent the same way.
				startActivityForResult(intent, 100);
				break;
			// Opens the same screen as card_ll_freeticket, but leaves any popup open and keeps the
			// host activity running.
			case R.id.arcard_xianshi_ly:
				intent=new Intent();
				intent.setClass(getActivity(), GroundTicketFreeActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.arcard_paiming_ly:
				intent=new Intent();
				intent.setClass(getActivity(), GroundAllFreeActivity.class);
				getActivity().startActivity(intent);
				break;
		}

	}

	/**
	 * 获取个人信息
	 */
	public void getPersonAccount(){

		// The dialog is created lazily and shared with setData, which dismisses it when there is
		// no connection.
		if(loadingDialog==null){
			loadingDialog = CustomProgressDialog.createDialog(getActivity(),R.drawable.loading1);
		}
		String sessionid;
		// Person accounts send the token cached as "sessionid"; every other type sends
		// "copSessionid". setJpush repeats this same choice.
		if (StringUtils.isEquals("person", accountType)) {
			sessionid = myAcahe.getAsString("sessionid");
		}else{
			sessionid = myAcahe.getAsString("copSessionid");
		}
		String getPersonUrl = "https://www.cardapp.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", sessionid);
		params.put("accountType", accountType);
		IRequest.post(getActivity(), getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				loadingDialog.dismiss();
				Log.i("获取个人信息页", result);
				if (!StringUtils.isBlank(result)) {
					if (StringUtils.isEquals("person", accountType)) {
						// The whole response body is parsed with fastjson and is also cached raw
						// under "perjson" below; the company branch caches neither the JSON nor
						// userId.
						perUser = JSON.parseObject(result, PerUser.class);
						myAcahe.remove("huanxinAvator");
						myAcahe.remove("huanxinName");
						// Concatenating with "" stores the text "null" when the avatar is null,
						// while the name is written only when non-null, so after the removals
						// above a missing nickname leaves no "huanxinName" entry.
						myAcahe.put("huanxinAvator", perUser.getAvatar() + "");
						if(perUser.getNickname()!=null){
							myAcahe.put("huanxinName", perUser.getNickname());
						}
						userId=perUser.getUserId()+"";
						myAcahe.remove("userId");
						myAcahe.put("userId", perUser.getUserId()+"");
						myAcahe.put("perjson", result);
					} else {
						compUser = JSON.parseObject(result, CompUser.class);
		    			myAcahe.remove("huanxinAvator");
						myAcahe.remove("huanxinName");
						myAcahe.put("huanxinAvator", compUser.getAvatar() + "");
		    			if(compUser.getShortName()!=null){
		    				myAcahe.put("huanxinName", compUser.getShortName());
		    			}
		    			userId=compUser.getUserId()+"";
					}
					
					// The alias is set only while the flag is "true"; the update callbacks cache
					// "false" on success, so later screens skip it.
					if(StringUtils.isEquals("true", ifJiGuangBianHua)){
						setJpush();
					}
					uploadAppVersion(); //上传版本号

				}
			}

			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
         
	}

	public void setJpush(){
		String sessionid;
		if (StringUtils.isEquals("person", accountType)) {
			sessionid = myAcahe.getAsString("sessionid");
		}else{
			sessionid = myAcahe.getAsString("copSessionid");
		}
		// The alias is accountType, userId and a fixed 1 joined by underscores, for example
		// "person_42_1" for accountType "person" and userId "42"; the same string is sent to the
		// server below, so the two must stay identical.
		JPushInterface.setAlias(getActivity(), accountType+"_"+userId+"_"+1, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				android.util.Log.i("设置极光推送别名成功",alias);			}
		});
		JSONObject object=new JSONObject();
		try {
			// If accumulate throws, the exception is only printed and the partly filled object is
			// still sent on.
			object.accumulate("token",sessionid);
			object.accumulate("alias",accountType+"_"+userId+"_"+1);
			object.accumulate("userId",userId);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only "comp" goes to the company endpoint; any other account type, including a missing
		// one, is sent as a personal update.
		if(StringUtils.isEquals(accountType, "comp")){
			changeCompInfo(object);
		}else{
			changePerInfo(object);
		}
	}

	/**
	 * 修改个人用户信息
	 * @param object
	 */
	public void changePerInfo(JSONObject object){
		String url="https://www.cardapp.example/users!updatePer.action?";
		RequestParams params=new RequestParams();
		String jsonresult = object.toString();
		// The server receives the whole JSON object as one form parameter named "peruser", not as
		// separate fields.
		params.put("peruser", jsonresult);
		IRequest.post(getActivity(), url, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				android.util.Log.i("设置个人极光别名","设置成功"+result);
				// Writing "false" stops setJpush from running on later profile loads; a failed
				// request leaves the flag unchanged, so the alias is sent again next time.
				myAcahe.remove("ifJiGuangBianHua");
				myAcahe.put("ifJiGuangBianHua","false");
			}

			@Override
			public void requestError(VolleyError error) {
				android.util.Log.i("设置个人极光别名","修改失败");

			}
		});
	}

	/**
	 * 修改机构用户信息
	 * @param object
	 */
	public void changeCompInfo(JSONObject object){
		String url="https://www.cardapp.example/users!updateComp.action?";
		RequestParams params=new RequestParams();
		String jsonresult = object.toString();
		params.put("compuser", jsonresult);
		// Unlike the other requests here, this uses the IRequest.post overload with an extra null
		// argument before the listener.
		IRequest.post(getActivity(), url, params, null,new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				android.util.Log.i("设置商家极光别名","修改成功"+result);
				myAcahe.remove("ifJiGuangBianHua");
				myAcahe.put("ifJiGuangBianHua","false");
			}

			@Override
			public void requestError(VolleyError error) {
				android.util.Log.i("设置商家极光别名","修改失败");
			}
		});
	}

	/**
	 * 扫描二维码调用
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// The scan text is read three times from the Intent; a missing "result" extra would
			// fail at the contains call below.
			Map<String, String> paramsMap=CRequest.URLRequest(data.getStringExtra("result"));
			if(data.getStringExtra("result").contains("topic.topicId=")&&data.getStringExtra("result").contains("http://")){
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				if(paramsMap.get("topic.topicid")!=null){
					bundle.putString("topicId", paramsMap.get("topic.topicid"));
					intent.putExtras(bundle);
					intent.setClass(getActivity(), DetailsPageActivity.class);
					startActivity(intent);
				}
			}else if(data.getStringExtra("result").contains("http://")){
				Uri uri=Uri.parse(data.getStringExtra("result"));
				Intent intent=new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}else{
				Intent intent=new Intent();
				intent.putExtra("qrCodeDetail", data.getStringExtra("result"));
				intent.setClass(getActivity(), QRCodeDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// ImageLoader is a process-wide singleton, so clearing its memory and disk caches here
		// also empties images cached for other screens.
		ImageLoader.getInstance().clearMemoryCache(); // 清理该缓存
		ImageLoader.getInstance().clearDiskCache();
		// releaseBitmap is created in initData, so this relies on onCreateView having run first.
		releaseBitmap.cleanBitmapList();
	}

	//版本号上传
	public void uploadAppVersion(){
		String url="https://www.cardapp.example/app/users!updateAppVersion.action?";
		RequestParams params=new RequestParams();
		params.put("accountType", accountType);
		params.put("userid", userId);//用户ID
		// The version is read through SysApplication's context; if getVersion returns null, string
		// concatenation sends "Android_null".
		params.put("appVersion", "Android_"+getVersion(SysApplication.getContext()));//versionName
		IRequest.post(getActivity(), url, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				android.util.Log.i("版本号上传", result);
				JSONUtils.getString(result, "success", null);
			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Returns the manifest versionName, or null when the package lookup throws
	 * NameNotFoundException, after printing the stack trace.
	 */
	public static String getVersion(Context context) {// 获取版本号
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}

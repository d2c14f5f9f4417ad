/*
 * Splash screen that fades its full-screen content from 30% to full opacity over two seconds, then
 * routes the user. If the cache holds "sessionid" or "compjson" it opens WelcomeActivity and then
 * requests the personal account. In that case it stores "ifDiSanFang" as "false" when the profile
 * has a phone number and "true" when it does not. Otherwise it opens LoginActivity.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**闪现页*/

public class TransitionActivity extends BaseActivity {
	//初始化控件
	private ImageView trans_img_icon;

	//初始化参数
	private ACache myACache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_transition, null);
		// Window features must be requested before content is set, so this has to stay above
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(view);
		// Registers this page with the application-wide SysApplication list.
		SysApplication.getInstance().addActivity(this);

		initData();
		//给View设置动画
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		// The listener is attached just after start, but it still receives the end event. The
		// animation only runs once the view draws, after onCreate returns.
		view.startAnimation(aa);
		//给动画设置监听
		aa.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Routing waits for the full two-second fade.
				autoLogin();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	public void initData(){
		trans_img_icon = $(R.id.trans_img_icon);
		myACache = ACache.get(this);
	}

	/**
	 * 进入软件时自动登录
	 */
	public void autoLogin(){
		//判断本地(缓存中)是否存在sessionid
		try{
			// Either a personal session or cached company JSON counts as logged in.
			if((!(myACache.get("sessionid")==null))||!(myACache.get("compjson")==null))
			{
				Log.i("缓存中sessionid是否存在","是");
				openActivity(WelcomeActivity.class);
				finish();
				//获取个人账户信息
				getPersonAccount();
			}else{
				Log.i("缓存中sessionid是否存在","否");
				openActivity(LoginActivity.class);
				finish();
			}
		}catch(Exception e){

		}
	}

	/**
	 * 访问后台,获取用户相关内容
	 */
	public void getPersonAccount(){
		String token = myACache.getAsString("sessionid");
		// A company-only login has no "sessionid", so it skips the request and leaves
		// "ifDiSanFang" untouched.
		if(token==null){
			return;
		}
		String getPersonUrl="http://www.service-host.example/users!seeInfo.action?";
		RequestParams params=new RequestParams();
		params.put("token", token);
		params.put("accountType", "person");
		IRequest.post(TransitionActivity.this, getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取个人信息",json);
				if(!StringUtils.isBlank(json)){
					PerUser perUser = JSON.parseObject(json, PerUser.class);
					// An empty phone number marks the account as third-party, stored as "true".
					if(!StringUtils.isBlank(perUser.getPhone())){
						myACache.put("ifDiSanFang","false");
					}else{
						myACache.put("ifDiSanFang","true");
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(TransitionActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
}

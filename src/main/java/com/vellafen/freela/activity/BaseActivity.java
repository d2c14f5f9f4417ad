/*
 * Base class for the app's activities, adding shared helpers on top of FragmentActivity. onCreate
 * records the screen size into static fields and opens a local cache. onResume and onPause forward
 * to the analytics and push agents, and onDestroy passes the activity to RequestManager.cancelAll.
 * openActivity reuses one Intent per activity for every launch, and $ gives a typed findViewById.
 */
package com.vellafen.freela.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.volley.RequestManager;

/**
 * activity基类，主要用于各种工具，各种方法的实现;
 * Activity的基类,用于提取一些公共方法
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * These fields are static, so all activities share them, and each onCreate overwrites them
	 * with the current display size in pixels.
	 */
	public static float screenW; // 屏幕width
	public static float screenH; // 屏幕height

	public ACache activityACache; // 基本类型的本地缓存
	public Toast toast = null;
	/**
	 * Built on the first openActivity call with the no-animation flag and reused for every later
	 * launch.
	 */
	public Intent intent = null; // mIntent

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getScreen();
		activityACache = ACache.get(BaseActivity.this);

	}

	/**
	 * @param targetActivity
	 *            目标Activity
	 * @param mBundle
	 *            所需传递数据
	 */
	public void openActivity(Class<?> targetActivity, Bundle mBundle) {
		if (intent == null) {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		intent.setClass(this, targetActivity);
		// Clearing the old extras keeps one launch's data out of the next; for example, opening A
		// with a bundle and then B with none gives B no extras.
		intent.replaceExtras((Bundle) null);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		startActivity(intent);
	}

	public void openActivity(Class<?> targetActivity) {
		openActivity(targetActivity, null);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param text
	 */
	public void showShortToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		}
		toast.show();
		// Resetting the field makes the next call build a new toast with its own text instead of
		// showing the old one again.
		toast = null;
	}

	public void showLongToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		}
		toast.show();
		toast = null;
	}

	public void getScreen() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();// 获取屏幕的像素,
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenW = mDisplayMetrics.widthPixels;
		screenH = mDisplayMetrics.heightPixels;
	}

	/**
	 * @Function 去除头部标题条 ，调用时请在setContentView之前调用
	 */
	public void setFullScreen() {
		// This must run before setContentView, because Android rejects window features that are
		// requested after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	}

	@SuppressWarnings({ "unchecked" })
	protected <T extends View> T $(int resId) {
		// The cast is unchecked, so a wrong target type fails with ClassCastException at the
		// caller's assignment.
		return (T) super.findViewById(resId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Runs after super.onDestroy; subclasses pass the activity as the first argument of
		// IRequest.post.
		RequestManager.cancelAll(this);
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// 没有获得焦点的View时无需隐藏
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}


	ProgressDialog mDialog;

	@Override
	protected void onResume() {// 友盟统计
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计
		JPushInterface.onResume(this);// 推送统计
	}
	
	@Override
	protected void onPause() {// 友盟统计
		super.onPause();
		
		MobclickAgent.onPause(this);// 友盟统计
		JPushInterface.onPause(this);
	};


}

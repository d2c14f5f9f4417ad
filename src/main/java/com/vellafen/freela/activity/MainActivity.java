/*
 * Runs the home screen. Once the camera permission is in place, it builds two stacked pages inside
 * a custom scroll view. The first page holds a live camera view, animated rings, a menu and a
 * fan-out button group; the second holds three topic lists and a banner fed from server calls.
 * Setup flows from onCreate, through the permission step, into setupView, which inflates page one,
 * binds it in initView and runs initData before it inflates page two and starts the list and
 * banner requests. initData sends users without a cached session to the login screen; otherwise it
 * starts push, the update check, the account fetch and the main-event fetch, and the account fetch
 * chains into alias upload and version upload. State is shared through the ACache store, the
 * account type and user id fields, and the list fields behind each adapter and item click handler.
 */
package com.vellafen.freela.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dalong.francyconverflow.FancyCoverFlow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.obtevel.xdupdate.XdUpdateAgent;
import com.obtevel.xdupdate.XdUpdateBean;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ARGridViewAdapter;
import com.vellafen.freela.adapter.FreeTicketListAdapter;
import com.vellafen.freela.adapter.MyFancyCoverFlowAdapter;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.Advert;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CRequest;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.BannerView;
import com.vellafen.freela.view.CameraSurfaceView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.DefinedScrollView;
import com.vellafen.freela.view.HorizontalListView;
import com.vellafen.freela.view.MyAnimations;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements OnClickListener{
	/**
	 * Not read by the update callback in initData, whose parameter of the same name shadows this
	 * field inside that callback.
	 */
	public int updateType = 1;
	/**
	 * Request code used for the camera permission request in showContacts;
	 * onRequestPermissionsResult acts only on this code.
	 */
	private static final int BAIDU_READ_PHONE_STATE = 100;


	public static boolean reflesh = false;
	/**
	 * Filled from the launching intent's int extra named state in initData; being static, it is
	 * one value for the whole class rather than per instance.
	 */
	public static int state = 0;
	private CompUser compUser;
	private PerUser perUser;
	private MyFancyCoverFlowAdapter mMyFancyCoverFlowAdapter;
	private ARGridViewAdapter mZhuLiAdapter;
	private FreeTicketListAdapter mFreeTicketAdapter;
	private ACache myACache;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Set true in onResume and false in onPause; static, so it is a single flag for the class.
	 */
	public static boolean isForeground = false;
	public String jsonDate;
	private View view;
	private LayoutInflater inflater;
	private DefinedScrollView scrollView;
	private LinearLayout.LayoutParams param;
	private LinearLayout mLinearLayout;
	private MessageReceiver mMessageReceiver;
	private String accountType;
	private String userId;
	/**
	 * Starts as the string true and is replaced by any non-blank cached value in initData;
	 * getPersonAccount uploads the push alias only while it equals true, and a successful alias
	 * upload caches false.
	 */
	public  String ifJiGuangBianHua = "true";
	/**
	 * Holds the welflag extra from the launching intent; getMainStar opens the overlay screen only
	 * when it equals wmark.
	 */
	private String wmark = "";
	FancyCoverFlow fcfMainZhuanxiang;
	GridView gvZhuLiQiang;
	private List<String> list;
	/**
	 * Each topic list backs one adapter on page two and is indexed by that list's item click
	 * handler; all three are created at the top of initData.
	 */
	private List<Topics> localListZhuanXiang;
	private List<Topics> localListZhuLi;
	private List<Topics> localListYouHuiQuan;
	private HorizontalListView hlv_main_freeticket;
	/**
	 * Number of pages setupView builds; it sets this to 2 before its loop.
	 */
	private int pageCount = 0;
	private ImageView img_jiantou_shang,img_jiantou_xia;
	private LinearLayout ll_main_banner;
	private CustomProgressDialog loadingDialog;
	private String topicZxTheme;
	private BannerView bv_main_titletext;
	private LinearLayout llMainSeezhuli,llMainSeezhuanxiang,llMainSeefreeticket;
	ImageView imgMainShow,imgMainHide,imgMainFind,imgMainFreering,imgMainFreermy;
	LinearLayout llMainMenu;
	private FrameLayout fl_main_to;
	private CameraSurfaceView home_csv_camera;
	private TextView home_tv_startsearch;
	private FrameLayout ll_main_tosearch;
	private ImageView img_main_circle1;
	private ImageView img_main_circle2;
	private ImageView img_main_circle3;
	private ImageView img_main_circle4;

	/**
	 * Banner image paths, kept index for index with titleImageList by getTitleList so that a pager
	 * position maps to the matching advert.
	 */
	List<String> titleImageListPath = new ArrayList<String>();
	private List<Advert> titleImageList = new ArrayList();
	/**
	 * 菜单显示隐藏切换时的动画
	 */
	private boolean areButtonsShowing;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;

	/**
	 * Below API 23 the layout is built at once. From 23 on, showContacts builds it only if the
	 * camera permission is already granted; otherwise setup waits for onRequestPermissionsResult.
	 * Until then no views or data exist, which is why onResume and onPause guard their view fields
	 * against null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android6.0以上的手机动态权限的申请
		if (Build.VERSION.SDK_INT >= 23) {
			showContacts();
		} else {
			setContentView(R.layout.activity_main);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			SysApplication.getInstance().addActivity1(this);
			setupView();
		}
	}

	/**
	 * Binds page one's views and starts its looping animations and the fan-out button group. Some
	 * lookups go through the activity rather than the passed view; they resolve because setupView
	 * has already added this page to the content hierarchy. This must run before initData, which
	 * attaches the click listener to ll_main_tosearch.
	 */
	public void initView(View view){
		bv_main_titletext = (BannerView)view. findViewById(R.id.bv_main_titletext);
		ll_main_tosearch = (FrameLayout) findViewById(R.id.ll_main_tosearch);
		img_jiantou_xia = (ImageView)view. findViewById(R.id.img_jiantou_xia);
		ll_main_banner = (LinearLayout) view.findViewById(R.id.ll_main_banner);
		ll_main_banner = (LinearLayout) view.findViewById(R.id.ll_main_banner);

		imgMainShow = (ImageView)view. findViewById(R.id.img_main_show);
		img_main_circle1 = (ImageView)findViewById(R.id.img_main_circle1);
		img_main_circle2 = (ImageView)findViewById(R.id.img_main_circle2);
		img_main_circle3 = (ImageView)findViewById(R.id.img_main_circle3);
		img_main_circle4 = (ImageView)findViewById(R.id.img_main_circle4);
		imgMainShow.setVisibility(View.VISIBLE);
		imgMainShow.setOnClickListener(this);

		imgMainHide = (ImageView)view. findViewById(R.id.img_main_hide);
		imgMainHide.setOnClickListener(this);

		imgMainFind =  (ImageView)view.findViewById(R.id.img_main_find);
		imgMainFind.setOnClickListener(this);

		imgMainFreering =  (ImageView)view.findViewById(R.id.img_main_freering);
		imgMainFreering.setOnClickListener(this);

		imgMainFreermy = (ImageView)view. findViewById(R.id.img_main_freermy);
		imgMainFreermy.setOnClickListener(this);

		llMainMenu = (LinearLayout)view. findViewById(R.id.ll_main_menu);


		fl_main_to = (FrameLayout)view. findViewById(R.id.fl_main_to);

		home_csv_camera = (CameraSurfaceView)$(R.id.home_csv_camera);
		home_tv_startsearch = (TextView)$(R.id.home_tv_startsearch);



		// Circles one and three share this Animation instance, and circles two and four share
		// animation2, so each pair moves in step at a constant rate.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.pull_pro_anim1);
		//匀速
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		img_main_circle1.startAnimation(animation);

		Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.pull_pro_anim2);
		//指定补间动画的插值器
		animation2.setInterpolator(lin);
		img_main_circle2.startAnimation(animation2);
		img_main_circle3.startAnimation(animation);
		img_main_circle4.startAnimation(animation2);

		// 箭头动画
		Glide.with(this)
				.load(R.drawable.main_jiantou_xia)
				.asGif()
				.into(img_jiantou_xia);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);

		list = new ArrayList<String>();
		//开始搜索动画
		Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.balloonscale);
		home_tv_startsearch.setAnimation(mAnimation);
		mAnimation.start();


		composerButtonsShowHideButton = (RelativeLayout)$(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButtonIcon = (ImageView)$(R.id.composer_buttons_show_hide_button_icon);
		// areButtonsShowing starts false, so the first tap runs the in animation and turns the
		// icon from 0 to -270 degrees over 300 ms. The flag flips after each tap, so the next tap
		// reverses both.
		composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (areButtonsShowing) {
					MyAnimations.startAnimationsOut(composerButtonsShowHideButton, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(-270, 0, 300));
				} else {
					MyAnimations.startAnimationsIn(composerButtonsShowHideButton, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, -270, 300));

				}

				areButtonsShowing = !areButtonsShowing;
			}
		});



		// Each direct child of the wrapper gets the same dispatch by view id. Each of the three AR
		// targets resets the camera picture before opening its screen, and a child whose id
		// matches none of the cases does nothing.
		for (int i = 0, len = composerButtonsShowHideButton.getChildCount(); i < len; i++) {
			composerButtonsShowHideButton.getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.composer_button_thought://找红包
							home_csv_camera.resetPicture();
							Intent intent = new Intent();
							intent.setClass(MainActivity.this, ARMapRedActivity.class);
							startActivity(intent);
							break;
						case R.id.composer_button_music://找礼品
							home_csv_camera.resetPicture();
							Intent intent1 = new Intent();
							intent1.setClass(MainActivity.this, ARAcitivity.class);
							startActivity(intent1);

							break;
						case R.id.composer_button_sleep://人脸识别（魔镜）
							home_csv_camera.resetPicture();
							Intent intent2 = new Intent();
							intent2.setClass(MainActivity.this, ARFaceVideoDemo.class);
							startActivity(intent2);

							break;
						default:
							break;
					}

				}
			});

		}
		// Spins the whole button group one full turn over 200 ms when the page is set up.
		composerButtonsShowHideButton.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
	}


	/**
	 * 6.0版本申请权限
	 */
	public void showContacts() {
		// Only the camera permission is requested, under the code that onRequestPermissionsResult
		// checks. The granted branch repeats the setup that onCreate does directly on older
		// versions.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){

			Toast.makeText(MainActivity.this,"请手动开启定位和相机权限",Toast.LENGTH_SHORT).show();
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA,},BAIDU_READ_PHONE_STATE);
		}else
		{
			setContentView(R.layout.activity_main);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			SysApplication.getInstance().addActivity1(this);
			setupView();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			case BAIDU_READ_PHONE_STATE:
				// An empty result array counts as a denial, like a refusal, and leaves the screen
				// with only the toast and no content.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					setContentView(R.layout.activity_main);
					ButterKnife.bind(this);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					SysApplication.getInstance().addActivity1(this);
					setupView();
				}else {

					Toast.makeText(MainActivity.this,"请手动开启定位和相机权限",Toast.LENGTH_SHORT).show();

				}
				break;

		}
	}

	/**
	 * Creates the three topic lists first, so page two's handlers have lists to fill even when the
	 * login branch is taken. The login branch runs only when both the session id and the company
	 * json are missing from the cache; it opens the login screen and finishes this activity. A
	 * FileNotFoundException thrown inside the block is only printed, and the steps after the throw
	 * do not run.
	 */
	public void initData(){
		myACache = ACache.get(this);
		localListZhuanXiang = new ArrayList<Topics>();
		localListZhuLi = new ArrayList<Topics>();
		localListYouHuiQuan = new ArrayList<Topics>();
		try {
			if(myACache.get("sessionid")==null&&myACache.get("compjson")==null){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				//极光推送注册设备
				init();
				accountType = myACache.getAsString("accouttypes");

				// A comp account reads compuserid; any other value, including a missing type,
				// reads userId.
				if(accountType!=null&&StringUtils.isEquals(myACache.getAsString("accouttypes"),"comp")){
					userId = myACache.getAsString("compuserid");
				}else {
					userId = myACache.getAsString("userId");
				}
				// A blank or missing cached flag keeps the default of true, so a first launch
				// uploads the alias.
				if(!StringUtils.isBlank(myACache.getAsString("ifJiGuangBianHua"))){
					ifJiGuangBianHua = myACache.getAsString("ifJiGuangBianHua");
				}
				//注册广播
				registerMessageReceiver();
				DemoHelper.getInstance().registerGroupAndContactListener();

				// Extras are optional; without them, state and wmark keep their previous values.
				Bundle bundle = getIntent().getExtras();
				if(bundle!=null){
					state = bundle.getInt("state");
					wmark = bundle.getString("welflag");
				}
				NetWorkUtils.checkNetWork(this);

				SysApplication.getInstance().addActivity(this);
				final XdUpdateAgent updateAgent = new XdUpdateAgent.Builder()
						.setDebugMode(false) // 使用本地数据调试
						.setJsonUrl("http://203.0.113.10:9090/app/download/update.json") // 从服务器获取更新数据
						.setAllow4G(true) // 在4G状态下是否允许更新
						.setShowNotification(false) // 在通知栏是否显示下载进度
						.setIconResId(R.drawable.about_icon) // 通知栏显示的APP图标
						.setOnUpdateListener(new XdUpdateAgent.OnUpdateListener() {
							@Override
							public void onUpdate(boolean needUpdate, XdUpdateBean updateBean) {
								Log.i("更新信息",updateBean.updateType+"");
							}
						})
						.setDownloadText("立即下载")
						.setInstallText("立即安装(已下载)")
						.setLaterText("稍后再说")
						.setHintText("版本更新")
						.setDownloadingText("正在下载")
						.build();
				// The server-chosen type picks the prompt: 1 gives a normal update, 2 a forced one
				// and 3 a forced one that cannot be cancelled. Any other value shows nothing.
				updateAgent.update11(new XdUpdateAgent.UpdateTypeListener() {
										 @Override
										 public void upType(int updateType) {
											 if (updateType == 1) {
												 updateAgent.update(MainActivity.this);

											 } else if (updateType == 2) {
												 updateAgent.forceUpdate(MainActivity.this);

											 } else if (updateType == 3) {
												 updateAgent.forceUpdateUncancelable(MainActivity.this);
											 }
										 }
									 }
				);
				// Set here rather than in initView, so the search entry responds only for a user
				// who has a cached session.
				ll_main_tosearch.setOnClickListener(this);
				getPersonAccount();
				getMainStar();
				}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	//返回键弹出退出确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit dialog. super is not called, and false is returned for every key,
		// Back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("退出AR+");
			isExit.setMessage("确定要退出吗？");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();

		}
		return false;
	}

	/**
	 * Only the positive button acts: it reports the process end to analytics, runs both
	 * SysApplication exits and finishes this activity. The negative button falls to default, and
	 * the dialog simply closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			switch (which)
			{
				case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
					MobclickAgent.onKillProcess(MainActivity.this);
					SysApplication.getInstance().exit1();
					SysApplication.getInstance().exit();
					MainActivity.this.finish();
					break;
				default:
					break;
			}
		}
	};
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		if(data!=null){
			Map<String, String> urlString = CRequest.URLRequest(data.getStringExtra("result"));
			if((data.getStringExtra("result").contains("topic.topicId=")&&data.getStringExtra("result").contains("http://"))){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				if(urlString.get("topic.topicid")!=null){
					bundle.putString("topicId", urlString.get("topic.topicid"));
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, DetailsPageActivity.class);
					startActivity(intent);
				}
			}else if(data.getStringExtra("result").contains("http://")){
				Uri uri = Uri.parse(data.getStringExtra("result"));
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("qrCodeDetail", data.getStringExtra("result"));
				intent.setClass(MainActivity.this, QRCodeDetailActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Registers for the custom message action at the highest system priority. It is called only
	 * from the logged-in branch of initData, so the receiver field stays null otherwise.
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!StringUtils.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				showMsg.toString();
			}
		}
	}

	/**
	 * Handles the page-one search area and menu icons and the page-two see-more links. Find, ring
	 * and my all collapse the menu back to the show state first. The search area and the three
	 * page-two links go ahead only when NetWorkUtils reports a network; otherwise a toast is
	 * shown.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()){
			case R.id.ll_main_tosearch:
				if(NetWorkUtils.checkNetWork(this)){
					home_csv_camera.resetPicture();
					intent = new Intent();
					intent.setClass(MainActivity.this, ARAcitivity.class);
					startActivity(intent);
				}else{
					ToastUtils.show(MainActivity.this, R.string.network_jianchawangluo);
				}
				break;
			// Show and hide swap each other's visibility and toggle the menu and the fl_main_to
			// frame together.
			case R.id.img_main_show:
				imgMainShow.setVisibility(View.GONE);
				imgMainHide.setVisibility(View.VISIBLE);
				llMainMenu.setVisibility(View.VISIBLE);
				fl_main_to.setVisibility(View.VISIBLE);
				break;
			case R.id.img_main_hide:
				imgMainShow.setVisibility(View.VISIBLE);
				imgMainHide.setVisibility(View.GONE);
				llMainMenu.setVisibility(View.GONE);
				fl_main_to.setVisibility(View.GONE);
				break;
			case R.id.img_main_find:
				imgMainShow.setVisibility(View.VISIBLE);
				imgMainHide.setVisibility(View.GONE);
				llMainMenu.setVisibility(View.GONE);
				fl_main_to.setVisibility(View.GONE);
				break;
			case R.id.img_main_freering:
				imgMainShow.setVisibility(View.VISIBLE);
				imgMainHide.setVisibility(View.GONE);
				llMainMenu.setVisibility(View.GONE);
				fl_main_to.setVisibility(View.GONE);

				openActivity(MainFreeRingActivity.class);
				break;
			case R.id.img_main_freermy:
				imgMainShow.setVisibility(View.VISIBLE);
				imgMainHide.setVisibility(View.GONE);
				llMainMenu.setVisibility(View.GONE);
				fl_main_to.setVisibility(View.GONE);

				openActivity(MainMyActivity.class);
				break;
			case R.id.ll_main_seezhuli:
				if(NetWorkUtils.checkNetWork(this)){
					openActivity(GroundZhuLiActivity.class);
				}else
				{
					ToastUtils.show(MainActivity.this,R.string.network_jianchawangluo);
				}
				break;
			// Passes the theme taken from the latest special topic; it is null until
			// getSpecialTopic has succeeded.
			case R.id.ll_main_seezhuanxiang:
				if(NetWorkUtils.checkNetWork(this)){
					intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("topicZxTheme", topicZxTheme);
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, GroundSpecialActivity.class);
					startActivity(intent);
				}else
				{
					ToastUtils.show(MainActivity.this,R.string.network_jianchawangluo);
				}
				break;
			case R.id.ll_main_seefreeticket:
				if(NetWorkUtils.checkNetWork(this)){
					openActivity(GroundTicketFreeActivity.class);
				}else
				{
					ToastUtils.show(MainActivity.this,R.string.network_jianchawangluo);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Starts the push SDK with the application context. initData calls it before setJpush can set
	 * an alias.
	 */
	private void init() {
		JPushInterface.init(getApplicationContext());
	}
	/**
	 * If the camera view has no camera, surfaceCreated is called by hand to reopen it, and the
	 * preview is then restarted. The banner restarts only once getTitleList has loaded at least
	 * one path.
	 */
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		MobclickAgent.onResume(this);
		if(home_csv_camera!=null){
			if(home_csv_camera.getCamera()==null){
				home_csv_camera.surfaceCreated(home_csv_camera.getHolder());
				if (home_csv_camera.getCamera() != null) {
					home_csv_camera.getCamera().stopPreview();
					home_csv_camera.getCamera().startPreview();
				}
			}
		}
		if(bv_main_titletext!=null&&titleImageListPath.size()>0){
			bv_main_titletext.bannerStartPlay();
		}
	}

	/**
	 * Releases the camera picture and stops the banner. Both fields are null-checked because they
	 * stay unset while the camera permission is pending.
	 */
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		MobclickAgent.onPause(this);
		if(home_csv_camera!=null){
			home_csv_camera.resetPicture();

		}
		if(bv_main_titletext!=null){
			bv_main_titletext.bannerStopPlay();
		}
	}
	@Override
	protected void onDestroy() {
		// 未登录或未授权时接收器没有注册
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}
	/**
	 * 得到主活动
	 */
	public void getMainStar(){
		// Posts with no parameters and reads only the first element of data. The overlay screen
		// opens only when the success flag is true, that element parses to a Topics, and the
		// welflag extra was the string wmark. It carries the topic's start and end times.
		String getCompUrl = "https://www.app-server.example/app/publishs!getNewIsMain.action?";
		RequestParams params = new RequestParams();
		IRequest.post(MainActivity.this, getCompUrl, params, new RequestListener() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void requestSuccess(String json) {
				Log.i("获取集*主活动", json);
				boolean detailbool = JSONUtils.getBoolean(json, "success", false);
				if(detailbool){
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if(jsonArray!=null&&jsonArray.length()>0) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, 0, null);
						Topics topic = JSON.parseObject(js.toString(), Topics.class);
						if(detailbool){
							if(topic!=null&&!StringUtils.isBlank(wmark)&&wmark.equals("wmark")){
								//携带数据跳转
								Intent intent = new Intent();
								Bundle data = new Bundle();
								///打开蒙版界面指示
								data.putString("startTime", topic.getStartTime());
								data.putString("endTime", topic.getEndTime());
								intent.putExtras(data);
								intent.setClass(MainActivity.this, MainBomb.class);
								startActivity(intent,data);
							}
						}

					}
				}

			}

			// A failed request is ignored, so the overlay does not appear.
			@Override
			public void requestError(VolleyError e) {
			}
		});
	}
	/**
	 * 获得用户基本信息
	 */
	public void getPersonAccount(){
		// Reloads the account type from the cache and sends the matching token: sessionid for
		// person, and copSessionid for any other type, including a missing one.
		myACache = ACache.get(MainActivity.this);
		accountType = myACache.getAsString("accouttypes");
		String token;
		if(StringUtils.isEquals("person", accountType)){
			token = myACache.getAsString("sessionid");
		}else{
			token = myACache.getAsString("copSessionid");
		}
		String getPersonUrl = "https://www.app-server.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token",token);
		params.put("accountType", accountType);
		//请求个人信息
		IRequest.post(MainActivity.this, getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取个人信息", json);
				Log.i("获取个人信息页", json);
				// A non-blank reply is parsed as the user class for the account type. The avatar
				// and name keys are removed and then rewritten, so a user with no name leaves the
				// name key absent. Only the person branch rewrites the cached userId and stores
				// the raw json.
				if(!StringUtils.isBlank(json)) {
					if (StringUtils.isEquals("person", accountType)) {
						perUser = JSON.parseObject(json, PerUser.class);
						myACache.remove("huanxinAvator");
						myACache.remove("huanxinName");
						//环信聊天头像处理
						myACache.put("huanxinAvator", perUser.getAvatar() + "");
						if(perUser.getNickname()!=null){
							myACache.put("huanxinName", perUser.getNickname());
						}
						userId = perUser.getUserId()+"";
						myACache.remove("userId");
						myACache.put("userId", perUser.getUserId() + "");
						myACache.put("perjson", json);
					} else {
						compUser = JSON.parseObject(json, CompUser.class);
						myACache.remove("huanxinAvator");
						myACache.remove("huanxinName");
						//环信聊天头像处理
						myACache.put("huanxinAvator", compUser.getAvatar() + "");
						if (compUser.getShortName() != null) {
							myACache.put("huanxinName", compUser.getShortName());
						}
						userId = compUser.getUserId() + "";
					}
					// The alias upload starts before the version upload; both use the userId just
					// set from the reply.
					if(StringUtils.isEquals("true",ifJiGuangBianHua)){
						setJpush();
					}
					uploadAppVersion();
				}else{
					if(loadingDialog!=null){
						loadingDialog.cancel();
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	/***
	 * 上传极光别名
	 */
	public void setJpush(){
		// Builds the alias from account type and user id; for example, person and 42 give
		// person_42_1. It sets that alias on the push SDK and sends it with the token to the
		// server through the comp or person update call. A JSONException while filling the object
		// is printed, and the partly filled object is still sent.
		String token;
		if(StringUtils.isEquals("person", accountType)){
			token = myACache.getAsString("sessionid");
		}else{
			token = myACache.getAsString("copSessionid");
		}
		JPushInterface.setAlias(MainActivity.this,accountType+"_"+userId+"_1",
				new TagAliasCallback() {

					@Override
					public void gotResult(int code, String alias, Set<String> tags) {
						android.util.Log.i("设置极光推送别名成功",alias);
					}
				});
		JSONObject object = new JSONObject();
		try {
			object.accumulate("token",token );
			object.accumulate("alias", accountType+"_"+userId+"_1");
			object.accumulate("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any type other than comp, including null, goes to the person update.
		if(StringUtils.isEquals(accountType, "comp")){
			changeCompInfo(object);
		}else{
			changePerInfo(object);
		}
	}
	//上传当前版本号到服务器
	public void uploadAppVersion(){
		// Reports the version as Android_ plus versionName, for example Android_2.3; if getVersion
		// returns null, the string becomes Android_null. Success and failure both close the
		// loading dialog when one is set.
		String url = "https://www.app-server.example/app/users!updateAppVersion.action?";
		RequestParams params = new RequestParams();
		params.put("accountType",accountType );
		params.put("userid", userId);
		params.put("appVersion", "Android_" + getVersion(SysApplication.getContext()));
		IRequest.post(MainActivity.this, url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("版本号上传",json);
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				JSONUtils.getString(json, "success", null);
			}

			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	//获取当前版本信息
	public static String getVersion(Context context) {
		// Returns this package's versionName, or null when the package manager cannot find the
		// package.
		String value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			value = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	//修改个人极光别名
	public void changePerInfo(JSONObject object){
		// Sends the alias object as json under peruser. On success the cached flag is replaced
		// with false, so later getPersonAccount calls skip setJpush. On failure the flag is left
		// as it is, and the next account fetch tries again.
		String url = "https://www.app-server.example/users!updatePer.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		params.put("peruser", jsonresult);
		IRequest.post(MainActivity.this, url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("设置个人极光别名","设置成功"+json);
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				myACache.remove("ifJiGuangBianHua");
				myACache.put("ifJiGuangBianHua","false");

			}

			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				android.util.Log.i("设置个人极光别名","修改失败");
			}
		});
	}
	//修改商家极光别名
	public void changeCompInfo(JSONObject object){
		// Works like changePerInfo but sends under compuser, through the post overload that takes
		// an extra argument, here null.
		String url = "https://www.app-server.example/users!updateComp.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		params.put("compuser", jsonresult);
		IRequest.post(MainActivity.this, url, params, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("设置商家极光别名","修改成功"+json);
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				myACache.remove("ifJiGuangBianHua");
				myACache.put("ifJiGuangBianHua","false");
			}

			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.cancel();
					loadingDialog.dismiss();
				}
				android.util.Log.i("设置商家极光别名","修改失败");
			}
		});
	}
	/**
	 * 创建两页可滑动的主页面布局
	 */
	private void setupView() {
		// Builds page one first, binding it and running initData, then builds page two and starts
		// its requests. The lists that initData creates therefore exist before any of these
		// responses can land. Page two's item clicks map a position to a list entry with position
		// modulo list size and open the details screen with that topic id.
		scrollView = (DefinedScrollView) findViewById(R.id.definedview);
		// 获得页数 循环创建布局
		pageCount = 2;
		for (int i = 0; i < pageCount; i++) {
			param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			inflater = getLayoutInflater();
			// Page one must be attached to the scroll view before initView runs, because initView
			// finds some views through the activity.
			if (i == 0) {
				View addview = inflater.inflate(R.layout.activity_main_first, null);
				mLinearLayout = new LinearLayout(MainActivity.this);
				mLinearLayout.addView(addview, param);
				scrollView.addView(mLinearLayout);
				initView(addview);
				initData();
			} else {
				// 加载布局
				View addviews = inflater.inflate(R.layout.activity_main_two, null);
				mLinearLayout = new LinearLayout(MainActivity.this);
				mLinearLayout.addView(addviews, param);
				scrollView.addView(mLinearLayout);
				img_jiantou_shang = (ImageView)addviews. findViewById(R.id.img_jiantou_shang);
				Glide.with(this)
						.load(R.drawable.main_jiantou_shang)
						.asGif()
						.into(img_jiantou_shang);
				llMainSeezhuli=(LinearLayout)addviews. findViewById(R.id.ll_main_seezhuli);
				llMainSeezhuli.setOnClickListener(this);
				llMainSeezhuanxiang = (LinearLayout)addviews. findViewById(R.id.ll_main_seezhuanxiang);
				llMainSeezhuanxiang.setOnClickListener(this);
				llMainSeefreeticket = (LinearLayout)addviews. findViewById(R.id.ll_main_seefreeticket);
				llMainSeefreeticket.setOnClickListener(this);
				fcfMainZhuanxiang= (FancyCoverFlow)addviews. findViewById(R.id.fcf_main_zhuanxiang);
				gvZhuLiQiang = (GridView)addviews.findViewById(R.id.gv_main_zhuanxiang);
				gvZhuLiQiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//跳转到详情页面
						Topics homeFancyCoverFlow = localListZhuLi.get(position%localListZhuLi.size());
						if (homeFancyCoverFlow != null) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("topicId",homeFancyCoverFlow.getTopicId()+"");
							intent.putExtras(bundle);
							intent.setClass(MainActivity.this,DetailsPageActivity.class);
							startActivity(intent);
						}
					}
				});
				hlv_main_freeticket = (HorizontalListView)addviews. findViewById(R.id.hlv_main_freeticket);
				hlv_main_freeticket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 跳转到详情页面
						Topics homeFancyCoverFlow = localListYouHuiQuan.get(position%localListYouHuiQuan.size());
						if(homeFancyCoverFlow!=null) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("topicId", homeFancyCoverFlow.getTopicId() + "");
							intent.putExtras(bundle);
							intent.setClass(MainActivity.this, DetailsPageActivity.class);
							startActivity(intent);
						}
					}
				});
				// These four requests run independently; getSpecialTopic chains into
				// getZhuanXiang, which needs the theme it finds.
				getZhuLiQiang();
				getSpecialTopic();
				getFreeTicket();
				getTitleList();
			}
		}
		scrollView.setPageListener(new DefinedScrollView.PageListener() {
			@Override
			public void page(int page) {

			}
		});
	}
	/**
	 * 得到助力帖数据
	 */
	public void getZhuLiQiang(){
		// Asks for page 1 and clears the list first, so a repeat call does not stack entries. It
		// builds the adapter only when data has items; an empty array shows a toast, and a missing
		// one does nothing.
		String getMark = "https://www.app-server.example/app/publishs!zlqTopicList.action";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "1");
		IRequest.post(MainActivity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("获取助力抢数据",json);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				localListZhuLi.clear();
				if (jsonArray!=null) {
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							localListZhuLi.add(topic);
						}
						setZhuLiQiangAdapter();
					}else
					{
						ToastUtils.show(MainActivity.this, "暂无更多专项活动");
					}
				}
			}
			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	/**
	 * 助力抢适配器
	 */
	private void setZhuLiQiangAdapter() {
		// A fresh adapter is built on each call and handed the whole list.
		mZhuLiAdapter = new ARGridViewAdapter(this);
		gvZhuLiQiang.setAdapter(mZhuLiAdapter);
		mZhuLiAdapter.addendData(localListZhuLi,true);
		mZhuLiAdapter.notifyDataSetChanged();
	}
	/**
	 * 优惠券适配器
	 */
	private void setFreeTicketAdapter() {
		mFreeTicketAdapter = new FreeTicketListAdapter(this);
		hlv_main_freeticket.setAdapter(mFreeTicketAdapter);
		mFreeTicketAdapter.addendData(localListYouHuiQuan, true);
		mFreeTicketAdapter.notifyDataSetChanged();
	}
	/**
	 * 专项数据
	 */
	public void setZhuanXiangAdapter(){
		// Called only after at least one item has been added, so the size used below is never
		// zero. Unselected items are drawn at half alpha and half saturation and at 0.3 scale,
		// with no spacing or rotation.
		mMyFancyCoverFlowAdapter = new MyFancyCoverFlowAdapter(this,localListZhuanXiang);
		fcfMainZhuanxiang.setAdapter(mMyFancyCoverFlowAdapter);
		mMyFancyCoverFlowAdapter.notifyDataSetChanged();
		fcfMainZhuanxiang.setUnselectedAlpha(0.5f);
		fcfMainZhuanxiang.setUnselectedSaturation(0.5f);
		fcfMainZhuanxiang.setUnselectedScale(0.3f);
		fcfMainZhuanxiang.setSpacing(0);
		fcfMainZhuanxiang.setMaxRotation(0);
		fcfMainZhuanxiang.setScaleDownGravity(0.5f);
		fcfMainZhuanxiang.setActionDistance(Integer.MAX_VALUE);
		// 1073741823 is Integer.MAX_VALUE / 2. Subtracting the remainder gives the largest
		// multiple of the list size at or below it, so position modulo size, as used by the click
		// handler, maps the selection to item 0. With 4 items the remainder is 3 and the selection
		// is 1073741820, and 1073741820 % 4 is 0. With 3 items the remainder is 0.
		int num = 1073741823 % localListZhuanXiang.size();
		int selectPosition = 1073741823 - num;
		fcfMainZhuanxiang.setSelection(selectPosition);
		fcfMainZhuanxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到详情页面
				Topics homeFancyCoverFlow = localListZhuanXiang.get(position%localListZhuanXiang.size());
				if(homeFancyCoverFlow!=null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("topicId", homeFancyCoverFlow.getTopicId() + "");
					intent.putExtras(bundle);
					intent.setClass(MainActivity.this, DetailsPageActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 得到优惠券活动列表
	 */
	public void getFreeTicket(){
		// Asks for page 1 of COUPON topics, clears the list, and rebuilds the adapter once the
		// last element is added. An error only dismisses the loading dialog when one is set.
		String getMark = "https://www.app-server.example/app/publishs!topicList.action?";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "1");
		params.put("topic.topicType","COUPON");
		IRequest.post(MainActivity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("获取优惠券列表",json);
				localListYouHuiQuan.clear();
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray!=null) {
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							localListYouHuiQuan.add(topic);
							if(i==jsonArray.length()-1){
								setFreeTicketAdapter();
							}
						}
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
			}
		});
	}
	/**
	 * 获取置顶专项活动最新的那条
	 */
	public void getSpecialTopic(){
		// Each element overwrites topicZxTheme, so the last element's theme is the one passed to
		// getZhuanXiang, which runs only when data has items. An empty reply shows a toast, and an
		// error is ignored.
		String getMark = "https://www.app-server.example/app/publishs!getNewOneZx.action";
		RequestParams params = new RequestParams();
		IRequest.post(MainActivity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (!StringUtils.isEmpty(json)) {
					android.util.Log.i("获取专项活动列表",json);
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if (jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							topicZxTheme = topic.getTopicZxTheme();
						}
						getZhuanXiang(topicZxTheme);
					}
				}else{
					ToastUtils.show(MainActivity.this,R.string.activity_getfault);
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}
	/**
	 * 得到助专项数据
	 */
	public void getZhuanXiang(String topiczxTheme){
		// Asks for page 1 with up to 10 topics of the given theme and appends them to
		// localListZhuanXiang. The adapter is built once, after the last topic is added.
		String getMark = "https://www.app-server.example/app/publishs!zxTopicList.action";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "10");
		params.put("topic.topicZxTheme",topiczxTheme);
		IRequest.post(MainActivity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("获取助力抢数据",json);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray!=null) {
					if (jsonArray != null && jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							localListZhuanXiang.add(topic);
							if(i==jsonArray.length()-1){
								setZhuanXiangAdapter();
							}
						}
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	/**
	 * 获取标题图集合
	 */
	public void getTitleList(){
		// Appends each advert's file path and the advert itself to two lists at the same index,
		// then loads the banner and starts it. A click on the banner container looks up the advert
		// at the current pager item modulo the list size.
		String getMark = "https://www.app-server.example/app/users!getAdvertZdwz.action";
		RequestParams params = new RequestParams();
		IRequest.post(MainActivity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("获取广告位顶部标题图片",json);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray!=null) {
					if (jsonArray != null && jsonArray != null && jsonArray.length() != 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Advert advert = JSON.parseObject(js.toString(), Advert.class);
							titleImageListPath.add(advert.getFilePath());
							titleImageList.add(advert);
						}
						bv_main_titletext.initImage(titleImageListPath);
						bv_main_titletext.bannerStartPlay();
						ll_main_banner.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								int index = bv_main_titletext.getAdViewPager().getCurrentItem();
								if(titleImageList.get(index%titleImageList.size()).getUrl()!=null){
									// Accepts only an http, https, ftp or file scheme followed by
									// URL characters and ending on a letter, a digit or one of
									// -+&@#/%=~_|. A value with no scheme, or one ending in a dot,
									// comma or question mark, does not match, and the click does
									// nothing.
									String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
									Pattern patt = Pattern.compile(regex);
									Matcher matcher = patt.matcher(titleImageList.get(index%titleImageList.size()).getUrl());
									boolean isMatch = matcher.matches();
									if(isMatch){
										//增加点击量后跳转到广告网页
										String url = "https://www.app-server.example/app/users!increaseAdvertLinkNum.action?";
										RequestParams params = new RequestParams();
										params.put("advertId",titleImageList.get(index%titleImageList.size()).getId()+"");
										IRequest.post(MainActivity.this, url, params, new RequestListener() {
											@Override
											public void requestSuccess(String json) {
												android.util.Log.d("置顶文字点击量增加",json);
											}
											@Override
											public void requestError(VolleyError e) {
												ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
											}
										});
										Uri uri = Uri.parse(titleImageList.get(index%titleImageList.size()).getUrl());
										Intent intent = new Intent(Intent.ACTION_VIEW,uri);
										startActivity(intent);
									}
								}
							}
						});
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				if(loadingDialog!=null){
					loadingDialog.dismiss();
				}
				ToastUtils.show(MainActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}


}

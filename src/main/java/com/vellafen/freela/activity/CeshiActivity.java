/*
 * Shows one topic's detail page: a WebView with the topic's H5 page, framed by top and bottom bars
 * that a tap slides in or out, plus publisher info, counters, a participant strip and a claim
 * button. onCreate binds views, wires clicks, then initData reads the intent extras and cached
 * account keys and fires several independent POSTs, whose callbacks fill the widgets in whatever
 * order they return. The detail callback stores topic, topics and the publisher ids, then chains
 * the H5-url, publisher-pv, friend and counter requests that need them. checkReceive's buttonKey
 * both labels the claim button and decides what a tap on it does. accountState from getPerAccount
 * and BingPhoneFlag gate the toolbar actions.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.GridViewDetailsH5Adapter;
import com.vellafen.freela.model.Participate;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.model.TopicPlan;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SettingPopWindow;
import com.vellafen.freela.tools.SharePopupWindow;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动详情页
 */
public class CeshiActivity extends BaseActivity implements View.OnClickListener {

	private TextView text_detailsh5_title, tv_detailh5_guanzhu;

	private TextView  text_detailsh5_totalNum, text_detailsh5_yicanyuNum,
			text_detailsh5_compName,text_detailsh5_comppublishnum,
			text_detailsh5_topicrule, detail_tv_topicpv, text_detailsh5_collectnum,
			text_detailsh5_topicruledetail, details_tv_commentnum, details_tv_sharenum,
			text_detailsh5_receive, time;
	
	private TextView text_detailsh5_comppv;
	
	/**
	 * Participant total read from the list response's "total" key and shown as "(已参与:n)"; it is
	 * refreshed each time getTopicZhuliList succeeds.
	 */
	private int ParticipateNum;
	private ImageView img_detailh5_back, img_detailh5_collect, img_detailh5_share, 
			img_detailh5_comment, img_detailh5_setting,
			img_detailh5_guanzhu;

	private LinearLayout grid_detailsh5_layout,guanzhu_layout;

	private RelativeLayout relative_bg_layout;
	private LinearLayout frame_top_layout, frame_bottom_layout;
	private GridView mGridView;
	private WebView webView;
	private GridViewDetailsH5Adapter adapter;

	// 菜单弹出类
	private SharePopupWindow menuWindow;
	private SettingPopWindow settingWindow;

	/**
	 * Loaded once in initData; each toggle plays the top and bottom animation of the same
	 * direction together.
	 */
	private Animation animation_top_in, animation_top_out;
	private Animation animation_bottom_in, animation_bottom_out;

	private ACache myACache;// 缓存工具类
	/**
	 * Empty-string defaults mean the request builders send "" rather than null until values
	 * arrive. accountType and userId come from the cache in initData; topic_userId, topic_userType
	 * and freelaUVID come from the detail response.
	 */
	private String accountType = "", topic_userType = "", userId = "",topic_userId = 
			"", topicId = "", freelaUVID = "";

	/**
	 * Last answer of the isCollection request. CollectYesOrNo reads the fresh value in its own
	 * callback to choose between delete and add, so the icon state is never the basis of the
	 * toggle.
	 */
	private boolean collectYesOrNo;
	private List<Participate> localList = null;
	private Topic topic;// 数据实体类
	private Topics topics;
	/**
	 * Set only by a tap on the claim button when buttonKey is b12. While true, a successful
	 * addFriends also records participation. Nothing in this class sets it back to false.
	 */
	private boolean iszhuan_flag = false;
	/**
	 * token is the cached session id sent with collection and account requests. jsonDate is the
	 * raw "data" of the detail response, also cached under "xiangqing". h5Url is what the WebView
	 * loads. participaterName comes from getPerAccount and feeds share titles.
	 */
	private String token, jsonDate, h5Url,participaterName;// 验证信息
	/**
	 * isboolean records whether the overlay bars are shown; both toggles flip it, so they stay in
	 * step. BingPhoneFlag starts true, is cleared when checkReceive gets b2, and is set again only
	 * after a successful bind result. While it is false, toolbar actions go to toBingPhone.
	 */
	private boolean isboolean = false, 
			receiveBoolean, 
			BingPhoneFlag = true;
	private CircleImageView img_detailh5_head;
	/**
	 * intentType is the "type" extra; together with ifHasWebData it picks where back navigation
	 * goes.
	 */
	private String intentType,zhuliTopicJson;
	private boolean ifHasWebData;
	/**
	 * accountState comes from getPerAccount. Values 0 and 2 allow the toolbar actions, 1 shows a
	 * blocking toast, and any other value makes those taps do nothing. It reads 0 until the
	 * response arrives. topic_tempId comes from the detail response and is sent by getH5Url.
	 */
	private int accountState = 0,topic_tempId;
	
	/**
	 * Created in initSocialSDK and dismissed only in the success callback of the share-content
	 * request.
	 */
	private CustomProgressDialog loadingDialog;

	/**
	 * Null until checkReceive returns, so until then a claim tap matches no branch. It becomes "0"
	 * when the response has no buttonKey.
	 */
	private String buttonKey;
	private Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	/**
	 * Request code for the phone-binding screen. onActivityResult acts on it only together with
	 * RESULT_OK.
	 */
	private static final int BIND_CODE = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// inial must run before setClick and initData, because both dereference the view fields
		// that inial fills.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.details_h5_activity);
		SysApplication.getInstance().addActivity(this);
		inial();
		setClick();
		initData();

	}

	/**
	 * 
	 * 绑定id
	 * 
	 */
	public void inial() {
		// Looks up ids from details_h5_activity, so it only finds them after setContentView in
		// onCreate.
		text_detailsh5_topicruledetail = (TextView) $(R.id.text_detailsh5_topicruledetail);
		text_detailsh5_comppublishnum = (TextView) $(R.id.text_detailsh5_comppublishnum);

		text_detailsh5_collectnum = (TextView) $(R.id.text_detailsh5_collectnum);
		text_detailsh5_yicanyuNum = (TextView) $(R.id.text_detailsh5_yicanyuNum);
		text_detailsh5_compName = (TextView) $(R.id.text_detailsh5_compName);
		text_detailsh5_topicrule = (TextView) $(R.id.text_detailsh5_topicrule);

		text_detailsh5_totalNum = (TextView) $(R.id.text_detailsh5_totalNum);
		text_detailsh5_receive = (TextView) $(R.id.text_detailsh5_receive);

		grid_detailsh5_layout = (LinearLayout) $(R.id.grid_detailsh5_layout);
		text_detailsh5_comppv = (TextView) $(R.id.text_detailsh5_comppv);

		details_tv_commentnum = (TextView) $(R.id.details_tv_commentnum);
		img_detailh5_collect = (ImageView) $(R.id.img_detailh5_collect);
		img_detailh5_comment = (ImageView) $(R.id.img_detailh5_comment);
		img_detailh5_guanzhu = (ImageView) $(R.id.img_detailh5_guanzhu);

		text_detailsh5_title = (TextView) $(R.id.text_detailsh5_title);
		img_detailh5_setting = (ImageView) $(R.id.img_detailh5_setting);
		frame_bottom_layout = (LinearLayout) $(R.id.frame_bottom_layout);

		details_tv_sharenum = (TextView) $(R.id.details_tv_sharenum);
		relative_bg_layout = (RelativeLayout) $(R.id.relative_bg_layout);

		img_detailh5_share = (ImageView) $(R.id.img_detailh5_share);
		tv_detailh5_guanzhu = (TextView) $(R.id.tv_detailh5_guanzhu);

		img_detailh5_back = (ImageView) $(R.id.img_detailh5_back);
		img_detailh5_head = (CircleImageView) $(R.id.img_detailh5_head);
		detail_tv_topicpv = (TextView) $(R.id.detail_tv_topicpv);
		frame_top_layout = (LinearLayout) $(R.id.frame_top_layout);

		mGridView = (GridView) $(R.id.grid_detailsh5_view);
		webView = (WebView) $(R.id.webView);
		time = (TextView) $(R.id.time);
		guanzhu_layout=(LinearLayout) $(R.id.guanzhu_layout);
	}

	// 根据数据适配GridView宽度
	public void setGridView(int size) {
		// Lays the participant strip out as a single row of size columns. The row is size*(40+4)
		// dp wide and each column is 40 dp; the extra 4 dp per item covers the 3 px spacing at
		// densities of 1 or more. For example, 5 participants at density 2.0 give a 5*44*2 = 440
		// px grid with 80 px columns.
		int length = 40;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// The cast truncates toward zero. At density 1.5 with size 3 the width is 3*44*1.5 = 198
		// px exactly.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);
		mGridView.setHorizontalSpacing(3);
		// NO_STRETCH keeps columns at the computed width instead of spreading leftover space
		// across them.
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
	}

	/**
	 * 
	 * 点击事件的具体实现
	 * 
	 */
	public void setClick() {
		// 返回
		img_detailh5_back.setOnClickListener(this);
		// Every registered view is dispatched by id in onClick.
		img_detailh5_head.setOnClickListener(this);
		img_detailh5_collect.setOnClickListener(this);
		img_detailh5_comment.setOnClickListener(this);
		text_detailsh5_receive.setOnClickListener(this);
		grid_detailsh5_layout.setOnClickListener(this);
		img_detailh5_share.setOnClickListener(this);
		img_detailh5_guanzhu.setOnClickListener(this);
		img_detailh5_setting.setOnClickListener(this);
		
		
		// Every item opens the same participant screen, whatever position was tapped. The extra
		// flag depends on the topic's condition key, and other keys send only topicId. It reads
		// topic, which only a successful detail response sets.
		mGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent2 = new Intent(CeshiActivity.this,
								CommentPaticipateH5Activity.class);
						Bundle bundle2 = new Bundle();
						if (topic.getTopicConditionKey().equals("ZHULIQIANG")) {
							bundle2.putString("h5tozhuliqiang", "h5gozhuliqiang");
						}else if (topic.getTopicConditionKey().equals("ZHUANFALING") ||
								topic.getTopicConditionKey().equals("SUIXINLING") ||
								topic.getTopicConditionKey().equals("GUANZHULING")) {
							bundle2.putString("h5tocanyulist", "h5gocanyulist");
						}
						bundle2.putString("topicId", topic.getTopicId() + "");
						intent2.putExtras(bundle2);
						startActivity(intent2);
					}

				});
		
		// The WebView consumes its own touches, so the activity's onTouchEvent never sees taps on
		// the page. Feeding events to a gesture detector while returning false lets the page keep
		// scrolling and following links, while MyGestureListener still toggles the bars on a
		// confirmed single tap.
		final GestureDetectorCompat compat = new GestureDetectorCompat(this,
				new MyGestureListener());
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				compat.onTouchEvent(event);
				return false;
			}
		});
	}

	/**
	 * 初始化数据
	 * 
	 */
	public void initData() {

		myACache = ACache.get(this);
		SysApplication.getInstance().addActivity1(this);
		
		// With no extras, topicId stays "" and ifHasWebData stays false. If extras exist but a key
		// is missing, getString gives null for topicId and intentType.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			topicId = data.getString("topicId");
			intentType = data.getString("type");
			ifHasWebData = data.getBoolean("ifHasWebData");
		}

		// A null account type leaves userId at "" and keeps the claim button visible. Company
		// accounts read a different cached id and never see the claim button.
		accountType = myACache.getAsString("accouttypes");

		if (accountType != null) {
			// 公司账号
			if (accountType.equals("comp")) {
				userId = myACache.getAsString("compuserid");
				text_detailsh5_receive.setVisibility(View.GONE);
			} else {
				userId = myACache.getAsString("userId");
			}
		}
		token = myACache.getAsString("sessionid");

		animation_top_in = AnimationUtils.loadAnimation(this,
				R.anim.top_down_anim);
		animation_top_out = AnimationUtils.loadAnimation(this,
				R.anim.top_out_anim);
		animation_bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up_anim);
		animation_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.bottom_out_anim);

		// 初始化图片加载工具
		SysApplication.initImageLoader(this);

		// The list and adapter must exist before getTopicZhuliList, whose callback clears
		// localList and feeds the adapter.
		localList = new ArrayList<Participate>();
		adapter = new GridViewDetailsH5Adapter(this);
		mGridView.setAdapter(adapter);

		// These four requests run independently and their callbacks can arrive in any order. Only
		// getDetailsInfo sets topic, and the other three send only topicId, userId and token,
		// which are already set.
		getDetailsInfo();// 获取详情信息接口

		// 判断是否已经被收藏
		CollectYesOrNo1();

		// 检查是否有领取资格
		checkReceive();

		// 获取活动助力抢列表
		getTopicZhuliList();

		// 获取帐号信息
		getPerAccount();

		// WebViewClient保证点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		webView.setWebViewClient(new WebViewClient());
		// Hiding both scroll bars keeps the page free of scroll indicators; scrolling itself still
		// works.
		webView.setHorizontalScrollBarEnabled(false);//禁用水平滚动条
		webView.setVerticalScrollBarEnabled(false); //禁用垂直滚动条

		WebSettings webSettings = webView.getSettings();

		//设置webview显示页面的文本编码方式.  
		webView.getSettings().setDefaultTextEncodingName("gbk");

		// With wide viewport and overview mode both off, the page is laid out at the WebView's own
		// width instead of zoomed out to fit a wider layout.
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		
		//设置默认字体的大小  
		webSettings.setDefaultFontSize(18);
		
		// 为了使设置了js的html生效，需要在java代码中调用setJavaScriptEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		
		// SINGLE_COLUMN narrows content to fit the view width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// A cached copy of a page is used whenever one exists, even a stale one; the network is
		// used only on a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		//设置webview进行文件访问  
		webSettings.setAllowFileAccess(true);
		// Scripts may open windows without a user gesture, and images load without a separate
		// request.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);        
		webSettings.setLoadsImagesAutomatically(true);
		
		
		//获取加载进度  
        webView.setWebChromeClient(new WebChromeClient(){     
            // Requests focus for the WebView on every progress step, so the page holds focus once
            // it has loaded.
            @Override  
            public void onProgressChanged(WebView view, int newProgress) {  
            	
                super.onProgressChanged(view, newProgress);  
                view.requestFocus();  
            }  
        });

		
	}
	
	/**
	 * Reached only for touches that no child view consumed. Each ACTION_DOWN flips the bars with
	 * the same steps as MyGestureListener. Returning true claims the whole gesture, so later
	 * events of that touch also come here but only ACTION_DOWN acts.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		event.getX(); 
        event.getY(); 
        //当手指点击位置，弹出各个模块的布局
        switch (event.getAction()) { 
        case MotionEvent.ACTION_DOWN: 
        	if (isboolean) {
        		// Hiding sets the background layer GONE at once while the out animations play on
        		// the bars; showing makes it visible before the in animations start.
        		relative_bg_layout.setVisibility(View.GONE);
        		frame_top_layout.startAnimation(animation_top_out);
        		frame_bottom_layout.startAnimation(animation_bottom_out);
				isboolean = false;
			}else {
				relative_bg_layout.setVisibility(View.VISIBLE);
				frame_top_layout.startAnimation(animation_top_in);
				frame_bottom_layout.startAnimation(animation_bottom_in);
				isboolean = true;
			}
            break; 
        default: 
            break; 
        } 
		return true;
	}
	
	/**
	 * 
	 * 获取详情信息
	 * topic.topicId:topicId
	 * 
	 */
	public void getDetailsInfo() {

		// On first call freelaUVID is still "", so the server gets an empty value. Later calls
		// send the value this response stores.
		String userType = myACache.getAsString("accouttypes");
		String getDetailsUrl = "http://www.server.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("freelaUVID", freelaUVID);
		IRequest.post(this, getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取详情信息页", json);

				// Parses the same "data" object twice, once as Topic and once as Topics; the rule
				// text, counters and time come from Topics and the rest from Topic.
				boolean detailbool = JSONUtils.getBoolean(json, "success", false);
				if (detailbool) {
					jsonDate = JSONUtils.getString(json, "data", null);
					Log.i("jsonDate", jsonDate);
					// 将详情缓存
					myACache.put("xiangqing", jsonDate);

					topic = JSON.parseObject(jsonDate, Topic.class);
					topics = JSON.parseObject(jsonDate, Topics.class);

					// These fields must be stored before the chained calls below, because lookPv,
					// getH5Url and checkFriends send them.
					topic_userId = topic.getUserId() + "";
					topic_userType = topic.getUserType();
					freelaUVID = topic.getFreelaUVID();
					topic_tempId = topic.getTempId();

					// 设置活动规则说明
					setRuleData(topics);
					// 设置转发，pv,评论数
					setTopicNum();
					//获取H5地址
					getH5Url();
					// 查看活动发布者pv
					lookPv();
					// 查看是否为好友
					checkFriends();
					text_detailsh5_title.setText(topic.getTopicTheme());

					// A result of "0" shows the ended label; any other string is shown as
					// remaining time.
					String times = TimeUtils.getCha2(topics.getEndTime(),
							topics.getNewDate());
					if ("0".equals(times)) {
						time.setText("活动已结束");
					}else {
						time.setText("剩余时间:  "+times);
					}

					// Remaining count is topicNum minus receiveNum; for example 100 and 37 show
					// "剩余数量:  63".
					text_detailsh5_totalNum.setText("剩余数量:  "
							+ (topic.getTopicNum() - topic.getReceiveNum()));

					text_detailsh5_collectnum.setText(topic.getFavNum() + "");
					text_detailsh5_compName.setText("发布者:  "
							+ topic.getNickName());
					Log.i("favNum", topic.getFavNum() + "");
					// Writes the cached id only when it differs from the cached value. A null id
					// from the server leaves the cache untouched.
					if (freelaUVID != null) {
						if (!StringUtils.isEquals(freelaUVID,
								myACache.getAsString("freelaUVID"))) {
							myACache.remove("freelaUVID");
							myACache.put("freelaUVID", freelaUVID);
						}
					}
					//发布者头像
					if (topic.getAvatar() != null) {
						String imageUrl = topic.getAvatar() + "";
						ImageLoader.getInstance().displayImage(
								imageUrl, img_detailh5_head,SysApplication.initoptions());
					}
				} else {
					// When success is false, topic stays null on a first load and the chained
					// requests never run.
					Toast.makeText(CeshiActivity.this,
							R.string.network_wushuju, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CeshiActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 刷新详情信息
	 */
	public void getDetailsInfoRefsh() {

		// Repeats the detail request after a collection is added, to pull the new favourite count.
		// Unlike getDetailsInfo it does not update topic_tempId, the rule text, the counters, the
		// H5 page, the publisher pv, the friend state or the publisher name. Only the title, time,
		// remaining count, favourites and avatar are redrawn.
		String userType = myACache.getAsString("accouttypes");
		String getDetailsUrl = "http://www.server.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("freelaUVID", freelaUVID);
		IRequest.post(this, getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取详情信息页", json);

				boolean detailbool = JSONUtils.getBoolean(json, "success", false);
				if (detailbool) {
					jsonDate = JSONUtils.getString(json, "data", null);
					Log.i("jsonDate", jsonDate);
					// 将详情缓存
					myACache.put("xiangqing", jsonDate);

					topic = JSON.parseObject(jsonDate, Topic.class);
					topics = JSON.parseObject(jsonDate, Topics.class);

					topic_userId = topic.getUserId() + "";
					topic_userType = topic.getUserType();
					freelaUVID = topic.getFreelaUVID();

					text_detailsh5_title.setText(topic.getTopicTheme());

					String times = TimeUtils.getCha2(topics.getEndTime(),
							topics.getNewDate());
					if ("0".equals(times)) {
						time.setText("活动已结束");
					}else {
						time.setText("剩余时间:   "+times);
					}

					text_detailsh5_totalNum.setText("剩余数量:   "
							+ (topic.getTopicNum() - topic.getReceiveNum()));

					text_detailsh5_collectnum.setText(topic.getFavNum() + "");
					Log.i("favNum", topic.getFavNum() + "");
					if (freelaUVID != null) {
						if (!StringUtils.isEquals(freelaUVID,
								myACache.getAsString("freelaUVID"))) {
							myACache.remove("freelaUVID");
							myACache.put("freelaUVID", freelaUVID);
						}
					}
					// 发布者头像
					if (topic.getAvatar() != null) {
						String imageUrl = topic.getAvatar() + "";
						ImageLoader.getInstance().displayImage(
								imageUrl, img_detailh5_head,SysApplication.initoptions());
					}
				} else {
					Toast.makeText(CeshiActivity.this,
							R.string.network_wushuju, Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CeshiActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/*
	 * 设置活动规则说明
	 * 
	 */
	public void setRuleData(Topics topic) {
		// The parameter shadows the field of the same name, so everything here reads the Topics
		// object. A blank or unrecognised condition key leaves both rule views as they were.
		if(!StringUtils.isBlank(topic.getTopicConditionKey())){
			if (StringUtils.isEquals(topic.getTopicConditionKey(), "SUIXINLING")) {
				text_detailsh5_topicrule.setText("随心领");
				text_detailsh5_topicruledetail.setText(topic.getRule() + "  仅限" +
						topic.getTopicNum() + "份");
			} else if (StringUtils.isEquals(topic.getTopicConditionKey(), "ZHUANFALING")) {
				text_detailsh5_topicrule.setText("转发领");
				text_detailsh5_topicruledetail.setText(topic.getRule() + "  仅限" +
						topic.getTopicNum() + "份");
			}else if (StringUtils.isEquals(topic.getTopicConditionKey(), "GUANZHULING")) {
				text_detailsh5_topicrule.setText("关注领");
				text_detailsh5_topicruledetail.setText(topic.getRule() + "  仅限" +
						topic.getTopicNum() + "份");
			}else if (StringUtils.isEquals(topic.getTopicConditionKey(), "ZHULIQIANG")) {
				text_detailsh5_topicrule.setText("助力抢");
				// For the help-grab rule, "TOP" chooses the top-ranking wording and any other
				// value the first-come wording. For example lowestNum 5 and topicNum 20 give
				// "TOP领取 最低助力数5个，仅限20份".
				if (StringUtils.isEquals(topic.getZlqRule(), "TOP")) {
					text_detailsh5_topicruledetail.setText("TOP领取 最低助力数" + topic.getLowestNum() + "个，仅限" +
							topic.getTopicNum() + "份");
				}else {
					text_detailsh5_topicruledetail.setText("先到先得 最低助力数" + topic.getLowestNum() + "个，仅限" +
							topic.getTopicNum() + "份");
				}
			}
		}
	}

	/***
	 * 是否收藏，已收藏则取消，否则添加
	 * topicId:topicId userId:userId
	 * 
	 */
	public void CollectYesOrNo() {

		// Asks the server for the current state before toggling, so add or delete follows the
		// server rather than the icon. A false or missing "success" is read as not collected and
		// leads to addCollection.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("userId", userId);
		params.put("token", token);
		IRequest.post(this,
				"http://www.server.example/app/collections!isCollection.action?", params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("是否收藏（进入详情页触发）", json);
						collectYesOrNo = JSONUtils.getBoolean(json, "success", false);
						if (collectYesOrNo) {
							deleteCollection();
						} else {
							addCollection();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}
	
	public void CollectYesOrNo1() {
		
		// Only paints the collect icon: star_big when collected, my_collect otherwise. It changes
		// nothing on the server.
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("userId", userId);
		params.put("token", token);
		IRequest.post(this,
				"http://www.server.example/app/collections!isCollection.action?", params, new RequestListener() {
					
					@Override
					public void requestSuccess(String json) {
						Log.i("是否收藏（进入详情页触发）", json);
						collectYesOrNo = JSONUtils
								.getBoolean(json, "success", false);
						if (collectYesOrNo) {
							img_detailh5_collect.setBackgroundResource(R.drawable.star_big);
						} else {
							img_detailh5_collect.setBackgroundResource(R.drawable.my_collect);
						}
					}
					
					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}


	/***
	 * 取消收藏
	 * 
	 */
	public void deleteCollection() {
		// Any response reaching requestSuccess counts as removed, because the body is only logged.
		// The favourite count text is not refreshed here.
		String isCollection = "http://www.server.example/app/collections!deleteFavonites.action?";
		RequestParams params = new RequestParams();
		params.put("userFavonites.topicId", topicId);
		params.put("userFavonites.userId", userId);
		params.put("token", token);
		IRequest.post(this, isCollection,
				params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("取消收藏", json);
						img_detailh5_collect.setBackgroundResource(R.drawable.my_collect);
						Toast.makeText(CeshiActivity.this,
								R.string.detail_tishi4, Toast.LENGTH_SHORT).show();

					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/***
	 * 添加收藏
	 * 
	 */
	public void addCollection() {
		// On success it refreshes the detail so the favourite count includes the new entry, and
		// switches the icon without waiting for that refresh.
		String isCollection = "http://www.server.example/app/collections!add.action?";
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("userId", userId);
		params.put("token", token);
		IRequest.post(this, isCollection, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("收藏成功", json);
						getDetailsInfoRefsh();
						img_detailh5_collect.setBackgroundResource(R.drawable.star_big);
						Toast.makeText(CeshiActivity.this,
								R.string.detail_tishi5, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/***
	 * 获取活动助力抢列表
	 * 参数：userId:userId participate.topicId:topicId
	 * 
	 */
	public void getTopicZhuliList() {

		// Asks for page 1 with page size 10000 so the whole participant list arrives in one
		// response.
		String insertParticipate = "http://www.server.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "10000");
		IRequest.post(this, insertParticipate,
				params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("活动助力抢列表接口", json);

						try {
							// Clearing first keeps repeated calls, such as the one after
							// insertParticipate, from adding the same participants twice.
							localList.clear();
							ParticipateNum = JSONUtils.getInt(json, "total", null);
							text_detailsh5_yicanyuNum.setText("(已参与:"+
									 ParticipateNum+")");
							if (!StringUtils.isBlank(json)) {
								JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
								if (jsonArray != null && jsonArray.length() > 0) {
									text_detailsh5_yicanyuNum.setVisibility(View.VISIBLE);
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
										Participate participates = JSON.parseObject(js.toString(),
												Participate.class);
										localList.add(participates);
									}
									// The strip is resized to the received item count before the
									// adapter gets the rebuilt list.
									setGridView(jsonArray.length());
									adapter.addendData(localList, true);
									adapter.notifyDataSetChanged();
								} else {
									// An empty or missing "data" array empties the strip and hides
									// the participant count.
									adapter.clearAdapter();
									adapter.notifyDataSetChanged();
									text_detailsh5_yicanyuNum.setVisibility(View.GONE);
								}

							}

						} catch (Exception e) {
							// Any parse failure is only printed, so the strip keeps whatever the
							// loop had added to localList before the failure.
							e.printStackTrace();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 判断是否有领取资格
	 * 
	 */
	public void checkReceive() {

		// Sends userId as both participant and creator. The returned buttonKey maps to labels as
		// follows: b1, b2, b9, b12, b14, b16 and b21 show 立即参与; b10 and b13 show 已领取; b11 and b15
		// show 前往领取; b17 to b20 show 继续发起助力. Keys with no branch leave the label unchanged.
		String checkReceive = "http://www.server.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", topicId);
		params.put("participate.userId", userId);
		params.put("participate.userType", accountType);
		params.put("participate.creator", userId);
		
		IRequest.post(this, checkReceive, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("是否有领取资格", json);
						
						receiveBoolean = JSONUtils.getBoolean(json, "success", false);
						buttonKey = JSONUtils.getString(json, "buttonKey", "0");
						
						if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b1")) {
							text_detailsh5_receive.setText("立即参与");
						}
						//未绑定电话号码
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b2")) {
							// Only this key clears BingPhoneFlag; a later checkReceive with
							// another key does not set it back.
							BingPhoneFlag=false;
							text_detailsh5_receive.setText("立即参与");
						}
						//非法参数
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b3")) {
							text_detailsh5_receive.setText("参数错误");
						}
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b4")) {
							// b4 hides both the follow area and the claim button instead of
							// relabelling.
							guanzhu_layout.setVisibility(View.GONE);
							text_detailsh5_receive.setVisibility(View.GONE);
						}
						//已下架
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b5")) {
							text_detailsh5_receive.setText("已下架");
						}
						//已抢光
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b6")) {
							text_detailsh5_receive.setText("已抢光");
						}
						//未开始
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b7")) {
							text_detailsh5_receive.setText("未开始");
						}
						//已结束
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b8")) {
							text_detailsh5_receive.setText("已结束");
						}
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b9")) {
							text_detailsh5_receive.setText("立即参与");
						}
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b10")) {
							text_detailsh5_receive.setText("已领取");
						}
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b11")) {
							text_detailsh5_receive.setText("前往领取");

						}
						//非好友
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
									(buttonKey, "b12")) {
							text_detailsh5_receive.setText("立即参与");
						}
						//普通领取上限
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b13")) {
							text_detailsh5_receive.setText("已领取");
						}
						//关注领取未关注
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b14")) {
							text_detailsh5_receive.setText("立即参与");
						}
						//关注领取已关注
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b15")) {
							text_detailsh5_receive.setText("前往领取");
						}
						//助力抢参与中
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b16")) {
							text_detailsh5_receive.setText("立即参与");
						}
						//助力抢领取中
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b17")) {
							text_detailsh5_receive.setText("继续发起助力");
						}
						//助力TOP
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b18")) {
							text_detailsh5_receive.setText("继续发起助力");
						}
						//未达到助力数
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b19")) {
							text_detailsh5_receive.setText("继续发起助力");
						}
						//助力抢已领取
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b20")) {
							text_detailsh5_receive.setText("继续发起助力");
						}
						//不在指定范围内
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b21")) {
							text_detailsh5_receive.setText("立即参与");
						}
						//非好友
						else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
								(buttonKey, "b22")) {
								text_detailsh5_receive.setText("非好友");
						}
						
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}
	
	
	private void getH5Url(){
		// The template id comes from the detail response, so this runs only after that response. A
		// failed request or a false "success" leaves the WebView unloaded without any message.
		String getH5 = "http://www.server.example/app/publishs!getTempUrl.action?";
		RequestParams params = new RequestParams();
		params.put("tempId", topic_tempId+"");
		IRequest.post(this, getH5, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("h5信息", json);
						boolean h5sucess = JSONUtils.getBoolean(json, "success", false);
						if (h5sucess) {
							h5Url = JSONUtils.getString(json, "data", null);
							webView.loadUrl(h5Url);
						}
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
	}

	/**
	 * 查看活动发布者pv
	 * 
	 * 
	 */
	public void lookPv() {
		// Queries the publisher, not the viewer, using the publisher id and type from the detail
		// response. Missing counts fall back to 0, so the views then show 0.
		String lookPvNum = "http://www.server.example/app/publishs!getPublisherMessage.action?";
		RequestParams params = new RequestParams();
		params.put("topic.userId", topic_userId);
		params.put("topic.userType", topic_userType);
		IRequest.post(this, lookPvNum, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("发布者的pv,发布数量", json);
						boolean pvsucess = JSONUtils.getBoolean(json, "success", false);
						if (pvsucess) {
							int pvNum = JSONUtils.getInt(json, "pvNum", 0);
							int num = JSONUtils.getInt(json, "num", 0);
							if (!StringUtils.isBlank(num + "")) {
								text_detailsh5_comppublishnum.setText(num + "");
							}
							if (!StringUtils.isBlank(pvNum + "")) {
								text_detailsh5_comppv.setText(pvNum + "");
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}
	

	/**
	 * 查看是否为好友
	 * imOwerName:accountType_userId
	 * imFriendName:topic.userType_topic.userId
	 * 
	 */
	private void checkFriends() {
		// IM names are built as type_id on both sides; for example account type person and user id
		// 12 give "person_12". Without a loaded topic the method does nothing.
		if (topic != null) {
			String addFriends = "http://www.server.example/app/publishs!checkFriend.action?";
			RequestParams params = new RequestParams();
			params.put("imOwerName", accountType + "_" + userId);
			params.put("imFriendName", topic.getUserType() + "_"
					+ topic.getUserId());
			IRequest.post(this, addFriends, params,
					new RequestListener() {

						@Override
						public void requestSuccess(String json) {
							Log.i("是否为好友", json);
							boolean issucess = JSONUtils.getBoolean(json, "success", false);
							if (issucess) {
								// Paints the follow control only: the love icon with 已关注 for
								// friends, lovehui with "+ 关注" otherwise.
								boolean isfriends = JSONUtils.getBoolean(json, "data", false);
								if (isfriends) {
									img_detailh5_guanzhu.setBackgroundResource(R.drawable.love);
									tv_detailh5_guanzhu.setText("已关注");
								} else {
									img_detailh5_guanzhu.setBackgroundResource(R.drawable.lovehui);
									tv_detailh5_guanzhu.setText("+ 关注");
								}
							}
						}

						@Override
						public void requestError(VolleyError e) {
							ToastUtils.show(CeshiActivity.this,
									R.string.network_fuwuqiyichang);

						}
					});
		}

	}

	/**
	 * 查看是否为好友，是则删除好友，否则添加好友
	 * imOwerName:accountType_userId
	 * imFriendName:topic.userType_topic.userId
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void checkFriends1() {
		// Toggles the friendship after re-asking the server. For a friend it deletes the chat
		// contact and shows the company or person wording, depending on the publisher's type;
		// otherwise it hands over to addFriends.
		if (topic != null) {
			String addFriends = "http://www.server.example/app/publishs!checkFriend.action?";
			RequestParams params = new RequestParams();
			params.put("imOwerName", accountType + "_" + userId);
			params.put("imFriendName", topic.getUserType() + "_"
					+ topic.getUserId());
			IRequest.post(this, addFriends, params,
					new RequestListener() {

						@Override
						public void requestSuccess(String json) {
							Log.i("是否为好友", json);
							boolean issucess = JSONUtils.getBoolean(json, "success", false);
							if (issucess) {
								boolean isfriends = JSONUtils.getBoolean(json, "data", false);
								if (isfriends) {
									// 删除好友
									try {
										EMContactManager.getInstance()
												.deleteContact(
														topic.getUserType() + "_"
																+ topic.getUserId());
										if (!StringUtils.isBlank(topic.getUserType()) && 
												StringUtils.isEquals(topic.getUserType(), "comp")) {
											Toast.makeText(CeshiActivity.this, R.string.detail_tishi2,
													Toast.LENGTH_SHORT).show();
										}else {
											Toast.makeText(CeshiActivity.this, R.string.detail_tishi10,
													Toast.LENGTH_SHORT).show();
										}
									} catch (EaseMobException e) {
										// Returning here skips the repaint below, so after a
										// failed delete the control keeps showing 已关注.
										e.printStackTrace();
										ToastUtils.show(CeshiActivity.this,
												R.string.network_fuwuqiyichang);
										return;
									}
									img_detailh5_guanzhu
											.setBackgroundResource(R.drawable.lovehui);
									tv_detailh5_guanzhu.setText("+ 关注");
								} else {
									// 添加好友
									addFriends();
								}
							}
						}

						@Override
						public void requestError(VolleyError e) {
							ToastUtils.show(CeshiActivity.this,
									R.string.network_fuwuqiyichang);

						}
					});
		}
	}

	/**
	 * 添加好友
	 * 
	 */
	private void addFriends() {
		// Asks the server to add the publisher as a friend. It reads topic, so it needs a loaded
		// detail.
		String addFriends = "http://www.server.example/app/chats!AddFriends.action?";
		RequestParams params = new RequestParams();
		params.put("owerName", accountType + "_" + userId);
		params.put("friendName", topic.getUserType() + "_" + topic.getUserId());
		IRequest.post(this, addFriends, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("添加好友成功", json);
						String data=JSONUtils.getString(json, "data", null);
						// The status sits inside the "data" string. "500" is the fallback when it
						// is missing, and only "200" counts as added; any other code leaves the
						// control and participation untouched without a message.
						String statusCode=JSONUtils.getString(data, "statusCode", "500");
						if (statusCode.equals("200")) {
							if (!StringUtils.isBlank(topic.getUserType()) && 
									StringUtils.isEquals(topic.getUserType(), "comp")) {
								Toast.makeText(CeshiActivity.this, R.string.detail_tishi1,
										Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(CeshiActivity.this, R.string.detail_tishi9,
										Toast.LENGTH_SHORT).show();
							}
							// When the follow came from a b12 claim tap, participation is recorded
							// as well. That in turn refreshes the participant list and the claim
							// button.
							if (iszhuan_flag) {
								insertParticipate();
							}
							img_detailh5_guanzhu.setBackgroundResource(R.drawable.love);
							tv_detailh5_guanzhu.setText("已关注");
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * Records a claim with an empty message. On success it passes the returned time and detailsid
	 * to ReceiveSucessActivity and finishes this page; a false "success" shows a failure toast and
	 * keeps the page open.
	 */
	public void save() {

		String insertParticipate = "http://www.server.example/app/publishs!insertDetailes.action?";
		RequestParams params = new RequestParams();
		params.put("participateDetailes.topicId", topicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", accountType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", "");
		IRequest.post(this, insertParticipate,
				params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("判断领取成功", json);
						boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
						if (isSuccess) {
							String getTime = JSONUtils.getString(json, "time", null);
							String detailsid = JSONUtils.getString(json, "detailsid", null);
							Bundle data = new Bundle();
							data.putString("getTime", getTime);
							data.putString("detailsid", detailsid);
							data.putString("h5goticket", "h5toticket");
							data.putString("topicId", topicId);
							openActivity(ReceiveSucessActivity.class, data);
							finish();
						} else {
							Toast.makeText(CeshiActivity.this,
									R.string.detail_tishi8, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * Records participation. A successful insert refreshes both the participant strip and the
	 * claim button; a failed one refreshes only the button, so its label still follows the
	 * server's new state.
	 */
	public void insertParticipate() {

		String insertParticipate = "http://www.server.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", topicId);
		params.put("participate.userId", userId);
		params.put("participate.userType", accountType);
		params.put("participate.creator", userId);

		IRequest.post(this, insertParticipate,
				params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("插入参与记录", json);
						boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
						if (isSuccess) {
							getTopicZhuliList();
							checkReceive();
						} else {
							checkReceive();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * Records participation and then claims through save whatever "success" says. Only a network
	 * error stops before save.
	 */
	public void insertPartisave() {

		String insertParticipate = "http://www.server.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", topicId);
		params.put("participate.userId", userId);
		params.put("participate.userType", accountType);
		params.put("participate.creator", userId);
		IRequest.post(this, insertParticipate,
				params, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("插入参与记录", json);
						boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
						if (isSuccess) {
							save();
						} else {
							save();
						}

					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 初始化分享
	 */
	private void initSocialSDK(final int platform, final UMShareListener shareListener,
			final ArrayList<SnsPlatform> platforms) {
		// Share setup runs in two steps. ShareUtils.initSocialSDK is first called with the topic
		// theme and a default remark, then called again with the plan's title and remark once the
		// share-content response arrives. If that response fails or has no plan, only the first
		// call takes place.
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1);
		ShareUtils.initSocialSDK(CeshiActivity.this, platform, shareListener,
				platforms, topic, topic.getTopicTheme(),
				topic.getThumbnail() + "",
				"我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~", userId);

		TopicInfoTools.getTopicShareContent(CeshiActivity.this,
				topic.getTopicId() + "", new TopicListRequestListener() {

					@Override
					public void requestSuccess(String json) {
						loadingDialog.dismiss();
						Log.i("自定义转发标题数据", json);
						boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
						if (isSuccess) {
							String data = JSONUtils
									.getString(json, "data", "");
							TopicPlan topicPlan = JSON.parseObject(data,
									TopicPlan.class);
							if (topicPlan != null) {
								String shareTitle = "",shareRemark="";
								// Title by plan type: 1 is participant name + content2; 2 is
								// publisher nickname + content2; 3 is content2 alone; 4 is
								// content1 + participant name + content2; 5 is content1 + nickname
								// + content2; 6 is content1 + topic theme. Other or null types use
								// the theme. For example type 4 with "A", "B", "C" gives "ABC". A
								// participant name that getPerAccount has not yet filled is joined
								// as the text "null".
								if (topicPlan.getPlanType() != null && !StringUtils.isBlank(topicPlan
										.getPlanType()+"")) {
									if (topicPlan.getPlanType() == 1) {
										shareTitle = participaterName
												+ topicPlan.getFixedContent2();
									} else if (topicPlan.getPlanType() == 2) {
										shareTitle = topic.getNickName()
												+ topicPlan.getFixedContent2();
									} else if (topicPlan.getPlanType() == 3) {
										shareTitle = topicPlan.getFixedContent2();
									} else if (topicPlan.getPlanType() == 4) {
										shareTitle = topicPlan.getFixedContent1() + participaterName
												+ topicPlan.getFixedContent2();
									} else if (topicPlan.getPlanType() == 5) {
										shareTitle = topicPlan.getFixedContent1()
												+ topic.getNickName()
												+ topicPlan.getFixedContent2();
									} else if (topicPlan.getPlanType() == 6) {
										shareTitle = topicPlan.getFixedContent1()
												+ topic.getTopicTheme();
									}else {
										shareTitle = topic.getTopicTheme();
									}
								} else {
									shareTitle = topic.getTopicTheme();
								}
								// A null or blank remark falls back to the same default text as
								// the first call.
								if (topicPlan.getRemark() != null && !StringUtils.isBlank(topicPlan
										.getRemark())) {
									shareRemark = topicPlan.getRemark();
								}else {
									shareRemark="我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
								}
								ShareUtils
										.initSocialSDK(
												CeshiActivity.this,
												platform,
												shareListener,
												platforms,
												topic, shareTitle,
												topic.getThumbnail() + "",
												shareRemark,
												userId);
							}
						}
					}

					@Override
					public void requestError() {
						ToastUtils.show(CeshiActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});

	}

	/**
	 * 分享的回调
	 */
	private UMShareListener shareListener = new UMShareListener() {
		// Shows one long toast per share result; onStart does nothing.
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(CeshiActivity.this, "成功了", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(CeshiActivity.this, "失败" + t.getMessage(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(CeshiActivity.this, "取消了", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

	};

	/**
	 * 绑定手机号回调
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful return from the phone-binding screen that carries a non-blank
		// KEY_PERSON_PHONE. It then rereads the personal user id, re-runs checkReceive so the
		// claim button reflects the bound phone, and sets BingPhoneFlag again. Results from
		// HelpShareActivity, started with request code 0, fall through untouched.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case BIND_CODE:
				if (data != null) {
					if (!StringUtils.isBlank(data.getStringExtra("KEY_PERSON_PHONE"))) {
						userId = myACache.getAsString("userId");
						checkReceive();
						BingPhoneFlag=true;
					}
				}
				break;

			default:
				break;
			}

			break;

		default:
			break;
		}

	}
	

	// 分享平台列表
	public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

	private void showCustomUI(boolean isDirectShare) {
		// A new window is built on every share tap. A freshly inflated view serves only as the
		// anchor for the window token, and the window is placed at the bottom centre.
		menuWindow = new SharePopupWindow(this,
				itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(getLayoutInflater().inflate(
				R.layout.listitem_topic, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 1.底部位置
		// Must follow the window's creation, because toShare reads the grid from menuWindow's
		// content view.
		toShare();
	}

	/**
	 * 弹窗点击后关闭弹窗
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// the cancel button of whichever of the two windows is open; the other may never have been made
			if (menuWindow != null) menuWindow.dismiss();
			if (settingWindow != null) settingWindow.dismiss();
			switch (v.getId()) {

			}
		}
	};

	public void toShare() {
		// The grid comes from the share window's content, so this needs menuWindow already created
		// by showCustomUI.
		GridView gd_shares = (GridView) menuWindow.getContentView()
				.findViewById(R.id.gd_shares);
		// A transparent selector removes the default highlight on tapped items.
		gd_shares.setSelector(new ColorDrawable(0));
		gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each tap rebuilds the platform list, asks the server to raise the share count,
				// closes the window, and only then sets up the share. The tapped position is
				// passed as the platform argument.
				initPlatforms();
				ShareTopic();
				menuWindow.dismiss();
				initSocialSDK(position, shareListener, platforms);
			}
		});
	}

	private void initPlatforms() {
		// Cleared first so repeated share taps keep exactly five entries, in the order WEIXIN,
		// WEIXIN_CIRCLE, QQ, QZONE, SINA.
		platforms.clear();

		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Bundle bundle = new Bundle();
		// Follows the same paths as the back button. Without web data it opens MainActivity with
		// state 3. With intent type collect it returns RESULT_OK and ifCollect "true" to the
		// caller. With intent type main it opens MainActivity with state 3. Any other case just
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!ifHasWebData) {
				bundle.putInt("state", 3);
				openActivity(MainActivity.class, bundle);
				finish();
			}else {
				if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
					Intent intent = new Intent(this, MyCollectActivity.class);
					intent.putExtra("ifCollect", "true");
					setResult(RESULT_OK, intent);
					finish();
				} else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals
						(intentType, "main")) {
					bundle.putInt("state", 3);
					openActivity(MainActivity.class, bundle);
					finish();
					finish();
				}else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals
						(intentType, "search")) {
					finish();
				}else {
					finish();
				}
			}
		}
		// Returning true for back keeps the default back handling from also running; other keys go
		// to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置转发、浏览、评论数
	 */
	public void setTopicNum() {
		// Missing or blank counts are written as "0" instead of left empty. The share count must
		// stay a number, because ShareTopic parses it to increment it; the pv view gets its "浏览: "
		// prefix only when a value exists.
		TopicInfoTools.getTopicNum(this, topics.getTopicId(),
				new TopicRequestListener() {

					@Override
					public void requestSuccess(JSONObject json) {
						if (json != null) {
							if (!StringUtils.isBlank(JSONUtils.getString(
									json, "transformNum", ""))) {
								details_tv_sharenum.setText(JSONUtils
										.getString(json, "transformNum", ""));
							} else {
								details_tv_sharenum.setText("0");
							}

							if (!StringUtils.isBlank(JSONUtils.getString(json,
									"pv", ""))) {
								detail_tv_topicpv.setText("浏览: "
										+ JSONUtils.getString(json, "pv", ""));
							} else {
								detail_tv_topicpv.setText("0");
							}

							if (!StringUtils.isBlank(JSONUtils.getString(json,
									"commentNum", ""))) {
								details_tv_commentnum.setText(JSONUtils
										.getString(json, "commentNum", ""));
							} else {
								details_tv_commentnum.setText("0");
							}
						}
					}
				});

	}

	@Override
	protected void onPause() {
		// Reloads the page each time the activity pauses, so on return the current page has been
		// loaded again.
		webView.reload();
		super.onPause();
	}
	// 设置菜单的具体实现 弹出不同样式的菜单
	private void showSettingUI(boolean isDirectShare) {
		// Builds a new settings window on every tap, anchored and placed like the share window.
		// makeShare must run after it because it reads settingWindow's content view.
		settingWindow = new SettingPopWindow(this,
				itemsOnClick);
		// 显示窗口
		settingWindow.showAtLocation(getLayoutInflater().inflate(
				R.layout.listitem_topic, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 1.底部位置
		makeShare();
	}

	public void makeShare() {
		GridView gd_shares = (GridView) settingWindow.getContentView()
				.findViewById(R.id.gd_shares);
		gd_shares.setSelector(new ColorDrawable(0));
		gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				
				// Only the first item is wired: it opens the report screen for this topic and
				// closes the window. Taps on other positions do nothing.
				switch (position) {
					case 0:
						Intent intent = new Intent(CeshiActivity.this, CommentPaticipateH5Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("h5tojubao", "h5gojubao");
						bundle.putString("topicId", topic.getTopicId() + "");
						intent.putExtras(bundle);
						startActivity(intent);
						settingWindow.dismiss();
						break;
					default:
						break;
					}
			}
		});
	}


	/**
	 * 增加转发数
	 */
	public void ShareTopic() {

		// Asks the server to count one more share. On success the local count is parsed and raised
		// by one, for example "12" becomes "13", instead of being re-fetched. A failure changes
		// nothing and shows no message.
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("topic.topicType", topic.getTopicType());
		params.put("topic.userId", topic_userId);
		params.put("topic.userType", topic_userType);
		String maiVotifyUrl = "http://www.server.example/app/publishs!transform.action?";
		IRequest.post(this, maiVotifyUrl, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("增加分享数", json);
						boolean success = JSONUtils.getBoolean(json, "success", false);
						if (success) {
							details_tv_sharenum.setText(""
									+ (Integer.parseInt(details_tv_sharenum
											.getText().toString()) + 1));
						}
					}

					@Override
					public void requestError(VolleyError e) {
					}
				});
	}
	
	/**
	 * 获取转发者的相关信息
	 */
	public void getPerAccount() {
		// Always asks with account type "person" and a 5-digit random value. The whole response is
		// parsed as a PerUser to fill participaterName and accountState, and a blank response
		// leaves both unchanged.
		String getPersonUrl = "http://www.server.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountType", "person");
		params.put("randrom", RandomUtils.getRandomNumbers(5));
		IRequest.post(this, getPersonUrl, params,
					new RequestListener() {

						@Override
						public void requestSuccess(String json) {
							com.umeng.socialize.utils.Log.i("获取转发者信息", json);
							if (!StringUtils.isBlank(json)) {
								PerUser perUser=JSON.parseObject(json,PerUser.class);
								participaterName=perUser.getNickname();
								accountState=perUser.getState();
							}
						}

						@Override
						public void requestError(VolleyError e) {
							ToastUtils.show(CeshiActivity.this,
									R.string.network_fuwuqiyichang);
						}
					});
	}
	public void toBingPhone(){
		Toast.makeText(CeshiActivity.this, "绑定手机号就可以马上参与活动啦~", Toast.LENGTH_SHORT).show();
		// The bound result returns to onActivityResult under BIND_CODE.
		Intent intent = new Intent(CeshiActivity.this, PhChangeActivity1.class);
		startActivityForResult(intent, BIND_CODE);
	}
	
	/**
	 * onSingleTapConfirmed fires only once the detector has ruled out a double tap, so a double
	 * tap on the page leaves the bars as they are.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {  
	  
	        @Override  

	        public boolean onSingleTapConfirmed(MotionEvent e) {  
	        	if (isboolean) {
	        		relative_bg_layout.setVisibility(View.GONE);
	        		frame_top_layout.startAnimation(animation_top_out);
	        		frame_bottom_layout.startAnimation(animation_bottom_out);
					isboolean = false;
				}else {
					relative_bg_layout.setVisibility(View.VISIBLE);
					frame_top_layout.startAnimation(animation_top_in);
					frame_bottom_layout.startAnimation(animation_bottom_in);
					isboolean = true;
				}  
	            return true;  
	        }  
	    }  
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.img_detailh5_back:
			// Same navigation rules as the hardware back key in onKeyDown.
			Bundle bundles = new Bundle();
			if (!ifHasWebData) {
				bundles.putInt("state", 3);
				openActivity(MainActivity.class, bundles);
				finish();
			}else {
				if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
					Intent intent = new Intent(this, MyCollectActivity.class);
					intent.putExtra("ifCollect", "true");
					setResult(RESULT_OK, intent);
					finish();
				} else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals
						(intentType, "main")) {
					bundles.putInt("state", 3);
					openActivity(MainActivity.class, bundles);
					finish();
					finish();
				}else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals
						(intentType, "search")) {
					finish();
				}else {
					finish();
				}
			}
			break;
			// 点击设置按钮
		case R.id.img_detailh5_setting:
			// Settings require an allowed account state and a bound phone. State 1 shows a
			// blocking toast, and other states do nothing.
			if (accountState==0 || accountState==2) {
				if (!BingPhoneFlag) {
					toBingPhone();
				} else {
					showSettingUI(false);
				}
			}else if (accountState == 1) {
				ToastUtils.show(this, R.string.square_tishi2);
			}
			break;

			// 点击头像
		case R.id.img_detailh5_head: {
			// The avatar can be tapped before the detail arrives; without a topic there is no
			// publisher to open.
			if (topic == null) {
				break;
			}
			Intent  intent = new Intent(this, CompAndPersonInfoActivity.class);
			Bundle bundle= new Bundle();
			bundle.putString("pubId", topic.getUserId()+"");
			bundle.putString("pubType", topic.getUserType());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}

		// 点击关注按钮
		case R.id.img_detailh5_guanzhu:
			// Follow toggling needs an allowed account state and a bound phone, and runs through
			// checkFriends1, which re-checks the friendship on the server.
			if (accountState==0 || accountState==2) {
				if (BingPhoneFlag) {
					checkFriends1();
				}else {
					toBingPhone();
				}
			}else if (accountState == 1) {
				ToastUtils.show(this, R.string.square_tishi2);
			}
			break;

			// 点击分享按钮
		case R.id.img_detailh5_share:
			// Opens the share window under the same account and phone checks as the other toolbar
			// actions.
			if (accountState==0 || accountState==2) {
				if (BingPhoneFlag) {
					showCustomUI(false);
				}else {
					toBingPhone();
				}
			}else if(accountState == 1){
				ToastUtils.show(this, R.string.square_tishi2);
			}
			
			break;

			// 点击评论按钮
		case R.id.img_detailh5_comment:
			// Opens the comment screen for this topic. It reads topic, so it needs the detail
			// response.
			if (accountState==0 || accountState==2) {
				if (BingPhoneFlag) {
					Intent intent1 = new Intent(CeshiActivity.this, CommentPaticipateH5Activity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("h5tocomment", "h5gocomment");
					bundle1.putString("topicId", topic.getTopicId() + "");
					intent1.putExtras(bundle1);
					startActivity(intent1);
				}else {
					toBingPhone();
				}
			}else if(accountState==1){
				ToastUtils.show(this, R.string.square_tishi2);
			}
			
			break;
			// 点击收藏
		case R.id.img_detailh5_collect:
			// Toggles the collection through CollectYesOrNo, which first asks the server whether
			// the topic is already collected.
			if (accountState==0 || accountState==2) {
				if (BingPhoneFlag) {
					CollectYesOrNo();
				}else {
					toBingPhone();
				}
			}else if (accountState==1) {
				ToastUtils.show(this, R.string.square_tishi2);
			}
			
			break;

			// 点击领取资格按钮
		case R.id.text_detailsh5_receive:
			//按钮Key
			//普通领取
			if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b1")) {
				// A claim tap is dispatched on the buttonKey from the last checkReceive. b1 and b3
				// only show a try-later toast and make no request.
				Toast.makeText(CeshiActivity.this, "哎呀服务器走神啦，请您稍后领取哦~",
						Toast.LENGTH_SHORT).show();
			}
			//未绑定电话号码
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b2")) {
				// Key b2 means no phone is bound, so the tap opens the binding screen, whose
				// result re-runs checkReceive.
				toBingPhone();
			}
			//非法参数
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b3")) {
				 Toast.makeText(CeshiActivity.this, "哎呀服务器走神啦，请您稍后领取哦~",
						 Toast.LENGTH_SHORT).show();
			}
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b4")) {
			}
			//已下架
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b5")) {
				Toast.makeText(CeshiActivity.this, "哎呀来晚啦，下次要早点儿哦~",
						Toast.LENGTH_SHORT).show();
			}
			//已抢光
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b6")) {
				Toast.makeText(CeshiActivity.this, "哎呀来晚啦，下次要早点儿哦~",
						Toast.LENGTH_SHORT).show();
			}
			//未开始
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b7")) {
				Toast.makeText(CeshiActivity.this, "请耐心等待表捉急哦~",
						Toast.LENGTH_SHORT).show();
			}
			//已结束
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b8")) {
				Toast.makeText(CeshiActivity.this, "哎呀来晚啦，下次要早点儿哦~",
						Toast.LENGTH_SHORT).show();
			}
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b9")) {
			}
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b10")) {
				Toast.makeText(CeshiActivity.this, "呃，你已经领取过了呢不要太贪心哦~",
						Toast.LENGTH_SHORT).show();
			}
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b11")) {

				// When the topic asks for extra participant info, participation is recorded and
				// the receive-info form opens. Otherwise insertPartisave records participation and
				// claims at once through save.
				if (topic.getPartInfo() != null && !StringUtils.isBlank(topic
						.getPartInfo())) {
					insertParticipate();
					//前往填写领取信息
					Intent intent = new Intent(this,
							CommentPaticipateH5Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("h5toreceiveinfo", "h5goreceiveinfo");
					bundle.putString("topicId", topicId);
					intent.putExtras(bundle);
					startActivity(intent);
					
				}else {
					insertPartisave();
				}
				
			}
			//非好友
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b12")) {
				// Following is done here and, because iszhuan_flag is now set, a successful follow
				// also records participation.
				Toast.makeText(CeshiActivity.this,
						"正在为你关注TA，马上可以领取啦~", Toast.LENGTH_SHORT).show();
				iszhuan_flag = true;
				addFriends();
			}
			//普通领取上限
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b13")) {
				Toast.makeText(CeshiActivity.this, "呵呵，今天已经到上限了呢，明天早点儿来哦~",
						Toast.LENGTH_SHORT).show();
			}
			//关注领取未关注
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b14")) {
				Toast.makeText(CeshiActivity.this, "嘻嘻，好东东要分享之后才能领取哦~",
						Toast.LENGTH_SHORT).show();
				// Records participation; its callback re-runs checkReceive, so the button label
				// follows the new server state.
				insertParticipate();
			}
			//关注领取已关注
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b15")) {
				// Unlike b11, this branch never calls insertParticipate: it opens the form when
				// participant info is required, and otherwise claims directly through save.
				if (topic.getPartInfo() != null && !StringUtils.isBlank(topic
						.getPartInfo()) ) {
					//前往领取
					Intent intent = new Intent(this,
							CommentPaticipateH5Activity.class);
					Bundle bundle = new Bundle();
					bundle.putString("h5toreceiveinfo", "h5goreceiveinfo");
					bundle.putString("topicId", topicId);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					save();
				}
			}
			//助力抢参与中
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b16")) {
				Toast.makeText(CeshiActivity.this, "即刻发起助力，拼颜值拼人品的时候到啦~",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(CeshiActivity.this, HelpShareActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("topic", topic);
				intent.putExtras(data);
				// Participation is recorded before HelpShareActivity opens with the serialized
				// topic. That screen's result code 0 is not handled in onActivityResult.
				insertParticipate();
				startActivityForResult(intent, 0);
			}
			//助力抢领取中
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b17")) {
				Toast.makeText(CeshiActivity.this, "加油加油，继续转发获取助力吧~",
						Toast.LENGTH_SHORT).show();
			}
			//助力TOP
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b18")) {
			}
			//未达到助力数
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b19")) {
			}
			//助力抢已领取
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b20")) {
			}
			//不在指定范围内
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b21")) {
				Toast.makeText(CeshiActivity.this, "您不在领取范围内哦~",
						Toast.LENGTH_SHORT).show();
			}
			//非好友
			else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals
					(buttonKey, "b22")) {
			}
			
			// Keys with no branch, including the "0" fallback and the null before checkReceive
			// returns, make the tap do nothing.
			break;
		}
	}

}

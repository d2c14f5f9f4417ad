/*
 * Hosts a WebView-based topic detail screen. It fetches the topic's details, ratings, comments,
 * reviews, replies, participant and helper lists, collection state and follow state over HTTP, and
 * pushes each result into the bundled HTML pages by loading javascript: URLs. Startup is a
 * callback chain: getDetailsInfo, then getStarNum, getCommentList and getTopicPic. initData, which
 * configures the WebView and registers the bridge, runs only at the end of that chain. Page
 * scripts call back through the inner DetailsJavaScriptInterface, whose methods post their work to
 * a main-thread handler. Results are parked in activity fields (raw JSON strings, page counters,
 * refresh flags) that network callbacks and bridge methods both read, so each push sends whatever
 * value was stored last.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.SoftKeyboardUtil;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentPaticipateH5Activity extends BaseActivity{
	/**
	 * Static, so the page last chosen by initData is shared by every instance of this screen; it
	 * starts at the detail page asset.
	 */
	public static String url = "file:///android_asset/xiangqing.html";
	/**
	 * Total participant count from the participant list reply, pushed to the page by
	 * sendParticipateNum.
	 */
	private int ParticipateNum;
	private String ZLQNickName;
	private Bundle bundle;
	private String cetUserId;
	private boolean checkFriends;
	private String comInfo;
	private String commentJson;
	private String commentJsonC;
	private String content4;
	private String filePath;
	private boolean getcomsucess;
	/**
	 * Report text received from the page through getText; sendReport posts it as the report
	 * description.
	 */
	public String gettext;
	private String ifZhuLi;
	private boolean insertPromoteSucess;
	private String intentType;
	private String isCollect;
	private String jsonDataj;
	private String jsonDate;
	private String judgeJson;
	private String judgeJsonJ;
	private CustomProgressDialog loadingDialog;
	private int mVisibleHeight;
	private String minePoroteJson;
	private ACache myACache;
	private CustomDialog numDialog;
	private String picJson;
	private String publishMessage;
	private PullToRefreshWebView pullToRefreshWebView;
	private String qr_content;
	private String reMessage;
	private String readJson;
	private boolean receiveBoolean;
	private String receiveInfo;
	private LinearLayout replayLinear;
	private String searchName;
	private String shareType;
	private String starJson;
	private String time3;
	private String token;
	/**
	 * Replaced by each successful details reply; until the first one arrives it is the fresh Topic
	 * created in initView.
	 */
	private Topic topic;
	private String topic_topicType;
	private String topic_userId;
	private String topic_userType;
	private String tupian2;
	private View view;
	/**
	 * Data URI of the launching intent; when present the screen was opened from a link, and the
	 * topic id is taken from its last path segment.
	 */
	private String webData;
	private WebView webView;
	private int width;
	WindowManager wm;
	private String zhuliPerJson;
	private String zhuliTopicJson;
	/**
	 * Created with the no-argument constructor while the activity is constructed, so it is bound
	 * to the main thread's looper; bridge methods post through it to reach that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Claim form text received from the page through the bridge's getReceiveInfo; save() sends it
	 * as the participation message.
	 */
	public String reInfo = "";
	private String topicId = "";
	private String partTopicId = "";
	private String partTopicId2 = "";
	private String name1 = "";
	private String replyJson = "";
	private String userId = "";
	private String accountType = "";
	boolean collectYesOrNo = false;
	/**
	 * Set from the details reply when the topic carries a participate id, and passed on to
	 * getMinePromote.
	 */
	private int participateId = 0;
	private String freelaUVID = "";
	private boolean ifCollect = false;
	private String touchuanJump = "";
	/**
	 * One-shot latch shared by JumpCanYu and JumpCommentList: whichever of them forwards the
	 * pending touchuanJump first clears it, so the jump is acted on at most once per screen
	 * instance.
	 */
	private boolean Jump = true;
	/**
	 * currentPage, currentPageJ and currentPageZ are incremented before each request, so resetting
	 * one of them to 0 makes the next load fetch page 1. currentPageZLQ starts at 1 instead, and
	 * its load-more request first increments it to 2.
	 */
	private int currentPage = 0;
	private int currentPageJ = 0;
	private int currentPageZ = 0;
	/**
	 * Each more-flag is set from the size of the last page: true when that page did not hold
	 * exactly 20 items. It is passed to the page as the second argument of the matching list push.
	 */
	private boolean canyunMore = false;
	private boolean commentCmore = false;
	private boolean judgeJmore = false;
	/**
	 * Refresh flags are set true when a list is reset and sent as the last argument of that list's
	 * next push, which clears them. Only the first page after a reset carries true.
	 */
	private boolean refeshZ = false;
	private boolean refeshC = false;
	private boolean refeshJ = false;
	private boolean refeshZLQ = false;
	private String commentId = "";
	private String commentPersonData = "";
	/**
	 * Becomes true after the first jumpComment, so only later calls clear the cached comment page
	 * before refetching.
	 */
	private boolean click = false;
	private String searchPo = "";
	private String topic_tempId = "";
	private String h5Url = "";
	private String h5comment = "";
	private String h5zhuliq = "";
	private String h5canyulist = "";
	private String h5receiveinfo = "";
	private String h5jubao = "";
	private String canyuJson = "";
	private int currentPageZLQ = 1;
	private String zhuliqiangHeadJson = "";
	/**
	 * Set by pull-to-refresh. While it is true, a helper-list reply also calls zhulitopicqiang,
	 * which ends the refresh animation and clears this flag.
	 */
	private boolean flagju = false;
	/**
	 * Cleared when the eligibility check fails with neither of its tested messages and answers
	 * with buttonKey b2.
	 */
	private boolean BingPhoneFlag = true;

	/**
	 * Reads the launch extras. For a link launch it takes the topic id from the URI and sends the
	 * user to login when no personal or company session id is cached. It then prepares the view
	 * and loading dialog and fires five independent requests: details (which starts the
	 * page-building chain), the first review page, collection state, claim eligibility and the
	 * helper list. Their replies can arrive in any order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_detailspage, null);
		setContentView(view);
		SysApplication.getInstance().addActivity(this);
		// Falls back to an empty Bundle, so the getString calls below return null instead of
		// failing when the intent carries no extras.
		Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		myACache = ACache.get(this);
		topicId = data.getString("topicId");
		h5comment = data.getString("h5tocomment");
		h5zhuliq = data.getString("h5tozhuliqiang");
		h5canyulist = data.getString("h5tocanyulist");
		h5receiveinfo = data.getString("h5toreceiveinfo");
		h5jubao = data.getString("h5tojubao");
		intentType = data.getString("type");
		touchuanJump = data.getString("DetailsJump");
		webData = getIntent().getDataString();
		if (!StringUtils.isBlank(webData)) {
			// Keeps only the text after the last slash, so a data string ending in /1234 gives
			// topicId 1234.
			topicId = webData.substring(webData.lastIndexOf("/") + 1);
			// A link launch needs a cached session of either kind. Without one, login opens and
			// this activity finishes before any view or request is set up.
			if (StringUtils.isBlank(myACache.getAsString("sessionid"))
					&& StringUtils.isBlank(myACache.getAsString("copSessionid"))) {
				openActivity(LoginActivity.class);
				finish();
				return;
			}
		}
		// Builds a per-launch file name from the current time in milliseconds, under the directory
		// chosen by getFileRoot.
		filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		initView();
		// The dialog is created once here. topicNum dismisses it when the counters arrive, and
		// getStarNum dismisses it on a refused rating request.
		if(loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this,
					R.drawable.loading1);
		}
		// Each call below only starts an asynchronous request; none of them waits for another.
		getDetailsInfo();
		getJudgeJ1();
		CollectYesOrNo();
		checkReceive();
		getTopicZhuliList();
	}

	/**
	 * Binds the pull-to-refresh WebView and works out the current user. A pull resets every paging
	 * counter and more-flag, marks every list as refreshed and re-requests each section; flagju
	 * lets the helper-list reply end the refresh animation.
	 */
	public void initView() {
		pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
		pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Reset paging and reload every section of the page
				currentPage = 0;
				currentPageJ = 0;
				currentPageZ = 0;
				currentPageZLQ = 1;
				refeshC = true;
				refeshJ = true;
				refeshZ = true;
				refeshZLQ = true;
				judgeJmore = false;
				commentCmore = false;
				canyunMore = false;
				commentJsonC = "";
				// Makes the next successful getTopicZhuliList reply call zhulitopicqiang, which is
				// the step that calls onRefreshComplete.
				flagju = true;
				getDetailsInforefush();
				CollectYesOrNo();
				checkReceive();
				getCommentList1();
				getStarNumrefush();
				getRePlyDate1();
				checkFriends();
				getTopicZhuliList();
				getJudgeJ();
				getCanyuListZ();
			}
		});
		webView = pullToRefreshWebView.getRefreshableView();
		topic = new Topic();
		replayLinear = (LinearLayout) findViewById(R.id.replayLinear);
		// Company accounts use the cached company user id and every other type uses the personal
		// one. When no account type is cached, userId keeps its empty default.
		accountType = myACache.getAsString("accouttypes");
		if (accountType != null) {
			if (accountType.equals("comp")) {
				userId = myACache.getAsString("compuserid");
			} else {
				userId = myACache.getAsString("userId");
			}
		}
		token = myACache.getAsString("sessionid");
		wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// Screen width in pixels from the default display; sendWidth later sends it to the page.
		width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Returns the app-specific external files directory when external storage is mounted and that
	 * directory resolves. Otherwise it returns the internal files directory.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Called from getTopicPic's success callback, so the WebView is configured only after details,
	 * ratings, the first comment page and pictures have loaded. It loads a page only when one of
	 * the five H5 extras carries its expected value; otherwise it sets the settings and bridge
	 * without calling loadUrl. It runs again whenever getDetailsInfo is re-run, as
	 * insertParticipate does for ZHULIQIANG topics, which re-registers the bridge and reloads the
	 * page.
	 */
	public void initData() {
		if (!StringUtils.isBlank(myACache.getAsString("freelaUVID"))) {
			freelaUVID = myACache.getAsString("freelaUVID");
		}
		if (!StringUtils.isBlank(getIntent().getStringExtra("content"))) {
			qr_content = getIntent().getStringExtra("content");
		}
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		// Pages that declare no charset are decoded as GBK.
		webView.getSettings().setDefaultTextEncodingName("gbk");
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setDefaultFontSize(18);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A cached resource is used whenever present, even if expired; the network is used only on
		// a cache miss.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				view.requestFocus();
			}
		});
		// Page scripts reach the bridge as the global object details, for example
		// details.loadcommentmore(). Each go() call elsewhere creates another instance of the same
		// class.
		webView.addJavascriptInterface(new DetailsJavaScriptInterface(),
				"details");
		// Pick the H5 page requested by the caller
		if (h5comment != null && h5comment.equals("h5gocomment")) {
			// The first comment page is requested before the page loads. Its reply is only stored
			// in commentJsonC, and the page gets it later through getCommentC.
			getCommentListCC();
			url = "file:///android_asset/commentListH5.html";
			webView.loadUrl(url);
		} else if (h5zhuliq != null && h5zhuliq.equals("h5gozhuliqiang")) {
			url = "file:///android_asset/zhuliqiangyicanyu.html";
			webView.loadUrl(url);
		} else if (h5canyulist != null && h5canyulist.equals("h5gocanyulist")) {
			url = "file:///android_asset/canyulist.html";
			// jumpcanyuList posts its work to the handler, so it runs after this method returns
			// and fetches participant page 1 into canyuJson without pushing it.
			go().jumpcanyuList();
			webView.loadUrl(url);
		} else if (h5receiveinfo != null && h5receiveinfo.equals("h5goreceiveinfo")) {
			url = "file:///android_asset/addreciveinfo.html";
			webView.loadUrl(url);
		} else if (h5jubao != null && h5jubao.equals("h5gojubao")) {
			url = "file:///android_asset/jubao.html";
			webView.loadUrl(url);
		}
	}

	/**
	 * Fetches the topic. On success it keeps the raw reply in jsonDataj and the data object in
	 * jsonDate, parses the Topic, caches publisher ids and the visitor id, and starts the follow
	 * check, own-promotion, claim-info and rating requests. The rating request continues the
	 * startup chain toward initData. A reply with success false shows a no-data toast and stops
	 * the chain there.
	 */
	public void getDetailsInfo() {
		String userType = myACache.getAsString("accouttypes");
		String getDetailsUrl = "https://api.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("userType",userType);
		params.put("userId",userId);
		params.put("freelaUVID",freelaUVID);
		IRequest.post(CommentPaticipateH5Activity.this, getDetailsUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取详情信息页", json);
				 boolean detailbool = JSONUtils.getBoolean(json, "success", false);
				 if(detailbool){
					 jsonDate = JSONUtils.getString(json, "data", null);
					 jsonDataj = json;
					 Log.i("jsonDate", jsonDate);
					 topic = JSON.parseObject(jsonDate, Topic.class);
					 topic_topicType = topic.getTopicType();
					 topic_userId = topic.getUserId()+"";
					 topic_userType= topic.getUserType();
					 topic_tempId = topic.getTempId()+"";
					 freelaUVID = topic.getFreelaUVID();
					 Log.i("favNum", topic.getFavNum()+"");
					 // The visitor id returned by the server replaces the cached one only when it
					 // is non-null and differs; later requests send it back as freelaUVID.
					 if (freelaUVID != null && !StringUtils.isEquals(freelaUVID,
								myACache.getAsString("freelaUVID"))) {
						myACache.remove("freelaUVID");
						myACache.put("freelaUVID", freelaUVID);
					 }
					 checkFriends();
					 if(topic.getParticipateId() != null){
						 participateId = topic.getParticipateId();
						 getMinePromote(participateId);
					 }
					 // The data object is also cached under the key xiangqing.
					 myACache.put("xiangqing", jsonDate);
					 if(topic.getPartInfo()!=null){
						 Log.i("partInfo", topic.getPartInfo());
						 getReceiveInfo(topic.getPartInfo());
					 }
                     SimpleDateFormat   sdf   =   new  SimpleDateFormat(  "yyyy-MM-dd HH:mm");
                     Date creatTime = topic.getCreateTime();
                	 Date endTime = topic.getEndTime();
                	 // Whole days between creation and end, using 86,400,000 ms per day with
                	 // integer division, so a span of 3 days 20 hours gives 3. The value is only
                	 // logged.
                	 long days= (endTime.getTime() - creatTime.getTime())/(24 * 60 * 60 * 1000);
                	 Log.i("days", days+"");
                	 getStarNum();
 			 }else{
				 Toast.makeText(CommentPaticipateH5Activity.this, R.string.network_wushuju, 0).show();
			 }
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches rating counts for the topic. A success reply stores its data in starJson and
	 * continues with the first comment page and publisher stats. A reply with success false
	 * dismisses the dialog and stops. A transport error still continues with both requests, so the
	 * chain toward initData survives a network failure here but not a server refusal.
	 */
	public void getStarNum() {
		String getMark = "https://api.example/app/comments!getRankCountMap.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The filter travels as a JSON string in the commentPara form field, for example
		// {"businessId":"1234"}, since topicId is a String.
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取星星", json);
				boolean starbool = JSONUtils.getBoolean(json, "success", false);
				if(starbool){
					starJson = JSONUtils.getString(json, "data", null);
					Log.i("获取星星data", starJson);
					getCommentList();
					lookPv();
				}else{
					loadingDialog.dismiss();
					ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
				getCommentList();
				lookPv();
			}
		});
	}

	/**
	 * Loads the next review page (commentType 1). The counter is incremented first, so after
	 * jumpJudge resets it to 0 this requests page 1, and each loadjudgemore then asks for pages 2,
	 * 3 and so on. The reply replaces judgeJsonJ with that page alone and pushes it with
	 * judgeJmore and refeshJ.
	 */
	public void getJudgeJ() {
		currentPageJ++;
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 1); //0 评论 1评价 2回复
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.currentPage", currentPageJ+"");
		params.put("page.isFlush=true", "true");
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评价列表接口", json);
				judgeJsonJ = JSONUtils.getString(json, "data", null);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				// A full page of 20 reviews sets the flag false; a page of 7 sets it true.
				judgeJmore = jsonArray.length() != 20;
				Log.i("获取评价列表date", judgeJsonJ);
				go().getJudgeInfoJ();
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Initial review load, fixed to page 1. It leaves currentPageJ at 0, so a following getJudgeJ
	 * also requests page 1. Unlike getJudgeJ, it can only set judgeJmore to true and does not
	 * clear it.
	 */
	public void getJudgeJ1() {
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 1);
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.currentPage", "1");
		params.put("page.isFlush=true", "true");
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评价列表接口", json);
				judgeJsonJ = JSONUtils.getString(json, "data", null);
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if(jsonArray.length() != 20){
					judgeJmore = true;
				}
				Log.i("获取评价列表date", judgeJsonJ);
				go().getJudgeInfoJ();
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * First comment page in the startup chain. On success the whole reply is stored in
	 * commentJson, pushed through getComment, and the chain continues to getTopicPic. A refusal or
	 * transport error ends the chain here.
	 */
	public void getCommentList() {
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 0);
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.isFlush", "true");
		params.put("page.currentPage", "1");
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评论列表接口", json);
				 getcomsucess = JSONUtils.getBoolean(json, "success", false);
				if(getcomsucess){
					commentJson = json;
					Log.i("获取评论列表date", commentJson);
					go().getComment();
					getTopicPic();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Load-more for comments. It increments currentPage, then replaces commentJsonC with that page
	 * and pushes it with commentCmore and refeshC. For example, after jumpComment has fetched page
	 * 1, the first call requests page 2.
	 */
	public void getCommentListC() {
		currentPage++ ;
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 0);
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.isFlush", "true");
		params.put("page.currentPage", currentPage+"");
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评论列表接口", json);
				 getcomsucess = JSONUtils.getBoolean(json, "success", false);
				if(getcomsucess){
					commentJsonC = json;
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					commentCmore = jsonArray.length() != 20;
					Log.i("获取评论列表date12", commentJsonC);
					go().getCommentC();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Same request as getCommentListC, but it only stores the page and its more-flag without
	 * pushing. initData and jumpComment use it, and the page then pulls the result through
	 * getCommentC.
	 */
	public void getCommentListCC() {
		currentPage++ ;
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 0);
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		params.put("page.isFlush", "true");
		params.put("page.currentPage", currentPage+"");
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评论列表接口", json);
				 getcomsucess = JSONUtils.getBoolean(json, "success", false);
				if(getcomsucess){
					commentJsonC = json;
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					commentCmore = jsonArray.length() != 20;
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Reloads the first comment page after a refresh or a new comment. It sends no page fields and
	 * sets currentPage to 1, so the next load-more asks for page 2. On success it updates both
	 * commentJson and commentJsonC, pushes both views, and refreshes pictures, counters and
	 * publisher stats through getTopicPicrefush. commentCmore can only be set true here.
	 */
	public void getCommentList1() {
		currentPage = 1;
		String getMark = "https://api.example/app/comments!listComment.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 0);
			object.put("isFlush", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取评论列表接口", json);
				 getcomsucess = JSONUtils.getBoolean(json, "success", false);
				if(getcomsucess){
					commentJsonC = json;
					commentJson = json;
					Log.i("获取评论列表date22", commentJsonC);
					getTopicPicrefush();
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if(jsonArray.length() != 20){
						commentCmore = true;
					}
					go().getCommentC();
					go().getComment();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Posts a top-level comment (commentType 0, parentId 0) as the current user; null or empty
	 * text sends nothing. A success reply reloads page 1 through getCommentList1, which pushes the
	 * new list.
	 */
	public void insertComment(String comInfo) {
		String getMark = "https://api.example/app/comments!insertComment.action?";
		if(comInfo!=null&&!comInfo.isEmpty()){
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 0);
			object.put("content", comInfo);
			object.put("parentId", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara",jsonresult);
		params.put("userType", accountType);
		params.put("userId",userId);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("插入评论接口", json);
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					getCommentList1();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
		}
	}

	/**
	 * Fetches replies under one comment through TopicInfoTools. The parameter shadows the
	 * cetUserId field and is the value sent. On success it first pushes the selected comment's
	 * fields through cetInfo, then the reply list.
	 */
	public void getRePlyDate(String cetUserId) {
		TopicInfoTools.getListReply(this, topicId, userId, accountType, cetUserId, new TopicListRequestListener() {
			@Override
			public void requestSuccess(String json) {
				replyJson = JSONUtils.getString(json, "data", null);
				boolean Replysucess = JSONUtils.getBoolean(json, "success", false) ;
				if(Replysucess){
					go().cetInfo();
					Log.i("回复列表内容", replyJson+"");
					go().getreplay();
				}
			}
			@Override
			public void requestError() {
			}
		});
	}

	/**
	 * Re-fetches replies for the comment id held in the cetUserId field, which commentId or
	 * commentPersonData set, and pushes only the reply list. Until one of those has run, the field
	 * is null.
	 */
	public void getRePlyDate1() {
		TopicInfoTools.getListReply(this, topicId, userId, accountType, cetUserId, new TopicListRequestListener() {
			@Override
			public void requestSuccess(String json) {
				replyJson = JSONUtils.getString(json, "data", null);
				boolean Replysucess = JSONUtils.getBoolean(json, "success", false) ;
				if(Replysucess){
					Log.i("回复列表内容", replyJson+"");
					go().getreplay();
				}
			}
			@Override
			public void requestError() {
			}
		});
	}

	/**
	 * Posts a reply (commentType 2) whose parentId is the selected comment id in cetUserId. Null
	 * or empty text sends nothing; a success reply re-fetches the replies through getRePlyDate1.
	 */
	public void insertReplay(String comInfo) {
		String getMark = "https://api.example/app/comments!insertComment.action?";
		if(comInfo!=null&&!comInfo.isEmpty()){
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
			object.put("commentType", 2);
			object.put("content", comInfo);
			object.put("parentId", cetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara",jsonresult);
		params.put("userType", accountType);
		params.put("userId",userId);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("插入接口", json);
				boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
				if(insertsucess){
					getRePlyDate1();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
		}
	}

	/**
	 * Returns a new bridge instance on each call. The bridge keeps no state of its own, so every
	 * instance pushes the same activity fields.
	 */
	private DetailsJavaScriptInterface go() {
		 return new DetailsJavaScriptInterface();
	}

	/**
	 * Submits the report text in gettext with the session token. The server's msg is toasted
	 * either way; on success the page is also sent back to xiangqing.html through closeWindow.
	 */
	public void sendReport() {
		String getMark = "https://api.example/app/publishs!insertReport.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("report.topicId",topicId);
		params.put("report.userId", userId);
		params.put("report.reportDesc", gettext);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("举报信息", json);
				boolean reportSucess = JSONUtils.getBoolean(json, "success", false);
				String reprotMsg = JSONUtils.getString(json, "msg", null);
			 if(reportSucess){
				 Toast.makeText(CommentPaticipateH5Activity.this, reprotMsg, 0).show();
				 go().closeWindow();
			 }else{
				 Toast.makeText(CommentPaticipateH5Activity.this, reprotMsg, 0).show();
			 }
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Last request in the startup chain. On success it stores picture data in picJson, refreshes
	 * the counters and calls initData to configure the WebView and load the requested page. A
	 * refusal or transport error leaves the screen unconfigured.
	 */
	public void getTopicPic() {
		String getMark = "https://api.example/app/publishs!getTopicPic.action?";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("图片信息", json);
				boolean picbool = JSONUtils.getBoolean(json, "success", false);
				if(picbool){
					picJson = JSONUtils.getString(json, "data", null);
					Log.i("图片data", picJson);
					topicNum();
					initData();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	 /**
	  * Requests the topic's counters. topicId must be a decimal integer string here, since it is
	  * parsed with Integer.parseInt. The reply dismisses and cancels the loading dialog and, when
	  * its text is non-empty, is pushed through readNum.
	  */
	 public void topicNum() {
	        TopicInfoTools.getTopicNum(this, Integer.parseInt(topicId),
					new TopicRequestListener() {
						@Override
						public void requestSuccess(JSONObject json) {
							readJson = json.toString();
							loadingDialog.dismiss();
							loadingDialog.cancel();
							if (!StringUtils.isEmpty(readJson)) {
								Log.i("获取阅读数", readJson);
								go().readNum();
							}
						}
					});
		}

	/**
	 * Asks whether the current user may claim the topic and keeps the raw reply in reMessage for
	 * receiveInfo pushes. A success pushes eligibility and details. On failure, msg is compared
	 * with two specific texts, and every failure also reaches the final block, so the first text
	 * case pushes eligibility twice. The buttonKey check runs only when success is false and
	 * neither text matched.
	 */
	public void checkReceive() {
		String checkReceive = "https://api.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();
    	params.put("participate.topicId", topicId);
    	params.put("participate.userId", userId);
    	params.put("participate.userType", accountType);
    	params.put("participate.creator", userId);
		IRequest.post(CommentPaticipateH5Activity.this, checkReceive, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否有领取资格", json);
				 receiveBoolean = JSONUtils.getBoolean(json, "success", false);
				 String competency = JSONUtils.getString(json, "msg", null);
				 String savekey = JSONUtils.getString(json, "buttonKey", null);
				 reMessage = json;
		         if(receiveBoolean){
		        	 go().receiveInfo();
		        	 go().getDetails();
		         }else if(competency.equals("请继续发起助力")){
		        	 go().receiveInfo();
		        	 Log.i("i", "wocao");
		         }else if(competency.equals("可领取不可转发")){
		        	 go().receiveInfo();
		        	 go().getDetails();
		        	 Log.i("ig", "xifa");
		         }else if(savekey.equals("b2")){
		        	 BingPhoneFlag = false;
		         }
		         if(!receiveBoolean){
		        	 go().receiveInfo();
		        	 go().getDetails();
		         }
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Same eligibility request, but it stores the reply and pushes only receiveInfo, without
	 * details. It runs after an unfollow.
	 */
	public void checkReceive3() {
		String checkReceive = "https://api.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();
    	params.put("participate.topicId", topicId);
    	params.put("participate.userId", userId);
    	params.put("participate.userType", accountType);
    	params.put("participate.creator", userId);
		IRequest.post(CommentPaticipateH5Activity.this, checkReceive, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否有领取资格", json);
				 receiveBoolean = JSONUtils.getBoolean(json, "success", false);
				 reMessage = json;
				 go().receiveInfo();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Same eligibility request. It pushes eligibility and details only when msg equals the first
	 * text tested in checkReceive; otherwise only reMessage and receiveBoolean change.
	 */
	public void checkReceive2() {
		String checkReceive = "https://api.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();
    	params.put("participate.topicId", topicId);
    	params.put("participate.userId", userId);
    	params.put("participate.userType", accountType);
    	params.put("participate.creator", userId);
		IRequest.post(CommentPaticipateH5Activity.this, checkReceive, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否有领取资格", json);
				 receiveBoolean = JSONUtils.getBoolean(json, "success", false);
				 String competency = JSONUtils.getString(json, "msg", null);
				 reMessage = json;
				 if(competency.equals("请继续发起助力")){
					 go().receiveInfo();
					 go().getDetails();
					 Log.i("i", "wocao");
				 }
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Registers the user as a participant, and the counters are refreshed whatever the result. On
	 * success, a ZHULIQIANG topic refreshes the helper list, eligibility and full details, which
	 * re-runs the startup chain through initData; other topics refresh only the list and
	 * eligibility. A reply with success false only re-checks eligibility.
	 */
	public void insertParticipate() {
		String insertParticipate = "https://api.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();
   	    params.put("participate.topicId", topicId);
   	 	params.put("participate.userId", userId);
	   	params.put("participate.userType", accountType);
		params.put("participate.creator", userId);
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否转发，助力，关注 参与成功", json);
				boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
				topicNum();
				if(isSuccess){
					if(topic.getTopicConditionKey().equals("ZHULIQIANG")){
						getTopicZhuliList();
						checkReceive();
						getDetailsInfo();
						Log.i("助力抢插入成功", "成功");
					}else{
						getTopicZhuliList();
						checkReceive();
					}
				}else{
					checkReceive();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Variant used by zhuLiQiangZF. On success, ZHULIQIANG topics refresh the helper list and run
	 * checkReceive2, and other topics run checkReceive. A reply with success false only refreshes
	 * the counters.
	 */
	public void insertParticipate2() {
		String insertParticipate = "https://api.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();
   	    params.put("participate.topicId", topicId);
   	 	params.put("participate.userId", userId);
	   	params.put("participate.userType", accountType);
		params.put("participate.creator", userId);
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否转发，助力，关注2", json);
				boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
				topicNum();
				if(isSuccess){
					if(topic.getTopicConditionKey().equals("ZHULIQIANG")){
						getTopicZhuliList();
						checkReceive2();
						Log.i("助力抢插入成功", "成功");
					}else{
						checkReceive();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Submits the claim with reInfo as its message. On success it opens ReceiveSucessActivity with
	 * the server time, the details id and a fixed h5goticket flag, then finishes this screen. A
	 * refusal shows detail_tishi8.
	 */
	public void save() {
		String insertSave = "https://api.example/app/publishs!insertDetailes.action?";
		RequestParams params = new RequestParams();
		params.put("participateDetailes.topicId", topicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", accountType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", reInfo);
		IRequest.post(CommentPaticipateH5Activity.this, insertSave, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("判断领取成功", json);
				boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
				if(isSuccess){
					String getTime = JSONUtils.getString(json, "time", null);
					String detailsid = JSONUtils.getString(json, "detailsid", null);
					Bundle data = new Bundle();
					data.putString("getTime", getTime);
					data.putString("detailsid", detailsid);
					data.putString("h5goticket", "h5toticket");
					openActivity(ReceiveSucessActivity.class, data);
					finish();
				}else{
					Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi8, 0).show();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Asks the server to add the publisher as a chat friend. Both sides are named as user type and
	 * id joined by an underscore, for example comp_42. Success needs the nested data object to
	 * carry statusCode 200; a missing code defaults to 500 and counts as failure. On success the
	 * page is told and eligibility is re-checked.
	 */
	private void addFriends() {
		String addFriends = "https://api.example/app/chats!AddFriends.action?";
		RequestParams params = new RequestParams();
		params.put("owerName", accountType+"_"+userId);
		params.put("friendName", topic.getUserType()+"_"+topic.getUserId());
		IRequest.post(CommentPaticipateH5Activity.this, addFriends, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("添加好友成功", json);
				if(JSONUtils.getString(JSONUtils.getString(json, "data", null), "statusCode", "500").equals("200")){
					Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi1, 0).show();
					go().friendsYes();
					checkReceive();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Checks whether the user already follows the publisher and pushes the answer through
	 * checkFocus; it does nothing while topic is null. Each details reply calls it, so the follow
	 * state tracks the latest Topic.
	 */
	private void checkFriends() {
		if(topic != null){
		String addFriends = "https://api.example/app/publishs!checkFriend.action?";
		RequestParams params = new RequestParams();
		params.put("imOwerName", accountType+"_"+userId);
		params.put("imFriendName", topic.getUserType()+"_"+topic.getUserId());
		IRequest.post(CommentPaticipateH5Activity.this, addFriends, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否为好友", json);
				checkFriends = JSONUtils.getBoolean(json, "data", false);
				go().checkFocus();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
		}
	}

	/**
	 * Follow toggle started by the page's isFriends. It re-checks the state on the server first,
	 * and that answer decides whether to unfollow or add a friend.
	 */
	private void checkFriends1() {
		String addFriends = "https://api.example/app/publishs!checkFriend.action?";
		RequestParams params = new RequestParams();
		params.put("imOwerName", accountType+"_"+userId);
		params.put("imFriendName", topic.getUserType()+"_"+topic.getUserId());
		IRequest.post(CommentPaticipateH5Activity.this, addFriends, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否为好友", json);
				checkFriends = JSONUtils.getBoolean(json, "data", false);
				// Toggle the follow state: unfollow a friend, otherwise add one
				if(checkFriends){
					try {
						// Unfollowing removes the contact through the Easemob chat SDK directly.
						// If that throws, the page is not updated and only the error toast is
						// shown.
						EMContactManager.getInstance().deleteContact(topic.getUserType()+"_"+topic.getUserId());
					} catch (EaseMobException e) {
						e.printStackTrace();
						ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
						return;
					}
					go().friendsNot();
					checkReceive3();
					Toast.makeText(CommentPaticipateH5Activity.this, "取消关注", 0).show();
				}else{
					addFriends();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches helpers for one participant (partTopicId, set by participateId) as a single page of
	 * up to 1000 and stores the data in zhuliPerJson. It then sends the page to
	 * zhuliqianglist.html; the list itself is pushed only when the page calls zhuliperqiang.
	 */
	public void getZhuliList() {
		String lookPerParticipate = "https://api.example/app/publishs!findTopicPromoteList.action?";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "1000");
		params.put("topicPromote.topicId", topicId);
		params.put("topicPromote.participateId", partTopicId);
		IRequest.post(CommentPaticipateH5Activity.this, lookPerParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("个人助力抢列表接口", json);
				zhuliPerJson = JSONUtils.getString(json, "data", null);
				go().openPerZhuLi();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches the current user's own promotion record by participate id, adding zlqRule FIRST only
	 * when the topic's rule is FIRST. The raw reply is kept for openMinePomorte; nothing is pushed
	 * here.
	 */
	public void getMinePromote(int topicPromoteId) {
		String lookMineParticipate = "https://api.example/app/publishs!findTopicPromoteList.action?";
		RequestParams params = new RequestParams();
		params.put("participate.topicId", topicId);
		params.put("participate.participateId", topicPromoteId+"");
		if(topic.getZlqRule() != null && "FIRST".equals(topic.getZlqRule())){
			params.put("participate.zlqRule", "FIRST");
		}
		IRequest.post(CommentPaticipateH5Activity.this, lookMineParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if(json != null){
					Log.i("自己的助力抢信息", json);
					minePoroteJson = json;
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches the first 20 participants into zhuliqiangHeadJson. A reply with data also refreshes
	 * details and pushes the participant count, the account type and the topic helper list.
	 */
	public void getxiangHead() {
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "20");
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("活动助力抢列表接口", json);
				if(JSONUtils.getString(json, "data", null) != null){
					zhuliqiangHeadJson = JSONUtils.getString(json, "data", null);
					// The total from the reply becomes ParticipateNum.
					ParticipateNum = JSONUtils.getInt(json, "total", null);
					getDetailsInforefush();
					go().sendParticipateNum();
					go().CheckDecisison();
					go().zhulitopicqiang2();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Reloads the first helper page into zhuliTopicJson, sets currentPageZLQ back to 1 and
	 * refreshes details, whose reply pushes details, user id and the data object. It then pushes
	 * the count, the account type and the page number. The full list is pushed only after a
	 * pull-to-refresh (flagju), and that push also ends the refresh animation. A reply without
	 * data changes nothing.
	 */
	public void getTopicZhuliList() {
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "20");
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("活动助力抢列表接口", json);
				if(JSONUtils.getString(json, "data", null) != null){
					zhuliTopicJson = JSONUtils.getString(json, "data", null);
					ParticipateNum = JSONUtils.getInt(json, "total", null);
					currentPageZLQ = 1;
					getDetailsInforefush();
					go().sendParticipateNum();
					go().CheckDecisison();
					go().zlqcurrentpage();
					if(flagju){
						go().zhulitopicqiang();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Increments currentPageZLQ and fetches that page, so right after a reload has set it to 1,
	 * the first call asks for page 2. The reply replaces zhuliTopicJson with that page alone and
	 * pushes the page number and the list.
	 */
	public void getZLQListMore() {
		currentPageZLQ++;
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", currentPageZLQ+"");
		params.put("page.pageSize", "20");
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("活动助力抢列表接口", json);
				if(JSONUtils.getString(json, "data", null) != null){
					zhuliTopicJson = JSONUtils.getString(json, "data", null);
					go().zlqcurrentpage();
					go().zhulitopicqiang();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches the next participant page into canyuJson, sets canyunMore when the page did not hold
	 * exactly 20 entries, and pushes both with refeshZ through getcanyuZ.
	 */
	public void getCanyuListZ() {
		currentPageZ++;
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", currentPageZ+"");
		params.put("page.pageSize", "20");
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("活动助力抢列表接口", json);
				if(JSONUtils.getString(json, "data", null) != null){
					canyuJson = JSONUtils.getString(json, "data", null);
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					canyunMore = jsonArray.length() != 20;
					go().getcanyuZ();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Increments currentPageZ but requests page 1. Called by jumpcanyuList after a reset to 0, it
	 * leaves the counter at 1, so the next loadcanyumore asks for page 2. It stores the reply
	 * without pushing.
	 */
	public void getCanyuListZz() {
		currentPageZ++;
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("page.currentPage", "1");
		params.put("page.pageSize", "20");
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("活动助力抢列表接口", json);
				if(JSONUtils.getString(json, "data", null) != null){
					canyuJson = JSONUtils.getString(json, "data", null);
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					canyunMore = jsonArray.length() != 20;
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Searches participants by nickname. A non-empty result sends the page to searchpomoate.html
	 * and keeps the reply in searchPo; an empty one shows a toast; a reply with success false does
	 * nothing.
	 */
	public void findHelper(String nickName) {
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("participate.nickname", nickName);
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("根据昵称搜索一个活动助力者", json);
				boolean findsucess = JSONUtils.getBoolean(json, "success", false);
				if(findsucess){
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if(jsonArray.length() != 0){
						go().jumpSearch();
						searchPo = json;
					}else{
						Toast.makeText(CommentPaticipateH5Activity.this, "该用户没有参与", 1).show();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Repeats the last search with the nickname that searchHelper stored in searchName and pushes
	 * the result through searchPomote. insertTopicPromote uses it after a successful promotion so
	 * the search view shows the new state.
	 */
	public void findHelper1() {
		String insertParticipate = "https://api.example/app/publishs!findParticipateList.action?";
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("participate.topicId", topicId);
		params.put("participate.nickname", searchName);
		IRequest.post(CommentPaticipateH5Activity.this, insertParticipate, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("根据昵称搜索一个活动助力者1", json);
				boolean findsucess = JSONUtils.getBoolean(json, "success", false);
				if(findsucess){
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if(jsonArray.length() != 0){
						searchPo = json;
						go().searchPomote();
					}else{
						Toast.makeText(CommentPaticipateH5Activity.this, "该用户没有参与", 1).show();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Records the current user as a helper of participant id. The success flag is pushed through
	 * isPoromote either way. On success it refreshes the helper list, repeats the search,
	 * refreshes details and shows a toast; otherwise it toasts the server message, which is also
	 * kept in ifZhuLi.
	 */
	public void insertTopicPromote(String id) {
		String insertTopicPromote = "https://api.example/app/publishs!insertTopicPromote.action?";
		RequestParams params = new RequestParams();
		params.put("topicPromote.topicId", topicId);
		params.put("topicPromote.participateId", id);
		params.put("topicPromote.userToId", userId);
		params.put("topicPromote.sourceId", "2");
		IRequest.post(CommentPaticipateH5Activity.this, insertTopicPromote, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("插入助力抢列表接口", json);
				ifZhuLi = JSONUtils.getString(json, "msg", null);
				insertPromoteSucess = JSONUtils.getBoolean(json, "success", false);
				go().isPoromote();
				if(insertPromoteSucess){
					getTopicZhuliList();
					findHelper1();
					getDetailsInforefush();
					Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi3, 0).show();
				}else{
					Toast.makeText(CommentPaticipateH5Activity.this, ifZhuLi, 0).show();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Fetches the claim information the user filled in earlier, for prefilling the form.
	 * receiveInfo ends up holding the full reply body, because the second assignment replaces the
	 * extracted data; writeReceiveInfo pushes that value.
	 */
	public void getReceiveInfo(String partInfo) {
		String getreceiveinfo = "https://api.example/app/publishs!getUserReceiveInfo.action?";
		RequestParams params = new RequestParams();
		params.put("topic.userId", userId);
		params.put("topic.partInfo", partInfo);
		IRequest.post(CommentPaticipateH5Activity.this, getreceiveinfo, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获领取填写信息，进行回填", json);
				receiveInfo = JSONUtils.getString(json, "data", null);
				receiveInfo = json;
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Collection toggle: it asks for the current state and then deletes or adds. ifCollect records
	 * the state before the toggle until the delete or add callback sets the new one.
	 */
	public void isCollection() {
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("userId", userId);
		params.put("token", token);
		IRequest.post(CommentPaticipateH5Activity.this, "https://api.example/app/collections!isCollection.action?", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否收藏(点击时触发)", json);
				isCollect = json;
				boolean isSuccess = JSONUtils.getBoolean(json, "success",
						false);
				ifCollect = isSuccess;
				if (isSuccess) {
					deleteCollection();
				} else {
					addCollection();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Collection state at launch and on refresh, pushed through the bridge method of the same
	 * name.
	 */
	public void CollectYesOrNo() {
		RequestParams params = new RequestParams();
		params.put("topicId", topicId);
		params.put("userId", userId);
		params.put("token", token);
		IRequest.post(CommentPaticipateH5Activity.this, "https://api.example/app/collections!isCollection.action?", params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("是否收藏（进入详情页触发）", json);
				collectYesOrNo = JSONUtils.getBoolean(json, "success", false);
				ifCollect = collectYesOrNo;
				go().CollectYesOrNo();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Any reply that reaches requestSuccess marks the topic as not collected, tells the page and
	 * shows a toast; the reply body is not inspected.
	 */
	public void deleteCollection() {
		String isCollection = "https://api.example/app/collections!deleteFavonites.action?";
		RequestParams params = new RequestParams();
        params.put("userFavonites.topicId", topicId);
        params.put("userFavonites.userId", userId);
        params.put("token", token);
		IRequest.post(CommentPaticipateH5Activity.this, isCollection, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("取消收藏", json);
				ifCollect = false;
				go().collectNo();
				Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi4, 0)
				.show();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Any reply that reaches requestSuccess marks the topic as collected, tells the page,
	 * refreshes details so the counts follow, and shows a toast.
	 */
	public void addCollection() {
		String isCollection = "https://api.example/app/collections!add.action?";
		RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);
		IRequest.post(CommentPaticipateH5Activity.this, isCollection, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("收藏成功", json);
				ifCollect = true;
				go().collectYes();
				getDetailsInforefush();
				Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi5, 0)
				.show();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Publisher stats, requested with the publisher id and type from the latest details reply;
	 * before one arrives, both values are null. The raw reply is stored and pushed through pubMsg.
	 */
	public void lookPv() {
		String lookPvNum = "https://api.example/app/publishs!getPublisherMessage.action?";
		RequestParams params = new RequestParams();
		params.put("topic.userId", topic_userId);
		params.put("topic.userType", topic_userType);
		IRequest.post(CommentPaticipateH5Activity.this, lookPvNum, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("发布者的pv,发布数量", json);
				publishMessage = json;
				go().pubMsg();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Loads one comment by commentId, copies its fields into those cetInfo pushes, sets cetUserId
	 * to the comment's id and then fetches its replies.
	 */
	public void commentPersonData() {
		String commentPerson = "https://api.example/app/comments!findCommentById.action?";
		RequestParams params = new RequestParams();
		params.put("comment.commentId", commentId);
		IRequest.post(CommentPaticipateH5Activity.this, commentPerson, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("commentPersonData", json);
				commentPersonData = JSONUtils.getString(json, "data", null);
				Comment comment = JSON.parseObject(commentPersonData, Comment.class);
				name1 = comment.getNickname();
				tupian2 = comment.getAvatar();
				time3 = comment.getCreateTime();
				content4 = comment.getContent();
				cetUserId = comment.getCommentId()+"";
				getRePlyDate(cetUserId);
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * On back, a collect launch returns ifCollect to the caller, while main launches and link
	 * launches open MainActivity with state 3 before finishing. Every back press is then consumed:
	 * the WebView goes back a page when it can, else the activity finishes. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		bundle = new Bundle();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
				Intent intent = new Intent(this, MyCollectActivity.class);
				intent.putExtra("ifCollect", ifCollect);
				setResult(RESULT_OK, intent);
				finish();
			} else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "main")) {
				bundle.putInt("state", 3);
				openActivity(MainActivity.class, bundle);
				finish();
				finish();
			} else if (!StringUtils.isBlank(webData)) {
				bundle.putInt("state", 3);
				openActivity(MainActivity.class, bundle);
				finish();
			}
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Reports a share of this topic using the topic type and publisher id and type cached from the
	 * details reply; a success refreshes the counters.
	 */
	public void ShareTopic() {
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("topic.topicType", topic_topicType);
		params.put("topic.userId", topic_userId);
		params.put("topic.userType", topic_userType);
		String maiVotifyUrl = "https://api.example/app/publishs!transform.action?";
		IRequest.post(CommentPaticipateH5Activity.this, maiVotifyUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("增加分享数", json);
				boolean success = JSONUtils.getBoolean(json, "success", false);
				if(success){
					topicNum();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Converts dp to pixels with the screen density. Adding 0.5 rounds to the nearest pixel before
	 * the truncating cast: 10 dp at density 2.75 gives 27.5 + 0.5 = 28, so 28 px.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
       return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Shows a prompt and opens PhChangeActivity1; the page reaches it through toChangePhone.
     */
    public void toBingPhone() {
		Toast.makeText(CommentPaticipateH5Activity.this,
				"绑定手机号就可以马上参与活动啦~", 0).show();
		Intent intent = new Intent(CommentPaticipateH5Activity.this,
				PhChangeActivity1.class);
		startActivity(intent);
	}

	/**
	 * Refresh variant of getStarNum. It only updates starJson and starts no further requests; the
	 * page gets the value through getStar.
	 */
	public void getStarNumrefush() {
		String getMark = "https://api.example/app/comments!getRankCountMap.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId",topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取星星", json);
				boolean starbool = JSONUtils.getBoolean(json, "success", false);
				if(starbool){
					starJson = JSONUtils.getString(json, "data", null);
					Log.i("获取星星data", starJson);
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Refresh variant of getTopicPic. It updates picJson and refreshes the counters and publisher
	 * stats, but does not call initData.
	 */
	public void getTopicPicrefush() {
		String getMark = "https://api.example/app/publishs!getTopicPic.action?";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		IRequest.post(CommentPaticipateH5Activity.this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("图片信息", json);
				boolean picbool = JSONUtils.getBoolean(json, "success", false);
				if(picbool){
					picJson = JSONUtils.getString(json, "data", null);
					Log.i("图片data", picJson);
					topicNum();
					lookPv();
				}
			}

			@Override
			public void requestError(VolleyError e) {
			}
		});
	}

	/**
	 * Refresh variant of getDetailsInfo, with the same request and field updates except
	 * topic_tempId. Instead of starting the rating chain, it pushes the raw details, the user id
	 * with account type, and the data object. Pull-to-refresh, the helper list, promotion and
	 * collection all call it, and each reply again re-runs the follow check and the own-promotion
	 * lookup.
	 */
	public void getDetailsInforefush() {
		String userType = myACache.getAsString("accouttypes");
		String getDetailsUrl = "https://api.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		params.put("userType",userType);
		params.put("userId",userId);
		params.put("freelaUVID",freelaUVID);
		IRequest.post(CommentPaticipateH5Activity.this, getDetailsUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取详情信息页", json);
				 boolean detailbool = JSONUtils.getBoolean(json, "success", false);
				 if(detailbool){
					 jsonDate = JSONUtils.getString(json, "data", null);
					 jsonDataj = json;
					 Log.i("jsonDate", jsonDate);
					 topic = JSON.parseObject(jsonDate, Topic.class);
					 topic_topicType = topic.getTopicType();
					 topic_userId = topic.getUserId()+"";
					 topic_userType= topic.getUserType();
					 freelaUVID = topic.getFreelaUVID();
					 Log.i("收藏数", topic.getFavNum()+"");
					 if (!StringUtils.isEquals(freelaUVID,
								myACache.getAsString("freelaUVID"))) {
						myACache.remove("freelaUVID");
						myACache.put("freelaUVID", freelaUVID);
					 }
					 checkFriends();
					 if(topic.getParticipateId() != null){
						 participateId = topic.getParticipateId();
						 getMinePromote(participateId);
					 }
					 myACache.put("xiangqing", jsonDate);
					 if(topic.getPartInfo()!=null){
						 Log.i("partInfo", topic.getPartInfo());
						 getReceiveInfo(topic.getPartInfo());
					 }
                     SimpleDateFormat   sdf   =   new  SimpleDateFormat(  "yyyy-MM-dd HH:mm");
                     Date creatTime = topic.getCreateTime();
                	 Date endTime = topic.getEndTime();
                	 long days= (endTime.getTime() - creatTime.getTime())/(24 * 60 * 60 * 1000);
                	 Log.i("days", days+"");
                	 go().getDetails();
                	 go().sendUserId();
                	 go().detailsForZLQ();
 			 }else{
				 Toast.makeText(CommentPaticipateH5Activity.this, R.string.network_wushuju, 0).show();
			 }
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(CommentPaticipateH5Activity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String jsString(String value) {
		// A null value becomes the text null. Every caller wraps the result in quotes, so the page
		// receives the string 'null' rather than a JavaScript null.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first, so the backslashes added afterwards for quotes and line
		// breaks are not doubled again: it's becomes it\'s, and a newline becomes \n.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Bridge exposed to page scripts as details. Its methods are called on a WebView thread rather
	 * than the main thread, so each one posts to mHandler, and loadUrl and UI work then run on the
	 * main thread. Push methods inline the stored JSON text as a JavaScript literal, so a null
	 * field arrives as null; plain strings go through jsString inside quotes.
	 */
	final class DetailsJavaScriptInterface {
		    DetailsJavaScriptInterface() {
		        Log.i("aaaa", "create DetailsJavaScriptInterface");
		    }

		    /**
		     * Pushes the raw details reply jsonDataj to Deatils; before the first details reply it
		     * is null.
		     */
		    @JavascriptInterface
		    public void getDetails() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:Deatils("
		                        +jsonDataj+")");
		            }
		        });
		    }

		    /**
		     * Pushes the current review page, the more-flag and the refresh flag. refeshJ is
		     * cleared afterwards, so later pages go out with false.
		     */
		    @JavascriptInterface
		    public void getJudgeInfoJ() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:JudgeInfoJ("+judgeJsonJ+","+judgeJmore+","+refeshJ+")");
		            	refeshJ = false;
		            }
		        });
		    }

		    /**
		     * Pushes the first comment page stored by getCommentList or getCommentList1 to
		     * commentInfo.
		     */
		    @JavascriptInterface
		    public void getComment() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	  webView.loadUrl("javascript:commentInfo("+commentJson+")");
		            }
		        });
		    }

		    /**
		     * Skips the push while commentJsonC is null or holds the empty literal that the reset
		     * code assigns. refeshC is cleared after the first push following a reset.
		     */
		    @JavascriptInterface
		    public void getCommentC() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	if(commentJsonC != null && commentJsonC != ""){
		                 webView.loadUrl("javascript:commentInfoC("+commentJsonC+","+commentCmore+","+refeshC+")");
		                 if(refeshC){
		                	 refeshC = false;
		                 }
		            	}
		            }
		        });
		    }

		    /**
		     * Native comment dialog with input limited to 80 characters. Confirming non-blank text
		     * posts the comment, tells the page to close its comment UI, hides the keyboard and
		     * dismisses the dialog. Blank text keeps the dialog open and shows a toast. Cancel
		     * closes the page UI and the dialog.
		     */
		    @JavascriptInterface
		    public void opcomment() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	numDialog = DialogUtils.getMyInputDialog(
		    					CommentPaticipateH5Activity.this, "发表评论");
		            	 final EditText editText = (EditText) numDialog.getEditText();
		            	 editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
		    			numDialog.setOnPositiveListener(new View.OnClickListener() {
		    				@Override
		    				public void onClick(View v) {
		    					comInfo = editText.getText().toString();
		    					if(!StringUtils.isBlank(comInfo)) {
		    						insertComment(comInfo);
		    						commentDismiss();
		    						SoftKeyboardUtil.closeKeybord(editText, CommentPaticipateH5Activity.this);
		    						numDialog.dismiss();
		    					} else {
		    						Toast.makeText(CommentPaticipateH5Activity.this, "内容不能为空", 0).show();
		    					}
		    				}
		    			});
		    			numDialog.setOnNegativeListener(new View.OnClickListener() {
		    				@Override
		    				public void onClick(View v) {
		    					commentDismiss();
		    					numDialog.dismiss();
		    				}
		    			});
		            }
		        });
		    }

		    /**
		     * Posts a comment typed in the page's own input. refeshC is set at once, so the
		     * getCommentC push that follows the reload marks the list as refreshed.
		     */
		    @JavascriptInterface
		    public void sendcomInfo(final String comInfo) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	insertComment(comInfo);
		            	refeshC = true;
		            }
		        });
		    }

		    /**
		     * Re-pushes the stored first comment page, the same push getComment makes.
		     */
		    @JavascriptInterface
		    public void replyComment() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	  webView.loadUrl("javascript:commentInfo("+commentJson+")");
		            }
		        });
		    }

		    /**
		     * Opens GeocoderActivity with the current Topic as a serializable extra. Unlike most
		     * bridge methods, it does this on the calling thread without posting.
		     */
		    @JavascriptInterface
		    public void getTopicLocation() {
		    	Intent intent = new Intent(CommentPaticipateH5Activity.this,GeocoderActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putSerializable("topic", topic);
		    	intent.putExtras(bundle);
		    	startActivity(intent);
		    }

		    /**
		     * Posts a reply to the comment selected in cetUserId.
		     */
		    @JavascriptInterface
		    public void sendreplayInfo(final String comInfo) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	insertReplay(comInfo);
		            }
		        });
		    }

		    /**
		     * Pushes the raw eligibility reply reMessage to receivezige.
		     */
		    @JavascriptInterface
		    public void receiveInfo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		                 webView.loadUrl("javascript:receivezige("+reMessage+")");
		            }
		        });
		    }

		    /**
		     * Pushes the message stored by the last insertTopicPromote.
		     */
		    @JavascriptInterface
		    public void ZhuLiInfo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		                 webView.loadUrl("javascript:ifZhuLi("+ifZhuLi+")");
		            }
		        });
		    }

		    /**
		     * Opens the phone-binding screen on the main thread.
		     */
		    @JavascriptInterface
		    public void toChangePhone() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	toBingPhone();
		            }
		        });
		    }

		    /**
		     * Pushes the picture data stored by getTopicPic or getTopicPicrefush.
		     */
		    @JavascriptInterface
		    public void getThemeImg() {
		        mHandler.post(new Runnable() {
		            public void run() {
		                 webView.loadUrl("javascript:setSuoluetu ("+picJson+")");
		            }
		        });
		    }

		    /**
		     * Pushes the rating data stored in starJson.
		     */
		    @JavascriptInterface
		    public void getStar() {
		        mHandler.post(new Runnable() {
		            public void run() {
		                 webView.loadUrl("javascript:getStar1("+starJson+")");
		            }
		        });
		    }

		    //举报信息
		    @JavascriptInterface
		   	 public void getText(final String reportinfo) {
		    	// Stores the report text and sends it only when it is non-null and non-empty;
		    	// otherwise it shows detail_tishi6.
		    	mHandler.post(new Runnable() {
		    		public void run() {
		    			 gettext = reportinfo;
		    			 if(gettext!=null&&!gettext.equals("")){
		    				 sendReport();
		    			 }else{
		    				 Toast.makeText(CommentPaticipateH5Activity.this,
		    						    R.string.detail_tishi6, 0).show();
		    			 }
		    		}
		    	});
		    	}

		    @JavascriptInterface
		   	 public void getReceiveInfo(final String receiveInfo) {
		    	// Stores the claim form text that save() sends. A null value shows detail_tishi7
		    	// but is still stored.
		    	mHandler.post(new Runnable() {
		    		public void run() {
		    			 reInfo = receiveInfo;
		    			if(reInfo==null){
		    			  Toast.makeText(CommentPaticipateH5Activity.this, R.string.detail_tishi7, 0).show();
		    			}
		    			Log.i("qq", receiveInfo + "");
		    		}
		    	});
		    	}

		    /**
		     * Shows a prompt, registers participation through insertParticipate2 and opens
		     * HelpShareActivity for a result with the current Topic. The registration request and
		     * the new screen proceed independently.
		     */
		    @JavascriptInterface
		    public void zhuLiQiangZF() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this,
		            			"即刻发起助力，拼颜值拼人品的时候到啦~", 0).show();
		            	Intent intent = new Intent();
		            	intent.setClass(CommentPaticipateH5Activity.this, HelpShareActivity.class);
		            	Bundle bundle = new Bundle();
		            	bundle.putSerializable("topic", topic);
		            	intent.putExtras(bundle);
		            	insertParticipate2();
		            	startActivityForResult(intent, 0);
		            }
		        });
		    }

		    /**
		     * Pushes the per-participant helper list stored by getZhuliList.
		     */
		    @JavascriptInterface
		    public void zhuliperqiang() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:perzhuliqiang("+zhuliPerJson+")");
		            }
		        });
		    }

		    /**
		     * Ends the pull-to-refresh animation and pushes the current helper page with
		     * refeshZLQ, then clears refeshZLQ and flagju.
		     */
		    @JavascriptInterface
		    public void zhulitopicqiang() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	pullToRefreshWebView.onRefreshComplete();
		            	webView.loadUrl("javascript:topiczhuliqiang("+zhuliTopicJson+","+refeshZLQ+")");
		            	refeshZLQ = false;
		            	flagju = false;
		            }
		        });
		    }

		    /**
		     * Pushes the helper list without flags and without touching the refresh state.
		     */
		    @JavascriptInterface
		    public void zhulitopicqiang2() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:topiczhuliqiang2("+zhuliTopicJson+")");
		            }
		        });
		    }

		    /**
		     * Pushes the total participant count.
		     */
		    @JavascriptInterface
		    public void sendParticipateNum() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:ParticipateNum("+ParticipateNum+")");
		            }
		        });
		    }

		    /**
		     * Reloads the first helper page. currentPageZLQ is set to 1 right away, and again when
		     * the reply arrives.
		     */
		    @JavascriptInterface
		    public void showZhuLiQiang() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getTopicZhuliList();
		            	currentPageZLQ = 1;
		            }
		        });
		    }

		    /**
		     * The id is stored before getZhuliList because that request reads partTopicId. The
		     * nickname is kept for addNickName.
		     */
		    @JavascriptInterface
		    public void participateId(final String particId, final String nickname) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	partTopicId = particId;
		            	getZhuliList();
		            	ZLQNickName = nickname;
		            }
		        });
		    }

		    /**
		     * The page passes the selected comment's fields, which are stored for cetInfo; userid
		     * also becomes cetUserId for replies. The reply fetch then pushes cetInfo followed by
		     * the reply list.
		     */
		    @JavascriptInterface
		    public void commentId(final String name, final String tupian, final String time, final String content, final String userid) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	name1 = name;
		            	tupian2 = tupian;
		            	time3 = time;
		            	content4 = content;
		            	cetUserId = userid;
		            	getRePlyDate(userid);
		            }
		        });
		    }

		    /**
		     * Each value is escaped with jsString and placed inside single quotes.
		     */
		    @JavascriptInterface
		    public void cetInfo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:cetperinfo('"+jsString(name1)+"','"+jsString(tupian2)+"','"+jsString(time3)+"','"+jsString(content4)+"','"+jsString(cetUserId)+"')");
		            }
		        });
		    }

		    /**
		     * Pushes the reply list stored in replyJson.
		     */
		    @JavascriptInterface
		    public void getreplay() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:replayList("+replyJson+")");
		            }
		        });
		    }

		    /**
		     * Pushes the counters stored by topicNum.
		     */
		    @JavascriptInterface
		    public void readNum() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:getReadNum("+readJson+")");
		            }
		        });
		    }

		    /**
		     * Submits the claim through save() with the current reInfo; inSertGet does the same.
		     */
		    @JavascriptInterface
		    public void nullReceiveInfo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	save();
		            }
		        });
		    }

		    /**
		     * Registers participation through insertParticipate.
		     */
		    @JavascriptInterface
		    public void inSertCanYu() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	insertParticipate();
		            }
		        });
		    }

		    //领取
		    @JavascriptInterface
		    public void inSertGet() {
		        // Submits the claim through save(), the same as nullReceiveInfo.
		        mHandler.post(new Runnable() {
		            public void run() {
		            	save();
		            }
		        });
		    }

		    /**
		     * Pushes the current account type, escaped, to panduantype.
		     */
		    @JavascriptInterface
		    public void CheckDecisison() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:panduantype('"+jsString(accountType)+"')");
		            }
		        });
		    }

		    /**
		     * Adds the publisher as a friend directly, without the prior state check that
		     * isFriends makes.
		     */
		    @JavascriptInterface
		    public void addCompFriends() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	addFriends();
		            }
		        });
		    }

		    /**
		     * Records the current user as a helper of the given participant id.
		     */
		    @JavascriptInterface
		    public void insertProme(final String particId) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	insertTopicPromote(particId);
		            }
		        });
		    }

		    /**
		     * Reloads the first helper page.
		     */
		    @JavascriptInterface
		    public void reFreshTopicZL() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getTopicZhuliList();
		            }
		        });
		    }

		    /**
		     * Sends the page to zhuliqianglist.html, resolved relative to the current page;
		     * openPerZhuLi1 does the same.
		     */
		    @JavascriptInterface
		    public void openPerZhuLi() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:window.location.href=\"zhuliqianglist.html\"");
		            }
		        });
		    }

		    @JavascriptInterface
		    public void openPerZhuLi1() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:window.location.href=\"zhuliqianglist.html\"");
		            }
		        });
		    }

		    /**
		     * Pushes the user's own promotion reply; it stays null until getMinePromote has
		     * answered.
		     */
		    @JavascriptInterface
		    public void openMinePomorte() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:minepomorte("+minePoroteJson+")");
		            }
		        });
		    }

		    /**
		     * Pushes the prefill data stored by getReceiveInfo.
		     */
		    @JavascriptInterface
		    public void writeReceiveInfo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:writeReceive("+receiveInfo+")");
		            }
		        });
		    }

		    /**
		     * Sends the page to the report page.
		     */
		    @JavascriptInterface
		    public void gojubaoWindow() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:window.location.href=\"jubao.html\"");
		            }
		        });
		    }

		    /**
		     * Sends the page to the search result page.
		     */
		    @JavascriptInterface
		    public void jumpSearch() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:window.location.href=\"searchpomoate.html\"");
		            }
		        });
		    }

		    /**
		     * Pushes the last search reply stored in searchPo to writeReceive1.
		     */
		    @JavascriptInterface
		    public void searchPomote() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:writeReceive1("+searchPo+")");
		            }
		        });
		    }

		    /**
		     * Steps the page back in its own history.
		     */
		    @JavascriptInterface
		    public void goback() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:history.back(-1)");
		            }
		        });
		    }

		    /**
		     * Returns the page to xiangqing.html; sendReport uses it after a successful report.
		     */
		    @JavascriptInterface
		    public void closeWindow() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:window.location.href=\"xiangqing.html\"");
		            }
		        });
		    }

		    /**
		     * Closes the screen the way the back key does: a collect launch sets the result, a
		     * main launch opens MainActivity with state 3, and the activity finishes in every
		     * case.
		     */
		    @JavascriptInterface
		    public void closeDetails() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
		            		Intent intent = new Intent(CommentPaticipateH5Activity.this, MyCollectActivity.class);
		            		intent.putExtra("ifCollect", ifCollect);
		            		setResult(RESULT_OK, intent);
		            	} else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "main")) {
		            		bundle = new Bundle();
		            		bundle.putInt("state", 3);
		            		openActivity(MainActivity.class, bundle);
		            		finish();
		            	}
		            	finish();
		            }
		        });
		    }

		    /**
		     * Pushes the collection state found at launch or refresh.
		     */
		    @JavascriptInterface
		    public void CollectYesOrNo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:CollectionYes("+collectYesOrNo+")");
		            }
		        });
		    }

		    /**
		     * Starts the collection toggle through isCollection.
		     */
		    @JavascriptInterface
		    public void isCollect() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	isCollection();
		            }
		        });
		    }

		    /**
		     * Tells the page that the topic is now collected.
		     */
		    @JavascriptInterface
		    public void collectYes() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:yesCollection()");
		            }
		        });
		    }

		    /**
		     * Tells the page that the topic is no longer collected.
		     */
		    @JavascriptInterface
		    public void collectNo() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:noCollection()");
		            }
		        });
		    }

		    /**
		     * Tells the page that the publisher is now followed.
		     */
		    @JavascriptInterface
		    public void friendsYes() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:yesFriends()");
		            }
		        });
		    }

		    /**
		     * Tells the page that the publisher is no longer followed.
		     */
		    @JavascriptInterface
		    public void friendsNot() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:notFriends()");
		            }
		        });
		    }

		    /**
		     * Pushes the nickname that participateId stored, escaped inside quotes.
		     */
		    @JavascriptInterface
		    public void addNickName() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:addnickName('"+jsString(ZLQNickName)+"')");
		            }
		        });
		    }

		    /**
		     * Pushes the success flag of the last insertTopicPromote.
		     */
		    @JavascriptInterface
		    public void isPoromote() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:isPomoteSucess("+insertPromoteSucess+")");
		            }
		        });
		    }

		    /**
		     * Stores the share id chosen in the page.
		     */
		    @JavascriptInterface
		    public void shareType(final String shareId) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	shareType = shareId;
		            }
		        });
		    }

		    /**
		     * Pushes whether the participant list page was opened directly, as the raw extra
		     * value; a missing extra arrives as 'null'. The next three methods do the same for
		     * comments, reports and the helper list.
		     */
		    @JavascriptInterface
		    public void canyuH5back() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:canyuisH5('"+jsString(h5canyulist)+"')");
		            }
		        });
		    }

		    @JavascriptInterface
		    public void commentH5back() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:commentisH5('"+jsString(h5comment)+"')");
		            }
		        });
		    }

		    @JavascriptInterface
		    public void jubaoH5back() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:jubaoisH5('"+jsString(h5jubao)+"')");
		            }
		        });
		    }

		    @JavascriptInterface
		    public void zhulqH5back() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:zhulqisH5('"+jsString(h5zhuliq)+"')");
		            }
		        });
		    }

		    /**
		     * Pushes the publisher stats stored by lookPv.
		     */
		    @JavascriptInterface
		    public void pubMsg() {
		        mHandler.post(new Runnable() {
		            public void run() {
		                 webView.loadUrl("javascript:publishmsg("+publishMessage+")");
		            }
		        });
		    }

		    /**
		     * Pushes the data object jsonDate from the latest details reply.
		     */
		    @JavascriptInterface
		    public void detailsForZLQ() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:detailsForZ("+jsonDate+")");
		            }
		        });
		    }

		    /**
		     * Pushes the user id and account type as escaped, quoted strings.
		     */
		    @JavascriptInterface
		    public void sendUserId() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	    webView.loadUrl("javascript:useUserId('"+jsString(userId) +"','"+jsString(accountType)+"')");
		            }
		        });
		    }

		    /**
		     * The user id goes in unquoted, so a numeric id arrives as a number, and an empty id
		     * leaves the call without an argument.
		     */
		    @JavascriptInterface
		    public void sendUserId2() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	    webView.loadUrl("javascript:useUserId2("+userId+")");
		            }
		        });
		    }

		    /**
		     * Tells the page to close its comment input.
		     */
		    @JavascriptInterface
		    public void commentDismiss() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:comDismiss()");
		            }
		        });
		    }

		    /**
		     * Stores the nickname so findHelper1 can repeat the search after a promotion, then
		     * runs the search.
		     */
		    @JavascriptInterface
		    public void searchHelper(final String nickName) {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	searchName = nickName;
		            	findHelper(nickName);
		            	Log.i("nickname", nickName);
		            }
		        });
		    }

		    /**
		     * Pushes on every call: the argument is notGet only while that jump is pending and
		     * unused, otherwise it is empty. The latch is shared with JumpCommentList.
		     */
		    @JavascriptInterface
		    public void JumpCanYu() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	String notGet = "";
		            	// Forward the "notGet" jump only once
		            	if(StringUtils.isEquals("notGet", touchuanJump) && Jump){
		            		notGet = "notGet";
		            		Jump = false;
		            	}
		            	webView.loadUrl("javascript:JumpZhuLiList('"+notGet+"')");
		            }
		        });
		    }

		    /**
		     * Pushes only while a comment jump is pending and the shared latch is still set, and
		     * clears the latch when it does.
		     */
		    @JavascriptInterface
		    public void JumpCommentList() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	if(StringUtils.isEquals("comment", touchuanJump) && Jump){
		            		String comment = "comment";
		            		webView.loadUrl("javascript:JumpComment('"+comment+"')");
		            		Jump = false;
		            	}
		            }
		        });
		    }

		    /**
		     * Pushes the follow state found by the last friend check.
		     */
		    @JavascriptInterface
		    public void checkFocus() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:checkFocus("+checkFriends+")");
		            }
		        });
		    }

		    /**
		     * Starts the follow toggle through checkFriends1.
		     */
		    @JavascriptInterface
		    public void isFriends() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	checkFriends1();
		            }
		        });
		    }

		    /**
		     * Pushes the screen width in pixels that initView read.
		     */
		    @JavascriptInterface
		    public void sendWidth() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:widthLock("+width+")");
		            }
		        });
		    }

		    /**
		     * Requests the next comment page; its reply is pushed with the more-flag.
		     */
		    @JavascriptInterface
		    public void loadcommentmore() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getCommentListC();
		            }
		        });
		    }

		    /**
		     * Requests the next review page through getJudgeJ.
		     */
		    @JavascriptInterface
		    public void loadjudgemore() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getJudgeJ();
		            }
		        });
		    }

		    /**
		     * Resets comment paging and marks a refresh before fetching page 1. The first call
		     * keeps any cached page, while later calls clear it, so getCommentC does not push an
		     * old page before the new reply arrives.
		     */
		    @JavascriptInterface
		    public void jumpComment() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	currentPage = 0;
		            	if(click){
		            		commentJsonC = "";
		            	}
		            	click = true;
		            	refeshC = true;
		            	getCommentListCC();
		            }
		        });
		    }

		    /**
		     * Resets the review counter to 0 and marks a refresh, so getJudgeJ requests page 1 and
		     * its push carries refeshJ true.
		     */
		    @JavascriptInterface
		    public void jumpJudge() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	currentPageJ = 0;
		            	refeshJ = true;
		            	judgeJsonJ = "";
		            	getJudgeJ();
		            }
		        });
		    }

		    //跳转个人主页或者企业主页
		    @JavascriptInterface
		    public void jumpComandPerson() {
		        // Opens the publisher's profile with the publisher id and type from the current
		        // Topic.
		        mHandler.post(new Runnable() {
		            public void run() {
		    			Intent intent = new Intent(CommentPaticipateH5Activity.this,CompAndPersonInfoActivity.class);
		    			Bundle bundle = new Bundle();
		    			bundle.putString("pubId", topic.getUserId()+"");
		    			bundle.putString("pubType", topic.getUserType());
		    			intent.putExtras(bundle);
				    	startActivity(intent);
		            }
		        });
		    }

		    /**
		     * Each ToastbN method shows one fixed message on the main thread and does nothing
		     * else.
		     */
		    @JavascriptInterface
		    public void Toastb5b6() {
		        mHandler.post(new Runnable() {
		            public void run() {
	            	Toast.makeText(CommentPaticipateH5Activity.this, "哎呀来晚啦，下次要早点儿哦~", 0).show();
		            }
		        });
		    }

		    @JavascriptInterface
		    public void Toastb7() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this, "活动未开始—请耐心等待表捉急哦~", 0).show();
		            }
		        });
		    }

		    @JavascriptInterface
		    public void Toastb12() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this, "正在为你关注TA，马上可以领取啦~", 0).show();
		            }
		        });
		    }

		    @JavascriptInterface
		    public void Toastb10() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this, "呃，你已经领取过了呢不要太贪心哦~", 0).show();
		            }
		        });
		    }

		    @JavascriptInterface
		    public void Toastb13() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this, "呵呵，今天已经到上限了呢，明天早点儿来哦~", 0).show();
		            }
		        });
		    }

		    @JavascriptInterface
		    public void Toastb17() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(CommentPaticipateH5Activity.this, "加油加油，继续转发获取助力吧~", 0).show();
		            }
		        });
		    }

		    /**
		     * Resets participant paging and marks a refresh, then fetches page 1 into canyuJson
		     * without pushing it; getcanyuZ pushes it later.
		     */
		    @JavascriptInterface
		    public void jumpcanyuList() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	refeshZ = true;
		            	canyuJson = "";
		            	currentPageZ = 0;
		            	getCanyuListZz();
		            }
		        });
		    }

		    /**
		     * Pushes the stored participant page with its more-flag and refresh flag, then clears
		     * refeshZ.
		     */
		    @JavascriptInterface
		    public void getcanyuZ() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:canyuZ("+canyuJson+","+canyunMore+","+refeshZ+")");
		            	refeshZ = false;
		            }
		        });
		    }

		    /**
		     * Requests the next participant page, which is pushed on arrival.
		     */
		    @JavascriptInterface
		    public void loadcanyumore() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getCanyuListZ();
		            }
		        });
		    }

		    /**
		     * Requests the next helper page through getZLQListMore.
		     */
		    @JavascriptInterface
		    public void loadMoreZlq() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	getZLQListMore();
		            }
		        });
		    }

		    /**
		     * Pushes the helper page number as a quoted string, for example '2'.
		     */
		    @JavascriptInterface
		    public void zlqcurrentpage() {
		        mHandler.post(new Runnable() {
		            public void run() {
		            	webView.loadUrl("javascript:currentPages('"+currentPageZLQ+"')");
		            }
		        });
		    }
	}
}

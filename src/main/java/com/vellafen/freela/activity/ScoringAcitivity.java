/*
 * Hosts a local HTML form in a WebView and moves the user's receive details between that page and
 * the server. Setup reads the user id and type from ACache and the topic id and part info from the
 * intent extras. It then starts a POST for previously saved receive info and loads the page with a
 * bridge named details. The page requests that data through writeReceiveInfo, hands back the
 * user's input through getReceiveInfo, and triggers saving through inSertGet. Every bridge call is
 * posted to mHandler, and writeRequested defers the write when the page asks before the fetch
 * answers.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/** 
 *  领取信息填写的webview页面
 */
public class ScoringAcitivity extends BaseActivity {

	private WebView webView;
	/**
	 * Created with the activity on the main thread, so runnables posted by the bridge methods run
	 * there instead of on the WebView thread that calls into Java from JavaScript.
	 */
	private Handler mHandler = new Handler();
	private static ACache myACache;
	private String userType;// 当前用户类型
	private String userId;
	private String topicId;
	/**
	 * Raw JSON from the getUserReceiveInfo request. It stays null until that request succeeds,
	 * which lets writeReceiveInfo tell data that has not arrived from data that arrived but cannot
	 * be parsed.
	 */
	private String receiveInfo;// 领取条件详情
	/**
	 * True only while the page has asked for its fields and the fetch has not answered yet. The
	 * success callback clears it so the data is written once.
	 */
	private boolean writeRequested;
	public static String url = "file:///android_asset/addreciveinfo.html";
	private String ischild="";
	private String rePartInfo="";
	/**
	 * Text the page last handed over through the bridge. save sends it as the message, so it is
	 * still empty if the page never called getReceiveInfo.
	 */
	public String reInfo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scoring_acitivity);
		init();
	}

	//初始化
	private void init() {
		myACache = ACache.get(this);
		userId = myACache.getAsString("userId");
		userType = myACache.getAsString("accouttypes");
		
		Bundle bundle=this.getIntent().getExtras();
		topicId=bundle.getString("arTopicId");
		ischild=bundle.getString("ischild");
		rePartInfo=bundle.getString("receiveInfo");
		// The fetch starts before webView is assigned. Its callback touches webView only when
		// writeRequested is set, and only the loaded page can set that, so the view exists by
		// then.
		getReceiveInfo();
		webView = (WebView) $(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.setHorizontalScrollBarEnabled(false);//水平不显示  
		webView.setVerticalScrollBarEnabled(false); //垂直不显示  
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setDefaultTextEncodingName("gbk");
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setDefaultFontSize(18);
		webSettings.setJavaScriptEnabled(true); // 支持JavaScript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列布局
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		webSettings.setAllowFileAccess(true); //设置可以访问文件  
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//重新打开窗口  
		webSettings.setLoadsImagesAutomatically(true);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override   
		    public void onProgressChanged(WebView view, int newProgress) {          
		          super.onProgressChanged(view, newProgress);     
		          view.requestFocus(); 
		   }});
		//第二个参数的意思 window.details.writeReceiveInfo() 调用
		webView.addJavascriptInterface(new DetailsJavaScriptInterface(), "details");  
		webView.loadUrl(url);  
		
	}
	/**
	 * 获取领取填写的条件信息
	 */
	public void getReceiveInfo(){
		String getreceiveinfo = "http://www.app-server.example/app/publishs!getUserReceiveInfo.action?";
		RequestParams params = new RequestParams();
		params.put("topic.userId", userId);
		params.put("topic.partInfo", rePartInfo);
		IRequest.post(this, getreceiveinfo, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获领取填写信息，进行回填", json);
				receiveInfo = json;
				// The page asked earlier while receiveInfo was still null, so it is answered here.
				// Clearing the flag means later requests are handled by the bridge directly.
				if (writeRequested) {
					writeRequested = false;
					String literal = toScriptLiteral(receiveInfo);
					if (literal != null) {
						webView.loadUrl("javascript:writeReceive("+literal+")");
					}
				}
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(ScoringAcitivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	/**
	 * 保存回填的数据
	 */
	public void save(){
		String insertParticipate="http://www.app-server.example/app/publishs!insertDetailes.action?";
		RequestParams params=new RequestParams();
		params.put("participateDetailes.topicId", topicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", userType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", reInfo);
		IRequest.post(this, insertParticipate, params, new RequestListener(){
			@Override
			public void requestSuccess(String json) {
				Log.i("判断领取成功",json);
				boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
				if(isSuccess==true){
					String getTime=JSONUtils.getString(json, "time", null);
					String detailsid=JSONUtils.getString(json, "detailsid", null);
					Bundle  bundle = new Bundle();
					bundle.putString("getTime", getTime);
					bundle.putString("detailsid", detailsid);
					bundle.putString("arTopicId", topicId);
					openActivity(ARNewGetSuccessActivity.class, bundle);
					finish();
				}else{
					Toast.makeText(ScoringAcitivity.this, R.string.detail_tishi8, Toast.LENGTH_SHORT).show();
				}
				
			}
			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(ScoringAcitivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
	/**
	 * 将服务器返回的JSON重新序列化为脚本字面量，无法解析时返回null
	 */
	private static String toScriptLiteral(String json) {
		try {
			// OrderedField keeps keys in server order, and re-serializing means the text spliced
			// into the javascript: URL is JSON written by fastjson rather than the raw response.
			// For example {"name":"x"} becomes writeReceive({"name":"x"}). A null parse result or
			// any RuntimeException from bad input gives null, and nothing is written.
			Object parsed = JSON.parse(json, Feature.OrderedField);
			return parsed == null ? null : JSON.toJSONString(parsed);
		} catch (RuntimeException e) {
			return null;
		}
	}
	final class DetailsJavaScriptInterface {  
		// 填写回填数据到webview
	    @JavascriptInterface  
	    public void writeReceiveInfo() {  
	        //加入函数,与js同名 
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// If the data has not arrived yet, it is written once the fetch answers;
					// data that cannot be parsed leaves the page's fields as they are.
					String literal = toScriptLiteral(receiveInfo);
					if (literal != null) {
						webView.loadUrl("javascript:writeReceive("+literal+")");  
					} else if (receiveInfo == null) {
						writeRequested = true;
					}
					
				}
			});
	    }
	  //获取用户填写的信息
	    @JavascriptInterface  
	    public void getReceiveInfo(final String receiveInfo) {  
	        //加入函数,与js同名 
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Inside this runnable receiveInfo is the method parameter, which shadows the
					// field of the same name, so the fetched JSON is left untouched. Each call
					// overwrites reInfo, and the last one wins.
					reInfo=receiveInfo;
				}
			});
	    }
	    //保存用户填写的信息完成领取操作
	    @JavascriptInterface  
	    public void inSertGet() {  
	        //加入函数,与js同名 
	    	mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Runs after any getReceiveInfo runnable the page posted earlier, because both
					// go through the same handler in order, so save sends the latest text.
					save();
				}
			});
	    }
	}
}

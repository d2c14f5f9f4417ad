/*
 * Shows a ticket the user has already received and lets them use it. onCreate binds the views,
 * reads the intent extras, the cached topic and the login credentials, then posts a request for
 * the participation details. Each successful details response, including one from pull-to-refresh,
 * also fetches the card code and redraws the page through setData. The cached topic and the
 * fetched participateDetailes are shared by setData, the use button and useTickets, so the use
 * path depends on the details having loaded. The back key returns the caller's extras to one of
 * two activities.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.QRCodeUtil;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;

/**
 * 功能：已领取票券（使用票券）
 **/
public class ReceiveSucessActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Local cache that supplies the topic, the user profile and the session credentials read
	 * below.
	 */
	private ACache myACache;
	private PerUser perUser;
	/* 登陆app的个人用ID */
	private String userId;
	/**
	 * Session id matching the account type chosen in initData; it is sent with the use request.
	 */
	private String token;

	private CircleImageView received_ticket_pericon;
	private TextView received_ticket_nickname;

	/* 票券二维码图片 */
	private ImageView ticket_img_qrcode;
	/* 票券状态 */
	private ImageView ticket_img_state;
	
	/* 票券使用说明与地址分界线 */
	private FrameLayout ticket_fl_middle;
	
	/* 领取或使用时间 */
	private TextView ticket_tv_time;
	/* 领取或使用的具体时间 */
	private TextView ticket_tv_endtime;
	/* 过期时间 */
	private TextView ticket_tv_guoqitime;
	/* 票券使用说明 */
	private TextView ticket_tv_explain;
	/**
	 * Shown only when the cached topic has a non-blank URL.
	 */
	private Button ticket_btn_use;
	/* 复制按钮 */
	private Button ticket_btn_paste;
	private ImageView regiser_back;
	
	/**
	 * Label shown and hidden together with the explanation text and the divider.
	 */
	private TextView ticket_tv_shiyongshuoming;
	/* 二维码里面的信息 */
	private String qr_content;
	/* 票券状态 */
	private boolean Ticketstate = false;

	/**
	 * Pulling reloads the participation details and, through their success callback, the card
	 * code.
	 */
	private PullToRefreshScrollView freeticket_pulltorefresh;
	/* 券码 */
	private TextView ticket_tv_ticketnum;
	/**
	 * Row holding the card code; it is made visible only when the server returns a non-blank code.
	 */
	private LinearLayout ticket_ll_ticketnum;
	
	// * 话题的详情
	private Topics topic;
	// * 票券详情
	private ParticipateDetailes participateDetailes;
	// * participateDetailes ID
	private String participateId;

	/* 返回上级页面时传回的commentId */
	private String commentId;
	/* 返回上级页面时传回的type */
	private String intentType;
	/* 返回上级页面(话题详情)时传回的DetailsJump */
	private String touchuanJump;
	/* 为"h5toticket"时返回CeshiActivity */
	private String h5receive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_receive_ticket);
		
		SysApplication.getInstance().addActivity(this);

		// Views must be bound before setOnclick attaches listeners, and initData must set
		// participateId before the details request uses it.
		initView();
		initData();
		setOnclick();
		
		// 网络获取票券详情
		getPaticipateDetail();
	}

	/**
	 * Must run before setOnclick and setData, which use these view fields.
	 */
	public void initView(){
		freeticket_pulltorefresh = $(R.id.freeticket_pulltorefresh);
		ticket_tv_shiyongshuoming = $(R.id.ticket_tv_shiyongshuoming);
		ticket_ll_ticketnum = $(R.id.ticket_ll_ticketnum);
		ticket_tv_ticketnum = $(R.id.ticket_tv_ticketnum);
		ticket_fl_middle = $(R.id.ticket_fl_middle);
		ticket_tv_time = $(R.id.ticket_tv_time);
		ticket_btn_paste = $(R.id.ticket_btn_paste);
		ticket_img_state = $(R.id.ticket_img_state);
		ticket_tv_explain = $(R.id.ticket_tv_explain);
		ticket_img_qrcode = $(R.id.ticket_img_qrcode);
		received_ticket_pericon = $(R.id.received_ticket_pericon);
		received_ticket_nickname = $(R.id.received_ticket_nickname);
		ticket_btn_use = $(R.id.ticket_btn_use);
		ticket_tv_endtime = $(R.id.ticket_tv_endtime);
		ticket_tv_guoqitime = $(R.id.ticket_tv_guoqitime);
	}
	
	public void setOnclick(){
		// 使用按钮
		ticket_btn_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The topic URL is opened in a viewer on every tap, whether or not the ticket is
				// already used.
				Uri uri = Uri.parse(topic.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

				// Ticketstate blocks a second use request, so later taps only reopen the URL.
				if (!Ticketstate) {
					useTickets(topic.getUrl());
				}
			}
		});

		// 复制按钮
		ticket_btn_paste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the label that getTicketNum prepends, so only the bare code is copied.
				if (!StringUtils.isBlank(ticket_tv_ticketnum.getText()
						.toString())) {
					StringUtils.copy(
							ticket_tv_ticketnum.getText().toString()
									.replace("券码：", ""),
							ReceiveSucessActivity.this);
					ToastUtils.show(ReceiveSucessActivity.this,
							R.string.ticket_tishi1);
				}
			}
		});

		// 上下刷新监听器
		freeticket_pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// 网络获取票券详情
						getPaticipateDetail();
					}
				});
	}
	
	public void initData(){
		// 读取传入参数，并从缓存取出话题详情
		myACache = ACache.get(this);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// Optional extras are kept only when present; onKeyDown sends back only the non-blank
		// ones.
		if (data.getString("commentId") != null) {
			commentId = data.getString("commentId");
		}
		if (data.getString("type") != null) {
			intentType = data.getString("type");
		}
		if (data.getString("DetailsJump") != null) {
			touchuanJump = data.getString("DetailsJump");
		}
		// detailsid is both the key for the details request and, through qr_content, the text
		// encoded in the QR image.
		participateId = data.getString("detailsid");
		h5receive = data.getString("h5goticket");
		
		// The topic is not fetched here; it comes from the cache key "xiangqing", and setData,
		// useTickets and onKeyDown all read it.
		topic = JSON.parseObject(myACache.getAsString("xiangqing"),
				Topics.class);
		qr_content = participateId;
		SysApplication.initImageLoader(this);

		// 获取到登陆成功的个人或者企业用户的userid便于操作（取消关注，领取票券等等）
		String accouttype = myACache.getAsString("accouttypes");
		// 判读当初登陆是个人类型还是企业类型
		if (StringUtils.isEquals(accouttype, "comp")) {
			// Used when the cached account type equals "comp"; any other value, null included,
			// selects the personal user id and session keys.
			userId = myACache.getAsString("compuserid");
			token = myACache.getAsString("copSessionid");
		} else {
			userId = myACache.getAsString("userId");
			token = myACache.getAsString("sessionid");
		}
	}

	/**
	 * Runs after participateDetailes has been parsed; it fills every field of the page from it and
	 * from the cached topic.
	 */
	private void setData() {
		// Explanation text, divider and label are shown or hidden as one group depending on
		// whether the topic has an explanation.
		if (!StringUtils.isBlank(topic.getTopicExplain())) {
			ticket_tv_explain.setVisibility(View.VISIBLE);
			ticket_fl_middle.setVisibility(View.VISIBLE);
			ticket_tv_shiyongshuoming.setVisibility(View.VISIBLE);
			ticket_tv_explain.setText(topic.getTopicExplain());
		}else{
			ticket_tv_explain.setVisibility(View.GONE);
			ticket_fl_middle.setVisibility(View.GONE);
			ticket_tv_shiyongshuoming.setVisibility(View.GONE);
		}
		// The button is visible whenever the URL is non-blank. State 1 or a blank URL also sets
		// Ticketstate, so with a URL and state 1 the button shows but only opens the page.
		if (!StringUtils.isBlank(topic.getUrl())&&participateDetailes.getState()!=1) {
			ticket_btn_use.setVisibility(View.VISIBLE);
		}else {
			Ticketstate = true;
			if(!StringUtils.isBlank(topic.getUrl())){
				ticket_btn_use.setVisibility(View.VISIBLE);
			}
		}
		// State 0 shows the receive time from createTime. Any other state shows the used badge and
		// useTime and marks the ticket as used.
		if (participateDetailes.getState()==0) {
			ticket_tv_time.setText("领取时间:");
			ticket_tv_endtime.setText(TimeUtils.getWantDate(
					participateDetailes.getCreateTime(), "yyyy-MM-dd HH:mm"));
		} else {
			Ticketstate = true;
			// 票券状态：二维码使用背景
			ticket_img_state.setBackgroundResource(R.drawable.ticket_state_used);
			ticket_tv_time.setText("使用时间:");
			ticket_tv_endtime.setText(TimeUtils.getWantDate(
					participateDetailes.getUseTime(), "yyyy-MM-dd HH:mm"));

		}
		// The expiry row appears only when the topic carries an invalid time.
		if (!StringUtils.isBlank(topic.getInvalidTime())) {
			ticket_tv_guoqitime.setVisibility(View.VISIBLE);
			ticket_tv_guoqitime.setText("过期时间:"
					+ TimeUtils.getWantDate(topic.getInvalidTime(),
							"yyyy-MM-dd HH:mm"));
		} else {
			ticket_tv_guoqitime.setVisibility(View.GONE);
		}
		// 有缓存的话就把个人信息取出来显示在界面
		try {
			// Nickname and avatar come only from the cached "perjson" profile; a null profile
			// avatar leaves the image view unchanged.
			if (myACache.get("perjson") != null) {
				Log.i("个人信息界面", "有缓存");
				perUser = JSON.parseObject(myACache.getAsString("perjson"),
						PerUser.class);
				if (perUser.getNickname() != null
						&& !perUser.getNickname().equals("")) {
					received_ticket_nickname.setText(perUser.getNickname());
				}
				if (perUser.getAvatar() != null) {
					// 访问网络图片
					String imageUrl = "" + perUser.getAvatar();
					// 给图片加载器传url和imageview，用于显示图片
					ImageLoader.getInstance().displayImage(imageUrl,
							received_ticket_pericon,
							SysApplication.initoptions());
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		String path = getFileRoot(this) + File.separator + "qr_"
				+ System.currentTimeMillis() + ".jpg";
		// The QR image is built from the trimmed detailsid at 800 by 800 with the app logo bitmap
		// passed in, then set as the image view's background; the work is posted back to the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ticket_img_qrcode.setBackgroundDrawable(BitmapUtils
								.bitmap2Drawable(QRCodeUtil.createQRImage(
										qr_content.trim(), 800,
										800,
										BitmapFactory.decodeResource(
												getResources(),
												R.mipmap.applogo))));
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		// Sends the use button id to useTickets; the other ids take no action.
		switch (v.getId()) {
		case R.id.ticket_btn_use:
			useTickets(topic.getUrl());
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back builds an explicit intent carrying the non-blank extras plus topicId, opens
		// CeshiActivity when the h5goticket extra equals "h5toticket" and DetailsPageActivity
		// otherwise, then finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if (!StringUtils.isBlank(commentId)) {
				bundle.putString("commentId", commentId);
			}
			if (!StringUtils.isBlank(intentType)) {
				bundle.putString("type", intentType);
			}
			if (!StringUtils.isBlank(touchuanJump)) {
				bundle.putString("DetailsJump", touchuanJump);
			}
			bundle.putString("topicId", topic.getTopicId() + "");
			// 向上级页面传递参数
			intent.putExtras(bundle);
			if (!StringUtils.isBlank(h5receive) && StringUtils.isEquals(h5receive, "h5toticket")) {
				intent.setClass(this, CeshiActivity.class);
			} else {
				intent.setClass(this, DetailsPageActivity.class);
			}
			startActivity(intent);
			finish();
		}
		// The key event still goes to the superclass after the redirect.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 外部存储可用时返回应用的外部文件目录，否则返回内部文件目录
	 */
	private String getFileRoot(Context context) {
		// External storage is used only when it is mounted and the directory is non-null;
		// otherwise the internal files directory is returned.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * Does nothing for a blank URL. Otherwise it sends the use request with participateId, topic
	 * id, publisher id, user type and an empty final argument, so participateDetailes must already
	 * be loaded.
	 */
	public void useTickets(String useUrl) {
		if (!StringUtils.isBlank(useUrl)) {
			TopicInfoTools.toYanPiao(this, token, participateId + "",
					topic.getTopicId() + "",
					participateDetailes.getPublisherId() + "",
					topic.getUserType(), "", new TopicListRequestListener() {
						// On success the page switches to the used badge, shows the current time
						// as the use time and blocks further use requests.
						@Override
						public void requestSuccess(String response) {
							// 票券状态：二维码使用背景
							ticket_img_state.setBackgroundResource(R.drawable.ticket_state_used);
							ticket_tv_time.setText("使用时间:");
							ticket_tv_endtime.setText(TimeUtils.getStringDate());
							Ticketstate = true;
						}

						@Override
						public void requestError() {
							ToastUtils.show(ReceiveSucessActivity.this,
									R.string.network_fuwuqiyichang);
						}
					});
		}
	}

	/**
	 * Posts the detailsid and refreshes the page from the response.
	 */
	public void getPaticipateDetail() {
		String getDetailsUrl = "http://www.api.example/app/publishs!getParticipateDetailesById.action?";

		RequestParams params = new RequestParams();
		params.put("participateDetailes.detailsid", participateId);

		IRequest.post(this, getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				// The refresh spinner is stopped on both success and error.
				freeticket_pulltorefresh.onRefreshComplete();
				// The card code request starts on every successful response, even when the success
				// flag is false.
				getTicketNum();
				com.umeng.socialize.utils.Log.i("获取票券信息", json);
				boolean detailbool = JSONUtils.getBoolean(json, "success",
						false);
				// Only a true success flag parses data into participateDetailes and redraws;
				// otherwise a no-data toast is shown and the page stays unchanged.
				if (detailbool) {
					participateDetailes = JSON.parseObject(JSONUtils.getString(
							json, "data", null), ParticipateDetailes.class);
					setData();
				} else {
					Toast.makeText(ReceiveSucessActivity.this,
							R.string.network_wushuju, Toast.LENGTH_SHORT)
							.show();
				}

			}

			@Override
			public void requestError(VolleyError error) {
				freeticket_pulltorefresh.onRefreshComplete();
				ToastUtils.show(ReceiveSucessActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/**
	 * 获取话题券码
	 * 
	 */
	public void getTicketNum() {
		// Requests the card code for this topic, participation and user.
		String getDetailsUrl = "http://www.api.example/app/publishs!getTicketNum.action?";

		RequestParams params = new RequestParams();
		params.put("topicId", topic.getTopicId()+"");
		params.put("detailsId", participateId);
		params.put("userId", userId+"");

		IRequest.post(this, getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取券码", json);
				boolean detailbool = JSONUtils.getBoolean(json, "success",
						false);
				if (detailbool) {
					JSONUtils.getJSONObject(json, "data", null);
					try {
						// The code row is shown with a label prefix when data.cardnum is non-blank
						// and hidden otherwise. A false success flag leaves the row as it was, and
						// a JSONException is only logged.
						if (!StringUtils.isBlank(JSONUtils.getJSONObject(json, "data", null).getString("cardnum"))) {
							ticket_ll_ticketnum.setVisibility(View.VISIBLE);
							ticket_tv_ticketnum.setText("券码："+JSONUtils.getJSONObject(json, "data", null).getString("cardnum"));
						}else{
							ticket_ll_ticketnum.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// A failed card code request shows the server error toast but leaves the rest of
				// the page unchanged.
				ToastUtils.show(ReceiveSucessActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}
}

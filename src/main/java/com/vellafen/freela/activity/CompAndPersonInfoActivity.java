/*
 * Shows the profile page of another user, either a person or a company, chosen by the "pubType"
 * and "pubId" intent extras. onCreate reads the viewer's own account type and id from ACache and
 * inflates one of two layouts. initViews then binds that layout's widgets, initData builds the
 * ViewPager tabs and starts the profile, PV/publish-count and friend-check requests, and setClick
 * wires the back button. Server replies arrive in RequestListener callbacks that fill the header,
 * blur the avatar into the header background, and show or configure the add/follow button.
 * accountType and userId are public static and shared by every instance, so each instance keeps
 * its own copies and writes them back in onResume.
 */
package com.vellafen.freela.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.fragment.FragmentOtherALLFree;
import com.vellafen.freela.fragment.FragmentOtherPublish;
import com.vellafen.freela.fragment.FragmentOtherTicket;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.FastBlur;
import com.vellafen.freela.tools.PageIndicator;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TabPageIndicator;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.BitmapUtils;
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

/**
 * 个人及公司页面
 */

public class CompAndPersonInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Profile being viewed. Because these are static, every new instance's onCreate overwrites
	 * what the others see, and onResume puts this instance's values back.
	 */
	public static String accountType;
	public static String userId;
	/**
	 * Per-instance copies of the two static fields, taken in onCreate and written back in
	 * onResume.
	 */
	private String ownAccountType;
	private String ownUserId;

	private ImageView fragment_my_img_participate; //我参加的
	private ImageView fragment_my_img_msg; // 消息
	private ViewPager mViewpager;
	private PagerAdapter mPageAdapter;
	private List<Fragment> childFragments;
	private String[] mTitles;
	private View view = null;
	private PageIndicator mPageindicator;

	private CircleImageView my_img_head;
	private TextView nickname;
	private Button my_btn_addFriend;
	private Button myper_btn_addFriend;
	private LinearLayout perinfo_ll_numinfo;
	private ImageView fragment_my_img_back;
	private TextView compmy_tv_publishnum;
	private TextView compmy_tv_pvnum;
	private TextView compmy_tv_friendnum;
	private CustomProgressDialog loadingDialog;
	private TabPageIndicator fragment_my_pageindicator;
	private RelativeLayout myinfo_layout_head;
	private Bitmap bmp;

	private CompUser compUser = null;
	private PerUser perUser = null;
	private ACache myAcahe;
	/**
	 * Logged-in viewer, "person" or "comp". Used with accountType/userId to detect the viewer's
	 * own page and to build the "type_id" names sent to the server.
	 */
	public String myaccountType;
	public String myuserId;
	/**
	 * A non-null, non-blank value makes the add button call addFriends on the server instead of
	 * addContact through the chat SDK.
	 */
	public static String yemian; // 判断是否是通过传值进来的
	/**
	 * Result of checkFriends, taken from the "data" field of its response.
	 */
	private boolean checkFriends; // 判断是否为好友
	private TabPageIndicator compmy_tp_pageindicator;
	private ViewPager compmy_vp_viewpager;
	private CircleImageView compmy_img_head; // 商家头像
	private TextView compmy_tv_nickname; // 商号名称
	private RelativeLayout compmy_rl_back;
	private ImageView compmy_img_msg;

	private MyPublishListAdapter adapter;
	private List<Topics> localList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must supply extras with pubType, pubId and optionally yemian; the bundle is
		// dereferenced directly.
		Bundle data = getIntent().getExtras();
		accountType = data.getString("pubType");
		userId = data.getString("pubId");
		ownAccountType = accountType;
		ownUserId = userId;
		yemian = data.getString("yemian");
		myAcahe = ACache.get(this);
		myaccountType = myAcahe.getAsString("accouttypes");
		// Any stored type other than "person", including a missing one, counts as a company login,
		// and the id is then read from "compuserid" instead of "userId".
		if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) {
			myaccountType = "person"; // 当前登录为个人
			myuserId = myAcahe.getAsString("userId"); // 当前个人的ID
		} else {
			myuserId = myAcahe.getAsString("compuserid"); // 当前商家的ID
			myaccountType = "comp"; // 当前登录为商家
		}
		// Any pubType other than "person" gets the company layout. initViews, initData and
		// checkFriends repeat the same test so they only touch widgets that exist in the inflated
		// layout.
		if (StringUtils.isEquals("person", accountType)) {
			view = getLayoutInflater().inflate(R.layout.fragment_menu_my, null);
		} else {
			view = getLayoutInflater().inflate(R.layout.fragment_menu_compmy,
					null);
		}
		setContentView(view);
		SysApplication.getInstance().addActivity(this);

		// Order matters: initViews binds the widgets that initData and the request callbacks write
		// to, and setClick needs fragment_my_img_back already bound.
		initViews(view);
		initData();
		setClick();
	}

	private void initViews(View view) {
		// Each branch binds only ids from its own layout, so the other branch's fields stay null.
		// For example, my_btn_addFriend is null on a person page and myper_btn_addFriend is null
		// on a company page.
		if (StringUtils.isEquals("person", accountType)) {
			fragment_my_pageindicator = (TabPageIndicator) view
					.findViewById(R.id.fragment_my_pageindicator);
			fragment_my_img_participate = (ImageView) view
					.findViewById(R.id.fragment_my_img_participate);
			// Same view as fragment_my_pageindicator, held as PageIndicator so initData can attach
			// the ViewPager to it.
			mPageindicator = (PageIndicator) view
					.findViewById(R.id.fragment_my_pageindicator);
			compmy_tv_publishnum = (TextView) view
					.findViewById(R.id.compmy_tv_publishnum); // 内容发布个数
			compmy_tv_pvnum = (TextView) view.findViewById(R.id.compmy_tv_pvnum); // PV 个数
			compmy_tv_friendnum = (TextView) view
					.findViewById(R.id.compmy_tv_friendnum); // 密友个数
			myinfo_layout_head = (RelativeLayout) view
					.findViewById(R.id.myinfo_layout_head);
			fragment_my_img_msg = (ImageView) view
					.findViewById(R.id.fragment_my_img_msg);
			mViewpager = (ViewPager) view.findViewById(R.id.fragment_my_viewpager);
			my_img_head = (CircleImageView) view.findViewById(R.id.my_img_head);
			nickname = (TextView) view.findViewById(R.id.my_tv_nickname);
			myper_btn_addFriend = (Button) view
					.findViewById(R.id.myper_btn_addFriend);
			perinfo_ll_numinfo = (LinearLayout) view
					.findViewById(R.id.perinfo_ll_numinfo);
			fragment_my_img_back = (ImageView) view
					.findViewById(R.id.fragment_my_img_back);
			// Person page: the counts row and back arrow are shown, while the message icon,
			// participate icon and tab strip are hidden.
			perinfo_ll_numinfo.setVisibility(View.VISIBLE);
			fragment_my_img_msg.setVisibility(View.GONE);
			fragment_my_img_participate.setVisibility(View.GONE);
			fragment_my_pageindicator.setVisibility(View.GONE);
			fragment_my_img_back.setVisibility(View.VISIBLE);
		} else {
			compmy_tp_pageindicator = (TabPageIndicator) view
					.findViewById(R.id.compmy_tp_pageindicator);
			compmy_tv_publishnum = (TextView) view
					.findViewById(R.id.compmy_tv_publishnum);// 内容发布个数
			compmy_vp_viewpager = (ViewPager) view
					.findViewById(R.id.compmy_vp_viewpager);// 商家发布的内容页面
			compmy_tv_friendnum = (TextView) view
					.findViewById(R.id.compmy_tv_friendnum); // 密友个数
			compmy_img_head = (CircleImageView) view
					.findViewById(R.id.compmy_img_head); // 商家头像
			compmy_tv_nickname = (TextView) view
					.findViewById(R.id.compmy_tv_nickname); // 商号名称
			compmy_rl_back = (RelativeLayout) view
					.findViewById(R.id.compmy_rl_back); // 详情背景
			compmy_tv_pvnum = (TextView) view.findViewById(R.id.compmy_tv_pvnum); // pv号
			compmy_img_msg = (ImageView) view
					.findViewById(R.id.compmy_img_msg);
			fragment_my_img_back = (ImageView) view
					.findViewById(R.id.fragment_my_img_back); // 返回按钮
			my_btn_addFriend = (Button) view.findViewById(R.id.my_btn_addFriend); // 关注按钮
			// Company page: only the message icon is hidden; the follow button's visibility is
			// left to checkFriends.
			compmy_img_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		SysApplication.initImageLoader(this);
		if (StringUtils.isEquals("person", accountType)) { // 个人

			mViewpager.setVisibility(View.VISIBLE);
			// getPageTitle indexes mTitles by position, so the string array needs at least as many
			// entries as childFragments.
			mTitles = view.getResources().getStringArray(R.array.my_arrays_xq);
			childFragments = new ArrayList<Fragment>();
			// A single tab listing this user's posts; the fragment receives this activity as well
			// as the title.
			childFragments.add(FragmentOtherPublish.newInstance(
					this.mTitles[0], this)); // 他发布的
			mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return childFragments.get(position);
				}

				@Override
				public int getCount() {
					return childFragments.size();
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return mTitles[position];
				}

			};
			mViewpager.setOffscreenPageLimit(3);
			mViewpager.setAdapter(mPageAdapter);
			mPageindicator.setViewPager(mViewpager);
			// When MainActivity.state is 1, the indicator is asked to select position 1, the
			// second tab.
			if (MainActivity.state == 1) {
				mPageindicator.setCurrentItem(1);
			} 
			// Both requests are sent without waiting for each other. Their callbacks write
			// different widgets, so the order of the replies does not matter.
			getPersonAccount();
			lookPv(); // 获取其他页面的访问记录和发布个数
			if (StringUtils.isEquals(accountType, myaccountType)
					&& StringUtils.isEquals(userId, myuserId)) {
				compmy_tv_friendnum.setText("保密");
			} else {
				compmy_tv_friendnum.setText("保密");
			}
		} else { // 公司
			mTitles = view.getResources().getStringArray(R.array.my_comparrays);
			fragment_my_img_back.setVisibility(View.VISIBLE);
			childFragments = new ArrayList<Fragment>();
			// The company page has two tabs, all events and ticketed events, titled by the first
			// two entries of my_comparrays.
			childFragments.add(FragmentOtherALLFree
					.newInstance(this.mTitles[0])); // 全部活动
			childFragments.add(FragmentOtherTicket
					.newInstance(this.mTitles[1])); // 有票活动
			mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return childFragments.get(position);
				}

				@Override
				public int getCount() {
					return childFragments.size();
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return mTitles[position];
				}

			};
			// Keeps one page on each side alive, so with two tabs both fragments stay created
			// while swiping.
			compmy_vp_viewpager.setOffscreenPageLimit(1);
			compmy_vp_viewpager.setAdapter(mPageAdapter);
			compmy_tp_pageindicator.setViewPager(compmy_vp_viewpager);
			getComAccount();
			lookPv(); // 获取其他页面的访问记录和发布个数
			compmy_tv_friendnum.setText("保密");
		}
		// Runs for both kinds of page after the layout-specific setup, because its callback picks
		// which button to use from accountType.
		checkFriends();
	}

	/**
	 * 初始化点击事件
	 */
	private void setClick() {
		if (StringUtils.isEquals("person", accountType)) { // 个人
			fragment_my_img_back.setOnClickListener(this);
		} else { // 公司
			fragment_my_img_back.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered with this listener; the add buttons get their own
		// anonymous listeners in checkFriends.
		switch (v.getId()) {
		case R.id.fragment_my_img_back: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 个人帐号接口
	 */
	public void getPersonAccount() {
		// The dialog is kept in the shared field; the avatar-loading callbacks in setPersonData
		// dismiss it when the image finishes, fails or is cancelled.
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1); // 加载进度条
		String getPersonUrl = "https://www.server.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		// The viewed profile's id and type are sent, not the viewer's.
		params.put("userid", userId); // 传入页面的userId
		params.put("accountType", accountType); // 传入页面的accountType
		IRequest.post(this, getPersonUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取个人信息页", json);
				// A blank reply leaves the header as the layout defines it; otherwise the JSON is
				// mapped onto PerUser and the header is filled.
				if (!StringUtils.isBlank(json)) { // JSON数据不为空的时候
					perUser = JSON.parseObject(json, PerUser.class);
					setPersonData(); // 设置个人帐号界面的数据
				}
			}

			@Override
			public void requestError(VolleyError e) { // 服务异常
				ToastUtils.show(CompAndPersonInfoActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 公司帐号接口
	 */
	public void getComAccount() {
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1); // 加载进度条
		// The company request also sends the viewer's stored "copSessionid" as token; the person
		// request sends no token.
		String token = myAcahe.getAsString("copSessionid");

		String getCompUrl = "https://www.server.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("userid", userId); // 传入页面的userId
		params.put("token", token);
		params.put("accountType", accountType); // 传入页面的accountType
		IRequest.post(this, getCompUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取商家信息页", json);
				if (!StringUtils.isBlank(json)) { // JSON数据不为空的时候
					compUser = JSON.parseObject(json, CompUser.class);
					setCompData(); // 设置公司帐号界面的数据
				}
			}

			@Override
			public void requestError(VolleyError e) { // 服务异常
				ToastUtils.show(CompAndPersonInfoActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 个人帐号界面的数据
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setPersonData() {
		// A null or empty nickname keeps the text that is already in the layout.
		if (perUser.getNickname() != null && !perUser.getNickname().equals("")) { // 昵称
			nickname.setText(perUser.getNickname());
		}
		// With an avatar URL, displayImage fills the round head view, and a second loadImage
		// fetches the same image as a Bitmap for the blurred header background.
		if (perUser.getAvatar() != null) {
			String imageUrl = "" + perUser.getAvatar();
			ImageLoader.getInstance().displayImage(imageUrl, my_img_head,
					SysApplication.initoptions());
			/**** 头像背景处理开始 *****/
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							// Each terminal callback dismisses the loading dialog, so it closes
							// whether the image loads, fails or is cancelled.
							loadingDialog.dismiss();
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							loadingDialog.dismiss();
							// A null bitmap leaves the header background unchanged; otherwise the
							// image is blurred with radius 80 and set as a drawable.
							if (bitmap != null) {
							FastBlur fastBlur = new FastBlur();
							if(fastBlur.fastblur(CompAndPersonInfoActivity.this, bitmap, 80)!=null){
							 // View.setBackground exists from API 16 (JELLY_BEAN), which is why
							 // the method carries @TargetApi for that level.
							 myinfo_layout_head.setBackground(BitmapUtils
										.bitmap2Drawable(fastBlur.fastblur(CompAndPersonInfoActivity.this, bitmap, 80)));
							}
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
							loadingDialog.dismiss();
						}
					});
			/****** 头像背景处理结束 ******/
		} else { // 设置默认背景
			/****** 头像处理开始 ******/
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.myinfo_bg);
			// Without an avatar, the bundled myinfo_bg drawable is decoded and blurred instead. It
			// is kept in bmp so onDestroy can recycle it.
			FastBlur fastBlur = new FastBlur();
			myinfo_layout_head.setBackground(BitmapUtils
					.bitmap2Drawable(fastBlur.fastblur(this, bmp, 80)));
			/****** 头像处理结束 ******/
		}
	}

	/**
	 * 公司帐号界面的数据
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setCompData() {
		// A null short name keeps the layout's text; any other value, even an empty one, is shown.
		if (compUser.getShortName() != null) { // 昵称
			compmy_tv_nickname.setText(compUser.getShortName());
		}
		// Without an avatar there is no default-background branch here, so compmy_rl_back keeps
		// the layout's background.
		if (compUser.getAvatar() != null) {
			String imageUrl = "" + compUser.getAvatar();
			ImageLoader.getInstance().displayImage(imageUrl, compmy_img_head,
					SysApplication.initoptions());
			/**** 头像背景处理开始 *****/
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {
							loadingDialog.dismiss();
						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							// Same flow as the person page: dismiss the dialog, then blur a
							// non-null bitmap with radius 80 into the header background.
							loadingDialog.dismiss();
							if(bitmap!=null){
							FastBlur fastBlur = new FastBlur();
							compmy_rl_back.setBackground(BitmapUtils
									.bitmap2Drawable(fastBlur.fastblur(CompAndPersonInfoActivity.this, bitmap, 80)));
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
							loadingDialog.dismiss();
						}
					});
			/****** 头像背景处理结束 ******/
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes this page's profile back into the shared statics, so code that reads them after
		// this page resumes sees this user rather than one set by another instance.
		accountType = ownAccountType;
		userId = ownUserId;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the default-background bitmap is held in bmp; bitmaps delivered by the image loader
		// are not recycled here.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
		System.gc();
	}

	/**
	 * 获取其他页面的访问记录和发布个数接口
	 */
	public void lookPv() {
		String lookPvNum = "https://www.server.example/app/publishs!getPublisherMessage.action?";
		RequestParams params = new RequestParams();
		// Asks for the viewed publisher's counters, passing the viewer's id as checkUserId.
		params.put("topic.userId", userId);
		params.put("topic.userType", accountType);
		params.put("topic.checkUserId", myuserId);
		IRequest.post(CompAndPersonInfoActivity.this, lookPvNum, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						android.util.Log.i("发布者的pv,发布数量", json);
						// "0" is passed as the default for each key, and a counter's text is set
						// only when the returned value is non-blank.
						if (!StringUtils.isBlank(JSONUtils.getString(json, "pvNum","0"))) {
							compmy_tv_pvnum.setText(JSONUtils.getString(json, "pvNum","0"));
						}
						if (!StringUtils.isBlank(JSONUtils.getString(json, "num","0"))) {
							compmy_tv_publishnum.setText(JSONUtils.getString(json, "num","0"));
						}
						
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CompAndPersonInfoActivity.this, R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 添加密友
	 */
	private void addFriends() {
		RequestParams params = new RequestParams();
		// Names use the form "type_id". For example, a viewer "person" with id 7 adding "comp"
		// with id 42 sends owerName "person_7" and friendName "comp_42". checkFriends and
		// addContact use the same format.
		params.put("owerName", myaccountType + "_" + myuserId);
		params.put("friendName", accountType + "_" + userId);
		IRequest.post(CompAndPersonInfoActivity.this,
				"https://www.server.example/app/chats!AddFriends.action?", params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						android.util.Log.i("添加好友成功", json);
						// The "data" field is read as a nested JSON string. A missing statusCode
						// falls back to "500", and only "200" counts as success.
						String nl = JSONUtils.getString(json, "data", null);
						if (JSONUtils.getString(nl, "statusCode", "500").equals(
								"200")) {
							// A company target gets "followed" wording on my_btn_addFriend, a
							// person gets "added" on myper_btn_addFriend. The button is made
							// unclickable so another tap does nothing.
							if(StringUtils.isEquals(accountType, "comp")){
								Toast.makeText(CompAndPersonInfoActivity.this, "关注成功",
										Toast.LENGTH_LONG).show();
								my_btn_addFriend.setText("已关注");
								my_btn_addFriend.setClickable(false);
							}else{
								Toast.makeText(CompAndPersonInfoActivity.this, "添加成功",
										Toast.LENGTH_LONG).show();
								myper_btn_addFriend.setText("已添加");
								myper_btn_addFriend.setClickable(false);
							}
						} else {
							Toast.makeText(CompAndPersonInfoActivity.this, "添加失败",
									Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CompAndPersonInfoActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 添加环信联系人
	 * 
	 * @param userName
	 */
	public void addContact(final String userName) {
		// Two early exits: the target name equals the current chat user, or the target is already
		// in the local contact list.
		if (EMChatManager.getInstance().getCurrentUser().equals(userName)) {
			ToastUtils.show(CompAndPersonInfoActivity.this, R.string.freering_tishi4);
			return;
		}
		// Already a contact: a blacklisted one only gets the toast; otherwise the button is also
		// relabelled, as checkFriends does for friends.
		if (DemoHelper.getInstance().getContactList().containsKey(userName)) {
			// 提示已在好友列表中(在黑名单列表里)，无需添加
			if (EMContactManager.getInstance().getBlackListUsernames()
					.contains(userName)) {
				ToastUtils.show(CompAndPersonInfoActivity.this, R.string.freering_tishi5);
				return;
			}
			ToastUtils.show(CompAndPersonInfoActivity.this, R.string.freering_tishi5);
			if (StringUtils.isEquals(accountType, "comp")) {
				my_btn_addFriend.setText("已关注");
				my_btn_addFriend.setVisibility(View.VISIBLE);
			} else {
				myper_btn_addFriend.setText("已为好友");
				myper_btn_addFriend.setVisibility(View.VISIBLE);
			}
			return;
		}

		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1); // 加载进度条
		loadingDialog.show();
		// EMContactManager.addContact runs on a plain thread, as its own comment asks for
		// asynchronous handling. The dialog and toasts go back through runOnUiThread because views
		// must be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					String s = getResources().getString(
							R.string.Add_a_friend);
					EMContactManager.getInstance().addContact(userName, s); // 需异步处理
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							String s1 = getResources().getString(
									R.string.send_successful);
							String s1H = "好友申请发送成功";
							// Success here means the request was sent without an exception, not
							// that the other side accepted it.
							Toast.makeText(CompAndPersonInfoActivity.this, s1H,
									Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							String s2 = getResources().getString(
									R.string.Request_add_buddy_failure);
							Toast.makeText(CompAndPersonInfoActivity.this,
									s2 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 判断是否为好友
	 */
	private void checkFriends() {
		String addFriends = "https://www.server.example/app/publishs!checkFriend.action?";
		RequestParams params = new RequestParams();
		// Same "type_id" names as addFriends, sent under different keys: the viewed profile as
		// friend and the viewer as owner.
		params.put("imFriendName", accountType + "_" + userId);
		params.put("imOwerName", myaccountType + "_" + myuserId);
		IRequest.post(CompAndPersonInfoActivity.this, addFriends, params,new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						android.util.Log.i("是否为好友", json);
						// false is passed as the default for "data", so a reply without it is
						// handled as "not friends".
						checkFriends = JSONUtils.getBoolean(json, "data", false);
						if (checkFriends) {
							if (StringUtils.isEquals(accountType, "comp")) {
								my_btn_addFriend.setText("已关注");
								my_btn_addFriend.setVisibility(View.VISIBLE);
							} else {
								myper_btn_addFriend.setText("已为好友");
								myper_btn_addFriend.setVisibility(View.VISIBLE);
							}
						} else {
							// On the viewer's own page (same type and id) both buttons are hidden.
							// The null checks are needed because only one of the two is bound per
							// layout.
							if (StringUtils.isEquals(accountType,
									myaccountType) && StringUtils.isEquals(userId, myuserId)) {
								if (my_btn_addFriend != null) {
									my_btn_addFriend.setVisibility(View.GONE);
								}
								if (myper_btn_addFriend != null) {
									myper_btn_addFriend.setVisibility(View.GONE);
								}
							}else if(StringUtils.isEquals(accountType, "comp")) {
								// The listener decides at tap time: a non-blank yemian sends
								// addFriends to the server, otherwise addContact sends a chat-SDK
								// invitation with the "type_id" name.
								my_btn_addFriend.setVisibility(View.VISIBLE);
								my_btn_addFriend.setOnClickListener(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										if(yemian!=null&&!StringUtils.isBlank(yemian)){
											addFriends();
										}else{
											addContact(accountType + "_" + userId);
										}
									}
								});
							} else {
								myper_btn_addFriend.setVisibility(View.VISIBLE);
								myper_btn_addFriend.setOnClickListener(new View.OnClickListener() {
	
									@Override
									public void onClick(View v) {
										if(yemian!=null&&!StringUtils.isBlank(yemian)){
											addFriends();
										}else{
											addContact(accountType + "_" + userId);
										}
									}
								});
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						ToastUtils.show(CompAndPersonInfoActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 获取订制帖子信息列表
	 */
	public void getPageTopics() {
		// Copies of the statics are taken first, because the local variable userId below shadows
		// the field for the rest of the method.
		String usid = userId;
		String acco = accountType;
		// The viewer's id is chosen the same way as in onCreate; the token is the stored
		// "sessionid" entry.
		String token = myAcahe.getAsString("sessionid");
		String userId = "";
		if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) { // 如果是个人的话
			userId = myAcahe.getAsString("userId");
		} else {
			userId = myAcahe.getAsString("compuserid");
		}
		// Requests page 1 of the viewed user's topics with an empty fourth filter. A successful
		// response is only logged, and an error shows a toast and dismisses loadingDialog.
		TopicInfoTools.getPageTopics(this, token, 1, usid, acco, "", userId,
				new TopicListRequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("我发布的列表", json);
					}

					@Override
					public void requestError() {
						ToastUtils.show(CompAndPersonInfoActivity.this,
								R.string.network_fuwuqiyichang);
						loadingDialog.dismiss();
					}
				});
	}
}

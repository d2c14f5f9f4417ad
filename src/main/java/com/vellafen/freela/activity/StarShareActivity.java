/*
 * Shows a grid of five share targets for a topic read from the cache key "xiangqing". Tapping one
 * calls ShareUtils.initSocialStar with the topic theme and a default text. It then fetches a share
 * plan, and on success calls initSocialStar again with a plan-built title and text. At startup it
 * reads the account type, session token and user id from ACache. It also posts a request for the
 * sharer's nickname, which fills participaterName. Tapping the header image closes the page with
 * result code 2.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ShareAdapter;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.TopicPlan;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;

/** 发掘详情--分享预览页 */

public class StarShareActivity extends BaseActivity implements View.OnClickListener{
	//初始化控件
	private GridView gd_shares;
	/**
	 * Cache that holds the account keys, the token and the topic JSON read in initGv.
	 */
	private ACache myACache;
	private ShareAdapter adapter;
	private ImageView star_share_img;

	//初始化参数
	private String userId;
	/**
	 * Parsed once in initGv. Each share call reads its theme, thumbnail and id, and plan types 2
	 * and 5 read its nickname.
	 */
	private Topics topic;
	private String token; //获取令牌
	/**
	 * Either "person" or "comp", set in initGv. It is sent with the nickname request and passed to
	 * every share call.
	 */
	private String accountType; //个人,企业
	/**
	 * Filled in asynchronously by getPerAccount and null until that reply arrives. While it is
	 * null, plan types 1 and 4 fall through to the plain topic theme.
	 */
	private String participaterName;
	//微信，微信朋友圈，QQ，QQ空间，新浪微博
	public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starshare);
		initGv();
	}

	private void initGv() {

		star_share_img = (ImageView) $(R.id.star_share_img);
		star_share_img.setOnClickListener(this);

		myACache = ACache.get(this);
		// Any value other than "person" is handled as a company account and uses the
		// "copSessionid" token instead of "sessionid".
		if(StringUtils.isEquals("person",myACache.getAsString("accouttypes"))){
			accountType = "person";
			token = myACache.getAsString("sessionid");
		}else{
			token = myACache.getAsString("copSessionid");
			accountType = "comp";
		}
		userId = myACache.getAsString("userId");
		//获取发掘好东东正文(发掘详情)
		String topicWz = myACache.getAsString("xiangqing");
		topic = JSON.parseObject(topicWz, Topics.class);

		gd_shares = (GridView) findViewById(R.id.star_share_gv);
		gd_shares.setSelector(new ColorDrawable(0)); //去除GridView自带的焦点，颜色为透明背景色
		//创建分享平台
		initPlatforms();
		//给分享平台指定适配器
		adapter = new ShareAdapter(this, platforms, true);
		// The adapter shows platforms in list order, so a clicked grid position indexes the same
		// list that initSocialStar receives.
		gd_shares.setAdapter(adapter);

		//选择要分享到的平台
		gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position runs from 0 to 4, matching the order built in initPlatforms.
				initSocialSDK(position);
			}
		});

		// The nickname request runs after the grid is live. A tap before its reply builds plan
		// titles without the nickname.
		getPerAccount();
	}

	/**
	 * Reports each share outcome in a long toast; the start callback does nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA shareMedia) {
			//分享开始的回调
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(StarShareActivity.this,"成功了",Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(StarShareActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(StarShareActivity.this,"取消了",Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Clearing first keeps repeated calls from adding duplicates. The order is fixed, so grid
	 * position 0 is WEIXIN and position 4 is SINA.
	 */
	private void initPlatforms() {
		platforms.clear();
		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
		platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.star_share_img:
				Intent intent = new Intent();
				// Returns result code 2 with an empty intent so the caller can tell that this
				// preview was closed.
				setResult(2, intent);
				finish();
				break;
		}
	}

	/**
	 * 分享功能的参数设置
	 * Umeng分享SDK 分享
	 */
	private void initSocialSDK(final int position) {

		// Shares right away with the topic theme and default text. The plan request below may call
		// initSocialStar a second time with a custom title and text.
		ShareUtils.initSocialStar(StarShareActivity.this, position, topic.getTopicTheme(), ""+topic.getThumbnail(), "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~", ""+topic.getTopicId(),userId,accountType, platforms);
		//获取自定义的微信转发标题
		TopicInfoTools.getTopicShareContent(this,""+topic.getTopicId(),new TopicListRequestListener(){
			@Override
			public void requestSuccess(String json) {
				Log.i("自定义转发标题数据",json);
				// If "success" is missing or false, nothing more happens and only the first share
				// call stands.
				boolean isSuccess = JSONUtils.getBoolean(json,"success",false); //是否为真
				if(isSuccess){
					TopicPlan topicPlan = JSON.parseObject(JSONUtils.getString(json,"data",""),TopicPlan.class);
					if(topicPlan != null){

						String topicTheme = null;
						// A null plan type uses the topic theme. Otherwise the type picks a
						// template. For example, type 5 with fixedContent1 "A ", publisher
						// nickname "Bo" and fixedContent2 " says hi" gives "A Bo says hi".
						if(topicPlan.getPlanType() != null && !StringUtils.isBlank(""+topicPlan.getPlanType())){
							// Types 1 and 4 need the sharer's nickname. Without it they skip every
							// branch below and reach the final else.
							if(topicPlan.getPlanType() == 1 && participaterName != null){
								topicTheme = participaterName+topicPlan.getFixedContent2();
							}else if(topicPlan.getPlanType() == 2){
								topicTheme = topic.getNickName()+topicPlan.getFixedContent2();
							}else if(topicPlan.getPlanType() == 3){
								topicTheme = topicPlan.getFixedContent2();
							}else if(topicPlan.getPlanType() == 4 && participaterName != null){
								topicTheme = topicPlan.getFixedContent1()+participaterName+topicPlan.getFixedContent2();
							}else if(topicPlan.getPlanType() == 5){
								topicTheme = topicPlan.getFixedContent1()+topic.getNickName()+topicPlan.getFixedContent2();
							}else if(topicPlan.getPlanType() == 6){
								topicTheme = topicPlan.getFixedContent1()+topic.getTopicTheme();
							}else{
								topicTheme = topic.getTopicTheme();
							}
						}else{
							topicTheme = topic.getTopicTheme();
						}

						//自定义微信转发内容
						String topicExplain = null;
						// A null or blank remark falls back to the same default text the first
						// share call used.
						if(topicPlan.getRemark() != null && !StringUtils.isBlank(topicPlan.getRemark())){
							topicExplain = topicPlan.getRemark();
						}else{
							topicExplain = "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
						}

						// Second share call; the thumbnail, topic id, user and account type stay
						// the same, and only the title and text change.
						ShareUtils.initSocialStar(StarShareActivity.this,position,topicTheme,""+topic.getThumbnail(),topicExplain,""+topic.getTopicId(),userId,accountType,platforms);

					}
				}

			}

			@Override
			public void requestError() {
				// Only shows a toast, since the first share call has already run with the default
				// text.
				ToastUtils.show(StarShareActivity.this,R.string.network_fuwuqiyichang);
			}
		});

	}

	/**
	 * 访问后台,获取转发者信息
	 */
	public void getPerAccount() {
		String getPersonUrl = "https://www.service-host.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountType", accountType);
		params.put("randrom", RandomUtils.getRandomNumbers(5));
		IRequest.post(StarShareActivity.this, getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				com.umeng.socialize.utils.Log.i("获取转发者信息", json);
				// A blank body leaves participaterName null.
				if (!StringUtils.isBlank(json)) {
					PerUser perUser = JSON.parseObject(json, PerUser.class);
					participaterName = perUser.getNickname();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// After a failure participaterName stays null for the life of the page.
				ToastUtils.show(StarShareActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
}

/*
 * Shows one published topic's management screen as three swipeable tabs (base info, tickets,
 * judging) and lets the user share that topic. onCreate builds the pager, reads the session from
 * ACache, then starts two independent POST requests: one loads the topic into the static topics
 * field, the other loads the current user's nickname into participaterName. Sharing needs topics,
 * so tapping a share platform before the detail request succeeds only shows a toast. A share first
 * goes out with default text, then again with a title built from a server-side share plan.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentReceiveBaseInfo;
import com.vellafen.freela.fragment.FragmentReceiveJundge;
import com.vellafen.freela.fragment.FragmentReceiveTicket;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.model.TopicPlan;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.PageIndicator;
import com.vellafen.freela.tools.SharePopupWindow;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理
 */
public class ReceiveManageActivity extends  BaseActivity implements View.OnClickListener {
    
    private ImageView regiser_back3,myinfo_img_setting3;
    private TextView register_biaoti3,myReceive_title;
    private ViewPager mViewpager;
    private PagerAdapter mPageAdapter;
    private PageIndicator mPageindicator;
    
    private List<Fragment> childFragments;
    private String[] mTitles;
    /**
     * Public static so other classes can read it; it is only reassigned when the launching intent
     * carries both a detailsId and a topicId, otherwise the value from an earlier launch stays in
     * place.
     */
    public static  int type;
    
    public static String detailsId;
    public static String topicId;
    /**
     * Set by getDetailsInfo from the response's data field; stays null until that request
     * succeeds, which initSocialSDK checks before sharing.
     */
    public static Topic topics;
    private String userId,accontType,token;
    private ACache myACache;
    
    private SharePopupWindow menuWindow;
    /**
     * Rebuilt by initPlatforms on every grid tap, so it always holds the five entries in a fixed
     * order.
     */
    public  ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    /**
     * participaterName comes from getPerAccount and is used in some share titles; tempId is taken
     * from the loaded topic.
     */
    private String participaterName,tempId;
    private  CustomProgressDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivemanage);
        // The order matters: initial finds register_biaoti3 before initData sets its text, and
        // initData fills userId, accontType and token before the two requests send them.
        NetWorkUtils.checkNetWork(this);
        SysApplication.getInstance().addActivity(this);
        initial();
        initData();
        setClick();
        getDetailsInfo();
        getPerAccount();
    }

    
    
    private void initData() {
    	register_biaoti3.setText(R.string.receivemanage_bieoti);
    	myACache = ACache.get(this);
		token = myACache.getAsString("sessionid");
		accontType =  myACache.getAsString("accouttypes");
		// A missing or non-"person" account type falls through to the company user id.
		if ("person".equals(myACache.getAsString("accouttypes"))) {
			userId = myACache.getAsString("userId");
		} else {
			userId = myACache.getAsString("compuserid");		
		}
	}



	/**
     * 视图初始化
     */
    private void initial() {
        Intent intent = getIntent();
    	// All three extras are read together, and only when both ids are non-blank; type defaults
    	// to 0 when the extra is absent.
    	if (intent != null && ! StringUtils.isBlank(intent.getStringExtra("detailsId")) && ! StringUtils.isBlank(intent.getStringExtra("topicId"))) {
    		detailsId = intent.getStringExtra("detailsId");
    		topicId = intent.getStringExtra("topicId");
    		type = intent.getIntExtra("type", 0);
    	}
    	
        getSupportFragmentManager();
        mPageindicator =  (PageIndicator) findViewById(R.id.id_pageindicator);
        mViewpager = (ViewPager) findViewById(R.id.id_viewpager);
        regiser_back3=(ImageView)findViewById(R.id.regiser_back3);
        register_biaoti3=(TextView)findViewById(R.id.register_biaoti3);
        mTitles = getResources().getStringArray(R.array.recevie_manage);
        myinfo_img_setting3=(ImageView)findViewById(R.id.myinfo_img_setting3);
        childFragments = new ArrayList<Fragment>();
        // Page order must match the R.array.recevie_manage titles, since getPageTitle indexes
        // mTitles by position.
        childFragments.add(FragmentReceiveBaseInfo.newInstance(mTitles[0]));
        childFragments.add(FragmentReceiveTicket.newInstance(mTitles[1]));
        childFragments.add(FragmentReceiveJundge.newInstance(mTitles[2]));
        mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            public Fragment getItem(int position) {
                return childFragments.get(position);
            }
            public int getCount() {
                return childFragments.size();
            }
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        };
        // With a limit of 3 and only three pages, no tab fragment is ever torn down while the user
        // swipes.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setAdapter(mPageAdapter);
        mPageindicator.setViewPager(mViewpager);
        // type 1 opens on the ticket tab, index 1; any other type starts on the first tab.
        if (type == 1) {
        	mPageindicator.setCurrentItem(1);
        }
    }
    
	private void setClick() {
		regiser_back3.setOnClickListener(this);
		myinfo_img_setting3.setOnClickListener(this);
	}

	@Override
    public void onClick(View v) {    
        switch (v.getId()) {
	        case R.id.regiser_back3://返回
	            // A non-zero type returns to MainActivity with state 2 instead of just closing;
	            // onKeyDown repeats this rule for the hardware back key.
	            if(type != 0){
	                Bundle bundle = new Bundle();
	                bundle.putInt("state", 2);
	                openActivity(MainActivity.class, bundle); 
	            }
	            finish();
	        	break; 
	        case R.id.myinfo_img_setting3://分享
			    showCustomUI(true);
	        	break;
	        	default:
        }
    }


	//显示分享窗口
    private void showCustomUI(boolean topOrBottom) {
        // A new popup is created on each tap, and toShare must run after it so the grid inside its
        // content view gets the click handler.
        menuWindow = new SharePopupWindow(ReceiveManageActivity.this, itemsOnClick);
        //显示窗口
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER, 0, 0);
        toShare();
        
    }
    
    /** 分享平台点击 */
    public void toShare() {
    	GridView gd_shares = (GridView) menuWindow.getContentView().findViewById(R.id.gd_shares);
        // A transparent selector hides the default highlight on grid items.
        gd_shares.setSelector(new ColorDrawable(0));
        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // The grid position is passed unchanged together with the freshly rebuilt platform
                // list.
                initPlatforms();
                initSocialSDK(position,shareListener,platforms);
            }});
	}
    
    /** 五个平台 */ 
    private void initPlatforms(){
		// Clearing first keeps the list at five entries; without it each tap would append five
		// more.
		platforms.clear();
		platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
		platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
	}

    /**任务分享*/
    private void initSocialSDK(final int position,final UMShareListener shareListener,final ArrayList<SnsPlatform> platforms) {
        // The topic comes from getDetailsInfo; if that request has not finished or failed, no
        // share is attempted.
        if (topics == null) {
            ToastUtils.show(ReceiveManageActivity.this, R.string.network_wushuju);
            return;
        }
        loadingDialog = CustomProgressDialog.createDialog(ReceiveManageActivity.this, R.drawable.loading1);
        // The first share call uses the topic theme and the default text right away; the request
        // below may replace them with plan-based values.
        ShareUtils.initSocialSDK(this,position,shareListener,platforms,topics,topics.getTopicTheme(),""+topics.getThumbnail(),"我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~",userId); 
        TopicInfoTools.getTopicShareContent(ReceiveManageActivity.this, "" + topics.getTopicId(),new TopicListRequestListener(){
             @Override
             public void requestSuccess(String json) {
                 loadingDialog.dismiss();
                 Log.i("自定义转发标题数据", json);
                 boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                 if (isSuccess) {
                     TopicPlan topicPlan = JSON.parseObject(
                             JSONUtils.getString(json, "data", ""), TopicPlan.class);
                     if(topicPlan != null){
                         
                         String topicTheme = "";
                         // Title by plan type, for example type 4 with fixedContent1 "Join ",
                         // participaterName "Lee" and fixedContent2 " here" gives "Join Lee here";
                         // a null or blank type and any unlisted value fall back to the topic
                         // theme.
                         if(topicPlan.getPlanType() == null || StringUtils.isBlank(""+topicPlan.getPlanType())){
                             topicTheme = topics.getTopicTheme();
                         }else if(topicPlan.getPlanType() == 1){
                             topicTheme =  participaterName + topicPlan.getFixedContent2();
                         }else if(topicPlan.getPlanType() == 2){
                             topicTheme =  topics.getNickName() + topicPlan.getFixedContent2();
                         }else if(topicPlan.getPlanType() == 3){
                             topicTheme = topicPlan.getFixedContent2();
                         }else if(topicPlan.getPlanType() == 4){
                             topicTheme = topicPlan.getFixedContent1() + participaterName + topicPlan.getFixedContent2();
                         }else if(topicPlan.getPlanType() == 5){
                             topicTheme =  topicPlan.getFixedContent1() +  topics.getNickName() + topicPlan.getFixedContent2();
                         }else if(topicPlan.getPlanType() == 6){
                             topicTheme =  topicPlan.getFixedContent1() +  topics.getTopicTheme();
                         }else{
                             topicTheme = topics.getTopicTheme();
                         }
                         
                         
                         String topicExplain = "";
                         // A missing or blank remark falls back to the same default line used in
                         // the first share call.
                         if(topicPlan.getRemark() == null || StringUtils.isBlank(topicPlan.getRemark())){
                             topicExplain = "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
                         }else{
                             topicExplain =  topicPlan.getRemark();
                         }
                         
                         
                      // Runs a second share with the plan-based title and text, using the same
                      // position and platform list as the first call.
                      ShareUtils.initSocialSDK(ReceiveManageActivity.this,position,shareListener,platforms,topics,topicTheme, "" + topics.getThumbnail(), topicExplain ,userId);
                         
                     }
                 }
             }
             @Override
             public void requestError() {
                 ToastUtils.show(ReceiveManageActivity.this,R.string.network_fuwuqiyichang);
             }
         });  
	}
	
	/** 具体项目的详情信息 */
	public void getDetailsInfo() {
		// The topic id, account type and user id sent here are all filled in by initial and
		// initData before this runs.
		String getDetailsUrl = "https://www.app-server.example/app/publishs!view.action";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId );
		params.put("userType", accontType);
		params.put("userId", userId);
		IRequest.post(ReceiveManageActivity.this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页",json);
				boolean  detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool)  
                {
                	// Overwrites the static topic on every success; a missing data field parses
                	// from null.
                	topics = JSON.parseObject(JSONUtils.getString(json, "data", null), Topic.class);
                	// tempId is only set when the topic has a non-blank temp id, so an earlier
                	// value stays otherwise.
                	if(topics != null && topics.getTempId() != null && ! StringUtils.isBlank(""+topics.getTempId())){
                    	tempId =""+ topics.getTempId();
                    	
                    }
                    
                } else
                {
                	// success false means the server had no data for this topic; topics keeps its
                	// previous value.
                	Toast.makeText(ReceiveManageActivity.this, R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }
            } 
            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ReceiveManageActivity.this, R.string.network_fuwuqiyichang);
            } 
        });
	}
	
	
	
	
	
	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled here, returning true so the default back handling does not
		// also finish the activity; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(type != 0){
			    Bundle bundle = new Bundle();
		        bundle.putInt("state", 2);
		        openActivity(MainActivity.class,bundle); 
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/** 分享回调函数 */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ReceiveManageActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ReceiveManageActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ReceiveManageActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    
    /**
     * Dismisses the share popup on any click passed to it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            v.getId();
        }
   };
    
   /** 获取转发标题作者的信息*/
   public void getPerAccount() {
       String getPersonUrl = "https://www.app-server.example/users!seeInfo.action?";
       RequestParams params = new RequestParams();
       params.put("token", token);
       // The account type is always sent as "person", whatever type initData read from the cache.
       params.put("accountType", "person");
       // Adds a new value from RandomUtils.getRandomNumbers(5) on each call.
       params.put("randrom", RandomUtils.getRandomNumbers(5));
       IRequest.post(this, getPersonUrl, params, new RequestListener() {
           @Override
           public void requestSuccess(String json) {
               com.umeng.socialize.utils.Log.i("获取转发者信息", json);
               // A blank body is skipped; otherwise the whole body, not a data field, is parsed as
               // the user, and its nickname feeds plan types 1 and 4.
               if (!StringUtils.isBlank(json)) {
                   PerUser perUser = JSON.parseObject(json,PerUser.class);
                   participaterName = perUser.getNickname();
               }
           }
           @Override
           public void requestError(VolleyError error) {
               ToastUtils.show(ReceiveManageActivity.this, R.string.network_fuwuqiyichang);
           }
       });

   }
    
  
}

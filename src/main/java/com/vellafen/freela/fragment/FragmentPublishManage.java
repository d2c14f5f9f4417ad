/*
 * Shows the management screen for one published topic: its banner images, description, address,
 * time range, share and read counts, progress, and buttons to scan tickets, view the QR code,
 * withdraw or post again. onCreateView inflates the layout, binds the widgets, wires the clicks
 * and runs initData, which reads the account credentials from ACache and calls getDetailsInfo(1).
 * A successful details response parses topics and chooses the banner image type; setData then
 * fills the texts and calls getTopicPic, and a successful image response calls setTopicNum for the
 * counters and withdraw button. Pull-to-refresh calls getDetailsInfo(2), which goes straight to
 * setTopicNum. The click handlers, the ticket check and every request after the first read the
 * shared topics field, so they depend on the details request having succeeded.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellafen.freela.R;
import com.vellafen.freela.Zxing.CaptureActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.activity.QRCodeActivity;
import com.vellafen.freela.model.Attach;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.BannerView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.RoundCornerProgressBar;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发布管理
 */
public class FragmentPublishManage extends Fragment implements View.OnClickListener{

	/**
	 * Root of the inflated layout; initView finds every widget through it, so it must be set
	 * before initView runs.
	 */
	private View view;
    private ACache myAcahe;
	private String accontType;
	/**
	 * Filled by initData from ACache; for a "comp" account all three come from company keys,
	 * otherwise myPeruserId is the same as userId.
	 */
	private String userId,token,myPeruserId;
	private CustomProgressDialog loadingDialog;
	public Topics topics;
	private List<Attach> listImages;
	/**
	 * Holds the last parsed partNum from setTopicNum; together with canyuNum it decides whether
	 * the withdraw button is shown.
	 */
	private int canYuShu=0;
	private String canyuNum;
	/**
	 * Banner filter: 1 keeps attachments with businesstype 2, and 2 keeps those with businesstype
	 * 1. getDetailsInfo sets it before getTopicPic calls banner.
	 */
	private int types=1;//默认加载头图
	
	//活动详情主体
	private PullToRefreshScrollView publishmanage_pull_to_refresh;//刷新控件
    private TextView publishmanage_tv_introduction;//活动简单介绍
	private BannerView publishmanage_bv_detailsimg;//展示详情图片
	private LinearLayout publishmanage_ll_seeqrcode;//查看二维码
	private RoundCornerProgressBar publishmanage_pro_progress;//进度条
	private TextView publishmanage_tv_remaindays;//剩余天数
	private LinearLayout publishmanage_ll_yanpiao;//验票
	private TextView publishmanage_tv_lookdetails,publishmanage_tv_TopicName;
	private TextView publishmanage_tv_sharenum,publishmanage_tv_readnum;//分享人数，浏览人数
	private TextView publishmanage_tv_publish,publishmanage_tv_address;//发布，地址
    private RelativeLayout publishmanage_rl_main;
    private Button publishmanage_btn_chehui;
	private LinearLayout publish_manage_again;
	private TextView publishmanage_tv_time;//活动时间
	private LinearLayout publish_ll_address;//活动地址
	@SuppressWarnings("null")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView binds the widgets that setClick and initData use.
		view = inflater.inflate(R.layout.fragment_publishmanage, container, false);
		SysApplication.initImageLoader(getActivity());
		initView();
		setClick();
		initData();
		return view;
	}
	/**
	 * Stores the title in the arguments, but nothing in this class reads it back.
	 */
	public  static FragmentPublishManage newInstance(String title) {
		Bundle bd = new Bundle();
		bd.putString("title",title);
		FragmentPublishManage fragment = new FragmentPublishManage();
		fragment.setArguments(bd);
		return  fragment;
	}
	
	private void initView(){
		//活动详情初始化
		publishmanage_pull_to_refresh = (PullToRefreshScrollView) view.findViewById(R.id.publishmanage_pull_to_refresh);
		publishmanage_tv_introduction = (TextView) view.findViewById(R.id.publishmanage_tv_introduction);

		publishmanage_bv_detailsimg = (BannerView) view.findViewById(R.id.publishmanage_bv_detailsimg);
		publishmanage_tv_lookdetails=(TextView) view.findViewById(R.id.publishmanage_tv_lookdetails);
		publishmanage_ll_seeqrcode=(LinearLayout) view.findViewById(R.id.publishmanage_ll_seeqrcode);
		publishmanage_pro_progress=(RoundCornerProgressBar) view.findViewById(R.id.publishmanage_pro_progress);
		publishmanage_tv_remaindays=(TextView) view.findViewById(R.id.publishmanage_tv_remaindays);
		publishmanage_ll_yanpiao=(LinearLayout) view.findViewById(R.id.publishmanage_ll_yanpiao);
		publishmanage_tv_TopicName=(TextView) view.findViewById(R.id.publishmanage_tv_TopicName);
		publishmanage_tv_sharenum=(TextView) view.findViewById(R.id.publishmanage_tv_sharenum);
		publishmanage_tv_publish=(TextView) view.findViewById(R.id.publishmanage_tv_publish);
		publishmanage_tv_readnum=(TextView) view.findViewById(R.id.publishmanage_tv_readnum);
		publishmanage_tv_address=(TextView) view.findViewById(R.id.publishmanage_tv_address);
		publishmanage_rl_main=(RelativeLayout) view.findViewById(R.id.publishmanage_rl_main);
		publishmanage_btn_chehui=(Button) view.findViewById(R.id.publishmanage_btn_chehui);
	    publish_manage_again=(LinearLayout) view.findViewById(R.id.publish_manage_again);
	    publishmanage_tv_time=(TextView) view.findViewById(R.id.publishmanage_tv_time);
	    publish_ll_address = (LinearLayout) view.findViewById(R.id.publish_ll_address);
	}
	
	private void setClick(){
		publishmanage_tv_lookdetails.setOnClickListener(this);
		publishmanage_ll_seeqrcode.setOnClickListener(this);
		publishmanage_ll_yanpiao.setOnClickListener(this);
		publish_manage_again.setOnClickListener(this);
		publishmanage_btn_chehui.setOnClickListener(this);
		
		//拉动刷新数据
		 publishmanage_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Type 2 refreshes only the counters and buttons through setTopicNum; setData
					// and the image request are not run again.
					getDetailsInfo(2);
				}
		    	});
	}

	public void initData(){
		listImages=new ArrayList<Attach>();//初始化存储图片实体类
		// Created once and reused, so repeated loads show the same dialog instance.
		if(loadingDialog==null){
			loadingDialog =CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);//初始化dialog
		}
		myAcahe=ACache.get(getActivity());
		accontType=myAcahe.getAsString("accouttypes");
		// Company accounts keep a separate user id and session in the cache; the personal branch
		// reuses userId as myPeruserId.
		if(StringUtils.isEquals(accontType, "comp")){
				myPeruserId=myAcahe.getAsString("myPeruserId");
    			userId = myAcahe.getAsString("compuserid");
				token=myAcahe.getAsString("copSessionid");
		}else{
            userId = myAcahe.getAsString("userId");
			myPeruserId=userId;
			token =myAcahe.getAsString("sessionid");
		}
		// Type 1 is the first full load: details, then setData, then images, then counters.
		getDetailsInfo(1);
	}


	/**
	 * Does nothing until topics is set; state 0 labels the button as publish, and any other state
	 * labels it as post another.
	 */
	public void setData(){
		if(topics!=null){
			if(topics.getState()==0){
				publishmanage_tv_publish.setText("发布");
			}else{
				publishmanage_tv_publish.setText("再发一条");
			}
			// Starts the image request, which shows the loading dialog and later triggers
			// setTopicNum.
			getTopicPic();
			publishmanage_tv_TopicName.setText(topics.getTopicTheme());
			if(!StringUtils.isBlank(topics.getTopicExplain()))
					publishmanage_tv_introduction.setText(topics.getTopicExplain());
			else
				publishmanage_tv_introduction.setVisibility(View.GONE);
			if(!StringUtils.isBlank(topics.getAddress())) {
				publish_ll_address.setVisibility(View.VISIBLE);
				publishmanage_tv_address.setText(topics.getAddress());
			}else{
				// The whole address row is hidden, so the placeholder text set next stays out of
				// view.
				publish_ll_address.setVisibility(View.GONE);
				publishmanage_tv_address.setText("暂无地址信息");
			}
			// Formats start and end as "yyyy/MM/dd HH:mm" joined by a long dash, e.g. "2020/01/02
			// 10:00——2020/01/03 18:00".
			publishmanage_tv_time.setText(TimeUtils.getSepreatString(topics.getStartTime(),"yyyy/MM/dd HH:mm")
					+"——"+TimeUtils.getSepreatString(topics.getEndTime(),"yyyy/MM/dd HH:mm"));
            // The bar keeps its previous maximum when the topic number is null; progress is the
            // received count cast to int.
            if(topics.getTopicNum()!=null){
				publishmanage_pro_progress.setMax(topics.getTopicNum());
			}
			publishmanage_pro_progress.setProgress((int)topics.getReceiveNum());
		}
	}
	/**
	 * Loads partNum, transformNum, pv and receiveNum for the current topic; the refresh indicator
	 * and loading dialog end only when the callback gets a non-null JSON object.
	 */
	public void setTopicNum(){
		//获取其它信息数据
        TopicInfoTools.getTopicNum(getActivity(), topics.getTopicId(), new TopicRequestListener() {

			@Override
			public void requestSuccess(JSONObject json) {
				if(json!=null){
					publishmanage_pull_to_refresh.onRefreshComplete();
					loadingDialog.dismiss();
					loadingDialog.cancel();
					// partNum is copied only when present, so a missing field keeps the previous
					// value, which starts at 0.
					if(!StringUtils.isBlank(JSONUtils.getString(json, "partNum", ""))){
						canYuShu=JSONUtils.getInt(json, "partNum", 0);
					}

					// A missing or blank share count is shown as "0"; the read count below follows
					// the same rule.
					if(!StringUtils.isBlank(JSONUtils.getString(json, "transformNum", ""))){
						publishmanage_tv_sharenum.setText(JSONUtils.getString(json, "transformNum", ""));
					}else{
						publishmanage_tv_sharenum.setText("0");
					}
					if(!StringUtils.isBlank(JSONUtils.getString(json, "pv", ""))){
						publishmanage_tv_readnum.setText(JSONUtils.getString(json, "pv", ""));
					}else{
						publishmanage_tv_readnum.setText("0");
					}
					if(!StringUtils.isBlank(JSONUtils.getString(json, "receiveNum","0"))){
						canyuNum=JSONUtils.getString(json, "receiveNum","0");

					}
					// The remaining time is computed between the topic end time and the topic's
					// new date, not the device clock.
					String times=TimeUtils.getCha2(topics.getEndTime(), topics.getNewDate());
					publishmanage_tv_remaindays.setText(times);
					// Withdraw is offered only for state 1 with partNum 0 and a receiveNum that is
					// blank or 0. For example, state 1, partNum 0 and receiveNum "3" hide the
					// button.
					if(topics.getState()==1&&canYuShu==0){
						if(StringUtils.isBlank(canyuNum)){
							publishmanage_btn_chehui.setVisibility(View.VISIBLE);//显示撤回按钮
						}else {
							if (Integer.parseInt(canyuNum) == 0) {
								publishmanage_btn_chehui.setVisibility(View.VISIBLE);
							} else {
								publishmanage_btn_chehui.setVisibility(View.GONE);
							}
						}
					}else{
						publishmanage_btn_chehui.setVisibility(View.GONE);//隐藏撤回按钮
					}
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishmanage_ll_yanpiao://扫码验票
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), CaptureActivity.class);
			// Request code 100 opens the scanner; onActivityResult reads the scanned text from the
			// "result" extra.
			startActivityForResult(intent2,100);
			break;
		case R.id.publishmanage_ll_seeqrcode://查看二维码
			Intent intent1=new Intent();
			intent1.putExtra("content",""+topics.getTopicId());
			// The QR screen gets tempId only when the topic has one; the topic id is always passed
			// as "content".
			if(topics.getTempId()!=null&& !StringUtils.isBlank(""+topics.getTempId()))
				intent1.putExtra("tempId",""+topics.getTempId());
			intent1.setClass(getActivity(), QRCodeActivity.class);
			getActivity().startActivity(intent1);
			break;
		case R.id.publishmanage_btn_chehui:
			// Sends the state-2 update for the topic; the button is hidden only after the server
			// reports success.
			tipicCheHui();//撤回活动
			break;
		case R.id.publishmanage_tv_lookdetails://展示详情
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("topicId", ""+topics.getTopicId());
			intent.putExtras(bundle);
			intent.setClass(getActivity(), DetailsPageActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.publish_manage_again://我的发布再发布一条发布
			Intent intent3 = new Intent();
			Bundle bundle3 = new Bundle();
			intent3.setClass(getActivity(),PublishRequiredActivity.class);
			// The post-again screen receives the current topic id so it can work from this topic.
			bundle3.putString("topicId", ""+topics.getTopicId());
			intent3.putExtras(bundle3);
			getActivity().startActivity(intent3);
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result starts a ticket check, whatever the request code. The scanned text
		// is sent with the topic id and the cached credentials, and a toast reports the outcome.
		if(data!=null){
			TopicInfoTools.toYanPiao(getActivity(), token, data.getStringExtra("result"),
					""+topics.getTopicId(), userId, accontType, myPeruserId, new TopicListRequestListener() {
						@Override
						public void requestSuccess(String json) {
							ToastUtils.show(getActivity(), R.string.activity_ticket);
						}

						@Override
						public void requestError() {
							ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
						}
					});
		}
   }
	
	@Override
	public void onPause() {
		super.onPause();
		// The banner stops while the fragment is paused and restarts in onResume only if images
		// have been loaded.
		publishmanage_bv_detailsimg.bannerStopPlay();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(listImages!=null&&listImages.size()>0){
			publishmanage_bv_detailsimg.bannerStartPlay();
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * Builds the banner URL list by filtering listImages on businesstype according to types, then
	 * initializes and starts the banner once, after the last element. For example, types 1 with
	 * businesstypes [2,1,2] gives two URLs. An empty listImages never reaches that step, so the
	 * banner stays untouched.
	 */
	private void banner(int types){
		List<String> list=new ArrayList<String>();
		String imageUrl="";
		for(int i=0;i<listImages.size();i++){
			Attach attach=listImages.get(i);
			if(types==1){
				if(attach.getBusinesstype()==2){//只取头图
					imageUrl=""+attach.getUrl();
					list.add(imageUrl);
				}
			}else if(types==2){
				if(attach.getBusinesstype()==1){//只取线下图
					imageUrl=""+attach.getUrl();
					list.add(imageUrl);
				}
			}

			if (i== listImages.size()-1){
				publishmanage_bv_detailsimg.initImage(list);
				publishmanage_bv_detailsimg.bannerStartPlay();
			}
		}		
	}
	
	/**
	 * 获取活动图片
	 */
   public void getTopicPic(){
		// The dialog shown here is closed either by a failed response or later by setTopicNum.
		loadingDialog.show();
	   	String getMark="https://www.service.example/app/publishs!getTopicPic.action?";
		RequestParams params = new RequestParams();
		params.put("topic.topicId",""+topics.getTopicId());
		IRequest.post(getActivity(), getMark, params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				Log.i("图片信息", json);
				boolean picbool=JSONUtils.getBoolean(json,"success",false);
				if(!picbool){
					loadingDialog.dismiss();
				}
				if(picbool){
					// The counters request starts before the images are parsed, so the two updates
					// run independently.
					setTopicNum();
				JSONArray jsonArray=	JSONUtils.getJSONArray(json, "data", null);
					if(jsonArray!=null&&jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js= JSONUtils.getJSONObject(jsonArray, i, null);
							Attach attach=JSON.parseObject(js.toString(), Attach.class);

							// Attachments are appended to listImages without clearing it; initData
							// creates the list, and setData on the type-1 path is the only caller
							// of getTopicPic.
							listImages.add(attach);
							// Runs banner a single time, after the last attachment has been added.
							if (i == jsonArray.length() - 1&&listImages.size()>0) {
								banner(types);//设置广告图
							}

						}
					}
				}

			}
			
			@Override
			public void requestError(VolleyError e) {
				loadingDialog.dismiss();
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/**
	 * 撤回活动
	 */
	public void   tipicCheHui(){
			String getMark="https://www.service.example/app/publishs!upState.action?";
			RequestParams params = new RequestParams();
			params.put("token", token);
			params.put("topic.topicId", ""+topics.getTopicId());
			// State "2" is the value this screen sends to withdraw the topic; the session token
			// identifies the user.
			params.put("topic.state", "2");
			IRequest.post(getActivity(), getMark, params,  new RequestListener() {
	
			@Override
			public void requestSuccess(String json) {
				Log.i("撤回活动", json);
				boolean picbool=JSONUtils.getBoolean(json,"success",false);
				if(picbool){
					ToastUtils.show(getActivity(), R.string.activity_chehuisucess);
					publishmanage_btn_chehui.setVisibility(View.GONE);
				}else {
					ToastUtils.show(getActivity(), R.string.activity_chehuifalse);	
				}	
			}
	
			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 获取详情信息
	 */
		public void getDetailsInfo(final int type){
	 	    final  String getDetailsUrl="https://www.service.example/app/publishs!view.action";//获取详情信息url
				RequestParams params = new RequestParams();
			
				// The topic id comes from a static field on PublishManageActivity, so this
				// fragment shows whichever topic that field holds.
				params.put("topic.topicId", PublishManageActivity.topicId);
				params.put("userType",accontType);
				params.put("userId",userId);		
				IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
	
					@Override
					public void requestSuccess(String json) {
						Log.i("获取详情信息页", json);
						boolean detailbool=JSONUtils.getBoolean(json,"success",false);
						if(detailbool){
							publishmanage_rl_main.setVisibility(View.VISIBLE);
							topics=JSON.parseObject(JSONUtils.getString(json,"data", null),Topics.class);
							// A topic with tempId hides post again and switches the banner to
							// businesstype-1 images. A hideGift of 1 also hides the button but
							// leaves types unchanged, and any other topic shows it with head
							// images.
							if(topics.getTempId()!=null&& !StringUtils.isBlank(""+topics.getTempId())){
								publish_manage_again.setVisibility(View.GONE);
								types=2;//加载线下图片
							}else if(topics.getHideGift()==1){
								publish_manage_again.setVisibility(View.GONE);
							}else{
								types=1;//加载头图
								publish_manage_again.setVisibility(View.VISIBLE);
							}
							// Type 1 runs the full setData chain; type 2, from pull-to-refresh,
							// updates only the counters.
							if(type==1){
								setData();
							}else if(type==2){
								setTopicNum();
							}

						}else{
							// This request never shows the loading dialog, so the failure paths
							// only end the refresh indicator and show a toast.
							publishmanage_pull_to_refresh.onRefreshComplete();
							Toast.makeText(getActivity(), R.string.network_wushuju,Toast.LENGTH_SHORT).show();
						}
						
					}
	
					@Override
					public void requestError(VolleyError e) {
						publishmanage_pull_to_refresh.onRefreshComplete();
						ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
					}
	     	});
		}

}

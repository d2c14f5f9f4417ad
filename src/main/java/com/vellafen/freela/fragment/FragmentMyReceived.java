/*
 * Shows the topics the signed-in account has taken part in as a paged pull-to-refresh list;
 * tapping a row opens a management screen with that entry's details id and topic id. lazyLoad sets
 * up the cache, list and dialog once, then geneItems fetches page 1 directly, without the network
 * check that loadMoreData makes for pulls. Pull-down clears localList1 and restarts at page 1,
 * while pull-up requests the next page. Both pull paths move currentPage forward before
 * getPageTopics reads it. Each response with rows is added to localList1, and the whole list is
 * given to the adapter again.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ReceiveManageActivity;
import com.vellafen.freela.adapter.MyReceivedListAdapter;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 项目：Freela 
 * 类名：FragmentMyReceived 
 * 类描述：我的接受列表fragment 
 */
public class FragmentMyReceived extends LazyFragment{
	private View view;
	private ACache myAcahe;
	private PullToRefreshListView listView;
	private ImageView allfree_img_state;
	private LinearLayout allfree_ll_state;
	private TextView allfree_tv_state;
	private MyReceivedListAdapter adapter;
	/**
	 * Entries from every page fetched since the last pull-down; null until initData runs on the
	 * first lazy load.
	 */
	private List<ParticipateDetailes> localList1=null;
	/**
	 * Last page number requested; geneItems sets it to 1 for the first load.
	 */
	private int currentPage = 0;
	private CustomProgressDialog loadingDialog;
	private FragmentTransaction ft;
	/**
	 * One-shot flag: once the first lazy load sets it, initData and geneItems are not run again
	 * for this instance.
	 */
	private boolean ifCanSee;
	public FragmentMyReceived() {
		
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_my_received, container, false);
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		if(fm!=null){
			ft = fm.beginTransaction();
		}
		initView();
		adapter = new MyReceivedListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}
	public static FragmentMyReceived newInstance(String title){
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentMyReceived f = new FragmentMyReceived();
		f.setArguments(bd);
		return f;
	}

	@Override
	protected void lazyLoad() {
		// Runs the first load only while visible and only once.
		if(!ifCanSee&&isVisible){
			ifCanSee=true;
			initData();								
			geneItems();
		}
	}
	public void initView() {
		//刷新
		listView = (PullToRefreshListView) view.findViewById(R.id.myreceive_list);
		//暂无数据图片
		allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Both extras come from the same row. Positions run one ahead of the adapter data,
				// so position 1 reads index 0.
				bundle.putString("detailsId", adapter.getAdapterData().get(position-1).getDetailsid()+"");
				bundle.putString("topicId", adapter.getAdapterData().get(position-1).getTopicId()+"");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), ReceiveManageActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before the page is reset, so the reply to page 1 starts a
				// fresh list instead of adding to old entries.
				localList1.clear();
				currentPage = 0;
				loadMoreData();			
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}
		});
	}
	public void getPageTopics(){
		String accountType;
		String userId;
    	// Only the cached type "person" uses the personal user id; anything else, a missing value
    	// included, sends the company id as "comp".
    	if ("person".equals(myAcahe.getAsString("accouttypes"))) {
    		accountType= "person";
            userId = myAcahe.getAsString("userId");
    	}else {
    		userId = myAcahe.getAsString("compuserid");
    		accountType= "comp";
    	}
		String token = myAcahe.getAsString("sessionid");
		TopicInfoTools.getReceivedList(getActivity(), token, currentPage, userId, accountType, new TopicListRequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				listView.onRefreshComplete();
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null&&jsonArray.length()!=0) {
					allfree_ll_state.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
						ParticipateDetailes participateDetailes = JSON.parseObject(js.toString(), ParticipateDetailes.class);
						localList1.add(participateDetailes);
						// The adapter refresh happens once, after the last entry of the page has
						// been added.
						if (i==jsonArray.length()-1) {
							initializeAdapter();
						}
					}
				}else{
					// No entries on page 1 shows the empty-state view with the no-receive text; no
					// entries on a later page only shows a "no more" toast.
					if(currentPage == 1){
						allfree_ll_state.setVisibility(View.VISIBLE);
						allfree_img_state.setImageResource(R.drawable.app_nodata);
						allfree_tv_state.setText(R.string.activity_noreceive);
						adapter.clearAdapter();
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(getActivity(), R.string.activity_nomorereceive);
					}
				}
				
			}
			
			@Override
			public void requestError() {
				listView.onRefreshComplete();
				if (loadingDialog!=null) {
					loadingDialog.dismiss();
				}
				// Moves the page back so a later pull-up asks for the same page again; this
				// failure shows no message.
				currentPage--;
				
			}
		});
	}
	
	public void initData() {
		localList1 = new ArrayList<ParticipateDetailes>();
		myAcahe = ACache.get(getActivity());
		loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
	}

	private void geneItems() {
		// Sets the page straight to 1 instead of incrementing, so the first fetch always asks for
		// page 1 and skips the network check.
		currentPage = 1;
		getPageTopics();
	}

	private void initializeAdapter() {
		// Hands the adapter the whole collected list, not only the page just received.
		adapter.addendData(localList1, true);
		if (getActivity()!=null&&listView!=null) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			lac.setDelay(0.4f);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			listView.setLayoutAnimation(lac);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadMoreData() {
		// Incremented before the request because getPageTopics sends currentPage. E.g. at page 2,
		// a pull-up with no network moves it to 3 and then straight back to 2.
		currentPage++;
		if(NetWorkUtils.checkNetWork(getActivity())){
			getPageTopics();
		}else{
			// Without a network the page is restored, the list is emptied, and the empty-state
			// view shows the no-network image and text.
			currentPage--;
			listView.onRefreshComplete();
			loadingDialog.dismiss();
			adapter.clearAdapter();
			adapter.notifyDataSetChanged();
			allfree_ll_state.setVisibility(View.VISIBLE);
			allfree_img_state.setImageResource(R.drawable.app_nonet);
			allfree_tv_state.setText(R.string.network_wangluoyichang);
		}
	}
}

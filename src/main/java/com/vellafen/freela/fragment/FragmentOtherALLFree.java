/*
 * Lists the free topics published by the user whose profile is being viewed, as a paged
 * pull-to-refresh list whose rows open a detail screen. The profile owner's id and account type
 * are read from static fields of CompAndPersonInfoActivity, while the viewer's own id and session
 * token come from the cache. lazyLoad sets up the cache and list once, then requests page 1
 * through loadMoreData. Pull-down clears the list and starts over, and pull-up asks for the next
 * page. There is no empty-state view and no network check first; empty or missing data is reported
 * only by a toast.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 项目：Freela 
 * 类名：FragmentOtherALLFree 
 * 类描述：他人个人信息页fragment（免费活动） 
 */
public class FragmentOtherALLFree extends LazyFragment{
	private View view;
	private ACache myAcahe;
	private PullToRefreshListView listView;
	private MyPublishListAdapter adapter;
	/**
	 * Last page number requested; 0 until the first loadMoreData moves it to 1.
	 */
	private int currentPage = 0;
	/**
	 * Topics from every page fetched since the last pull-down; created in initData on the first
	 * lazy load.
	 */
	private List<Topics> localList = null;
	private FragmentTransaction ft;
	/**
	 * Set once on the first visible lazy load so setup and the first fetch do not repeat.
	 */
	private boolean ifCanSee;
	public FragmentOtherALLFree() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_my_all_free, container, false);
		android.support.v4.app.FragmentManager fm = getFragmentManager();
		if(fm!=null){
			ft = fm.beginTransaction();
		}
		initView();
		adapter = new MyPublishListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	public static FragmentOtherALLFree newInstance(String title) {
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentOtherALLFree f = new FragmentOtherALLFree();
		f.setArguments(bd);
		return f;
	}
	
	@Override
	protected void lazyLoad() {
		if(!ifCanSee&&isVisible){
			ifCanSee=true;
			initData();
			loadMoreData();
		}
	}

	public void initView() {
		//刷新
		listView = (PullToRefreshListView) view.findViewById(R.id.myallfree_ptrlv_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Clicked positions run one ahead of the adapter data, so position 1 reads index
				// 0.
				bundle.putString("topicId", adapter.getAdapterData().get(position-1).getTopicId()+"");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptying the list before resetting the page lets the page-1 reply rebuild it
				// from scratch.
				localList.clear();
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
		// The owner's id and type come from static fields, not from this fragment's arguments, so
		// they hold whatever the activity last stored.
		String userId = CompAndPersonInfoActivity.userId;
		String accountType = CompAndPersonInfoActivity.accountType;
		String token = myAcahe.getAsString("sessionid");
		String myuserId;
		// The viewer's id is the personal user id when the cached type is "person", and the
		// company id otherwise.
		if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) {
			myuserId = myAcahe.getAsString("userId");
		} else {
			myuserId = myAcahe.getAsString("compuserid");
		}
		// Sends the literal "FREE" and the viewer's own id along with the profile owner's id and
		// type.
		TopicInfoTools.getPageTopics(SysApplication.getContext(), token, currentPage, userId, accountType, "FREE", myuserId,
				new TopicListRequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				listView.onRefreshComplete();
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				// A missing data array is shown as a server error; an empty one means no more
				// topics, on any page, the first included.
				if(jsonArray!=null){
					if (jsonArray.length()>0) {
				    	for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topics = JSON.parseObject(js.toString(), Topics.class);
							localList.add(topics);
							if (i==jsonArray.length()-1) {
								// The adapter is refreshed only after the last topic of the page
								// has been added.
								initializeAdapter();
							}
						}
				    }else{
				    	ToastUtils.show(getActivity(), R.string.activity_nomorepublish);
				    }
				}else{
					ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
				}
			}
			
			@Override
			public void requestError() {
				listView.onRefreshComplete();
				// Moves the page back so the next pull-up retries the page that failed.
				currentPage--;
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
			}
		});
	}

	public void initData() {
		localList = new ArrayList<Topics>();
		myAcahe = ACache.get(SysApplication.getContext());
	}

	private void initializeAdapter() {
		adapter.addendData(localList, true);
		adapter.notifyDataSetChanged();
	}

	private void loadMoreData() {
		// No network check here: the page moves forward and the request is sent directly.
		currentPage++;
		getPageTopics();
	}
}

/*
 * Shows the signed-in account's own published topics as a paged pull-to-refresh list, and tapping
 * a row opens a management screen for that topic. lazyLoad sets up the cache, list and dialog
 * once, then fetches page 1. Pull-down clears the collected rows and starts again from page 1,
 * while pull-up asks for the next page. loadMoreData moves currentPage forward before
 * getPageTopics reads it, and moves it back when the network check or the request fails. Each page
 * with rows is added to localList, and the whole list is given to the adapter again.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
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
 * 类名：FragmentMyPublished 
 * 类描述：我的发布列表fragment 
 */
public class FragmentMyPublished extends LazyFragment{
	private View view;
	private ACache myAcahe;
	private PullToRefreshListView listView;
	private MyPublishListAdapter adapter;
	/**
	 * Number of the last page requested; it is 0 before any load, so the first loadMoreData asks
	 * for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Rows from every page fetched since the last pull-down, in arrival order. It is created in
	 * initData, so it stays null until the first lazy load.
	 */
	private List<Topics> localList = null;
	private CustomProgressDialog loadingDialog;
	/**
	 * Static, so every instance shares the application context from the most recent newInstance
	 * call.
	 */
	static Context appContext;
	private ImageView allfree_img_state;
	private LinearLayout allfree_ll_state;
	private TextView allfree_tv_state;
	private FragmentTransaction ft;
	/**
	 * Set on the first lazy load and never cleared, so initData and the first fetch run only once
	 * per fragment instance.
	 */
	private boolean ifCanSee;
	public FragmentMyPublished() {
		
	}

	@Override
	public void onAttach(Context context) {
		Log.e("jjjjjj",context+"");
		super.onAttach(context);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_my_published, container, false);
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

	/**
	 * Besides building the fragment, this stores the application context in the shared static
	 * field.
	 */
	public static FragmentMyPublished newInstance(String title,Context context) {
		appContext = context.getApplicationContext();
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentMyPublished f = new FragmentMyPublished();
		f.setArguments(bd);
		return f;
	}

	@Override
	protected void lazyLoad() {
		// Loads only when the fragment is visible and has not loaded before; any later call does
		// nothing.
		if(!ifCanSee&&isVisible){
			ifCanSee=true;
			initData();
			loadMoreData();
		}
	}

	public void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.mypublic_list);
		allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Clicked positions run one ahead of the adapter data in this pull-to-refresh
				// list, so position 1 reads index 0.
				bundle.putString("topicId", adapter.getAdapterData().get(position-1).getTopicId()+"");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PublishManageActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing before resetting the page makes the next response rebuild the list from
				// page 1 instead of adding to the old rows.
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
		
		String accountType;
		String userId;
    	
    	// A cached account type of "person" picks the personal user id; any other value, a missing
    	// one included, uses the company id and "comp".
    	if ("person".equals(myAcahe.getAsString("accouttypes"))) {
    		accountType= "person";
            userId = myAcahe.getAsString("userId");
    	}else {
    		userId = myAcahe.getAsString("compuserid");
    		accountType= "comp";
    	}
		String token = myAcahe.getAsString("sessionid");
		TopicInfoTools.getPageTopics(SysApplication.getContext(), token, currentPage, userId, accountType, "", "", new TopicListRequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				// The refresh spinner is stopped before parsing, so it ends whether or not the
				// page has rows.
				listView.onRefreshComplete();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null&&jsonArray.length()!=0) {
					allfree_ll_state.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
						Topics topics = JSON.parseObject(js.toString(), Topics.class);
						localList.add(topics);
						// The adapter is refreshed once per page, after the page's last row is
						// added, not once per row.
						if (i==jsonArray.length()-1) {
							initializeAdapter();
						}
					}
				}else{
					// An empty first page means the account has published nothing, so the
					// empty-state view replaces the list; an empty later page only reports that
					// there is no more.
					if(currentPage==1){
						allfree_ll_state.setVisibility(View.VISIBLE);
						allfree_img_state.setImageResource(R.drawable.app_nodata);
						allfree_tv_state.setText(R.string.activity_nopublish);
						adapter.clearAdapter();
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(SysApplication.getContext(), R.string.activity_nomore);
					}
				}
				
				
			}

			@Override
			public void requestError() {
				ToastUtils.show(SysApplication.getContext(), R.string.network_fuwuqiyichang);
				// Undoes the increment from loadMoreData so the next pull-up asks for the same
				// page again; e.g. a failed page 3 leaves currentPage at 2.
				currentPage--;
				listView.onRefreshComplete();
				loadingDialog.dismiss();
			}
		});
		
		
	}

	public void initData() {
		localList = new ArrayList<Topics>();
		myAcahe = ACache.get(SysApplication.getContext());
		Log.e("a",isAdded()+"00");
		loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
	}

	private void initializeAdapter() {
		// Passes the full collected list, not only the newest page.
		adapter.addendData(localList, true);
		if (SysApplication.getContext()!=null&&listView!=null) {
			Animation animation = AnimationUtils.loadAnimation(SysApplication.getContext(), R.anim.list_anim);
			LayoutAnimationController lac = new LayoutAnimationController(animation);
			// Each child row starts 0.4 of the animation's duration after the one before it, from
			// top to bottom.
			lac.setDelay(0.4f);
			lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			listView.setLayoutAnimation(lac);
		}
		adapter.notifyDataSetChanged();
	}

	private void loadMoreData() {
		// Incremented before the request because getPageTopics reads currentPage as the page to
		// fetch.
		currentPage++;
		if(NetWorkUtils.checkNetWork(SysApplication.getContext())){
			getPageTopics();
		}else{
			// With no network no request is sent: the page number is restored, the list is emptied
			// and the no-network state is shown. The null checks let this run even when a view or
			// the adapter is not yet set.
			currentPage--;
			if (listView!=null) {
				listView.onRefreshComplete();
			}
			loadingDialog.dismiss();
			if (adapter!=null) {
				adapter.clearAdapter();
				adapter.notifyDataSetChanged();
			}
			if (allfree_ll_state!=null) {
				allfree_ll_state.setVisibility(View.VISIBLE);
			}
			if (allfree_img_state!=null) {
				allfree_img_state.setImageResource(R.drawable.app_nonet);
			}
			if (allfree_tv_state!=null) {
				allfree_tv_state.setText(R.string.network_wangluoyichang);
			}
		}
	}
}

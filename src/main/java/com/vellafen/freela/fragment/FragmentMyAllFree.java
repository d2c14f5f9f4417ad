/*
 * Shows the free topics published by the logged-in account in a pull-to-refresh list that loads
 * one page at a time. Nothing is fetched until lazyLoad first sees the fragment visible; it then
 * creates localList and the ACache and starts page 1. loadMoreData advances currentPage and calls
 * getPageTopics only when the network check passes, and rolls the page back otherwise.
 * getPageTopics chooses the user id by account type, and on success appends the parsed Topics to
 * localList and hands the whole list to the adapter. Pulling down clears the list and restarts at
 * page 1; pulling up asks for the next page.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部活动: the free topics the logged-in account published, the first tab of the company "My"
 * page. A row opens the topic's management page. Loads the first time the tab is shown.
 */
public class FragmentMyAllFree extends LazyFragment {

	private View view;
	private PullToRefreshListView listView;
	private MyPublishListAdapter adapter;
	/** Page of the last request; loadMoreData advances it first, so the first request asks for 1. */
	private int currentPage = 0;
	/**
	 * Holds every topic received since the last pull-down. It is created in lazyLoad, so it stays
	 * null until the tab has been shown once.
	 */
	private List<Topics> localList = null;
	/**
	 * Cache that getPageTopics reads for the account type, the user ids and the session id.
	 */
	private ACache myAcahe;
	/**
	 * Set on the first visible lazyLoad so that the initial load runs only once.
	 */
	private boolean ifCanSee;

	/**
	 * The context is the hosting activity, as for FragmentMyPublished; the fragment uses its own
	 * activity once attached, so it keeps no reference to it.
	 */
	public static FragmentMyAllFree newInstance(String title, Context context) {
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentMyAllFree f = new FragmentMyAllFree();
		f.setArguments(bd);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_my_all_free, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.myallfree_ptrlv_list);
		adapter = new MyPublishListAdapter(getActivity());
		listView.setAdapter(adapter);
		// BOTH enables pull-down (restart from page 1) and pull-up (next page); both are handled
		// by the OnRefreshListener2 below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header sits at position 0.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The id is concatenated with an empty string so the extra is a String whatever
				// type getTopicId returns.
				bundle.putString("topicId", adapter.getAdapterData().get(position - 1).getTopicId() + "");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), PublishManageActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the accumulated rows and setting the page to 0 makes loadMoreData
				// request page 1 again. For example, after pages 1 to 3 were loaded, this discards
				// all of them and starts over.
				localList.clear();
				currentPage = 0;
				loadMoreData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}
		});
		return view;
	}

	@Override
	protected void lazyLoad() {
		// The first load runs only when the fragment is visible and has not loaded before. Later
		// visibility changes do nothing, so any further loading comes from the pull gestures.
		if (!ifCanSee && isVisible) {
			ifCanSee = true;
			localList = new ArrayList<Topics>();
			myAcahe = ACache.get(getActivity());
			loadMoreData();
		}
	}

	private void loadMoreData() {
		// The page is advanced before the request so getPageTopics sends the new number. Both
		// failure paths (no network here, requestError below) decrement it again, so a retry asks
		// for the same page.
		currentPage++;
		if (NetWorkUtils.checkNetWork(getActivity())) {
			getPageTopics();
		} else {
			currentPage--;
			// Ends the pull-to-refresh animation so the list is not left in its loading state.
			listView.onRefreshComplete();
			ToastUtils.show(getActivity(), R.string.network_wangluoyichang);
		}
	}

	/** 获得我发布的免费活动 */
	private void getPageTopics() {
		String userType;
		String userId;
		// Person accounts are identified by userId and every other account type by compuserid. The
		// type string sent to the server follows the same choice.
		if ("person".equals(myAcahe.getAsString("accouttypes"))) {
			userType = "person";
			userId = myAcahe.getAsString("userId");
		} else {
			userType = "comp";
			userId = myAcahe.getAsString("compuserid");
		}
		String token = myAcahe.getAsString("sessionid");
		// Requests the current page of FREE topics for this user, passing the cached session id as
		// the token.
		TopicInfoTools.getPageTopics(getActivity(), token, currentPage, userId, userType, "FREE", "",
				new TopicListRequestListener() {
					@Override
					public void requestSuccess(String json) {
						listView.onRefreshComplete();
						JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
						// A non-empty data array means a page arrived. An empty or missing array
						// on page 1 means nothing has been published; on a later page it means the
						// end was reached. For example, page 1 with 10 items followed by an empty
						// page 2 shows the no-more toast.
						if (jsonArray != null && jsonArray.length() != 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
								localList.add(JSON.parseObject(js.toString(), Topics.class));
							}
							// localList already holds the earlier pages, so the adapter receives
							// the full accumulated list after each page.
							adapter.addendData(localList, true);
							adapter.notifyDataSetChanged();
						} else if (currentPage == 1) {
							ToastUtils.show(getActivity(), R.string.activity_nopublish);
						} else {
							ToastUtils.show(getActivity(), R.string.activity_nomorepublish);
						}
					}

					@Override
					public void requestError() {
						// Undoes the advance made in loadMoreData so the next pull asks for the
						// same page again.
						currentPage--;
						listView.onRefreshComplete();
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					}
				});
	}
}

/*
 * Shows a staggered grid of personal topics with pull-to-refresh, requesting pages directly from
 * the topic-list endpoint. The first load waits until the fragment is visible: lazyLoad creates
 * productList and calls loadMoreData once, and after that the pull gestures drive paging through
 * currentPage. Each non-empty page is parsed into Topics and appended to productList, which is
 * handed whole to the adapter. Tapping a card opens DetailsPageActivity with that card's topic id.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.PulToRefreshStaggeredGridLayout;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.RecycleViewAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SpacesItemDecoration;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人免费列表
 */
public class FragmentPerFree extends LazyFragment {

	private View view;
	private PulToRefreshStaggeredGridLayout pulToRefreshStaggeredGridLayout;
	/**
	 * Page last requested; it starts at 0, so the first loadMoreData asks for page 1.
	 */
	private int currentPage = 0;
	private List<Topics> productList;
	private boolean ifCanSee;
	private RecyclerView recyclerView;
	private RecycleViewAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_per_free, container, false);
		initView();
		adapter = new RecycleViewAdapter(getActivity());
		pulToRefreshStaggeredGridLayout.setMode(PullToRefreshBase.Mode.BOTH);
		recyclerView = pulToRefreshStaggeredGridLayout.getRefreshableView();
		// The adapter hands over the topic id as a string, so no position offset is needed, unlike
		// the list fragments.
		adapter.setOnItemClickListener(new RecycleViewAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, String data) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("topicId", data);
				intent.putExtras(bundle);
				intent.setClass(getActivity(), DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		recyclerView.setAdapter(adapter);
		SpacesItemDecoration decoration = new SpacesItemDecoration(10);
		recyclerView.addItemDecoration(decoration);
		return view;
	}

	public void initData() {
		// Runs from lazyLoad, so productList stays null until the first visible load.
		productList = new ArrayList<Topics>();
	}

	public void initView() {
		pulToRefreshStaggeredGridLayout = (PulToRefreshStaggeredGridLayout) view.findViewById(R.id.recyclerView);
		pulToRefreshStaggeredGridLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// 下拉刷新
				productList.clear();
				currentPage = 0;
				loadMoreData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// 上拉加载更多
				loadMoreData();
			}
		});
	}

	public static FragmentPerFree newInstance(String string) {
		Bundle bd = new Bundle();
		bd.putString("title", string);
		FragmentPerFree fragment = new FragmentPerFree();
		fragment.setArguments(bd);
		return fragment;
	}

	// 获取免费列表
	public void getPageComments() {
		String getMark = "http://www.service.example/app/publishs!topicList.action?";
		RequestParams params = new RequestParams();
		// Sends the page number as a string and fixes the topic type to PERSONAL.
		params.put("page.currentPage", currentPage + "");
		params.put("topic.topicType", "PERSONAL");
		IRequest.post(getActivity(), getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				pulToRefreshStaggeredGridLayout.onRefreshComplete();// 下拉刷新
				// An empty response body counts as a failed fetch, while a body without a
				// non-empty "data" array only shows the "no more" toast.
				if (!StringUtils.isEmpty(json)) {
					Log.i("获取个人免费列表", json);
					JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
					if (jsonArray != null && jsonArray.length() != 0) {
						// Called only when a page has items, before those items are added.
						pulToRefreshStaggeredGridLayout.setHeaderAndFooterState();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(), Topics.class);
							productList.add(topic);
							// Updates the adapter once, after the page's last topic is added.
							if (i == jsonArray.length() - 1) {
								initializeAdapter();
							}
						}
					} else {
						ToastUtils.show(getActivity(), R.string.activity_nomore);
					}
				} else {
					ToastUtils.show(getActivity(), R.string.activity_getfault);
				}
			}

			@Override
			public void requestError(VolleyError error) {
				pulToRefreshStaggeredGridLayout.onRefreshComplete();
				// Rolls back the increment from loadMoreData so the next pull retries the same
				// page.
				currentPage = currentPage - 1;
				ToastUtils.show(getActivity(), R.string.activity_getfault);
			}
		});
	}

	private void initializeAdapter() {
		// Passes the full accumulated list, not just the latest page.
		adapter.addendData(productList, true);
		adapter.notifyDataSetChanged();

	}

	private void loadMoreData() {
		currentPage = currentPage + 1;
		getPageComments();
	}

	@Override
	protected void lazyLoad() {
		// The flag is set first, so this body runs once; later loads come only from the pull
		// gestures.
		if (!ifCanSee && isVisible) {
			ifCanSee = true;
			initData();
			loadMoreData();
		}
	}
}

/*
 * Shows a paged, pull-to-refresh list of the coupon topics that belong to the account held in
 * static fields of CompAndPersonInfoActivity, and loads only once the page first becomes visible.
 * lazyLoad runs initData and then loadMoreData a single time. After that, pull-down clears the
 * list and restarts from page 1, and pull-up asks for the next page. Each successful response
 * appends its Topics to localList and gives the whole list to the adapter. Unlike the published
 * list, this fragment shows no progress dialog and makes no offline check.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOtherTicket extends LazyFragment {
	private View view;

	private MyPublishListAdapter adapter;
	private PullToRefreshListView listView;
	private FragmentTransaction ft;

	/**
	 * Page last requested; loadMoreData increments it before each request, so the first request is
	 * for page 1.
	 */
	private int currentPage = 0;
	private List<Topics> localList = null;
	private ACache myAcahe;
	private boolean ifCanSee;// 首次可见时是否已加载

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fragment_my_free_ticket, container, false);
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			ft = fm.beginTransaction();
		}

		initView();
		adapter = new MyPublishListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	public static FragmentOtherTicket newInstance(String string) {
		Bundle bd = new Bundle();
		bd.putString("title", string);
		FragmentOtherTicket fragment = new FragmentOtherTicket();
		fragment.setArguments(bd);

		return fragment;
	}

	@Override
	protected void lazyLoad() {
		// ifCanSee is set before loading, so the initial load happens only once.
		if (!ifCanSee && isVisible) {
			ifCanSee = true;
			initData();
			loadMoreData();
		}
	}

	public void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.myfreeticket_ptrlv_list);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Subtracts one for the pull-to-refresh header row, which shifts every position by
				// one; tapping the first coupon gives position 1 and reads item 0.
				bundle.putString("topicId", adapter.getAdapterData().get(position - 1).getTopicId() + "");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				localList.clear();
				currentPage = 0;
				loadMoreData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				loadMoreData();
			}
		});
	}

	// 分页获取该用户的优惠券
	public void getPageTopics() {
		String userId = CompAndPersonInfoActivity.userId;
		String accountType = CompAndPersonInfoActivity.accountType;
		String token = myAcahe.getAsString("sessionid");
		String myuserId;
		// The signed-in account's id depends on the cached account type: "person" reads userId,
		// and any other value reads compuserid.
		if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) {
			myuserId = myAcahe.getAsString("userId");
		} else {
			myuserId = myAcahe.getAsString("compuserid");
		}

		// "COUPON" limits the request to coupon topics of the viewed account.
		TopicInfoTools.getPageTopics(getActivity(), token, currentPage, userId, accountType, "COUPON", myuserId,
				new TopicListRequestListener() {
					@Override
					public void requestSuccess(String json) {
						listView.onRefreshComplete();// 下拉刷新
						JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
						// A null array is reported as a server error, while an empty one shows the
						// "no more" toast, on the first page as on later ones.
						if (jsonArray != null) {
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
									Topics topics = JSON.parseObject(js.toString(), Topics.class);
									localList.add(topics);
									// Refreshes the adapter once per page, after the last topic is
									// added.
									if (i == jsonArray.length() - 1) {
										initializeAdapter();
									}
								}
							} else {
								ToastUtils.show(getActivity(), R.string.activity_nomorepublish);
							}
						} else {
							ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
						}
					}

					@Override
					public void requestError() {
						listView.onRefreshComplete();
						// Rolls back the page number so the next pull retries the page that
						// failed; for example, a failed page 2 leaves currentPage at 1.
						currentPage = currentPage - 1;
						ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
					}
				});

	}

	// 初始化数据
	public void initData() {
		localList = new ArrayList<Topics>();
		myAcahe = ACache.get(getActivity());
	}

	private void initializeAdapter() {
		adapter.addendData(localList, true);
		adapter.notifyDataSetChanged();
	}

	private void loadMoreData() {
		// No network check is made here; the request is sent right away.
		currentPage = currentPage + 1;
		getPageTopics();
	}
}

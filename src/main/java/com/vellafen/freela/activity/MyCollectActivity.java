/*
 * Lists the topics the user collected and lets rows be uncollected. Pages are fetched through
 * TopicInfoTools.getPerCollectList with the cached session token and user id. Loading follows one
 * pattern: loadMoreData advances currentPage, each reply is appended to localList, and reload
 * clears both to start over at page 1. A row opens DetailsPageActivity for a result, and
 * onActivityResult reloads when the returned flag says the topic is no longer collected. The
 * adapter reaches this screen through the static current, which onCreate sets and onDestroy
 * clears.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.MyCollectAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的收藏: the topics the user collected, page by page, with pull-down refresh and pull-up
 * paging. A row opens the topic; its delete button (in MyCollectAdapter) uncollects it.
 */
public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Ties the details request made in the item click to its answer in onActivityResult.
	 */
	private static final int DETAILS_REQUEST_CODE = 1;

	/** The running screen, for the static deleteCollect that the adapter calls. */
	private static MyCollectActivity current;

	private ImageView mycollect_img_back;
	private PullToRefreshListView mycollect_ptrlv_list;
	private LinearLayout allfree_ll_state;
	private ImageView allfree_img_state;
	private TextView allfree_tv_state;
	private MyCollectAdapter adapter;
	private List<Topics> localList;
	/** Page of the last request; loadMoreData advances it first, so the first request asks for 1. */
	private int currentPage = 0;
	private String token;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		SysApplication.getInstance().addActivity(this);
		// Set before the list is built, so the adapter's delete calls reach this instance.
		current = this;
		initView();
		initData();
		loadMoreData();
	}

	private void initView() {
		mycollect_img_back = $(R.id.mycollect_img_back);
		mycollect_ptrlv_list = $(R.id.mycollect_ptrlv_list);
		allfree_ll_state = $(R.id.allfree_ll_state);
		allfree_img_state = $(R.id.allfree_img_state);
		allfree_tv_state = $(R.id.allfree_tv_state);
		mycollect_img_back.setOnClickListener(this);
		adapter = new MyCollectAdapter(this);
		mycollect_ptrlv_list.setAdapter(adapter);
		mycollect_ptrlv_list.setMode(PullToRefreshBase.Mode.BOTH);
		mycollect_ptrlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header sits at position 0.
				Intent intent = new Intent(MyCollectActivity.this, DetailsPageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicId", adapter.getAdapterData().get(position - 1).getTopicId() + "");
				bundle.putString("type", "collect");
				intent.putExtras(bundle);
				// Opened for a result so that the collect state set on the details page comes back
				// to onActivityResult.
				startActivityForResult(intent, DETAILS_REQUEST_CODE);
			}
		});
		mycollect_ptrlv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reload();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}
		});
	}

	private void initData() {
		localList = new ArrayList<Topics>();
		ACache myAcache = ACache.get(this);
		// The session token is cached under "sessionid". The user id key depends on the account
		// type: any type other than "person" reads "compuserid".
		token = myAcache.getAsString("sessionid");
		if ("person".equals(myAcache.getAsString("accouttypes"))) {
			userId = myAcache.getAsString("userId");
		} else {
			userId = myAcache.getAsString("compuserid");
		}
	}

	/**
	 * Clearing the list and zeroing the page before loadMoreData makes the next request ask for
	 * page 1.
	 */
	private void reload() {
		localList.clear();
		currentPage = 0;
		loadMoreData();
	}

	private void loadMoreData() {
		// Advanced before the request and rolled back on failure, so a retry asks for the same
		// page. From 0 the first load asks for 1; a failed pull-up from 1 asks for 2 and leaves
		// the counter at 1.
		currentPage++;
		if (NetWorkUtils.checkNetWork(this)) {
			getCollectList();
		} else {
			currentPage--;
			mycollect_ptrlv_list.onRefreshComplete();
			adapter.clearAdapter();
			adapter.notifyDataSetChanged();
			showState(R.drawable.app_nonet, R.string.network_wangluoyichang);
		}
	}

	/** 获取收藏列表 */
	private void getCollectList() {
		TopicInfoTools.getPerCollectList(this, token, userId, currentPage, new TopicListRequestListener() {
			@Override
			public void requestSuccess(String json) {
				// The spinner stops first, so every branch below leaves the list idle.
				mycollect_ptrlv_list.onRefreshComplete();
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null && jsonArray.length() != 0) {
					allfree_ll_state.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
						// fastjson parses each element into Topics; the adapter then gets the
						// whole accumulated list.
						localList.add(JSON.parseObject(js.toString(), Topics.class));
					}
					adapter.addendData(localList, true);
					adapter.notifyDataSetChanged();
				} else if (currentPage == 1) {
					// An empty page 1 shows the no-collections state; an empty later page only
					// shows the no-more toast.
					adapter.clearAdapter();
					adapter.notifyDataSetChanged();
					showState(R.drawable.app_nodata, R.string.mycollect_nocollect);
				} else {
					ToastUtils.show(MyCollectActivity.this, R.string.activity_nomore);
				}
			}

			@Override
			public void requestError() {
				// Rolls back the page advance so the next pull asks for the same page again.
				currentPage--;
				mycollect_ptrlv_list.onRefreshComplete();
				ToastUtils.show(MyCollectActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 取消收藏: uncollects the topic and, once the server confirms, drops its row. Called by the
	 * delete button of MyCollectAdapter while this screen is shown.
	 */
	public static void deleteCollect(final Topics topics) {
		// Copied to a final local so the callbacks below use the screen that sent the request,
		// even if current changes before the reply.
		final MyCollectActivity activity = current;
		// With no screen open there is no token, user id or list to work with, so nothing is sent.
		if (activity == null) {
			return;
		}
		String url = "http://www.appserver.example/app/collections!deleteFavonites.action?";
		RequestParams params = new RequestParams();
		params.put("token", activity.token);
		params.put("userFavonites.userId", activity.userId);
		params.put("userFavonites.topicId", topics.getTopicId() + "");
		IRequest.post(activity, url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("取消收藏", json);
				// Only success true removes the row; any other reply keeps it and shows the
				// server-error toast.
				if (JSONUtils.getBoolean(json, "success", false)) {
					// The topic is removed from the accumulated list as well as from the adapter,
					// keeping the two in step.
					activity.localList.remove(topics);
					activity.adapter.deleteData(topics, true);
					ToastUtils.show(activity, R.string.mycollect_deleted);
					// Deleting the last row switches to the no-collections state.
					if (activity.adapter.getCount() == 0) {
						activity.showState(R.drawable.app_nodata, R.string.mycollect_nocollect);
					}
				} else {
					ToastUtils.show(activity, R.string.network_fuwuqiyichang);
				}
			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtils.show(activity, R.string.network_fuwuqiyichang);
			}
		});
	}

	private void showState(int imageId, int textId) {
		allfree_ll_state.setVisibility(View.VISIBLE);
		allfree_img_state.setImageResource(imageId);
		allfree_tv_state.setText(textId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The topic pages answer with "ifCollect" (a boolean from DetailsPageActivity and
		// CommentPaticipateH5Activity, the text "true" from CeshiActivity). A topic uncollected
		// there leaves the list, so it is loaded again.
		if (requestCode == DETAILS_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null
				&& !"true".equals(String.valueOf(data.getExtras().get("ifCollect")))) {
			// For example, a Boolean true or the text "true" both become "true" and keep the list.
			// false becomes "false" and a missing extra becomes "null", and either one reloads.
			reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollect_img_back:
			// The back arrow just closes this screen; nothing is reopened.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static only if it still points here, so a newer instance created before this
		// one is destroyed keeps its reference.
		if (current == this) {
			current = null;
		}
	}
}

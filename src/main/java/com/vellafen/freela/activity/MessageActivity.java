/*
 * Lists the push messages of the logged-in person or company account, page by page, in a
 * pull-to-refresh list. Every load goes through loadMoreData, which advances currentPage and then
 * posts getMsgList. The reply is appended into localList, which all pages share, and a non-empty
 * page 1 also triggers updateMsgState. Pull-down clears localList and resets currentPage, so the
 * next load starts over at page 1. Back, by arrow or key, reopens MainMyActivity instead of just
 * closing.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.vellafen.freela.adapter.MessageListAdapter;
import com.vellafen.freela.model.MsgPush;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.HttpUrlUtils;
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
 * 我的消息: the messages pushed to the logged-in account, page by page, with pull-down refresh
 * and pull-up paging. Opening the list marks the messages read, which clears the badge on the
 * "My" page.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/** The message types that the "My" page counts as unread. */
	private static final String MSG_TYPES = "1,6,7,8";

	private ImageView message_img_back;
	private PullToRefreshListView message_ptrlv_list;
	private LinearLayout allfree_ll_state;
	private ImageView allfree_img_state;
	private TextView allfree_tv_state;
	private MessageListAdapter adapter;
	/**
	 * Holds every page parsed so far; it is cleared only by pull-down refresh.
	 */
	private List<MsgPush> localList;
	/** Page of the last request; loadMoreData advances it first, so the first request asks for 1. */
	private int currentPage = 0;
	private String userId;
	private String accountType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		SysApplication.getInstance().addActivity(this);
		initView();
		initData();
		loadMoreData();
	}

	private void initView() {
		message_img_back = $(R.id.message_img_back);
		message_ptrlv_list = $(R.id.message_ptrlv_list);
		allfree_ll_state = $(R.id.allfree_ll_state);
		allfree_img_state = $(R.id.allfree_img_state);
		allfree_tv_state = $(R.id.allfree_tv_state);
		message_img_back.setOnClickListener(this);
		adapter = new MessageListAdapter(this);
		message_ptrlv_list.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging, the two callbacks below.
		message_ptrlv_list.setMode(PullToRefreshBase.Mode.BOTH);
		message_ptrlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header sits at position 0; a message without a topic opens nothing.
				MsgPush msg = adapter.getAdapterData().get(position - 1);
				if (msg.getTopicId() != 0) {
					Intent intent = new Intent(MessageActivity.this, DetailsPageActivity.class);
					// The numeric topic id travels as a string extra.
					intent.putExtra("topicId", msg.getTopicId() + "");
					startActivity(intent);
				}
			}
		});
		message_ptrlv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and zeroing before loadMoreData makes the request ask for page 1 again.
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

	private void initData() {
		localList = new ArrayList<MsgPush>();
		ACache myAcache = ACache.get(this);
		// Any account type other than "person", including none cached, is treated as a company and
		// takes its id from "compuserid".
		if ("person".equals(myAcache.getAsString("accouttypes"))) {
			accountType = "person";
			userId = myAcache.getAsString("userId");
		} else {
			accountType = "comp";
			userId = myAcache.getAsString("compuserid");
		}
	}

	private void loadMoreData() {
		// The page advances before the request and is rolled back on every failure path, so a
		// failed load is retried with the same number. For example, from 2 the request asks for 3,
		// and a failure returns the counter to 2.
		currentPage++;
		if (NetWorkUtils.checkNetWork(this)) {
			getMsgList();
		} else {
			currentPage--;
			// Without a network the spinner stops, the list is emptied and the no-network state is
			// shown.
			message_ptrlv_list.onRefreshComplete();
			adapter.clearAdapter();
			adapter.notifyDataSetChanged();
			showState(R.drawable.app_nonet, R.string.network_wangluoyichang);
		}
	}

	/** 获取当前登录者消息列表 */
	private void getMsgList() {
		RequestParams params = new RequestParams();
		params.put("msgPush.targetUserId", userId);
		params.put("msgPush.targetUserType", accountType);
		params.put("types", MSG_TYPES);
		params.put("page.currentPage", "" + currentPage);
		IRequest.post(this, HttpUrlUtils.GETMSGLIST, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取消息列表", json);
				// Stops the refresh spinner before any branch below, so it never keeps spinning
				// after a reply.
				message_ptrlv_list.onRefreshComplete();
				// A reply without success true counts as a failure and undoes the page advance.
				if (!JSONUtils.getBoolean(json, "success", false)) {
					currentPage--;
					ToastUtils.show(MessageActivity.this, R.string.network_fuwuqiyichang);
					return;
				}
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				if (jsonArray != null && jsonArray.length() != 0) {
					allfree_ll_state.setVisibility(View.GONE);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
						// fastjson parses each element into a MsgPush through its JSON text.
						localList.add(JSON.parseObject(js.toString(), MsgPush.class));
					}
					// The adapter gets the whole accumulated list, not just this page.
					adapter.addendData(localList, true);
					adapter.notifyDataSetChanged();
					// Marking read happens only when page 1 arrives with data, so once per open or
					// refresh and not on each pull-up.
					if (currentPage == 1) {
						updateMsgState();
					}
				} else if (currentPage == 1) {
					// An empty page 1 shows the no-messages state; an empty later page only shows
					// the no-more toast.
					adapter.clearAdapter();
					adapter.notifyDataSetChanged();
					showState(R.drawable.app_nodata, R.string.msglist_nomsg);
				} else {
					ToastUtils.show(MessageActivity.this, R.string.activity_nomore);
				}
			}

			@Override
			public void requestError(VolleyError error) {
				currentPage--;
				message_ptrlv_list.onRefreshComplete();
				ToastUtils.show(MessageActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/** Marks the account's messages of these types read. */
	private void updateMsgState() {
		RequestParams params = new RequestParams();
		params.put("msgPush.targetUserId", userId);
		params.put("msgPush.targetUserType", accountType);
		params.put("types", MSG_TYPES);
		// The reply is only logged; nothing on this screen changes when messages are marked read.
		IRequest.post(this, HttpUrlUtils.UPDATAMSGSTATE, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("消息设为已读", json);
			}

			@Override
			public void requestError(VolleyError error) {
				ToastUtils.show(MessageActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	private void showState(int imageId, int textId) {
		allfree_ll_state.setVisibility(View.VISIBLE);
		allfree_img_state.setImageResource(imageId);
		allfree_tv_state.setText(textId);
	}

	/** FragmentMenuMy finished its host when it opened this screen, so going back reopens it. */
	private void back() {
		Intent intent = new Intent(this, MainMyActivity.class);
		Bundle bundle = new Bundle();
		// MainMyActivity passes state 1 on to MainActivity.state before FragmentMenuMy is added.
		bundle.putInt("state", 1);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_img_back:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count keeps a held key from reopening MainMyActivity several times.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

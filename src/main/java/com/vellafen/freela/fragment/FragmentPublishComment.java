/*
 * Shows a paged, pull-to-refresh list of comments for the topic in PublishManageActivity.topicId,
 * fetching data only the first time the fragment becomes visible. onCreateView wires the views and
 * refresh listeners. lazyLoad reads the account's id and token from ACache and requests page 1,
 * and pull gestures reset or advance currentPage before calling getPageComments. Each successful
 * response is parsed into Comment objects, appended to localList and handed to the adapter, while
 * failures step currentPage back. Empty or offline results show a status panel with an image and a
 * message instead.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.vellafen.freela.activity.CommentActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.PublishiCommentAdapter;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentPublishComment extends LazyFragment implements
		AdapterView.OnItemClickListener {

	private ImageView allfree_img_state;
	private LinearLayout allfree_ll_state;
	private List<Comment> localList;
	private TextView allfree_tv_state;
	private PullToRefreshListView publishcomments_listview;
	private PublishiCommentAdapter adapter;
	private CustomProgressDialog loadingDialog;
	private String userId;
	private ACache myAcahe;
	private boolean ifCanSee;
	private String token;
	/**
	 * Page number sent with the next request; loadMoreData raises it before requesting and lowers
	 * it again when the network is missing or the request fails, so it keeps pointing at the last
	 * page actually asked for.
	 */
	private int currentPage = 0;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_publishcomment, container,
				false);
		initView();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// ifCanSee turns true on the first visible call, so initData and the first request run
		// once per fragment instance.
		if (!ifCanSee && isVisible) {
			ifCanSee = true;
			initData();
			geneItems();
		}
	}

	public static FragmentPublishComment newInstance(String title) {
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentPublishComment febf = new FragmentPublishComment();
		febf.setArguments(bd);
		return febf;
	}

	public void initView() {
		publishcomments_listview = (PullToRefreshListView) view
				.findViewById(R.id.publishcomments_listview);
		allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
		// 设置adapter
		adapter = new PublishiCommentAdapter(getActivity());
		localList = new ArrayList<Comment>();
		publishcomments_listview.setOnItemClickListener(this);
		publishcomments_listview.setAdapter(adapter);
		// 上拉加载、下拉刷新
		publishcomments_listview.setMode(PullToRefreshBase.Mode.BOTH);
		myAcahe = ACache.get(getActivity());

		// 刷新事件
		publishcomments_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Page is reset to 0 because loadMoreData increments before requesting, so
						// a pull down asks for page 1 again into an emptied list.
						localList.clear();
						currentPage = 0;
						loadMoreData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadMoreData();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有刷新头部，位置需减一
		Comment comment = (Comment) adapter.getAdapterData().get(position - 1);
		Intent intent = new Intent();
		intent.setClass(getActivity(), CommentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("comment", comment);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void geneItems() {
		// The first load sets page 1 directly instead of going through loadMoreData, so it skips
		// the network check.
		currentPage = 1;
		getPageComments();
	}

	private void initializeAdapter() {
		// The whole accumulated localList is passed on each call, not just the newly parsed page.
		adapter.addendData(localList, true);
		// 设置动画
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// The layout animation delay is a fraction of the animation's duration, so each row starts
		// 0.4 of a duration after the previous one.
		lac.setDelay(0.4f); // 设置动画间隔时间
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		publishcomments_listview.setLayoutAnimation(lac);
		adapter.notifyDataSetChanged();
	}

	private void initData() {
		loadingDialog = CustomProgressDialog.createDialog(getActivity(),
				R.drawable.loading1);
		myAcahe = ACache.get(getActivity());
		// Accounts whose cached type is "comp" read their id and session token from the company
		// keys; every other value, including a missing one, uses the personal keys.
		if (StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")) {
			userId = myAcahe.getAsString("compuserid");
			token = myAcahe.getAsString("copSessionid");
		} else {
			userId = myAcahe.getAsString("userId");
			token = myAcahe.getAsString("sessionid");
		}
	}

	/**
	 * For example, with currentPage at 2 a pull up makes it 3; if offline it returns to 2, the
	 * adapter is emptied and the no-network panel is shown.
	 */
	private void loadMoreData() {
		currentPage++;
		// 判断网络
		if (NetWorkUtils.checkNetWork(getActivity())) {
			getPageComments();
		} else {
			loadingDialog.dismiss();
			currentPage--;
			publishcomments_listview.onRefreshComplete();
			if (adapter != null) {
				adapter.clearAdapter();
				adapter.notifyDataSetChanged();
			}
			if (allfree_ll_state != null) {
				allfree_ll_state.setVisibility(View.VISIBLE);
			}
			if (allfree_img_state != null) {
				allfree_img_state.setImageResource(R.drawable.app_nonet);
			}
			if (allfree_tv_state != null) {
				allfree_tv_state.setText(R.string.network_wangluoyichang);
			}
		}
	}

	public void getPageComments() {
		// The request sends the token, the current page, a fixed "0" and the topic id converted to
		// a string.
		TopicInfoTools.getTopicJudge(getActivity(), token, currentPage, "0", ""
				+ PublishManageActivity.topicId, new TopicListRequestListener() {

			@Override
			public void requestSuccess(String json) {

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				publishcomments_listview.onRefreshComplete();
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				// A missing or empty data array on page 1 means the topic has no comments, so the
				// list is cleared and the empty panel is shown; on later pages the rows already
				// loaded stay and only a toast appears.
				if (jsonArray == null || jsonArray.length() == 0) {
					if (currentPage == 1) {
						allfree_ll_state.setVisibility(View.VISIBLE);
						allfree_img_state.setImageResource(R.drawable.app_nodata);
						allfree_tv_state.setText(R.string.activity_nopinglun);
						adapter.clearAdapter();
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(getActivity(), R.string.activity_nomorecomment);
					}
				} else {
					allfree_ll_state.setVisibility(View.GONE);
					// Each element is parsed with fastjson into a Comment; the adapter is
					// refreshed once, after the last element is added.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
								null);
						Log.i("获取评论", js.toString());
						Comment comment = JSON.parseObject(js.toString(),
								Comment.class);
						localList.add(comment);
						if (i == jsonArray.length() - 1) {
							initializeAdapter();
						}
					}
				}
			}

			@Override
			public void requestError() {
				ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
				loadingDialog.dismiss();
				// Stepping the page back lets the next pull up request the same page again.
				currentPage--;
				publishcomments_listview.onRefreshComplete();
			}
		});
	}
}

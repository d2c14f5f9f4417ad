/*
 * Shows the comments left on the topic whose id is held in PublishManageActivity.topicId, in a
 * pull-to-refresh list, along with a header that gives the average star rating and the number of
 * reviewers. Loading waits until the fragment is first visible: lazyLoad reads the account
 * credentials, requests page 1 and requests the rating. A pull-down clears the accumulated
 * comments and starts again from page 1. A pull-up requests the next page. The currentPage counter
 * is shared by all paging paths and is rolled back whenever a request cannot be made or fails.
 */
package com.vellafen.freela.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.PublishJudgeAdapter;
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
import com.vellafen.freela.view.RatingBar;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPublishJudge extends LazyFragment {
	private PullToRefreshListView joinList;
	private PublishJudgeAdapter adapter;
	/**
	 * Holds every comment loaded so far, across all pages; it is emptied only by a pull-down, so
	 * each new page is appended to the earlier ones.
	 */
	private List<Comment> localList;
	private TextView publishdjundge_tv_starnum,publishjundge_tv_totalnum;
	private CustomProgressDialog loadingDialog;
	private View view;

	private RatingBar publish_rb_commentnum;
	private LinearLayout publishjudge_ll_star, allfree_ll_state;
	private ImageView allfree_img_state;
	private TextView allfree_tv_state;
	private ACache myAcahe;
	private String userId, token; // 用户编号
	// 1.初始化使第一页为0
	private int currentPage = 0;
	/**
	 * Set once the first load has run and never reset, so lazyLoad does its work at most once per
	 * fragment instance.
	 */
	private boolean ifCanSee; // 判断是否加载

	/**
	 * initView must run before setAdapter because it is what creates the adapter; Mode.BOTH turns
	 * on both the pull-down and the pull-up gestures.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_publishjudge, container, false);
		initView();
		joinList.setAdapter(adapter);
		joinList.setMode(PullToRefreshBase.Mode.BOTH);
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Skips the work if the data is already loaded or if the inherited isVisible flag says the
		// fragment is not on screen.
		if (ifCanSee || !isVisible) {
			return;
		}
		ifCanSee = true;
		// initData has to come first, because the page request needs the token and the success
		// callback dismisses the dialog it creates.
		initData();
		geneItems(); // 初始化载入的数据
		getStarNumrefush(); // 更新头部的星星数量
	}

	/**
	 * fragment创建的时候，创建本实例，与对应的标题上
	 * 
	 * @param title
	 * @return
	 */
	public static FragmentPublishJudge newInstance(String title) {
		// The title is stored under the "title" key; nothing in this class reads it back.
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentPublishJudge fragment = new FragmentPublishJudge();
		fragment.setArguments(bd);
		return fragment;
	}

	private void initData() {
		// 创建进度条
		loadingDialog = CustomProgressDialog.createDialog(getActivity(),R.drawable.loading1);
		myAcahe = ACache.get(getActivity());
		// 根据账号类型读取用户编号和token
		if (StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")) {
			userId = myAcahe.getAsString("compuserid");
			token = myAcahe.getAsString("copSessionid");
		} else {
			userId = myAcahe.getAsString("userId");
			token = myAcahe.getAsString("sessionid");
		}
	}
	


	public void initView() {
		joinList = (PullToRefreshListView) view
				.findViewById(R.id.publishjudge_listview);
		publishjudge_ll_star = (LinearLayout) view
				.findViewById(R.id.publishjudge_ll_star);
		publish_rb_commentnum = (RatingBar) view
				.findViewById(R.id.publish_rb_commentnum);
		publishdjundge_tv_starnum = (TextView) view.findViewById(R.id.publishdjundge_tv_starnum);
		publishjundge_tv_totalnum = (TextView) view.findViewById(R.id.publishjundge_tv_totalnum);

		allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
		// 初始化adapter
		adapter = new PublishJudgeAdapter(getActivity());

		localList = new ArrayList<Comment>();
		// 为下拉上拉数据载入设置监听事件
		joinList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新的时候，只是从第一页开始载入。
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 同时缓存的数据应该重置一下。
				localList.clear();
				// 将参数重置为0
				currentPage = 0;
				// 刷新要重置为第一次读取数据的方式
				loadMoreData();
				getStarNumrefush(); // 更新头部的星星数量
			}

			// 先下拉刷新一次，此时currentPage=1，则上拉载入数据，则执行loadMoreData()，currentPage加1了
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}

		});
	}

	/**
	 * 初始化创建列表。
	 */
	private void geneItems() {
		// The first load sets page 1 directly and asks for it without the network check that
		// loadMoreData performs.
		currentPage = 1;
		getPageComments();
	}

	/**
	 * 将list数据放入adapter中保存，一般是上拉下拉等刷新动作时就只需要更新adapter
	 */
	private void initializeAdapter() {
		// The whole accumulated list is passed on every call, not just the page that was just
		// parsed.
		adapter.addendData(localList, true);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setDelay(0.4f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		joinList.setLayoutAnimation(lac);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 刷新的方式，对应上拉或下拉的刷新动作。首先要判断网络是否可用。
	 */
	private void loadMoreData() {
		// 在下拉刷新时，currentPage=0.之后执行上拉操作都到这里来刷新。
		currentPage++;
		// The counter is moved forward before the check so that a successful request asks for the
		// next page. On failure it is moved back, so the next gesture retries the same page; for
		// example, with page 2 loaded, a pull-up makes it 3 and no network returns it to 2.
		if (NetWorkUtils.checkNetWork(getActivity())) {
			getPageComments();
		} else {
			currentPage--;
			joinList.onRefreshComplete();
			loadingDialog.dismiss();
			if (adapter != null) {
				// Only the displayed rows are cleared and the no-network message shown; localList
				// keeps its items.
				adapter.clearAdapter();
				adapter.notifyDataSetChanged();
			}
			if (allfree_ll_state != null) {
				allfree_ll_state.setVisibility(View.VISIBLE);
			}
			if (allfree_img_state != null) {
				allfree_img_state
						.setImageResource(R.drawable.app_nonet);
			}
			if (allfree_tv_state != null) {
				allfree_tv_state.setText(R.string.network_wangluoyichang);
			}
		}
	}

	public void getPageComments() {
		// Sends the token, the current page, the fixed argument "1" and the topic id converted to
		// a string.
		TopicInfoTools.getTopicJudge(getActivity(), token,
				currentPage, "1",PublishManageActivity.topicId +"", new TopicListRequestListener() {

					@Override
					public void requestSuccess(String comment) {
						if (loadingDialog != null) {loadingDialog.dismiss();}
						joinList.onRefreshComplete();
						JSONArray jsonArray = JSONUtils.getJSONArray(comment,
								"data", null);
						// 数量不等于0，就显示人评价的方式
						if(JSONUtils.getInt(comment,"total",0)!= 0){
							publishjundge_tv_totalnum.setText("("+JSONUtils.getInt(comment,"total",0)+"人评价)");
						}
						
						// 获取列表，如果不为空，就添加到列表中
						if (jsonArray != null && jsonArray.length() != 0) {
							publishjudge_ll_star.setVisibility(View.VISIBLE);
							allfree_ll_state.setVisibility(View.GONE);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject js = JSONUtils.getJSONObject(
										jsonArray, i, null);
								Log.i("获取评价", js.toString());
								Comment comment1 = JSON.parseObject(js.toString(),Comment.class);
								localList.add(comment1);
								// Refreshes the adapter once, after the last item of a non-empty
								// page has been added.
								if (i == jsonArray.length() - 1) {
									initializeAdapter();
								}
							}

						} else {
							// An empty page 1 means the topic has no comments, so the star header
							// is hidden and the no-data state shown. An empty later page only
							// shows a toast, and the counter stays advanced.
							if (currentPage == 1) {
								// 否则就是没有评论
								publishjudge_ll_star.setVisibility(View.GONE);
								allfree_ll_state.setVisibility(View.VISIBLE);
								allfree_img_state
										.setImageResource(R.drawable.app_nodata);
								allfree_tv_state
										.setText(R.string.activity_nojudge);
								adapter.clearAdapter();
								adapter.notifyDataSetChanged();
							}else{
								ToastUtils.show(getActivity(),
										R.string.activity_nomorejud);
							}

						}

					}

					@Override
					public void requestError() {
						ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
						// Reverses the increment made in loadMoreData so the failed page can be
						// requested again.
						currentPage--;
						joinList.onRefreshComplete();
						loadingDialog.dismiss();
					}
				});

	}
	

	/**
	 * 获取星星平均数
	 */
	public void getStarNumrefush() {
		// The request body is a JSON object carrying businessId, sent as the form field
		// "commentPara".
		String getMark = "http://www.appserver.example/app/comments!getRankCountMap.action?";
		JSONObject object = new JSONObject();
		try {
			object.put("businessId", PublishManageActivity.topicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		RequestParams params = new RequestParams();
		params.put("commentPara", jsonresult);
		IRequest.post(getActivity(), getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取星星", json);
				boolean starbool = JSONUtils.getBoolean(json, "success", false);
				if (starbool) {
					JSONObject jsonObject;
					try {
						JSONArray jsonArray = JSONUtils.getJSONArray(json,
								"data", null);
						// Only the first element of "data" is used; its countavg value is shown as
						// text and also parsed to a float for the rating bar.
						jsonObject = (JSONObject) jsonArray.get(0);
						publishdjundge_tv_starnum.setText(jsonObject
								.get("countavg").toString());
						publish_rb_commentnum.setStar(Float
								.valueOf(jsonObject.get("countavg").toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

			// Errors are ignored, so the header keeps whatever rating it showed before.
			@Override
			public void requestError(VolleyError e) {

			}
		});
	}

}

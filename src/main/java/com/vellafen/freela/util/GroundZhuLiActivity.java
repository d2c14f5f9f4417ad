/*
 * Screen listing topics page by page in a pull-to-refresh list. Each load POSTs the current page
 * number, parses the returned data array into Topics and appends them to localList, then pushes
 * that list to the adapter. A pull-down clears localList and restarts from page 1, a pull-up
 * fetches the next page, and a failed request steps the page counter back. The back button and the
 * back key both open MainActivity with the same bundle and finish this screen.
 */
package com.vellafen.freela.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.BaseActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.SearchActivity;
import com.vellafen.freela.adapter.AllFreeListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroundZhuLiActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_zhu_li);
		SysApplication.getInstance().addActivity1(this);
		initView();
		setClick();
		// initData must run before loadMoreData, because it creates localList and loadingDialog,
		// which the response callbacks use; initView must come earlier still, since initData needs
		// the list view.
		initData();
		loadMoreData();
	}
	private ImageView allfree_img_back,allfree_img_state;
	private EditText allfree_et_Search;
	private PullToRefreshListView allfree_ptrlv_listview;
	private LinearLayout allfree_ll_state;
	private TextView allfree_tv_state;
	private AllFreeListAdapter adapter;
	/**
	 * 0 means no page requested yet; loadMoreData increments before sending, so the first request
	 * asks for page 1.
	 */
	private int currentPage=0;
	private CustomProgressDialog loadingDialog;
	public void initView() {
		allfree_img_back = (ImageView) $(R.id.allfree_img_back);
		allfree_et_Search = (EditText) $(R.id.allfree_et_Search);
		allfree_ptrlv_listview = (PullToRefreshListView) $(R.id.allfree_ptrlv_listview);
		allfree_img_state = (ImageView) $(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) $(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) $(R.id.allfree_tv_state);
		adapter = new AllFreeListAdapter(this,1);
		
		allfree_ptrlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The position is shifted by one to skip the header row the pull-to-refresh list
				// puts above the items; tapping the first topic gives position 1, which is adapter
				// item 0.
				bundle.putString("topicId", ((Topics) adapter.getAdapterData().get(position - 1)).getTopicId()+"");
				intent.putExtras(bundle);
				intent.setClass(GroundZhuLiActivity.this, DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		
		allfree_ptrlv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With the list emptied and the page reset to 0, the next request asks for page 1
				// and its results replace the old ones instead of being appended.
				localList.clear();
				currentPage = 0;
				loadMoreData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page; currentPage grows until a pull-down resets it,
				// and a failed request steps it back.
				loadMoreData();
			}
		});
	}

	public void setClick() {
		allfree_img_back.setOnClickListener(this);
		allfree_et_Search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allfree_img_back:
			Bundle bundle = new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class, bundle);
			finish();
			break;
		case R.id.allfree_et_Search:
			openActivity(SearchActivity.class);
			break;
		default:
			break;
		}
	}
	
	private List<Topics> localList;
	public void initData() {
		localList = new ArrayList<Topics>();
		allfree_ptrlv_listview.setAdapter(adapter);
		// BOTH enables pulling in both directions, so both callbacks in initView can fire.
		allfree_ptrlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		loadingDialog = CustomProgressDialog.createDialog(this,R.drawable.loading1);
	}

	// 初始化adapter
		private void initializeAdapter() { 
			// The whole accumulated localList is handed over each time, not just the newest page.
			adapter.addendData(localList, true);

			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.list_anim);
			LayoutAnimationController controller = new LayoutAnimationController(anim);
			// The delay is a fraction of the animation's duration, staggering each row's start.
			controller.setDelay(0.4f); // 设置动画间隔时间
			controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
			allfree_ptrlv_listview.setLayoutAnimation(controller); // 为ListView设置这个LayoutAnimationController
			adapter.notifyDataSetChanged();
		}

		private void loadMoreData() {
			// The page number advances only when a request is actually sent.
			if (NetWorkUtils.checkNetWork(this)) {
				currentPage += 1;
				getPageComments();
			} else {
				// Offline, the spinner is stopped and the list is emptied behind a no-network
				// notice; currentPage is not advanced, so a retry asks for the same page.
				allfree_ptrlv_listview.onRefreshComplete();
				adapter.clearAdapter();
				adapter.notifyDataSetChanged();
				allfree_ll_state.setVisibility(View.VISIBLE);
				allfree_img_state.setImageResource(R.drawable.app_nonet);
				allfree_tv_state.setText(R.string.network_wangluoyichang);
			}

		}
	// 请求获得数据列表
	public void getPageComments() {
		String getMark = "http://api.service-host.example/app/publishs!zlqTopicList.action";
		RequestParams params = new RequestParams();
		params.put("page.currentPage",currentPage+"");
		IRequest.post(this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// The spinner and loading dialog are closed on every successful reply, before the
				// body is checked.
				allfree_ptrlv_listview.onRefreshComplete();
				loadingDialog.dismiss();
				Log.i("\u83b7\u53d6\u52a9\u529b\u62a2\u6570\u636e", json);
				
				// If the data array is absent, null is returned and nothing further happens,
				// leaving the list unchanged.
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",null);
				if (jsonArray != null) {
					if (jsonArray == null|| jsonArray.length() == 0) {
						// An empty first page means there are no topics at all, so the empty state
						// replaces the list; an empty later page only shows a toast.
						if(currentPage==1){
							allfree_ll_state.setVisibility(View.VISIBLE);
							allfree_img_state.setImageResource(R.drawable.app_nodata);
							allfree_tv_state.setText(R.string.network_notopic);
							adapter.clearAdapter();
							adapter.notifyDataSetChanged();
						}else{
							ToastUtils.show(GroundZhuLiActivity.this, "暂无更多活动信息");
						}
					} else {
						allfree_ll_state.setVisibility(View.GONE);
						// Each object is parsed into a Topics and appended; the adapter is
						// refreshed once, after the last one, so a page of 10 triggers
						// initializeAdapter only at i = 9.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
							Topics topic = JSON.parseObject(js.toString(),Topics.class);
							localList.add(topic);
							if (i == jsonArray.length() - 1) {
								initializeAdapter();
							}
						}
					}
				}
			}
            @Override
            public void requestError(VolleyError e) {
            	// Stepping back means the next pull-up retries the failed page; if page 3 fails,
            	// currentPage drops to 2 and the next load sends 3 again.
            	currentPage -= 1;
            	allfree_ptrlv_listview.onRefreshComplete();
            	loadingDialog.dismiss();
            	ToastUtils.show(GroundZhuLiActivity.this, R.string.network_fuwuqiyichang);
            }
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button in onClick.
        if (keyCode==KeyEvent.KEYCODE_BACK){
        	Bundle bundle = new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class, bundle);
			finish();
        }
		return false;
	}
}

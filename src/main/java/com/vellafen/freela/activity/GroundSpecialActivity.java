/*
 * Shows a pull-to-refresh list of special-event topics for one theme, taken from the launching
 * intent, fetched in pages of 10. loadMoreData advances the shared currentPage and either posts
 * the request through getPageComments or empties the list and shows a no-network panel. Each item
 * of the response's "data" array is parsed into a Topics, appended to localList and pushed to the
 * adapter by initializeAdapter. Failed or skipped loads roll the page counter back. Tapping a row
 * opens DetailsPageActivity for that topic.
 */
package com.vellafen.freela.activity;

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
import com.vellafen.freela.adapter.AllFreeListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @Description :专享活动
 */
public class GroundSpecialActivity extends BaseActivity implements View.OnClickListener {

	private ImageView allfree_img_back,allfree_img_state;
	private EditText allfree_et_Search;
	private PullToRefreshListView allfree_ptrlv_listview;
	private LinearLayout allfree_ll_state;
	private TextView allfree_tv_state;
	private AllFreeListAdapter adapter;
	private CustomProgressDialog loadingDialog;
	/**
	 * Last page number requested. Starting at 0, it makes the first load ask for page 1.
	 */
	private int currentPage = 0;
	/**
	 * Theme sent with every request; it stays null when the activity is started without extras.
	 */
	private String topicZxTheme;
	private List<Topics> localList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_special);
		SysApplication.getInstance().addActivity1(this);
		// initView builds the adapter, which initData then attaches to the list, so this order
		// must be kept.
		initView();
		setClick();
		initData();
		loadMoreData();
	}
	public void initView() {
		allfree_img_back=(ImageView)$(R.id.allfree_img_back);
		allfree_et_Search = (EditText) $(R.id.allfree_et_Search);
		allfree_ptrlv_listview = (PullToRefreshListView) $(R.id.allfree_ptrlv_listview);
		allfree_img_state=(ImageView)$(R.id.allfree_img_state);
		allfree_ll_state=(LinearLayout)$(R.id.allfree_ll_state);
		allfree_tv_state=(TextView)$(R.id.allfree_tv_state);
		adapter = new AllFreeListAdapter(this,1);
		allfree_ptrlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The code treats list position 1 as adapter index 0. For example, tapping the
				// first topic row arrives here as position 1 and reads item 0.
				bundle.putString("topicId", ""+((Topics) adapter.getAdapterData().get(position-1)).getTopicId());
				intent.putExtras(bundle);
				intent.setClass(GroundSpecialActivity.this, DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		allfree_ptrlv_listview
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears the accumulated topics and resets the counter, so the next load requests
				// page 1 and rebuilds the list.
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
	public void setClick() {
		allfree_img_back.setOnClickListener(this);
		allfree_et_Search.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allfree_img_back:
			Bundle bundle=new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class,bundle);
			finish();
			break;
		case R.id.allfree_et_Search:
			openActivity(SearchActivity.class);
			break;
		}
	}
	public void initData() {
		 Bundle bundle = getIntent().getExtras();
		 // Without extras the theme stays null and is still put into the request parameters.
		 if (bundle != null) {
			 topicZxTheme = bundle.getString("topicZxTheme");
		}
		localList=new ArrayList<Topics>();
		allfree_ptrlv_listview.setAdapter(adapter);
		allfree_ptrlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		// Built once here and only dismissed per response. loadMoreData does not create or show it
		// again.
		loadingDialog = CustomProgressDialog.createDialog(this,R.drawable.loading1);
	}
	private void initializeAdapter() {
		adapter.addendData(localList, true);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.list_anim); 
		// 创建一个LayoutAnimationController
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// 设置list显示的延时时间 
		lac.setDelay((float) 0.4);  
		// 设置控件显示的顺序  
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// 给ListView设置布局动画
		allfree_ptrlv_listview.setLayoutAnimation(lac);  
		adapter.notifyDataSetChanged();
	}
	private void loadMoreData() {
		// Incremented before the check so getPageComments sends the new page number. The offline
		// branch undoes it so that page is retried later.
		currentPage++;
		if (NetWorkUtils.checkNetWork(GroundSpecialActivity.this)) {
			getPageComments();
		} else {
			currentPage--;
			allfree_ptrlv_listview.onRefreshComplete();
			// Offline, the adapter's items are cleared as well, so only the no-network panel
			// remains visible.
			adapter.clearAdapter();
			adapter.notifyDataSetChanged();
			allfree_ll_state.setVisibility(View.VISIBLE);
			allfree_img_state.setImageResource(R.drawable.app_nonet);
			allfree_tv_state.setText(R.string.network_wangluoyichang);
		}
	}
	
	/**
	 * 获取专享活动列表
	 */
	public void getPageComments() {
		String url = "http://www.server.example/app/publishs!zxTopicList.action";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "" + currentPage);
		// Pages are fixed at 10 topics, filtered by the theme read in initData.
		params.put("page.pageSize","10");
		params.put("topic.topicZxTheme", topicZxTheme);
		IRequest.post(GroundSpecialActivity.this,url,params,new RequestListener() {

			@Override
			public void requestSuccess(String state) {
				allfree_ptrlv_listview.onRefreshComplete();
				loadingDialog.dismiss();
				Log.i("获取专享活动列表",state);
				JSONArray jsonArray = JSONUtils.getJSONArray(state,"data", null);
				// When "data" is absent or unreadable the result is null and nothing else changes:
				// no panel, no toast.
				if (jsonArray != null) {
					if (jsonArray != null && jsonArray.length() != 0) {
						allfree_ll_state.setVisibility(View.GONE);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = JSONUtils.getJSONObject(jsonArray, i,null);
							Topics topic = JSON.parseObject(object.toString(), Topics.class);
							localList.add(topic);
							if (i == jsonArray.length() - 1) {
								// initializeAdapter runs once per non-empty page, after the last
								// item, passing the whole accumulated localList.
								initializeAdapter();
							}
						}
					} else {
						// An empty first page shows the no-data panel and clears the adapter. An
						// empty later page leaves the list and only shows a toast.
						if (currentPage == 1) {
							allfree_ll_state.setVisibility(View.VISIBLE);
							allfree_img_state.setImageResource(R.drawable.app_nodata);
							allfree_tv_state.setText(R.string.network_notopic);
							adapter.clearAdapter();
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(GroundSpecialActivity.this,"暂无更多活动信息");
						}
					}
				}
			}
			@Override
			public void requestError(VolleyError error) {
				// Rolls back the page counter so the next pull-up retries the failed page, then
				// reports a server error.
				currentPage--;
				allfree_ptrlv_listview.onRefreshComplete();
				loadingDialog.dismiss();
				ToastUtils.show(GroundSpecialActivity.this,R.string.network_fuwuqiyichang);

			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle=new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class,bundle);
			finish();
		}
		return false;
	}
}

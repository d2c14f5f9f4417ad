/*
 * Shows a paged, pull-to-refresh list of topics fetched from the server, and tapping a row opens
 * DetailsPageActivity with that topic's topicId. onCreate wires the views, listeners and adapter,
 * then loads the first page. loadMoreData advances currentPage and, when a network is available,
 * getPageComments posts that page number. Each successful response turns the "data" array into
 * Topics, appends them to localList and hands the list to the adapter. A pull-down clears
 * localList and resets the page counter, so loading restarts at page 1.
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
 * 助力抢话题列表
 *
 */
public class GroundZhuLiActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 返回
	 */
	private ImageView allfree_img_back;
	
	/**
	 * 搜索框
	 */
	private EditText allfree_et_Search;
	
	/**
	 * 可以下拉刷新的ListView
	 */
	private PullToRefreshListView allfree_ptrlv_listview;
	
	/**
	 *  没有社区活动帖子时候的图片和文字信息
	 */
	private ImageView allfree_img_state;
	private LinearLayout allfree_ll_state;
	private TextView allfree_tv_state;
	
	/**
	 * Holds every topic loaded since the last pull-down. It is created in initData, so initData
	 * must run before any load or refresh callback touches it.
	 */
	private List<Topics> localList; // 数据链表

	/**
	 * 页码
	 */
	private int currentPage = 0;

	/**
	 * Created in initView with the extra argument 1 and attached to the list in initData. The
	 * adapter holds what is displayed, while localList holds what has been fetched.
	 */
	private AllFreeListAdapter adapter;

	// 定义一个加载框，也就是进度条
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_zhu_li);
		SysApplication.getInstance().addActivity1(this);
		// The order matters: initView creates the adapter that initData attaches, and initData
		// creates localList and the dialog that loadMoreData's callbacks use.
		initView();
		setClick();
		initData();
		loadMoreData();
	}

	/**
	 * 加载组件
	 */
	public void initView() {
		allfree_img_back = (ImageView) $(R.id.allfree_img_back);
		allfree_et_Search = (EditText) $(R.id.allfree_et_Search);
		allfree_ptrlv_listview = (PullToRefreshListView) $(R.id.allfree_ptrlv_listview);
		allfree_img_state = (ImageView) $(R.id.allfree_img_state);
		allfree_ll_state = (LinearLayout) $(R.id.allfree_ll_state);
		allfree_tv_state = (TextView) $(R.id.allfree_tv_state);
		adapter = new AllFreeListAdapter(GroundZhuLiActivity.this, 1);
		allfree_ptrlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉头，位置需减一
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("topicId", ""+ ((Topics) adapter.getAdapterData().get(position-1)).getTopicId());
                intent.putExtras(bundle);
                intent.setClass(GroundZhuLiActivity.this, DetailsPageActivity.class);
                startActivity(intent);
            }
        });

		/**
		 * 上下拉刷新监听
		 */
		allfree_ptrlv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				localList.clear();
				// This resets to 0 rather than 1 because loadMoreData increments before
				// requesting, so the refresh fetches page 1 into an emptied list.
				currentPage = 0;
				loadMoreData();// 加载数据
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();// 加载数据
			}
		});

	}

	/**
	 * 设置点击监听
	 */
	public void setClick() {
		allfree_img_back.setOnClickListener(this);
		allfree_et_Search.setOnClickListener(this); /* 搜索框的点击监听 */
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回监听 */
		case R.id.allfree_img_back:
			Bundle bundle = new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class, bundle);
			finish();
			break;
		case R.id.allfree_et_Search: /* 搜索框的点击监听 */
			openActivity(SearchActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载数据源
	 */
	public void initData() {
		localList = new ArrayList<Topics>();
		allfree_ptrlv_listview.setAdapter(adapter);
		allfree_ptrlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		loadingDialog = CustomProgressDialog.createDialog(GroundZhuLiActivity.this, R.drawable.loading1);
	}

	/**
	 * 给ListView添加Adapter
	 */
	private void initializeAdapter() {
		// Passes the full accumulated list with the flag true, then sets a layout animation with a
		// 0.4 delay, applied in normal order, before notifying the list.
		adapter.addendData(localList, true);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setDelay(0.4f);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		allfree_ptrlv_listview.setLayoutAnimation(lac);// 动画
		adapter.notifyDataSetChanged();// 刷新数据
	}

	/**
	 * 加载更多数据
	 * */
	private void loadMoreData() {
		// Advances the page before requesting, so the first call asks for page 1 and each pull-up
		// asks for the next page. The counter is stepped back when there is no network.
		currentPage++;
		if (NetWorkUtils.checkNetWork(this)) {	// 有网络的时候再发起请求
			getPageComments();
		} else {	// 没有网络的时候提示没有网络
			currentPage--;
			allfree_ptrlv_listview.onRefreshComplete();
			// With no network the displayed list is emptied and the no-network image and text are
			// shown. The refresh indicator is stopped first so the pull gesture ends.
			adapter.clearAdapter();
		    adapter.notifyDataSetChanged();
			allfree_ll_state.setVisibility(View.VISIBLE);
			allfree_img_state.setImageResource(R.drawable.app_nonet);
			allfree_tv_state.setText(R.string.network_wangluoyichang);
		}
	}

	/**
	 * 获取话题列表
	 */
	public void getPageComments() {
		String getMark = "http://api.shop.example/app/publishs!zlqTopicList.action";
		RequestParams params = new RequestParams();
		// The page number is sent as a string form field: after a pull-down it is 1, and after two
		// further pull-ups it is 3.
		params.put("page.currentPage", currentPage + "");
		IRequest.post(GroundZhuLiActivity.this, getMark, params, new RequestListener() {
			@Override
				public void requestSuccess(String json) {
				// 结束刷新并关闭加载框
				allfree_ptrlv_listview.onRefreshComplete();
				loadingDialog.dismiss();
				Log.i("获取助力抢数据", json);
					JSONArray Jarr = JSONUtils.getJSONArray(json, "data", null);
					if (Jarr != null) {
						// An empty array on page 1 shows the no-data state. On later pages only a
						// toast appears and currentPage keeps its advanced value, so the next
						// pull-up asks for the page after it.
						if (Jarr == null || Jarr.length() == 0) {
							if (currentPage == 1) {
								allfree_ll_state.setVisibility(View.VISIBLE);
								allfree_img_state.setImageResource(R.drawable.app_nodata);
								allfree_tv_state.setText(R.string.network_notopic);
								adapter.clearAdapter();
							    adapter.notifyDataSetChanged();
							} else {
								ToastUtils.show(GroundZhuLiActivity.this, "暂无更多活动信息");
							}
							
						} else {
							allfree_ll_state.setVisibility(View.GONE);
							for (int i = 0; i < Jarr.length(); i++) {
								JSONObject Jobj = JSONUtils.getJSONObject(Jarr, i, null);
								// Each element is turned back into a JSON string and mapped onto
								// Topics by fastjson, then appended to the accumulated list.
								Topics topic = JSON.parseObject(Jobj.toString(), Topics.class);
								localList.add(topic);
								// The adapter is refreshed once, after the last element, with the
								// whole accumulated localList.
								if (i == Jarr.length() - 1) {
									initializeAdapter();
								}
							}
						}
					}
				}

			@Override
			public void requestError(VolleyError e) {
				// Stepping the page back makes the next pull retry the page that failed; for
				// example, a failed request for page 3 leaves currentPage at 2.
				currentPage--;
				allfree_ptrlv_listview.onRefreshComplete();
				loadingDialog.dismiss();
				ToastUtils.show(GroundZhuLiActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
        // Same navigation as the back image: opens MainActivity with state 3 and closes this
        // screen. The method returns false for every key.
        case 4:
        {
        	Bundle bundle = new Bundle();
			bundle.putInt("state", 3);
			openActivity(MainActivity.class, bundle);
			finish();
        }break;
        }
        return false;
    }

}

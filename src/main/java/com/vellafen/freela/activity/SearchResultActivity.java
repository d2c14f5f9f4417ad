/*
 * Shows paged topic results from the topicList request, either for a global keyword (type quanju,
 * search bar hidden) or within a category tag, where the visible bar can add a keyword on top of
 * the tag. currentPage is advanced before each request and stepped back on failure. Pulling down
 * restarts from page 1, pulling up asks for the next page, and a new keyword clears the list and
 * restarts. Each non-empty page is appended to localList, which is then handed to the adapter. A
 * successful request also records searchText1 in the cached history shared with SearchActivity.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.SearchResultAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类界面和关键词搜索结果界面
 */
public class SearchResultActivity extends BaseActivity {

	private RelativeLayout searchresult_rl_include;
	private EditText search_etSearch;
	private ImageView ivDeleteText;
	private PullToRefreshListView listView;
	private CustomProgressDialog loadingDialog;
	private Handler mHandler;
	private String type;
	/**
	 * Text from the previous screen: the keyword for quanju, otherwise the tag name.
	 */
	private String searchText;
	/**
	 * Keyword typed into this screen's bar; null until the first submit.
	 */
	private String searchText1;
	private SearchResultAdapter adapter;
	/**
	 * Page number of the request in flight or last made. Requests start at 1.
	 */
	private int currentPage = 0;

	private List<String> list_searchHistory;
	private ACache myACache;
	private int state = 1;// 为2时在分类结果中按输入的关键词搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		SysApplication.getInstance().addActivity(this);
		initView();
		initData();
		setClick();
		geneItems();
	}

	/**
	 * Every topic loaded since the last reset, across all pages.
	 */
	private List<Topics> localList;

	// 初始化控件
	public void initView() {
		searchresult_rl_include = (RelativeLayout) $(R.id.searchresult_rl_include);
		search_etSearch = (EditText) $(R.id.search_etSearch);
		ivDeleteText = (ImageView) $(R.id.ivDeleteText);
		listView = (PullToRefreshListView) $(R.id.search_lv_result);
		adapter = new SearchResultAdapter(this);
		localList = new ArrayList<Topics>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The refreshable list puts its header at position 0, so position 1 is the first
				// topic.
				bundle.putString("topicId", "" + ((Topics) adapter.getAdapterData().get(position - 1)).getTopicId());
				bundle.putString("type", "search");
				intent.putExtras(bundle);
				intent.setClass(SearchResultActivity.this,
						DetailsPageActivity.class);
				startActivity(intent);
			}
		});
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		mHandler = new Handler();
	}

	// 设置各种监听事件
	public void setClick() {
		search_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 3 is EditorInfo.IME_ACTION_SEARCH, 4 is IME_ACTION_SEND and 66 is KeyEvent.KEYCODE_ENTER,
				// so the search key, the send key and a hardware Enter start a search.
				if ((actionId == 3) || (actionId == 4)
						|| ((event != null)
								&& (event.getKeyCode() == 66))) {
					searchText1 = search_etSearch.getText()
							.toString();
					if (!StringUtils.isBlank(searchText1)) {
						// A new keyword drops earlier results and sets currentPage to 0, so
						// loadMoreData asks for page 1. Setting state to 2 makes every later
						// request, paging included, send searchText1.
						adapter.clearAdapter();
						localList.clear();
						currentPage = 0;
						state = 2;
						loadMoreData();
						ScreenUtils.initInputMethod(SearchResultActivity.this);
					} else {
						ToastUtils.show(SearchResultActivity.this,
								R.string.searchresult_tishi1);
					}
					return true;
				}
				return false;
			}

		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes loadMoreData request page 1 again, and emptying localList
				// keeps old pages from being kept.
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

	private View view;

	public void initData() {
		myACache = ACache.get(this);
		type = getIntent().getStringExtra("type");
		list_searchHistory = new ArrayList<String>();
		// Loaded once here so the success callback can check new keywords against it.
		if (!StringUtils.isBlank(myACache.getAsString("searchHistory"))) {
			try {
				list_searchHistory = StringUtils.String2SceneList(myACache
						.getAsString("searchHistory"));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		searchText = getIntent().getStringExtra("searchText");
		// Global results hide the search bar; any other type shows it so the user can narrow the
		// category.
		if (StringUtils.isEquals(type, "quanju")) {
			searchresult_rl_include.setVisibility(View.GONE);
		} else {
			searchresult_rl_include.setVisibility(View.VISIBLE);
		}
		ivDeleteText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				search_etSearch.setText("");
			}
		});

		search_etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 初始化搜索展示信息 */
	private void geneItems() {
		// 从服务器加载数据
		currentPage = 1;
		getPageComments();
	}

	private void initializeAdapter() {
		adapter.addendData(localList, true);
		adapter.notifyDataSetChanged();
	}

	// 加载分页刷后新数据
	private void loadMoreData() {
		// Incremented before the request, and the error callback undoes it. After a failed page 2,
		// currentPage is 1 and the next pull up asks for page 2 again.
		currentPage++;
		getPageComments();
	}

	public void getPageComments() {
		// A new dialog is made for each request, and both callbacks dismiss it and end the
		// pull-refresh spinner.
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1);
		String getMark = "http://www.app-server.example/app/publishs!topicList.action?";
		RequestParams params = new RequestParams();
		params.put("page.currentPage", "" + currentPage);
		// quanju sends the text as searchName. Other types send it as topicTag and add searchName
		// only once state is 2.
		if (StringUtils.isEquals(type, "quanju")) {
			params.put("topic.searchName", searchText);
		} else {
			if (state == 2) {
				params.put("topic.searchName", searchText1);
			}
			params.put("topic.topicTag", searchText);
		}
		IRequest.post(this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				Log.i("获取全免费界面数据", json);
				boolean states = false;
				// The check and the stored value both use searchText1. Storing
				// happens only after a keyword search has set searchText1.
				for (int i = 0; i < list_searchHistory.size(); i++) {
					if (StringUtils.isEquals(
							searchText1,
							list_searchHistory.get(i))) {
						states = true;
					}
				}
				if (!states && !StringUtils.isBlank(searchText1)) {
					list_searchHistory.add(searchText1);
					myACache.remove("searchHistory");
					try {
						myACache.put("searchHistory",
								StringUtils.SceneList2String(list_searchHistory));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				// A missing or empty page shows the no-more toast and leaves the list unchanged.
				// currentPage keeps the page just asked, so if page 3 is empty the next pull up
				// asks for page 4.
				if (jsonArray != null && jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
								null);
						Topics topic = JSON.parseObject(js.toString(),
								Topics.class);
						localList.add(topic);
						// The adapter is refreshed once per page, after that page's last topic has
						// been added.
						if (i == jsonArray.length() - 1) {
							initializeAdapter();
						}
					}
				} else {
					ToastUtils.show(SearchResultActivity.this,
							R.string.activity_nomore);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				currentPage--;
				loadingDialog.dismiss();
				listView.onRefreshComplete();
				ToastUtils.show(SearchResultActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/** 点击返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the search screen again, since SearchActivity finished when it opened
			// this one, then closes this screen.
			openActivity(SearchActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

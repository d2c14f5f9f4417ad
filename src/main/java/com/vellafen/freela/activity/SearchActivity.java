/*
 * Lets the user start a search from typed text, saved history or a grid of server tags, then hands
 * it to SearchResultActivity. History is a serialized list of strings under the ACache key
 * searchHistory and is loaded into the history adapter at start. doSearch writes the whole list
 * back just before it opens the results screen with a type and text and finishes. Typed and
 * history searches use type quanju, while tag taps use fenlei. onCreate must build the views
 * before initData, because initData attaches adapters and listeners to them.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.SearchHistoryAdapter;
import com.vellafen.freela.adapter.TopicTypesAdapter;
import com.vellafen.freela.model.Tag;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关键词搜索
 */
public class SearchActivity extends BaseActivity {

	private EditText search_etSearch;
	private GridView search_gd_types;
	private ListView search_lv_history;
	private TextView delete_tv_history;
	private ImageView ivDeleteText;
	/**
	 * Filled by the getTags callback. The grid only gets its adapter in setData, once the last tag
	 * has been added.
	 */
	private List<Tag> topicTags;
	private TopicTypesAdapter adapter;
	private SearchHistoryAdapter historyAdapter;
	private List<String> list_searchHistory;
	private ACache myACache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		SysApplication.getInstance().addActivity(this);
		initView();
		initData();
		setClick();
		getTags();
	}

	public void initView() {
		search_etSearch = (EditText) $(R.id.search_etSearch);
		search_lv_history = (ListView) $(R.id.search_lv_history);
		delete_tv_history = (TextView) $(R.id.delete_tv_history);
		search_gd_types = (GridView) $(R.id.search_gd_types);
		ivDeleteText = (ImageView) $(R.id.ivDeleteText);
	}

	public void initData() {
		myACache = ACache.get(this);
		list_searchHistory = new ArrayList<String>();
		historyAdapter = new SearchHistoryAdapter(this);
		search_lv_history.setAdapter(historyAdapter);
		setHistoryData();
		topicTags = new ArrayList<Tag>();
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
				// The clear-text icon appears only while there is text to clear.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);

				}
			}
		});

		search_lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				doSearch("quanju", (String) historyAdapter.getAdapterData().get(position));
			}
		});
	}

	public void setClick() {
		search_etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// An exact-match scan over the shown history keeps a repeated keyword from
					// being appended twice; typing tea while tea is listed skips the append but
					// still searches. Blank text is not filtered here, but blank entries are
					// dropped the next time setHistoryData loads the cache.
					boolean states = false;
					for (int i = 0; i < historyAdapter.getAdapterData().size(); i++) {
						if (StringUtils.isEquals(
								search_etSearch.getText().toString(),
								(String) historyAdapter.getAdapterData().get(i))) {
							states = true;
						}
					}
					if (!states) {
						historyAdapter.appendData(search_etSearch.getText()
								.toString(), false);
						historyAdapter.notifyDataSetChanged();
					}
					doSearch("quanju", search_etSearch.getText().toString());
					return true;
				}
				return false;
			}
		});
		search_gd_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tag searches pass the tag name with type fenlei, so the results screen sends it
				// as a topic tag instead of a keyword.
				String search_text = ((Tag) adapter.getAdapterData().get(position))
						.getTagName();
				doSearch("fenlei", search_text);
			}
		});

		delete_tv_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears both the shown list and the cached key, so the history is also gone on
				// the next launch. The size check is then 0 and hides the button.
				historyAdapter.clearAdapter();
				historyAdapter.notifyDataSetChanged();
				myACache.remove("searchHistory");
				if (historyAdapter.getAdapterData().size() == 0)
					delete_tv_history.setVisibility(View.GONE);
			}
		});
	}

	public void setData() {
		adapter = new TopicTypesAdapter(this);
		adapter.addendData(topicTags, false);
		search_gd_types.setAdapter(adapter);
	}

	/**
	 * 保存搜索历史并跳转到搜索结果
	 * */
	public void doSearch(String type, String tag) {
		// The whole adapter list, including an entry just appended, replaces the cached value. A
		// serialization IOException is only logged, and the search still opens.
		myACache.remove("searchHistory");
		try {
			myACache.put("searchHistory",
					StringUtils.SceneList2String(historyAdapter
							.getAdapterData()));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("searchText", tag);
		openActivity(SearchResultActivity.class, bundle);
		// Finishing means Back from the results screen cannot return to this instance; that screen
		// starts a new SearchActivity instead.
		finish();
	}

	/** 获取所有分类标签 */
	public void getTags() {
		// The session token, user id and account type are read from the cache and sent with the
		// tag request.
		String token = myACache.getAsString("sessionid");
		String userid = myACache.getAsString("userId");
		String accountType = myACache.getAsString("accouttypes");
		String getPersonUrl = "http://www.app-server.example/app/publishs!tagList.action";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userid);
		params.put("userType", accountType);
		IRequest.post(this, getPersonUrl, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("tagjson", json);
				JSONArray jaTags = JSONUtils.getJSONArray(json, "data", null);
				// A missing data array leaves topicTags empty and the grid without an adapter.
				if (jaTags == null) {
					return;
				}
				for (int i = 0; i < jaTags.length(); i++) {
					JSONObject jsTag = JSONUtils.getJSONObject(jaTags, i, null);
					Tag tag = JSON.parseObject(jsTag.toString(), Tag.class);
					tag.setIsIfSelected(false);
					topicTags.add(tag);
					// setData runs once, after the last tag is added, and an empty array never
					// reaches it. For three tags it runs at i = 2.
					if (i == jaTags.length() - 1) {
						setData();
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(SearchActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	public void setHistoryData() {
		try {
			if (!StringUtils.isBlank(myACache.getAsString("searchHistory"))) {
				Log.i("搜索本地缓存", myACache.getAsString("searchHistory"));
				delete_tv_history.setVisibility(View.VISIBLE);
				list_searchHistory = StringUtils.String2SceneList(myACache
						.getAsString("searchHistory"));
				
				// Walking backwards keeps removals from shifting entries not yet checked. For [a,
				// "", b], index 2 keeps b, index 1 drops the blank and index 0 keeps a, giving [a,
				// b].
				for(int i=list_searchHistory.size()-1;i>=0;i--){
					/* 如果该条历史为空 */
					if(StringUtils.isBlank(list_searchHistory.get(i))){
						list_searchHistory.remove(i);
					}
				}
				historyAdapter.addendData(list_searchHistory, true);
				historyAdapter.notifyDataSetChanged();
			} else {
				ivDeleteText.setVisibility(View.GONE);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** 点击返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen, and the call still falls through to the default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

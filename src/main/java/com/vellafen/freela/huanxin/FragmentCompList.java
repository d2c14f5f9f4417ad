/*
 * Lists the companies found among the current IM contacts. onCreateView builds a list and an
 * empty-state text in code. It keeps each contact whose name starts with comp_, strips that prefix
 * to get the company id, and first shows the id as the row label. It then calls getCompName once
 * per company, and each reply replaces the label at that index with the company's short name.
 * compIds and names stay aligned by index: position i is both the label shown and the id opened on
 * click.
 */
package com.vellafen.freela.huanxin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司列表: the companies among the user's IM contacts (IM names "comp_" + company userId). A row
 * shows the company's short name once the server has given it, and opens the company's page.
 */
public class FragmentCompList extends Fragment {

	/**
	 * Contact names that start with this prefix belong to companies; the rest of the name is the
	 * company userId.
	 */
	private static final String COMP_PREFIX = "comp_";

	/**
	 * Company ids in list order, read when a row is clicked and when its name is requested.
	 */
	private final List<String> compIds = new ArrayList<String>();
	/**
	 * Row labels backing the adapter, in the same length and order as compIds. They start as the
	 * ids and are overwritten with short names as replies arrive.
	 */
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	public static FragmentCompList newInstance(String title) {
		Bundle bd = new Bundle();
		bd.putString("title", title);
		FragmentCompList fragment = new FragmentCompList();
		fragment.setArguments(bd);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setGravity(Gravity.CENTER);
		empty.setText(R.string.complist_nocomp);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The text view shows only while the list has no rows, for example when no contact carries
		// the prefix.
		listView.setEmptyView(empty);

		// Both lists are fields that outlive the view, so they are cleared first; otherwise a
		// recreated view would list each company twice.
		compIds.clear();
		names.clear();
		try {
			for (String userName : EMContactManager.getInstance().getContactUserNames()) {
				if (userName.startsWith(COMP_PREFIX)) {
					// For example, a contact named comp_42 yields the company id 42.
					String compId = userName.substring(COMP_PREFIX.length());
					compIds.add(compId);
					names.add(compId);
				}
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
			// On failure the lists stay empty, so the empty view shows this message instead of the
			// no-company text.
			empty.setText("获取公司列表失败");
		}
		// The adapter wraps the names list itself, so names.set plus notifyDataSetChanged in
		// getCompName updates a row in place.
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CompAndPersonInfoActivity.class);
				intent.putExtra("pubType", "comp");
				intent.putExtra("pubId", compIds.get(position));
				startActivity(intent);
			}
		});
		// Starts one request per company. This runs after the adapter exists because each reply
		// calls notifyDataSetChanged on it.
		for (int i = 0; i < compIds.size(); i++) {
			getCompName(i);
		}
		return root;
	}

	/** 公司帐号信息: puts the company's short name on its row. */
	private void getCompName(final int index) {
		// Posts the company id with accountType comp to the account-info action; the reply is
		// parsed as a CompUser.
		String url = "http://www.server.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("userid", compIds.get(index));
		params.put("accountType", "comp");
		IRequest.post(getActivity(), url, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取公司信息", json);
				if (!StringUtils.isBlank(json)) {
					CompUser compUser = JSON.parseObject(json, CompUser.class);
					// A missing CompUser or a blank short name leaves the id as the label. The
					// index captured when the request was made selects which row changes.
					if (compUser != null && !StringUtils.isBlank(compUser.getShortName())) {
						names.set(index, compUser.getShortName());
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// Errors are only logged, and the row keeps its id label.
				Log.i("获取公司信息", "" + error);
			}
		});
	}
}

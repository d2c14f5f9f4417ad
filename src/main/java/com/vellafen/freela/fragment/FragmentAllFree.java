/*
 * Shows a paged, pull-to-refresh list of FREE topics and opens a detail screen for the tapped one.
 * onCreateView inflates the layout, and initView attaches the adapter, click handler and refresh
 * listener. The first visible lazyLoad creates localList and requests page 1. Each successful
 * response appends the returned topics to localList and hands the whole list to the adapter.
 * Pulling down clears the list and starts again from page 1, and pulling up asks for the next
 * page. initData must run before any refresh, because both refresh paths use localList.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.TicketFreeListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentAllFree extends LazyFragment {

    private TicketFreeListAdapter adapter;
    private View view;
    private PullToRefreshListView listView;
    private List<Topics> localList;
    private Handler mHandler;
    private int datasize = 0;
    /**
     * Holds the number of the last page requested. loadMoreData raises it before each request, so
     * starting from 0 the first call asks for page 1, and a failed request lowers it again.
     */
    private int currentPage = 0;
    /**
     * Becomes true on the first lazyLoad that finds the fragment visible, so initData and the
     * first page load run once per instance rather than on every visibility change.
     */
    private boolean ifCanSee;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_all_free, container, false);
        initView();
        listView.setAdapter(adapter);
        // Mode BOTH enables both pull-down and pull-up, which route to the two callbacks set in
        // initView.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    public static FragmentAllFree newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentAllFree fragment = new FragmentAllFree();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    public void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.main_listview);
        adapter = new TicketFreeListAdapter(getActivity(), 2);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // One is subtracted because the list's positions run one ahead of the adapter's
                // data: a tap reported as position 1 opens the topic at index 0, and its id is
                // passed as a string under topicId.
                bundle.putString("topicId", "" + ((Topics) adapter.getAdapterData().get(position - 1)).getTopicId());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the page to 0 makes the following loadMoreData request page 1, and
                // with the list cleared, the next success rebuilds the adapter from that page
                // alone.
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

    public void initData() {
        localList = new ArrayList<>();
        mHandler = new Handler();
    }

    private void initializeAdapter() {
        // The whole accumulated localList is passed, not just the latest page, so after pages 1
        // and 2 the adapter receives the topics of both.
        adapter.addendData(localList, true);
        adapter.notifyDataSetChanged();
    }

    private void loadMoreData() {
        currentPage++;
        getPageComments();
    }

    public void getPageComments() {
        String getMark = "http://www.app.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        params.put("page.currentPage", "" + currentPage);
        params.put("topic.topicType", "FREE");
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // The refresh indicator is stopped first, so it ends on every successful response,
                // even when data is missing or empty.
                listView.onRefreshComplete();
                Log.i("获取全免费界面数据", json);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (jsonArray != null) {
                    datasize = JSONUtils.getInt(json, "total", null);

                    if (jsonArray != null && jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            localList.add(topic);
                            // initializeAdapter runs once per page, after the last topic is added;
                            // a page of 10 items triggers it at i == 9.
                            if (i == jsonArray.length() - 1) {
                                initializeAdapter();
                            }
                        }
                    } else {
                        ToastUtils.show(getActivity(), R.string.activity_nomore);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Undoing the increment keeps currentPage on the last page that loaded, so the
                // next pull-up retries the failed page instead of skipping it.
                currentPage--;
                listView.onRefreshComplete();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

}

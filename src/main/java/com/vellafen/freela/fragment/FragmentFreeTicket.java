/*
 * Shows a paged list of coupon topics that loads only when the fragment first becomes visible and
 * supports pull-down refresh and pull-up paging. lazyLoad creates the shared list and handler,
 * then loadMoreData bumps currentPage and getPageComments posts the page request. The success
 * callback parses each returned element into a Topics object, appends it to localList and hands
 * the list to the adapter. Tapping a row opens DetailsPageActivity with that topic's id.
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
import com.vellafen.freela.adapter.AllFreeListAdapter;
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

/**
 * localList is null until lazyLoad runs initData, so the refresh callbacks depend on that first
 * visible load having happened.
 */
public class FragmentFreeTicket extends LazyFragment {
    private PullToRefreshListView listView;
    private AllFreeListAdapter adapter;
    private List<Topics> localList;
    private Handler mHandler;
    private int datasize = 0;
    private int currentPage = 0;
    private View view;
    private boolean ifCanSee;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_free_ticket, container, false);
        initView();
        listView.setAdapter(adapter);
        // 设置可以刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    /**
     * The title is stored only in the arguments Bundle under "title"; nothing in this class reads
     * it back.
     */
    public static FragmentFreeTicket newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentFreeTicket fragment = new FragmentFreeTicket();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // ifCanSee makes this a one-time load: the first call with isVisible, a field inherited
        // from LazyFragment, true sets it, and later visibility changes do nothing.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    public void initView() {
        // The adapter is built in this method, after the click listener, so onCreateView can
        // attach it right after initView returns.
        listView = (PullToRefreshListView) view.findViewById(R.id.freeticket_lv_freetickects);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The clicked position is offset by one from the adapter index, so the row at
                // position 1 maps to data index 0.
                bundle.putString("topicId", "" + ((Topics) adapter.getAdapterData().get(position - 1)).getTopicId());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        adapter = new AllFreeListAdapter(getActivity(), 1);
        // 上下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down empties the accumulated topics and resets the page so the next
                // request starts over: currentPage 0 becomes 1 inside loadMoreData.
                localList.clear();
                currentPage = 0;
                loadMoreData();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up keeps localList and asks for the next page, for example page 2 after
                // page 1.
                loadMoreData();

            }
        });
    }

    public void initData() {
        localList = new ArrayList<Topics>();
        mHandler = new Handler();
    }

    // 数据加载到适配器
    private void initializeAdapter() {
        // 把新的数据添加到原适配器的数据源里
        adapter.addendData(localList, true);
        // 更新适配器并根据新的数据源数据显示界面
        adapter.notifyDataSetChanged();
    }

    // 刷新加载
    private void loadMoreData() {
        // The counter is incremented before the request, so the first load, starting from 0, asks
        // for page 1.
        currentPage++;
        getPageComments();
    }

    /**
     * 获取优惠券列表
     */

    public void getPageComments() {
        String getMark = "http://www.app-host.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        params.put("page.currentPage", currentPage + "");
        params.put("topic.topicType", "COUPON");
        // Posts the current page number and the topic type COUPON; the listener runs once with
        // either the response JSON or a Volley error.
        IRequest.post(getActivity(), getMark, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // The refresh indicator is stopped first, so it ends whether or not the response
                // holds any items.
                listView.onRefreshComplete();
                Log.i("获取优惠券列表", json);

                JSONUtils.getString(json, "data", null);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);

                // A missing or empty "data" array only shows a toast and leaves localList and the
                // adapter untouched.
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        Topics topic = JSON.parseObject(js.toString(), Topics.class);
                        localList.add(topic);
                        // 最后一条解析完后更新适配器
                        if (i == jsonArray.length() - 1) {
                            initializeAdapter();
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), "暂无更多活动信息");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A failed request stops the refresh indicator and shows the server-error message,
                // leaving the list as it was.
                listView.onRefreshComplete();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

}

/*
 * Shows a paged, pull-to-refresh list of topics published by the account whose id and type are
 * held in static fields of CompAndPersonInfoActivity, and loads nothing until the page first
 * becomes visible. lazyLoad runs once: initData creates the list, cache and progress dialog, then
 * loadMoreData sends the first request, and every later pull relies on those objects. loadMoreData
 * advances currentPage and either calls getPageTopics or shows an offline state. The request
 * callback appends parsed Topics to localList and hands the whole list to the adapter, or shows an
 * empty state or toast. currentPage is shared between the refresh listeners and the callbacks, and
 * it is rolled back when a request fails.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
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

/**
 * 其他用户发布的主题列表
 *
 */
public class FragmentOtherPublish extends LazyFragment {
    private View view;
    private FragmentTransaction ft;
    private MyPublishListAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Static, so it is shared by every instance and holds whichever context the latest newInstance
     * call passed; the progress dialog, the network check and the list animation all use it.
     */
    static Context appContext;

    private CustomProgressDialog loadingDialog;
    /**
     * Number of the page last requested; 0 means nothing has been requested yet, so the first
     * loadMoreData asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Every topic loaded since the last pull-down, across all pages; it stays null until initData
     * runs.
     */
    private List<Topics> localList = null;
    private ACache myAcahe;

    // 状态
    private LinearLayout allfree_ll_state;
    private ImageView allfree_img_state;
    private TextView allfree_tv_state;

    private boolean ifCanSee;// 首次可见时是否已加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_my_published, container, false);

        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            ft = fm.beginTransaction();
        }
        initView();
        adapter = new MyPublishListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        return view;
    }

    public static FragmentOtherPublish newInstance(String string, Context context) {
        appContext = context;
        Bundle bd = new Bundle();
        bd.putString("title", string);
        FragmentOtherPublish fragment = new FragmentOtherPublish();
        fragment.setArguments(bd);

        return fragment;
    }

    /**
     * Runs the first load only once: the flag is set before loading, so later visibility changes
     * do not reload, and further pages come only from the pull gestures.
     */
    @Override
    protected void lazyLoad() {
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    public void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.mypublic_list);

        // 状态
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The position passed here is one higher than the adapter index because of the
                // pull-to-refresh header row, so tapping the first topic gives position 1 and
                // reads item 0.
                bundle.putString("topicId", adapter.getAdapterData().get(position - 1).getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                localList.clear();
                currentPage = 0;
                loadMoreData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                loadMoreData();
            }
        });
    }

    // 获取主题列表
    public void getPageTopics() {
        // The viewed account's id and type come from static fields of the activity, while myuserId
        // is the signed-in account's id, chosen by the cached account type: "person" selects the
        // cached userId, and any other value selects compuserid.
        String userId = CompAndPersonInfoActivity.userId;
        String accountType = CompAndPersonInfoActivity.accountType;
        String token = myAcahe.getAsString("sessionid");
        String myuserId;
        if (StringUtils.isEquals("person", myAcahe.getAsString("accouttypes"))) {
            myuserId = myAcahe.getAsString("userId");
        } else {
            myuserId = myAcahe.getAsString("compuserid");
        }

        // An empty topic type is passed here, unlike the coupon list, which passes "COUPON".
        TopicInfoTools.getPageTopics(SysApplication.getContext(), token, currentPage, userId, accountType, "", myuserId,
                new TopicListRequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        listView.onRefreshComplete();// 下拉刷新
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // A missing or empty "data" array counts as no results.
                        JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                        if (jsonArray != null && jsonArray.length() != 0) {

                            // 当请求到值时，网络提示隐藏
                            allfree_ll_state.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                                Topics topics = JSON.parseObject(js.toString(), Topics.class);
                                localList.add(topics);
                                // Feeds the adapter once per page, after the last item is added;
                                // with three topics it fires at i == 2.
                                if (i == jsonArray.length() - 1) {
                                    initializeAdapter();
                                }
                            }
                        } else {
                            // An empty first page means the account has published nothing, so the
                            // empty-state panel replaces the list; an empty later page only shows
                            // a "no more" toast and keeps the rows already shown.
                            if (currentPage == 1) {
                                allfree_ll_state.setVisibility(View.VISIBLE);
                                allfree_img_state.setImageResource(R.drawable.app_nodata);
                                allfree_tv_state.setText(R.string.activity_nopublish);
                                adapter.clearAdapter();
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(getActivity(), R.string.activity_nomore);
                            }
                        }

                    }

                    @Override
                    public void requestError() {
                        listView.onRefreshComplete();
                        // Undoes the increment from loadMoreData so the next pull asks for the
                        // same page again; for example, a failed request for page 3 leaves
                        // currentPage at 2.
                        currentPage = currentPage - 1;
                        ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                        loadingDialog.dismiss();
                    }
                });

    }

    // 初始化数据
    public void initData() {
        // Creates the objects that getPageTopics and the pull-down listener depend on; lazyLoad
        // calls this before the first request.
        localList = new ArrayList<Topics>();
        myAcahe = ACache.get(SysApplication.getContext());
        loadingDialog = CustomProgressDialog.createDialog(appContext, R.drawable.loading1);

    }

    private void initializeAdapter() {
        // Passes the whole accumulated list, not just the page that just arrived.
        adapter.addendData(localList, true);
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // The delay is a fraction of the animation duration, so each row starts 0.4 of an
        // animation length after the previous one, in list order.
        lac.setDelay((float) 0.4);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        listView.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();

    }

    private void loadMoreData() {
        // Incremented before the request, so currentPage always holds the page being requested.
        // It is rolled back when the page is not delivered, including in the offline branch.
        currentPage = currentPage + 1;
        if (NetWorkUtils.checkNetWork(appContext)) {
            getPageTopics();

        } else {
            // Offline branch: it rolls back the page, ends the refresh spinner, empties the
            // adapter and shows the no-network panel; the view fields are checked for null because
            // they are only set once initView has run.
            currentPage = currentPage - 1;
            listView.onRefreshComplete();
            loadingDialog.dismiss();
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

}

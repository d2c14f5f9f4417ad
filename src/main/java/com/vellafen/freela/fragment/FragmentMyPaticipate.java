/*
 * Lists the topics the signed-in account has taken part in as a paged pull-to-refresh list, and
 * opens a detail screen for a tapped row. Unlike the other two lists, it builds its own POST with
 * RequestParams and IRequest instead of calling a topic helper. The first lazyLoad call made while
 * visible runs initData and then geneItems, which requests page 1 directly. Later pages go through
 * loadMoreData, which advances currentPage and checks the network first. Successful pages are
 * parsed into Topics, appended to localList and handed whole to the adapter with a staggered
 * animation, while an empty page 1 or no network shows the empty-state panel.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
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
 * 我参与的铃铛
 */
public class FragmentMyPaticipate extends LazyFragment {
    /**
     * Root view inflated in onCreateView; initView finds every child view inside it.
     */
    private View view;
    private PullToRefreshListView listView;
    /**
     * Page last requested; 0 before the first load, set to 1 by geneItems and advanced by
     * loadMoreData.
     */
    private int currentPage = 0;
    /**
     * Accumulates every Topics received since the last pull-down; it stays null until initData
     * runs, and the loads and the click handler all read it.
     */
    private List<Topics> localList = null;
    private ACache myAcahe;
    private CustomProgressDialog loadingDialog;
    private MyPublishListAdapter adapter;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    /**
     * Guards lazyLoad so the initial load happens once per instance.
     */
    private boolean ifCanSee;

    public FragmentMyPaticipate() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fragment_myparticipate, container, false);
        // initView must run before setAdapter because it is where the adapter is created.
        initView();
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }


    public static FragmentMyPaticipate newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentMyPaticipate fragment = new FragmentMyPaticipate();
        fragment.setArguments(bd);
        return fragment;
    }


    public void initView() {
        listView = (PullToRefreshListView) view.findViewById(R.id.mypartiipate_list);
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
        // Created here, before any data arrives, so onCreateView can attach it as soon as initView
        // returns.
        adapter = new MyPublishListAdapter(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position - 1 maps the click to the localList index: the first data row arrives
                // as position 1 and becomes item 0.
                bundle.putString("topicId", localList.get(position - 1).getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting to 0 makes loadMoreData request page 1 and rebuild the
                // list.
                localList.clear();
                currentPage = 0;
                loadMoreData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadMoreData();
            }
        });

    }


    /**
     * 获得我参与的列表
     */
    public void getPageTopics() {
        String userType;
        String userId;
        // Any cached account type other than "person", including a missing value, uses the company
        // id and the type "comp".
        if ("person".equals(myAcahe.getAsString("accouttypes"))) {
            userType = "person";
            userId = myAcahe.getAsString("userId");
        } else {
            userId = myAcahe.getAsString("compuserid");
            userType = "comp";
        }
        String token = myAcahe.getAsString("sessionid");
        RequestParams params = new RequestParams();
        // The form fields carry the session token, the account identity and the page number as a
        // string.
        params.put("token", token);
        params.put("topic.userType", userType);
        params.put("topic.userId", userId);
        params.put("page.currentPage", currentPage + "");
        String url = "https://www.api.example/app/publishs!findParticipateNotReceive" +
                ".action?";
        IRequest.post(getActivity(), url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Logs the raw response under the list's tag before it is parsed.
                Log.i("我参与的列表", json);
                // The indicator and dialog are closed first, so they stop whether the page is
                // empty or not.
                listView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",
                        null);
                // An empty page 1 means the account has taken part in nothing, so the panel is
                // shown and the adapter cleared; an empty later page only toasts that there is no
                // more.
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (currentPage == 1) {
                        allfree_ll_state.setVisibility(View.VISIBLE);
                        allfree_img_state.setImageResource(R.drawable.app_nodata);
                        allfree_tv_state.setText(R.string.activity_nopart);
                        adapter.clearAdapter();
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(getActivity(),
                                R.string.activity_nomore);

                    }
                } else {
                    allfree_ll_state.setVisibility(View.GONE);
                    // Each item is parsed through its JSON text into Topics and appended;
                    // initializeAdapter runs once, after the last item.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
                                null);
                        Topics topics = JSON.parseObject(
                                js.toString(), Topics.class);
                        localList.add(topics);
                        if (i == jsonArray.length() - 1) {
                            initializeAdapter();
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Rolls back the page so the next pull retries it, e.g. page 2 fails, currentPage
                // returns to 1, and the next pull-up asks for 2 again.
                currentPage--;
                listView.onRefreshComplete();
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });

    }


    /**
     * Must run before geneItems, because the request and its callbacks use the list, cache and
     * dialog created here.
     */
    public void initData() {
        localList = new ArrayList<Topics>();
        myAcahe = ACache.get(getActivity());
        loadingDialog = CustomProgressDialog.createDialog(getActivity(),
                R.drawable.loading1);
    }

    /**
     * Sets page 1 outright rather than incrementing, and calls getPageTopics without the network
     * check that loadMoreData makes.
     */
    private void geneItems() {
        currentPage = 1;
        getPageTopics();
    }

    private void initializeAdapter() {
        // Hands the whole accumulated localList to the adapter, then sets the row animation before
        // notifying it.
        adapter.addendData(localList, true);
        // The animation is set only when the fragment still has an activity, since loading it
        // needs a context.
        if (getActivity() != null
                && listView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.list_anim);
            LayoutAnimationController lac = new LayoutAnimationController(
                    animation);
            // Each row starts 0.4 times the animation's duration after the previous one, in list
            // order.
            lac.setDelay((float) 0.4);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            listView.setLayoutAnimation(lac);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载更多的数据
     */
    private void loadMoreData() {
        // Incremented before the check so getPageTopics sends the new page; the offline branch
        // undoes it, e.g. 3 becomes 4 and then 3 again.
        currentPage++;
        if (NetWorkUtils.checkNetWork(getActivity())) {
            getPageTopics();
        } else {
            currentPage--;
            // Offline, the indicator and dialog are closed, rows are cleared and the panel shows
            // the no-network image and text.
            listView.onRefreshComplete();
            loadingDialog.dismiss();
            adapter.clearAdapter();
            adapter.notifyDataSetChanged();
            allfree_ll_state.setVisibility(View.VISIBLE);
            allfree_img_state.setImageResource(R.drawable.app_nonet);
            allfree_tv_state.setText(R.string.network_wangluoyichang);
        }

    }

    @Override
    protected void lazyLoad() {
        // Loads only on the first call made while visible, and starts with geneItems rather than
        // loadMoreData.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            geneItems();
        }
    }
}

/*
 * Shows the signed-in account's published coupon topics as a paged pull-to-refresh list, and opens
 * a management screen for a tapped row. The first lazyLoad call made while visible runs initData
 * to build the list, cache and dialog, then loadMoreData. That method advances currentPage and,
 * when a network is present, getPageTopics requests that page. Its callback parses each returned
 * item into Topics, appends it to localList and hands the whole list to the adapter. Pull-down
 * empties localList and restarts from page 1, pull-up asks for the next page, and an empty page 1
 * or no network swaps the list for the shared empty-state panel.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我发布的铃铛
 */
public class FragmentMyFreeTicket extends LazyFragment {

    /**
     * Root view inflated in onCreateView; initView finds every child view inside it, so it must be
     * set first.
     */
    private View view;
    private PullToRefreshListView listView;
    /**
     * Page last requested; 0 means none yet, because loadMoreData increments before requesting, so
     * the first request asks for page 1.
     */
    private int currentPage = 0;
    /**
     * Accumulates every Topics received since the last pull-down; it stays null until initData
     * runs, so no load or refresh may start before that.
     */
    private List<Topics> localList = null;
    private FragmentTransaction ft;
    private CustomProgressDialog loadingDialog;
    /**
     * Cache read on each request for the session token and the account identity.
     */
    private ACache myAcahe;
    private MyPublishListAdapter adapter;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    /**
     * Set the first time lazyLoad runs while the fragment is visible, so the initial load happens
     * only once per instance.
     */
    private boolean ifCanSee;

    public FragmentMyFreeTicket() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_fragment_my_free_ticket,
                container, false);
        FragmentManager fm = getFragmentManager();
        if (fm != null){
            ft = fm.beginTransaction();
        }
        initView();
        // The adapter starts empty; request callbacks fill it later through initializeAdapter.
        adapter = new MyPublishListAdapter(getActivity());
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which reach the OnRefreshListener2 set in initView.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        return view;
    }

    /**
     * Stores the title under the key "title" in the arguments bundle.
     */
    public static FragmentMyFreeTicket newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentMyFreeTicket fragment = new FragmentMyFreeTicket();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Loads only on the first call made while visible; later calls do nothing, and reloads
        // come from the pull gestures instead.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    /**
     * 初始化UI
     */
    public void initView() {
        //列表
        listView = (PullToRefreshListView) view
                .findViewById(R.id.myfreeticket_ptrlv_list);
        //页面没有数据的状态
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
        // The click position is one ahead of the data index: the first data row arrives as
        // position 1 and maps to item 0 of the adapter's data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The topic id is turned into a string by concatenating it with "", whatever type
                // getTopicId returns.
                bundle.putString("topicId", ((Topics) adapter.getAdapterData()
                        .get(position - 1)).getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), PublishManageActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting to 0 makes loadMoreData request page 1 and rebuild the
                // list instead of appending to older pages.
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
     * 获得主题列表数据
     */
    public void getPageTopics() {
        String userType;
        String userId;
        //判定身份
        if ("person".equals(myAcahe.getAsString("accouttypes"))) {
            userType = "person";
            userId = myAcahe.getAsString("userId");
        } else {
            userId = myAcahe.getAsString("compuserid");
            userType = "comp";
        }
        String token = myAcahe.getAsString("sessionid");
        TopicInfoTools.getPageTopics(getActivity(), token, currentPage, userId,
                userType, "COUPON", "", new TopicListRequestListener() {
                    @Override
                    public void requestSuccess(String json) {

                        // The refresh indicator and loading dialog are closed first, so they stop
                        // on every success, whether the page is empty or not.
                        listView.onRefreshComplete();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                        // Emptiness is judged by page: an empty page 1 means the account has
                        // published nothing, so the panel is shown and the adapter cleared; an
                        // empty later page only toasts that there is no more.
                        if (jsonArray == null || jsonArray.length() ==0) {
                            if (currentPage == 1) {
                                if(allfree_ll_state != null)
                                    allfree_ll_state.setVisibility(View.VISIBLE);
                                if(allfree_img_state != null)
                                    allfree_img_state.setImageResource(R.drawable.app_nodata);
                                if(allfree_tv_state != null)
                                    allfree_tv_state.setText(R.string.activity_nopublish);
                                if(adapter != null){
                                    adapter.clearAdapter();
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.show(getActivity(),
                                        R.string.activity_nomore);

                            }
                        } else {
                            if(allfree_ll_state != null)
                                allfree_ll_state.setVisibility(View.GONE);
                            // Each item is converted through its JSON text into Topics with
                            // fastjson and appended; initializeAdapter runs once, after the last
                            // item, not once per item.
                            for (int i = 0; i < jsonArray.length();i++) {
                                JSONObject js = JSONUtils.getJSONObject(jsonArray,i,null);
                                Topics topics = JSON.parseObject(js.toString(), Topics.class);
                                localList.add(topics);
                                if (i == jsonArray.length() - 1) {
                                    initializeAdapter();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestError() {
                        ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                        // Rolls back the increment made in loadMoreData so the next pull-up
                        // retries the same page, e.g. page 3 fails, currentPage returns to 2, and
                        // the next pull-up asks for 3 again.
                        currentPage--;
                        listView.onRefreshComplete();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }

                    }
                });

    }

    /**
     * Must run before the first request, because getPageTopics, its callbacks and the pull
     * listeners all use the list, cache and dialog created here.
     */
    public void initData() {
        localList = new ArrayList<Topics>();
        myAcahe = ACache.get(getActivity());
        loadingDialog = CustomProgressDialog.createDialog(getActivity(),
                R.drawable.loading1);
    }



    private void initializeAdapter() {
        // Hands the adapter the whole accumulated localList, not only the page just parsed, then
        // redraws.
        adapter.addendData(localList, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载更多的数据
     */
    private void loadMoreData() {
        // Incremented before the network check so getPageTopics sends the new page number; the
        // offline branch undoes it, e.g. 0 becomes 1 and then 0 again.
        currentPage++;
        if (NetWorkUtils.checkNetWork(getActivity())) {
           getPageTopics();
        } else {
            // Offline, the indicator and dialog are closed, any rows are cleared and the
            // empty-state panel shows the no-network image and text.
            currentPage--;
            listView.onRefreshComplete();
            loadingDialog.dismiss();
            if (adapter != null) {
                adapter.clearAdapter();
                adapter.notifyDataSetChanged();
            }
            if(allfree_ll_state != null)
                allfree_ll_state.setVisibility(View.VISIBLE);
            if(allfree_img_state != null)
                allfree_img_state.setImageResource(R.drawable.app_nonet);
            if(allfree_tv_state != null)
                allfree_tv_state.setText(R.string.network_wangluoyichang);
        }
    }

}

/*
 * Shows recommended topics (推荐) in a pull-to-refresh list, fetched page by page through
 * TopicInfoTools.reCommend. lazyLoad only records the first visible call; the first page is
 * requested from onActivityCreated, which creates localList and the cache and then calls
 * loadMoreData. loadMoreData and the error callback keep currentPage at the last page that loaded,
 * so an offline or failed attempt is retried with the same page number. Successful pages
 * accumulate in localList and the full list is handed to the adapter; an empty first page shows
 * the state banner, an empty later page a toast.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.RingRecommendAdapter;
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
 * fragment: 推荐
 */
public class FragmentRingRecommend extends LazyFragment  {
    /**
     * Page of the last request that did not fail; 0 means nothing loaded yet.
     */
    private int currentPage = 0;
    /**
     * Every topic received since the last pull-down, across all pages.
     */
    private List<Topics> localList = null;
    private FragmentTransaction ft;
    private View view;
    private PullToRefreshListView listView;
    private RingRecommendAdapter adapter;
    private CustomProgressDialog loadingDialog;
    private LinearLayout allfree_ll_state;
    private ImageView allfree_img_state;
    private TextView allfree_tv_state;
    private ACache myAcahe;
    private boolean ifCanSee;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragmentring_recommend, container, false);
        initView();

        return view;
    }

    @Override
    protected void lazyLoad() {
        // Only marks the first visible call; no data is loaded from here.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData must run first, because getRecommend reads myAcahe and appends to localList;
        // loadMoreData then moves the page from 0 to 1.
        initData();
        loadMoreData();

    }

    public static FragmentRingRecommend newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentRingRecommend fragmentDemo = new FragmentRingRecommend();
        fragmentDemo.setArguments(bd);
        return fragmentDemo;

    }
    public void initView(){
        listView= (PullToRefreshListView)view.findViewById(R.id.fragment_recommend_list);
        allfree_img_state=(ImageView)view.findViewById(R.id.allfree_img_state);
        allfree_ll_state=(LinearLayout)view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state=(TextView)view.findViewById(R.id.allfree_tv_state);
        adapter=new RingRecommendAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // Reads the topic from the adapter's own rows, with the click position shifted
                // down by one, so position 1 opens row 0.
                bundle.putString("topicId", adapter.getAdapterData().get(position-1).getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the list and resets the page to 0 so loadMoreData's increment requests
                // page 1.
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
    public void initData(){
        localList = new ArrayList<Topics>();
        myAcahe = ACache.get(getActivity());
    }

    private void initializeAdapter() {
        // Passes the whole accumulated localList, not only the newest page.
        adapter.addendData(localList, true);
        //设置加载列表动画效果
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row starts 0.4 of the animation's duration after the previous one.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        listView.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();
    }
    private void loadMoreData() {
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        // Raised before the check and lowered again when offline: at page 2 an offline pull-up
        // goes to 3 and back to 2.
        currentPage++;
        if(NetWorkUtils.checkNetWork(getActivity())){
            getRecommend();
        }else{
            currentPage--;
            listView.onRefreshComplete();
            loadingDialog.dismiss();
            // Offline, the rows already shown are cleared so only the no-network banner remains.
            adapter.clearAdapter();
            adapter.notifyDataSetChanged();
            allfree_ll_state.setVisibility(View.VISIBLE);
            allfree_img_state.setImageResource(R.drawable.app_nonet);
            allfree_tv_state.setText(R.string.network_wangluoyichang);
        }
    }




    /**
     *
     * 获取主题推荐信息
     */
    public void getRecommend(){
        String userId;
        // Any cached account type other than "person", including a missing one, reads the user id
        // from the compuserid key.
        if ("person".equals(myAcahe.getAsString("accouttypes"))) {
            userId = myAcahe.getAsString("userId");
        } else {
            userId =  myAcahe.getAsString("compuserid");
        }
    // Only the user id and page number are sent; no account type is passed.
    TopicInfoTools.reCommend(getActivity(), userId, currentPage, new TopicListRequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("获取推荐信息", result);
                listView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                    // A missing data field and an empty array both take the else branch below.
                    JSONArray jsonArray = JSONUtils.getJSONArray(result, "data", null);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        allfree_ll_state.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                                Topics topics = JSON.parseObject(js.toString(), Topics.class);
                                localList.add(topics);
                            // The adapter is refreshed once, after the page's last topic has been
                            // added.
                            if(i==(jsonArray.length()-1)){
                                initializeAdapter();
                            }
                        }
                    } else {
                        // An empty first page means no recommendations, so the banner replaces the
                        // list; an empty later page means the end was reached.
                        if(currentPage == 1){
                            allfree_ll_state.setVisibility(View.VISIBLE);
                            allfree_img_state.setImageResource(R.drawable.app_nodata);
                            allfree_tv_state.setText(R.string.activity_notuijian);
                            adapter.clearAdapter();
                            adapter.notifyDataSetChanged();
                        }else{
                        ToastUtils.show(getActivity(), R.string.activity_nomore);
                        }
                    }
            }

            @Override
            public void requestError() {
                // Undoes loadMoreData's increment: a failed request for page 3 leaves currentPage
                // at 2, so the next pull-up asks for page 3 again.
                currentPage--;
                listView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }
}

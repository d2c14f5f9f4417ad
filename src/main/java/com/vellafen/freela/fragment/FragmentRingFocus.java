/*
 * Shows the followed topics (关注) in a pull-to-refresh list, fetched page by page through
 * TopicInfoTools.Focus once the fragment is first visible. onCreateView wires the list and its
 * listeners, lazyLoad then creates localList and the cache and requests page 1, and pull gestures
 * call loadMoreData, which moves currentPage and calls getPageTopics. Each successful page is
 * appended to localList and the whole list is handed to the adapter, while an empty or failed
 * result shows the state banner or a toast. The static addFavorite and deleteCollect use the
 * context, cache and adapter held in static fields, so an instance must have built its view first.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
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
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.adapter.FocusAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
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
 * fragment: 关注
 */
public class FragmentRingFocus extends LazyFragment  {
    /**
     * Page number of the last request: 0 before any load, and 1 tells getPageTopics that the
     * result belongs to the first page.
     */
    private int currentPage = 0;
    /**
     * Holds every topic received since the last pull-down, across all pages; it stays null until
     * lazyLoad calls initData.
     */
    private List<Topics> localList = null;
    private FragmentTransaction ft;
    private View view;
    /**
     * Static, like context and myAcahe, so the static favourite methods can reach the adapter;
     * each new view replaces it with its own adapter.
     */
    private static FocusAdapter adapter;
    private PullToRefreshListView listView;
    private CustomProgressDialog loadingDialog;
    private static Context context;
    private static ACache myAcahe;
    private LinearLayout allfree_ll_state;
    private ImageView allfree_img_state;
    private TextView allfree_tv_state;
    /**
     * Set when the first load starts, so lazyLoad fetches data only on its first call while the
     * inherited isVisible flag is true.
     */
    private boolean ifCanSee;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragmentring_focus, container, false);
        initView();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            geneItems();
        }

    }

    public static FragmentRingFocus newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);

        FragmentRingFocus fragmentDemo = new FragmentRingFocus();
        fragmentDemo.setArguments(bd);
        return fragmentDemo;

    }
    public void initView(){
        // Fills the static context used later by addFavorite and deleteCollect.
        context=getActivity().getApplicationContext();
        listView= (PullToRefreshListView)view.findViewById(R.id.fragment_focus_list);
        allfree_img_state=(ImageView)view.findViewById(R.id.allfree_img_state);
        allfree_ll_state=(LinearLayout)view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state=(TextView)view.findViewById(R.id.allfree_tv_state);
        adapter=new FocusAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The click position is shifted down by one before indexing localList, so row
                // position 1 opens the topic at index 0.
                bundle.putString("topicId", localList.get(position - 1).getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Empties the list and resets the page to 0 so that loadMoreData's increment
                // requests page 1 again.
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
    private void geneItems() {
        // The first load sets page 1 directly and skips loadMoreData, so it makes no network check
        // and creates no loading dialog.
        currentPage=1;
        getPageTopics();
    }
    private void initializeAdapter() {
        // Passes the whole accumulated localList, not only the newest page.
        adapter.addendData(localList, true);
        //设置加载列表动画效果
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row starts its animation 0.4 of the animation's duration after the row before it.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        listView.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();
    }
    private void loadMoreData() {
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        // The page advances only after the network check passes, so an offline attempt uses up no
        // page number.
        if(NetWorkUtils.checkNetWork(getActivity())){
            currentPage++;
            getPageTopics();
        }else{
            listView.onRefreshComplete();
            loadingDialog.dismiss();

            // Offline, the rows already shown are also cleared so only the no-network banner
            // remains.
            adapter.clearAdapter();
            adapter.notifyDataSetChanged();
            allfree_ll_state.setVisibility(View.VISIBLE);
            allfree_img_state.setImageResource(R.drawable.app_nonet);
            allfree_tv_state.setText(R.string.network_wangluoyichang);
        }
    }
    /**
     * 获取话题列表信息
     */
    public void getPageTopics(){
        String accountType;
        String userId;
        // Any cached account type other than "person", including a missing one, is treated as a
        // company account and uses the compuserid key.
        if ("person".equals(myAcahe.getAsString("accouttypes"))) {
            accountType = "person";
            userId = myAcahe.getAsString("userId");
        } else {
            userId =  myAcahe.getAsString("compuserid");
            accountType = "comp";
        }
        TopicInfoTools.Focus(getActivity(), userId, accountType, accountType, currentPage, new TopicListRequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("获取关注列表", result);

                    listView.onRefreshComplete();
                    // loadingDialog is created only in loadMoreData, so it is still null when the
                    // first page was requested by geneItems.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    // A missing or non-array data field and an empty array both take the else
                    // branch below.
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
                        // An empty first page means the user follows nothing, so the banner is
                        // shown; an empty later page only means the list has ended.
                        if (currentPage == 1) {
                            allfree_ll_state.setVisibility(View.VISIBLE);
                            allfree_img_state.setImageResource(R.drawable.app_nodata);
                            allfree_tv_state.setText(R.string.activity_noguanzhu);
                            adapter.clearAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), R.string.activity_nomore);
                        }
                    }
            }

            @Override
            public void requestError() {
                // Ends the refresh and hides the dialog as on success, but keeps the rows already
                // shown.
                listView.onRefreshComplete();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }
    /**
     * 添加收藏
     */
    public static void  addFavorite(final Topics topics){
        // Reloads the cache from the static context rather than relying on an earlier initData.
        myAcahe = ACache.get(context);
        String sessionId=myAcahe.getAsString("sessionid");
        String getMark="https://www.service.example/app/collections!add.action?";

        // The user id always comes from the userId key here, whatever the account type.
        String userId=myAcahe.getAsString("userId");
        RequestParams params = new RequestParams();
        params.put("token", sessionId);
        params.put("userId", userId);
        params.put("topicId", topics.getTopicId() + "");

        IRequest.post(context, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                // Success is only logged; the adapter is left unchanged.
                Log.i("增加收藏接口", result);
            }
            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(context, R.string.network_fuwuqiyichang);
            }
        });
    }
    /**
     * 取消收藏
     */
    public static void deleteCollect(final Topics topics){
        String getMark="https://www.service.example/app/collections!deleteFavonites.action?";
        // Uses the static myAcahe as already set by initData or addFavorite, without reloading it.
        String sessionId=myAcahe.getAsString("sessionid");
        String userId=myAcahe.getAsString("userId");
        RequestParams params = new RequestParams();
        params.put("token", sessionId);
        params.put("userFavonites.userId", userId);
        params.put("userFavonites.topicId", topics.getTopicId() + "");
        IRequest.post(context, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("取消收藏接口", result);
                // Only after the server answers is the topic removed from the shared adapter's
                // rows.
                adapter.deleteData(topics,false);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(context, R.string.network_fuwuqiyichang);
            }
        });
    }
}

/*
 * Lists the comments on the current topic page by page and shows its average star rating. Nothing
 * loads until lazyLoad first sees the fragment visible. At that point it creates the list, cache
 * and dialog, then fetches page 1 and the rating summary. Pull-down clears the list and reloads
 * page 1, and pull-up asks for the next page. currentPage is the shared cursor: it is moved
 * forward before a request and moved back when the network is missing or the request fails. Each
 * page's comments are appended to jundgeList, and the whole list is handed to the adapter again.
 */
package com.vellafen.freela.fragment;

import android.os.Bundle;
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
import com.vellafen.freela.activity.ReceiveManageActivity;
import com.vellafen.freela.adapter.PublishJudgeAdapter;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.RatingBar;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentReceiveJundge extends LazyFragment {
    //存储所有评论
    private List<Comment> jundgeList = null;
    // 加载更多
    private int currentPage = 0;
    // adapter
    private PublishJudgeAdapter adapter;
    //listview
    private PullToRefreshListView received_lv_commentimg;
    //底布局数据
    private TextView receivedjundge_tv_starnum;
    //总评价
    private TextView receivedjundge_tv_totalnum;
    /**
     * 星星数据
     */
    private LinearLayout receivejudge_ll_star;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    private RatingBar ratingBar;
    private View view;
    private CustomProgressDialog loadingDialog;
    private ACache myAcahe;
    /**
     * Turns true on the first visible lazyLoad, so the initial requests are made only once per
     * instance.
     */
    private boolean ifCanSee;

    public static FragmentReceiveJundge newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentReceiveJundge fragment = new FragmentReceiveJundge();
        fragment.setArguments(bd);
        return fragment;
    }

    //创建Fragment中的UI
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_received_jundge, container, false);
        initView();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both the flag and isVisible must allow it. Later visibility changes do nothing, and
        // refreshing is left to the pull gestures.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            geneItems();
            getStarNumrefush();
        }

    }

    public void initView() {
        received_lv_commentimg = (PullToRefreshListView) view.findViewById(R.id.receivedjundge_lv_jundgelist);
        receivedjundge_tv_starnum = (TextView) view.findViewById(R.id.receivedjundge_tv_starnum);
        receivedjundge_tv_totalnum = (TextView) view.findViewById(R.id.receivedjundge_tv_totalnum);
        receivejudge_ll_star = (LinearLayout) view.findViewById(R.id.receivejudge_ll_star);
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
        /**
         * 星级展示
         */
        ratingBar = (RatingBar) view.findViewById(R.id.received_rb_commentnum);

        // adapter
        adapter = new PublishJudgeAdapter(getActivity());
        received_lv_commentimg.setAdapter(adapter);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        received_lv_commentimg.setMode(PullToRefreshBase.Mode.BOTH);
        // 点击监听
        received_lv_commentimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        //刷新监听器
        received_lv_commentimg.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing relies on initData having created jundgeList, which happens only in
                // lazyLoad.
                jundgeList.clear();
                // The cursor is reset to 0 because loadMoreData increments it first, so the
                // request asks for page 1.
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
        // Each call creates an empty list, so comments always accumulate from scratch after the
        // first visible load.
        jundgeList = new ArrayList<Comment>();
        myAcahe = ACache.get(getActivity());
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
    }

    /**
     * 添加数据
     */
    private void geneItems() {
        // Sets the page to 1 directly, without the network check that loadMoreData performs.
        currentPage = 1;
        getPageComments();
    }

    /**
     * 设置Adapter
     */
    private void initializeAdapter() {
        // The full accumulated list is passed to the adapter with flag true on every page.
        adapter.addendData(jundgeList, true);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row starts its list_anim animation 0.4 of the animation's duration after the
        // previous row.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        received_lv_commentimg.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();
    }

    private void loadMoreData() {
        // The page is advanced before the request so getPageComments asks for the new page.
        currentPage++;
        if (NetWorkUtils.checkNetWork(getActivity())) {
            getPageComments();
        } else {
            // Without a network the increment is undone, so the next pull retries the same page.
            // The adapter is then cleared and the no-network image and text are shown.
            currentPage--;
            received_lv_commentimg.onRefreshComplete();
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

    /**
     * 获取评论信息
     */
    public void getPageComments() {
        // The session id cached under "sessionid" is sent with each page request, together with
        // the page number and the topic id.
        String token = myAcahe.getAsString("sessionid");
        TopicInfoTools.getTopicJudge(getActivity(), token, currentPage, "1", "" + ReceiveManageActivity.topicId, new TopicListRequestListener() {
            @Override
            public void requestSuccess(String json) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                received_lv_commentimg.onRefreshComplete();
                if (!StringUtils.isBlank(json)) {
                    // The total is written as "(N人评价)" only when it is non-zero, so a zero total
                    // leaves the previous text.
                    if (JSONUtils.getInt(json, "total", 0) != 0)
                        receivedjundge_tv_totalnum.setText("(" + JSONUtils.getInt(json, "total", 0) + "人评价)");
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    // Any non-empty page shows the star area and hides the empty-state panel
                    // before its comments are appended.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        receivejudge_ll_star.setVisibility(View.VISIBLE);
                        allfree_ll_state.setVisibility(View.GONE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Log.i("获取评价", js.toString());
                            Comment comment = com.alibaba.fastjson.JSON.parseObject(js.toString(), Comment.class);
                            jundgeList.add(comment);
                            // The adapter and animation are refreshed once per page, after the
                            // last comment is added.
                            if (i == jsonArray.length() - 1) {
                                initializeAdapter();
                            }
                        }
                    } else {
                        // An empty first page shows the no-comments state and clears the adapter.
                        // An empty later page only shows a no-more-comments toast and keeps the
                        // list.
                        if (currentPage == 1) {
                            receivejudge_ll_star.setVisibility(View.GONE);
                            allfree_ll_state.setVisibility(View.VISIBLE);
                            allfree_img_state.setImageResource(R.drawable.app_nodata);
                            allfree_tv_state.setText(R.string.activity_nojudge);
                            adapter.clearAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(getActivity(), R.string.activity_nomorejud);
                        }
                    }
                }
            }

            @Override
            public void requestError() {
                // Rolling back the page lets the next pull-up request the same page again.
                currentPage--;
                received_lv_commentimg.onRefreshComplete();
                loadingDialog.dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }


    /**
     * 评级接口
     */
    public void getStarNumrefush() {
        String getMark = "http://www.app-host.example/app/comments!getRankCountMap.action?";
        JSONObject object = new JSONObject();
        try {
            // The topic id is wrapped in a JSON object as businessId and sent as the string
            // parameter commentPara.
            object.put("businessId", ReceiveManageActivity.topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);

        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取星星", json);
                boolean starbool = JSONUtils.getBoolean(json, "success", false);
                if (starbool) {
                    try {
                        // Only the first element of the data array is read. Its countavg is shown
                        // both as text and as the number of stars.
                        JSONObject jsonObject = (JSONObject) JSONUtils.getJSONArray(json, "data", null).get(0);
                        receivedjundge_tv_starnum.setText(jsonObject.get("countavg").toString());
                        ratingBar.setStar(Float.valueOf(jsonObject.get("countavg").toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }
}

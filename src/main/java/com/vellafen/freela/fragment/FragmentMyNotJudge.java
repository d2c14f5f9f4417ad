/*
 * Lists the user's topics that still await a rating as a paged pull-to-refresh list, and starts
 * the rating screen for a tapped row. The first lazyLoad call made while visible runs initData and
 * then loadMoreData. When a network is present, that advances currentPage and getPageComments
 * fetches the page. Parsed Topics are appended to listTopic, and the whole list is given to the
 * adapter with a staggered row animation. The tapped row is kept in the static topic so that
 * updateData can later remove that same row, and an empty first page or no network shows the
 * shared empty-state panel.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.vellafen.freela.activity.JudgeActivity;
import com.vellafen.freela.adapter.NotJudgeAdapter;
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
 * 我发布的未评论
 */
public class FragmentMyNotJudge extends LazyFragment {

    /**
     * Root view inflated in onCreateView; initView finds every child view inside it.
     */
    private View view;
    private PullToRefreshListView listView;
    private NotJudgeAdapter adapter;
    private CustomProgressDialog loadingDialog;
    /**
     * Page last requested; 0 before any load, so the first increment in loadMoreData asks for page
     * 1.
     */
    private int currentPage = 0;
    private ACache myAcahe;
    /**
     * Accumulates every Topics received since the last pull-down; it stays null until initData
     * runs.
     */
    private List<Topics> listTopic;
    /**
     * Static, so one value is shared by every instance; it holds the last tapped row and is the
     * row updateData removes.
     */
    public static Topics topic;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    /**
     * Guards lazyLoad so the initial load happens once per instance.
     */
    private boolean ifCanSee;


    public FragmentMyNotJudge() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fragment_my_not_judge,
                container, false);
        initView();
        return view;
    }

    public static FragmentMyNotJudge newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentMyNotJudge fragment = new FragmentMyNotJudge();
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    protected void lazyLoad() {
        // Loads only on the first call made while visible; later reloads come from the pull
        // gestures.
        if (!ifCanSee && isVisible) {
            ifCanSee = true;
            initData();
            loadMoreData();
        }
    }

    public void initView() {
        listView = (PullToRefreshListView) view
                .findViewById(R.id.fragment_my_notjudge_list);
        allfree_img_state = (ImageView) view.findViewById(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) view.findViewById(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) view.findViewById(R.id.allfree_tv_state);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position - 1 maps the click to the listTopic index: the first data row arrives
                // as position 1 and becomes item 0.
                topic = (Topics) listTopic.get(position - 1);
                // The My page (FragmentMenuMy) takes the result and drops the rated row.
                getParentFragment().startActivityForResult(new Intent(getActivity(),
                        JudgeActivity.class), 1);
            }
        });
        // The adapter and list mode are set up inside initView here, so the list is fully wired
        // before onCreateView returns.
        adapter = new NotJudgeAdapter(getActivity(),4);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Clearing and resetting to 0 makes loadMoreData request page 1 and rebuild the
                // list from scratch.
                listTopic.clear();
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

    public void initData() {
        // Must run before any request, because getPageComments and its callbacks use the list,
        // cache and dialog created here.
        listTopic = new ArrayList<Topics>();
        myAcahe = ACache.get(getActivity());
        loadingDialog = CustomProgressDialog.createDialog(
                getActivity(), R.drawable.loading1);
    }


    private void initializeAdapter() {
        // Hands the whole accumulated listTopic to the adapter, then sets a layout animation
        // before notifying it.
        adapter.addendData(listTopic, true);
        // The animation is set only when the fragment still has an activity, since loading it
        // needs a context.
        if (getActivity() != null
                && listView != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.list_anim);
            LayoutAnimationController lac = new LayoutAnimationController(
                    animation);
            // The delay is a fraction of the animation's duration: each row starts 0.4 times that
            // duration after the previous one, in list order.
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
        // The page advances only when a network is present, so the offline branch has no increment
        // to roll back.
        if (NetWorkUtils.checkNetWork(getActivity())) {
            currentPage++;
          getPageComments();
        } else {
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


    public void getPageComments() {

        // The cached account type is sent as it is, and userId always comes from "userId"; unlike
        // the other lists, there is no person/company mapping here.
        String token = myAcahe.getAsString("sessionid");
        String userId = myAcahe.getAsString("userId");
        String userType = myAcahe.getAsString("accouttypes");
        // The page number is sent as a string.
        TopicInfoTools.getNotCommentList(getActivity(), token, userId, userType, currentPage + "",
                new TopicListRequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        listView.onRefreshComplete();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                        // An empty page 1 means nothing is left to rate, so the panel is shown and
                        // the adapter cleared; an empty later page only toasts that there is no
                        // more.
                        if (jsonArray == null || jsonArray.length() ==0) {
                            if (currentPage == 1) {
                                allfree_ll_state.setVisibility(View.VISIBLE);
                                allfree_img_state.setImageResource(R.drawable.app_nodata);
                                allfree_tv_state.setText(R.string.activity_nojudge);
                                adapter.clearAdapter();
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(getActivity(),
                                        R.string.activity_nomorejudge);
                            }
                        } else {
                            allfree_ll_state.setVisibility(View.GONE);
                            // Each item is parsed through its JSON text into Topics and appended;
                            // initializeAdapter runs once, after the last item.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject js= JSONUtils.getJSONObject(jsonArray,i,null);
                                Topics topics = JSON.parseObject
                                        (js.toString(), Topics.class);
                                listTopic.add(topics);
                                if (i == jsonArray.length() - 1) {
                                    initializeAdapter();
                                }
                            }
                        }

                    }

                    @Override
                    public void requestError() {
                        listView.onRefreshComplete();
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                        // Undoes the increment from loadMoreData so the next pull retries the same
                        // page.
                        currentPage--;
                        ToastUtils.show(getActivity(), R.string.network_wangluoyichang);
                    }
                });

    }

    /**
     * 评论之后更新数据
     */
    public void updateData() {
        // Removes the row saved in topic at click time; if no row has been clicked yet, topic is
        // still null when it is passed.
        adapter.deleteData(topic, false);
        adapter.notifyDataSetChanged();

    }

}

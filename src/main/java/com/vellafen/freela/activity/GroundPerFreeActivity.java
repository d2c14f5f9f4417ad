/*
 * Shows a paged, staggered-grid list of topics of type PERSONAL, loaded from the server one page
 * at a time and extended by pull-up or restarted by pull-down. loadMoreData advances currentPage
 * and either sends the request through getPageComments or shows the no-network panel. On success
 * each item of the response's "data" array is parsed into a Topics, appended to productList and
 * handed to the adapter by initializeAdapter. currentPage is shared by all of these and is rolled
 * back by one whenever a page is not fetched. Tapping an item opens DetailsPageActivity with its
 * topic id.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.PulToRefreshStaggeredGridLayout;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.RecycleViewAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SpacesItemDecoration;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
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
 * @Description :个人免费
 */
public class GroundPerFreeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView allfree_img_back, allfree_img_state;
    private EditText allfree_et_Search;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    private RecycleViewAdapter adapter;
    /**
     * Replaced by a fresh dialog at the start of every loadMoreData; whichever branch ends that
     * load (offline, success or error) dismisses it.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Number of the last page requested. It starts at 0, so the first loadMoreData sends page 1.
     */
    private int currentPage = 0;
    /**
     * All topics fetched since the last pull-down, in page order. It is created in initData and
     * cleared only by a pull-down refresh.
     */
    private List<Topics> productList;
    private PulToRefreshStaggeredGridLayout perfree_recyclerView;
    private RecyclerView recyclerView;

    /**
     * initView must run before initData, which configures perfree_recyclerView. initData must run
     * before loadMoreData, whose offline branch calls the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_per_free);
        SysApplication.getInstance().addActivity(this);
        initView();
        setClick();
        initData();
        loadMoreData();
    }

    public void initData() {
        productList = new ArrayList<Topics>();
        adapter = new RecycleViewAdapter(this);

        //开启下拉刷新和上拉加载
        perfree_recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter, background and decoration go on the inner RecyclerView that the
        // pull-to-refresh layout wraps, not on the layout itself.
        recyclerView =  perfree_recyclerView.getRefreshableView();
        // The adapter passes the clicked item's topic id as a string, and it is forwarded to
        // DetailsPageActivity under the key "topicId".
        adapter.setOnItemClickListener(new RecycleViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("topicId",data);
                intent.putExtras(bundle);
                intent.setClass(GroundPerFreeActivity.this, DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // 设置间隔背景色
        recyclerView.setBackgroundColor(Color.parseColor("#F0F0F0"));
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        recyclerView.addItemDecoration(decoration);
    }

    public void initView() {
        allfree_img_back = (ImageView) $(R.id.allfree_img_back);
        allfree_et_Search = (EditText) $(R.id.allfree_et_Search);
        perfree_recyclerView = (PulToRefreshStaggeredGridLayout) $(R.id.perfree_recyclerView);
        allfree_img_state = (ImageView) $(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) $(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) $(R.id.allfree_tv_state);

        // Pull-down empties the list and resets the counter to 0, so the following loadMoreData
        // asks for page 1 again. Pull-up just requests the next page.
        perfree_recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                productList.clear();
                currentPage = 0;
                loadMoreData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadMoreData();
            }
        });
    }

    public void setClick() {
        allfree_img_back.setOnClickListener(this);
        allfree_et_Search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and the hardware back key behave the same: open MainActivity with "state"
        // 3 and finish this screen.
        switch (v.getId()) {
            case R.id.allfree_img_back:
                Bundle bundle = new Bundle();
                bundle.putInt("state", 3);
                openActivity(MainActivity.class, bundle);
                finish();
                break;
            case R.id.allfree_et_Search:
                openActivity(SearchActivity.class);
                break;
        }
    }

    /**
     * Returns false for every key, including back after it has navigated, so the key is reported
     * as not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 3);
            openActivity(MainActivity.class, bundle);
            finish();
        }
        return false;
    }

    /**
     * 获取个人免费列表
     */
    public void getPageComments() {

        String url = "http://www.server.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        // The page counter is sent as a string; the topic type is fixed, so this screen only ever
        // lists PERSONAL topics.
        params.put("page.currentPage", "" + currentPage);
        params.put("topic.topicType", "PERSONAL");
        IRequest.post(GroundPerFreeActivity.this, url, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String state) {
                        // The dialog and the refresh indicator are closed before any parsing, so
                        // they end even when the body is empty or holds no items.
                        loadingDialog.dismiss();
                        perfree_recyclerView.onRefreshComplete();
                        if (!StringUtils.isEmpty(state)) {
                            Log.i("获取个人免费列表", state);
                            // A missing or unreadable "data" field yields null and falls into the
                            // no-items branch below.
                            JSONArray jsonArray = JSONUtils.getJSONArray(state, "data", null);
                            if (jsonArray != null && jsonArray.length() != 0) {
                                allfree_ll_state.setVisibility(View.GONE);
                                // A page with items resets the pull-to-refresh header and footer
                                // before the items are appended.
                                perfree_recyclerView.setHeaderAndFooterState();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = JSONUtils.getJSONObject(jsonArray, i, null);
                                    Topics topic = JSON.parseObject(object.toString(), Topics.class);
                                    productList.add(topic);
                                    // initializeAdapter runs once per page, after the last item,
                                    // and receives the whole accumulated productList rather than
                                    // only this page.
                                    if (i == jsonArray.length() - 1) {
                                        initializeAdapter();
                                    }
                                }
                            } else {
                                // An empty first page shows the no-data panel. An empty later page
                                // only shows a "no more" toast, and earlier items stay on screen.
                                if (currentPage == 1) {
                                    allfree_ll_state.setVisibility(View.VISIBLE);
                                    allfree_img_state.setImageResource(R.drawable.app_nodata);
                                    allfree_tv_state.setText(R.string.network_notopic);
                                } else {
                                    ToastUtils.show(GroundPerFreeActivity.this, R.string.activity_nomore);
                                }
                            }
                        }else{
                            ToastUtils.show(GroundPerFreeActivity.this, R.string.activity_getfault);

                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        loadingDialog.dismiss();
                        perfree_recyclerView.onRefreshComplete();
                        // Rolls back the counter so the next pull-up asks for the same page. For
                        // example, if page 3 fails the counter returns to 2, and the next pull-up
                        // requests 3 again.
                        currentPage--;
                    }
                });
    }

    /**
     * Passes the list to the adapter, then attaches a layout animation. Its delay of 0.4 staggers
     * the start of each child by that fraction of the animation's duration.
     */
    private void initializeAdapter() {
        adapter.addendData(productList, true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        // 创建一个LayoutAnimationController
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // 设置list显示的延时时间
        lac.setDelay((float) 0.4);
        // 设置控件显示的顺序
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        // 给列表设置布局动画
        recyclerView.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();
    }

    /**
     * The counter is advanced before the network check, so getPageComments sends the new page
     * number.
     */
    private void loadMoreData() {
        loadingDialog = CustomProgressDialog.createDialog(GroundPerFreeActivity.this, R.drawable.loading1);
        // 加载下一页数据
        currentPage++;
        if (NetWorkUtils.checkNetWork(GroundPerFreeActivity.this)) {
            getPageComments();
        } else {
            // Offline, the increment is undone so no page is skipped. The loading UI is closed and
            // the no-network panel is shown over whatever is already listed.
            currentPage--;
            loadingDialog.dismiss();
            perfree_recyclerView.onRefreshComplete();
            adapter.notifyDataSetChanged();
            allfree_ll_state.setVisibility(View.VISIBLE);
            allfree_img_state.setImageResource(R.drawable.app_nonet);
            allfree_tv_state.setText(R.string.network_wangluoyichang);
        }
    }
}

/*
 * Shows a paged, pull-to-refresh list of topics filtered by the FIRST topic condition and opens a
 * detail screen for a tapped item. onCreate calls initView, setClick and initData in that order,
 * then loadMoreData. The order matters because initView creates the adapter that initData attaches
 * to the list, and the request callbacks use the localList and loadingDialog that initData
 * creates. loadMoreData advances currentPage and either posts through getPageComments or shows an
 * offline state. A successful response appends parsed Topics to localList and pushes the whole
 * list to the adapter; an error rolls the page back. The back button and the back key both return
 * to MainActivity with state 3.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.AllFreeListAdapter;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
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
 * 全免费界面
 */
public class GroundXFreeActivity extends BaseActivity implements View.OnClickListener {

    // 初始化声明
    private ImageView allfree_img_back;
    private EditText allfree_et_Search;
    private PullToRefreshListView allfree_ptrlv_listview;
    private AllFreeListAdapter adapter;
    /**
     * Holds every Topics parsed since the last pull-down refresh; each update passes this whole
     * list to the adapter.
     */
    private List<Topics> localList;
    /**
     * Number of the last page requested; 0 means none yet, so the first request is for page 1.
     */
    private int currentPage = 0;
    private ImageView allfree_img_state;
    private LinearLayout allfree_ll_state;
    private TextView allfree_tv_state;
    private CustomProgressDialog loadingDialog; // 正在加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ground_all_free);
        SysApplication.getInstance().addActivity1(this);

        initView();
        setClick();
        initData(); // 获取数据
        loadMoreData();
    }

    public void initView() {
        allfree_img_back = (ImageView) $(R.id.allfree_img_back);
        allfree_et_Search = (EditText) $(R.id.allfree_et_Search);
        allfree_ptrlv_listview = (PullToRefreshListView) $(R.id.allfree_ptrlv_listview);
        allfree_img_state = (ImageView) $(R.id.allfree_img_state);
        allfree_ll_state = (LinearLayout) $(R.id.allfree_ll_state);
        allfree_tv_state = (TextView) $(R.id.allfree_tv_state);
        // The adapter is created here but attached to the list only in initData, so initView must
        // run first.
        adapter = new AllFreeListAdapter(GroundXFreeActivity.this, 1);
        allfree_ptrlv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Positions from the pull-to-refresh list run one ahead of the adapter data, so
                // position 1 reads item 0; only the topic id is passed, as a string.
                bundle.putString("topicId", "" + ((Topics) adapter.getAdapterData().get(position - 1)).getTopicId());
                intent.putExtras(bundle);
                intent.setClass(GroundXFreeActivity.this, DetailsPageActivity.class);
                startActivity(intent);
            }
        });
        // 上拉加载、下拉刷新
        allfree_ptrlv_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging: with the list emptied and the page set to 0,
                // loadMoreData asks for page 1 again.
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

    public void setClick() {
        allfree_img_back.setOnClickListener(this);
        allfree_et_Search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.allfree_img_back:
                Bundle bundle = new Bundle();
                bundle.putInt("state", 3);
                openActivity(MainActivity.class, bundle);
                finish();
                break;
            case R.id.allfree_et_Search:
                openActivity(SearchActivity.class);
                break;
            default:
                break;
        }
    }

    // 初始化数据
    public void initData() {
        localList = new ArrayList<Topics>();
        // 设置Adapter
        allfree_ptrlv_listview.setAdapter(adapter);
        // BOTH enables pull-down refresh as well as pull-up loading of the next page.
        allfree_ptrlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The callbacks in getPageComments dismiss this dialog, so it must exist before the first
        // loadMoreData.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);  // 实例化gif
    }

    // 初始化适配器
    private void initializeAdapter() {
        // Runs once per successful non-empty page, after all of that page's items are appended, so
        // the adapter gets the accumulated list.
        adapter.addendData(localList, true);
        // 设置动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_anim);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        // Each row's animation starts 0.4 of the animation's duration after the previous row, in
        // list order.
        lac.setDelay(0.4f);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        allfree_ptrlv_listview.setLayoutAnimation(lac);
        adapter.notifyDataSetChanged();
    }

    // 加载数据
    private void loadMoreData() {
        // The page is advanced before the request so getPageComments sends the new number;
        // offline, it is rolled back. Example: at page 2 with no network, currentPage goes to 3
        // and back to 2.
        currentPage++;
        if (NetWorkUtils.checkNetWork(this)) {
            getPageComments();
        } else {
            currentPage--;
            allfree_ptrlv_listview.onRefreshComplete();
            // The offline state empties the shown rows and swaps in the no-network image and text.
            adapter.clearAdapter();
            adapter.notifyDataSetChanged();
            allfree_ll_state.setVisibility(View.VISIBLE);
            allfree_img_state.setImageResource(R.drawable.app_nonet);
            allfree_tv_state.setText(R.string.network_wangluoyichang);
        }
    }

    public void getPageComments() {
        String getMark = "http://api.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        params.put("page.currentPage", "" + currentPage);
        // Filters by topic condition only; no topic type is sent.
        params.put("topic.topicCondition", "FIRST");// 全免费
        // 异步获取数据
        IRequest.post(GroundXFreeActivity.this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                allfree_ptrlv_listview.onRefreshComplete();
                loadingDialog.dismiss();
                Log.i("获取全免费界面数据", result);
                JSONArray jsonArray = JSONUtils.getJSONArray(result, "data", null);
                // When the data array is null the callback ends here with no state view or toast;
                // only the refresh indicator and the dialog were reset above.
                if (jsonArray != null) {
                    if (jsonArray != null && jsonArray.length() != 0) {
                        allfree_ll_state.setVisibility(View.GONE);
                        // 数据加载成功
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            localList.add(topic);
                            // 最后一条加入后刷新列表
                            if (i == (jsonArray.length() - 1)) {
                                initializeAdapter();
                            }
                        }
                    } else {
                        // An empty array on page 1 means there are no topics at all, so the
                        // no-data state replaces the list; on a later page it only means there is
                        // nothing more to load.
                        if (currentPage == 1) {
                            allfree_ll_state.setVisibility(View.VISIBLE);
                            allfree_img_state.setImageResource(R.drawable.app_nodata);
                            allfree_tv_state.setText(R.string.network_notopic);
                            adapter.clearAdapter();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(GroundXFreeActivity.this, "暂无更多活动信息");
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                // Undoes the increment from loadMoreData so the next pull-up retries the same
                // page; for example, a failed page 3 leaves currentPage at 2.
                currentPage--;
                allfree_ptrlv_listview.onRefreshComplete();
                loadingDialog.dismiss();
                ToastUtils.show(GroundXFreeActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 3);
            openActivity(MainActivity.class, bundle);
            finish();
        }
        // Returning false reports every key, the back key included, as not handled.
        return false;
    }
}

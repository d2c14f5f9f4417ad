/*
 * Shows a main campaign topic from the server, lays out its child topics as a one-row grid that
 * marks the ones this user has already claimed, and sets the claim button from that count.
 * onCreate binds views and listeners, then setData fires getMainStar, whose success handler fills
 * topicId, starTime and endTime and chains getCollectStar, which chains getCollectStarChild. That
 * last step stores allStar and getStar, which onClick compares to choose checkReceive or the share
 * screen. checkReceive branches on buttonKey into getDetailsId or insertParticipate; the latter
 * comes back through onActivityResult to save, and both paths open ReceiveSucessActivity.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.GridViewStarAdapter;
import com.vellafen.freela.model.Participate;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectStarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so a value taken from one launch's "arTopicId" extra stays set for later instances
     * of this screen until another launch overwrites it.
     */
    public static String starTopicId;
    /**
     * topicId, starTime, endTime and userType start empty and are filled only by getMainStar's
     * success handler; the requests made before that send these empty strings.
     */
    private String topicId = "", starTime = "", endTime = "", userType = "";
    private Topics topic;
    private String explain;
    private String userId;
    /*是否可以领取资格(true可以false不可以 )*/
    private boolean receiveBoolean;
    /**
     * Per-context cache; init reads the user id from it, and getMainStar writes each main topic's
     * JSON into it under "xiangqing".
     */
    private ACache myACache;
    /* 接口返回的领取按钮状态标识(buttonKey) */
    private String buttonKey;
    private TextView star_tv_pv, star_tv_date, star_tv_theme, star_tv_direction;
    /**
     * Topics the user has already claimed, rebuilt by getCollectStar on each response and used by
     * getCollectStarChild to mark matches.
     */
    private List<Participate> localList = null;
    /**
     * Child topics shown in the grid; getCollectStarChild appends to it and hands it to the
     * adapter.
     */
    private List<Topics> TopicList = null;
    private CircleImageView star_img_avatar;
    private LinearLayout ll_xunbao;
    /**
     * Request code for the StarShareActivity launch in insertParticipate, checked again in
     * onActivityResult.
     */
    private static final int REQUESTCODE = 1;
    private GridViewStarAdapter adapter;
    private GridView mGridView;
    private ImageView star_img_theme, direction_icon;
    private Button star_bt_get;
    /**
     * allStar is the child topic count and getStar the claimed count, both written by
     * getCollectStarChild; both stay 0 until that response arrives, so an early tap on the button
     * takes the share branch.
     */
    private int allStar, getStar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectstar);
        // init must run before click and setData, since both use the views it looks up.
        init();
        click();
        setData();

    }

    public void init() {
        myACache = ACache.get(this);
        // A missing cache entry leaves userId null, and that value is sent as is in every request
        // below.
        userId = myACache.getAsString("userId");
        mGridView = (GridView) $(R.id.grid_star_view);
        star_img_theme = (ImageView) $(R.id.star_img_theme);
        star_tv_pv = (TextView) $(R.id.star_tv_pv);
        star_tv_date = (TextView) $(R.id.star_tv_date);
        star_bt_get = (Button) $(R.id.star_bt_get);
        star_tv_theme = (TextView) $(R.id.star_tv_theme);
        star_img_avatar = (CircleImageView) $(R.id.star_img_avatar);
        direction_icon = (ImageView) $(R.id.star_img_direction);
        star_tv_direction = (TextView) $(R.id.star_tv_direction);
        ll_xunbao = (LinearLayout) $(R.id.ll_xunbao);
    }

    public void click() {
        star_bt_get.setOnClickListener(this);
        direction_icon.setOnClickListener(this);
    }

    public void setData() {
        localList = new ArrayList<>();
        TopicList = new ArrayList<>();
        // The request goes out before the adapter below exists; its chained callbacks are the ones
        // that use the adapter.
        getMainStar();
        /* 获取intent的值 */
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            data.getString("arTopicId");
            // Only a non-null extra overwrites the static starTopicId, so an intent without it
            // keeps any earlier value.
            if (data.getString("arTopicId") != null) {
                starTopicId = data.getString("arTopicId");
            }
        }
        adapter = new GridViewStarAdapter(this);
        mGridView.setAdapter(adapter);


    }

    /* 星路页根据资格数量动态生成宽度 */
    public void setGridView(int size) {
        // The width of each cell including its gap and the width of the cell itself, both in dp;
        // they are multiplied by the screen density to get pixels.
        int width = 54;
        int length = 50;
        /** 获取当前设备的密度 */
        DisplayMetrics dm = new DisplayMetrics();
        /** 获取屏幕的宽与高，单位是像素 */
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        /** 获取手机屏幕的密度 */
        float density = dm.density;
        /** 把每个item的宽从dp转换为像素 */
        int gridviewWidth = (int) (size * width * (density));
        // Example: size 4 on a density-2.0 screen gives a grid 4 * 54 * 2 = 432 px wide with 50 *
        // 2 = 100 px columns, the extra 4 dp per cell leaving room for spacing.
        int itemWidth = (int) (length * density);

        // The grid is given an exact pixel width rather than matching its parent, which together
        // with one column per item below keeps all items on a single row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        /** 设置GridView的宽度，大小和位置调节 */
        mGridView.setLayoutParams(params);
        /** 设置每个item的宽度 */
        mGridView.setColumnWidth(itemWidth);
        mGridView.setHorizontalSpacing(4);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per item, so the grid never wraps to a second row.
        mGridView.setNumColumns(size);
    }

    /* 获取已领取列表 */
    public void getCollectStar() {
        String getCompUrl = "http://www.app-server.example/app/publishs!topicReceiveList.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", "person");
        params.put("participateDetailes.isChild", "1");
        // The time window comes from the main topic, so this call only has its intended range once
        // getMainStar has set starTime and endTime.
        params.put("participateDetailes.startTime", starTime);
        params.put("participateDetailes.endTime", endTime);
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Cleared first so a repeated response replaces the claimed list instead of adding
                // to it.
                localList.clear();
                Log.i("获取星路信息", json);
                // A missing "data" array falls back to an empty one, so the loop simply does not
                // run.
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", new JSONArray());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                    Participate participates = null;
                    if (js != null) {
                        participates = JSON.parseObject(js.toString(), Participate.class);
                    }
                    localList.add(participates);
                }
                // The child list is only requested once the claimed list is complete, because the
                // marking step compares against it.
                getCollectStarChild(localList.size());
            }

            // On failure only a toast is shown; the child request is never made, so the grid stays
            // empty and the counters stay 0.
            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /* 获取普通活动列表 */
    public void getCollectStarChild(final int pSize) {
        //调取接口判断是否有选择领取标
        String getCompUrl = "http://www.app-server.example/app/publishs!getIsChildList.action?";
        RequestParams params = new RequestParams();
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取子星路信息", json);
                int stateSize = 0;
                // Each element becomes a Topics object; when its topicId equals that of any
                // claimed entry, state2 is set to 1.
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", new JSONArray());
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                    Topics participates = JSON.parseObject(js.toString(), Topics.class);
                    for (int j = 0; j < localList.size(); j++) {
                        if (participates.getTopicId().equals(localList.get(j).getTopicId())) {
                            participates.setState2(1);
                        }
                    }
                    TopicList.add(participates);
                }
                // Sized from the whole accumulated list, not just this response.
                setGridView(TopicList.size());
                adapter.addendData(TopicList, true);
                adapter.notifyDataSetChanged();
                // Counts claimed children. Example: 3 children of which 2 match the claimed list
                // gives stateSize 2.
                for (int i = 0; i < TopicList.size(); i++) {
                    if (TopicList.get(i).getState2() == 1) {
                        stateSize++;
                    }
                }
                // Only the first child is used for the view count. Example: a pv of 120 is shown
                // as 133; a blank pv shows 13.
                if (jsonArray.length() > 0) { //当子星路列表不为0的时候显示点击量+13；
                    JSONObject js = JSONUtils.getJSONObject(jsonArray, 0, null);
                    topic = JSON.parseObject(js.toString(), Topics.class);
                    if (topic != null) {
                        if (!StringUtils.isBlank(topic.getPv() + "")) {
                            star_tv_pv.setText((Integer.parseInt(topic.getPv() + "") + 13) + "");
                        } else {
                            star_tv_pv.setText("13");
                        }
                    }
                }
                // Fewer claimed than listed (2 of 3 in the example above) shows the grey share
                // label; only when every child is claimed does the button read as ready to claim.
                // An empty list gives 0 of 0 and also takes this second branch.
                if (stateSize < jsonArray.length()) {
                    star_bt_get.setTextColor(getResources().getColor(R.color.body_text_disabled));
                    star_bt_get.setBackgroundResource(R.drawable.ar_collect_bt_bg);
                    star_bt_get.setText("转发");
                } else {
                    star_bt_get.setTextColor(getResources().getColor(R.color.topbar_bg));
                    star_bt_get.setBackgroundResource(R.drawable.ar_collect_bt_bg);
                    star_bt_get.setClickable(true);
                    star_bt_get.setText("立即领取");
                }
                // These two values decide the onClick branch; they hold only the latest response.
                allStar = jsonArray.length();
                getStar = stateSize;
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 获取领取资格 */
    public void checkReceive() {
        // Checks whether the user may claim the main topic; it is sent with the topicId that
        // getMainStar set.
        String checkReceive = "http://www.app-server.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", "person");
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // Missing fields fall back to false and "0"; "0" is neither blank nor any listed
                // key, so no branch runs.
                receiveBoolean = JSONUtils.getBoolean(json, "success", false);
                // The chain is tested in order and each test also accepts a blank key, so a blank
                // value always stops at the first branch. Only the b10 and b11 branches issue a
                // further request.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b1")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b2")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b3")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b4")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b5")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b6")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b7")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b8")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b9")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b10")) {
                    //查看，获取当前参与记录id
                    getDetailsId(topicId);

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b11")) {
                    //六级领取活动，判断参与表再跳转到转发
                    insertParticipate();
                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b12")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b13")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b14")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b15")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b16")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b17")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b18")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b19")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b20")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b21")) {

                } else if (StringUtils.isBlank(buttonKey) || StringUtils.isEquals(buttonKey, "b22")) {

                }
            }
            // A failed check shows a toast and leaves receiveBoolean and buttonKey with their
            // previous values.
            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 获取最高权限星路  */
    public void getMainStar() {
        // Entry point of the loading chain, called from setData.
        String getCompUrl = "http://www.app-server.example/app/publishs!getNewIsMain.action?";
        RequestParams params = new RequestParams();
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取集*主活动", json);
                // Nothing happens unless success is true and "data" is an array.
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (detailbool && jsonArray != null) {
                    // Every element overwrites the same fields and cache key and starts its own
                    // getCollectStar, so with several elements the last one's values win.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        Topics topic = JSON.parseObject(js.toString(), Topics.class);
                        myACache.put("xiangqing", js);
                        topicId = topic.getTopicId() + "";
                        userType = topic.getUserType();
                        star_tv_theme.setText(topic.getTopicTheme());
                        star_tv_date.setText(topic.getInvalidTime() + "");
                        starTime = topic.getStartTime();
                        endTime = topic.getEndTime();
                        // A null explanation hides the explanation row; explain then stays null
                        // and the direction screen receives null.
                        if (topic.getTopicExplain() != null) {
                            explain = topic.getTopicExplain();
                            star_tv_direction.setText(explain);
                        } else {
                            ll_xunbao.setVisibility(View.GONE);
                        }
                        Glide.with(CollectStarActivity.this).load(topic.getThumbnail())
                                .into(star_img_theme);
                        Glide.with(CollectStarActivity.this).load(topic.getAvatar())
                                .into(star_img_avatar);
                        // Called here because getCollectStar needs starTime and endTime from this
                        // topic.
                        getCollectStar();
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 插入数据到领取参与表(6级活动) */
    public void insertParticipate() {
        // Records a participation for the b11 case; it sends the same fields as checkReceive.
        String insertParticipate = "http://www.app-server.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", "person");
        params.put("participate.creator", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                // On success the share screen is opened for a result; a false success does
                // nothing, not even a toast.
                if (isSuccess) {
                    //集*活动跳转到星创活动转发提交页面
                    Intent intent = new Intent(CollectStarActivity.this, StarShareActivity.class);
                    // The result comes back through onActivityResult, which calls save only for
                    // result code 2.
                    startActivityForResult(intent, REQUESTCODE);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 领取统计表 */
    public void save() {
        // Writes the claim record after sharing; the message field is sent as an empty string.
        String insertParticipate = "http://www.app-server.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", "person");
        params.put("participateDetailes.creator", userId);
        params.put("participateDetailes.message", "");
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                // time and detailsid default to null when absent and are passed on to the success
                // screen as is.
                String getTime = JSONUtils.getString(json, "time", null);
                String detailsid = JSONUtils.getString(json, "detailsid", null);
                if (isSuccess) {
                    Bundle data = new Bundle();
                    // The "star" entry is set only on this path; getDetailsId opens the same
                    // screen without it.
                    data.putString("star", "star");
                    data.putString("getTime", getTime);
                    data.putString("detailsid", detailsid);
                    data.putString("topicId", topicId);
                    //跳转到领取成功页
                    openActivity(ReceiveSucessActivity.class, data);
                } else {
                    // A server-side refusal shows a fixed message, separate from the network-error
                    // toast below.
                    Toast.makeText(CollectStarActivity.this,
                            R.string.detail_tishi8, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 获取该用户在该活动中数据 */
    public void getDetailsId(final String topicIds) {
        // Used for the b10 case: fetches the existing record id for this user and topic and opens
        // the success screen with it.
        String insertParticipate = "http://www.app-server.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicIds);
        params.put("userId", userId);
        IRequest.post(this, insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                // On a false success nothing is shown.
                if (isSuccess) {
                    String detailsId = JSONUtils.getString(json, "data", null);
                    Bundle data = new Bundle();
                    data.putString("detailsid", detailsId);
                    data.putString("topicId", topicIds);
                    openActivity(ReceiveSucessActivity.class, data);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(CollectStarActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /* 获取当前活动的观看人数 */

    public void setTopicNum() {
        // Integer.parseInt throws NumberFormatException while topicId is still the empty string or
        // otherwise non-numeric.
        TopicInfoTools.getTopicNum(CollectStarActivity.this, Integer.parseInt(topicId), new TopicRequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                // When it succeeds, the result replaces the pv text that getCollectStarChild set,
                // without the added 13.
                if (json != null) {
                    star_tv_pv.setText(JSONUtils.getString(json, "pv", ""));
                }
            }
        });

    }

    /* 重写回传值方法 */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and result code 2 must match; any other return from the share
        // screen saves nothing.
        if (resultCode == 2 && requestCode == REQUESTCODE) { //从StarShareActivity返回后保存领取记录
            save();
        }
    }

    /**
     * Needed because startActivity(Intent, Bundle) exists only from this API level; here the same
     * bundle is passed both as extras and as launch options.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.star_img_direction:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("explain", explain);
                intent.putExtras(bundle);
                intent.setClass(this, DirectionActivity.class);
                startActivity(intent, bundle);
                break;

            case R.id.star_bt_get:
                // Claiming is checked only when every child topic is claimed and there is at least
                // one; otherwise, including before any data has loaded, the user is sent to share.
                if (getStar == allStar && allStar != 0) {
                    checkReceive();
                } else {
                    //转发星路
                    Intent intent2 = new Intent(this, StarShareActivity.class);
                    // Started without a request code, so this path never reaches onActivityResult
                    // or save.
                    startActivity(intent2);
                }
                break;
        }
    }
}

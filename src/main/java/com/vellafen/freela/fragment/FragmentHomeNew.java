/*
 * Home screen fragment that inflates its layout, wires five tappable areas, then loads the
 * signed-in account's profile and, only after that succeeds, fires parallel requests for the push
 * alias, the app version upload, three topic teasers, the banner carousel and the special event.
 * The account type, session token and user id come from the ACache instance;
 * CompAndPersonInfoActivity.userId is a static value this fragment both reads and overwrites. One
 * loading dialog is shared, and whichever request callback finishes a path closes it. Taps open
 * activities after a network check, and onActivityResult routes a scanned result string to a
 * details screen, the browser or a QR detail screen.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.dalong.francyconverflow.FancyCoverFlow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARPictureSearchActivity;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GroundAllFreeActivity;
import com.vellafen.freela.activity.GroundSpecialActivity;
import com.vellafen.freela.activity.GroundTicketFreeActivity;
import com.vellafen.freela.activity.GroundZhuLiActivity;
import com.vellafen.freela.activity.QRCodeDetailActivity;
import com.vellafen.freela.adapter.MyFancyCoverFlowAdapter;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CRequest;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CameraSurfaceView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.SeismicWaveView;
import com.vellafen.freela.view.SnowingView.widgets.SnowingView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class FragmentHomeNew extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; initView looks up every widget from it, so it must be set
     * before initView runs.
     */
    private View view;
    private TextView home_tv_zhulitopictheme; //助力抢主题
    private ImageView home_img_zhuliimage; //助力抢图片
    private LinearLayout home_ll_zhuli; //助力抢
    private LinearLayout home_ll_special; //专项活动
    private TextView home_tv_specialname; //专项名称
    private TextView home_tv_specialtime; //专项活动时间
    private ImageView home_img_specialimage; //专项活动图片
    private ImageView home_img_allfreeiamge; //全免费图片
    private ImageView home_img_freeticketiamge; //限时免费图片
    private LinearLayout home_rl_allfree; //全免费点击
    private LinearLayout home_rl_freeticket; //限时免费点击
    private CameraSurfaceView home_csv_camera; //相机
    private SeismicWaveView home_sw_bowen; //波纹
    private LinearLayout home_ll_tozhuli; //去助力抢
    private FrameLayout home_fl_toSearch; //相机
    /**
     * Adapter for the banner carousel, built in initData over dataList and attached to
     * mfancyCoverFlow only once the banner request returns at least one topic.
     */
    private MyFancyCoverFlowAdapter mMyFancyCoverFlowAdapter;
    private FancyCoverFlow mfancyCoverFlow;
    private TextView home_tv_startsearch; //开始搜索
    private LayoutInflater inflaters;
    private ViewGroup containers;
    private ACache myAcahe;
    private int width; // 屏幕宽度
    private SnowingView home_sv_snow;

    private String accountType;
    /**
     * Banner topics; setBannerData clears and refills this same list, and the click handler
     * indexes into it with position modulo its size.
     */
    private List<Topics> dataList = new ArrayList<>(); //数据
    private List<View> views;
    private Animation mAnimation = null; // 动画
    private List<String> list; //数据

    /**
     * Set only on the person branch of the profile response; compUser is set only on the other
     * branch, so at most one of the two is filled.
     */
    private PerUser perUser;
    private CompUser compUser;
    /**
     * Kept as the strings "true" or "false"; starts as "true" and is overwritten in initData by
     * any non-blank cached value, and only "true" lets setJpush run after the profile loads.
     */
    public String ifJiGuangBianHua = "true";
    /**
     * Created in getPersonAccount and closed with cancel plus dismiss by several later callbacks;
     * each close is guarded against null.
     */
    private CustomProgressDialog loadingDialog;

    /**
     * Filled by getSpecialTopic and passed on when the special area is tapped, so a tap before
     * that response arrives sends null.
     */
    private  String topicZxTheme; //专项主题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores the inflater and container, inflates without attaching to the container, then runs
     * initView before initData because initData starts the snow view and the network chain that
     * write into widgets initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        this.inflaters = inflater;
        this.containers = container;
        view = inflater.inflate(R.layout.fragment_fragment_home_new, container,
                false);

        home_csv_camera = (CameraSurfaceView) view.findViewById(R.id.home_csv_camera);

        initView();
        initData();
        return view;
    }

    /**
     * Binds the widgets, reads the screen width, registers this fragment as click listener for the
     * five tappable areas, and starts the search prompt animation and the ripple view.
     */
    public void initView() {
        home_tv_zhulitopictheme = (TextView) view.findViewById(R.id.home_tv_zhulitopictheme);
        home_img_zhuliimage = (ImageView) view.findViewById(R.id.home_img_zhuliimage);
        home_tv_specialname = (TextView) view.findViewById(R.id.home_tv_specialname);
        home_tv_specialtime = (TextView) view.findViewById(R.id.home_tv_specialtime);
        home_img_specialimage = (ImageView) view.findViewById(R.id.home_img_specialimage);
        home_img_allfreeiamge = (ImageView) view.findViewById(R.id.home_img_allfreeiamge);
        home_img_freeticketiamge = (ImageView) view.findViewById(R.id.home_img_freeticketiamge);
        home_ll_zhuli = (LinearLayout) view.findViewById(R.id.home_ll_zhuli);
        home_ll_special = (LinearLayout) view.findViewById(R.id.home_ll_special);
        home_rl_allfree = (LinearLayout) view.findViewById(R.id.home_rl_allfree);
        home_rl_freeticket = (LinearLayout) view.findViewById(R.id.home_rl_freeticket);
        home_csv_camera = (CameraSurfaceView) view.findViewById(R.id.home_csv_camera);
        home_sw_bowen = (SeismicWaveView) view.findViewById(R.id.home_sw_bowen);
        home_ll_tozhuli = (LinearLayout) view.findViewById(R.id.home_ll_tozhuli);
        home_fl_toSearch = (FrameLayout) view.findViewById(R.id.home_fl_toSearch);
        mfancyCoverFlow = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
        home_tv_startsearch = (TextView) view.findViewById(R.id.home_tv_startsearch);
        home_sv_snow = (SnowingView) view.findViewById(R.id.home_sv_snow);


        // Screen width in pixels comes from the default display's metrics, read through the host
        // activity's window service, so the fragment must be attached when this runs.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        views = new ArrayList<>();
        list = new ArrayList<>();
        // All five areas share one listener; onClick tells them apart by view id.
        home_fl_toSearch.setOnClickListener(this);
        home_ll_tozhuli.setOnClickListener(this);
        home_rl_allfree.setOnClickListener(this);
        home_rl_freeticket.setOnClickListener(this);
        home_ll_special.setOnClickListener(this);

        // The scale animation is attached to the start-search text and started at once, so the
        // prompt animates as soon as the view appears.
        mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.ballonscale); //加载动画
        home_tv_startsearch.setAnimation(mAnimation);
        mAnimation.start();
        home_sw_bowen.start();
    }

    /**
     * Reads cached account state, seeds the static user id and the push flag, starts the snow
     * effect and begins the network chain with getPersonAccount.
     */
    public void initData() {
        myAcahe = ACache.get(getActivity());
        mMyFancyCoverFlowAdapter = new MyFancyCoverFlowAdapter(getActivity(), dataList);
        // The same cache key decides both the id choice below and the token choice in
        // getPersonAccount, but the two checks differ: "comp" here and "person" there, so a
        // missing value takes the person id here and the company token there.
        accountType = myAcahe.getAsString("accouttypes");
        // A company account seeds the static id from compuserid; any other value, null included,
        // uses userId. getPersonAccount later replaces it with the id from the server.
        if (StringUtils.isEquals(myAcahe.getAsString("accouttypes"), "comp")) {
            CompAndPersonInfoActivity.userId = myAcahe.getAsString("compuserid");
        } else {
            CompAndPersonInfoActivity.userId = myAcahe.getAsString("userId");
        }

        // A blank or missing cached flag leaves the field at its default "true", so the alias is
        // registered until a successful update stores "false".
        if (!StringUtils.isBlank(myAcahe.getAsString("ifJiGuangBianHua"))) {
            ifJiGuangBianHua = myAcahe.getAsString("ifJiGuangBianHua");
        }
        home_sv_snow.startFall();
        getPersonAccount();
    }

    /****
     * 获取个人商家信息
     */
    public void getPersonAccount() {
        // The dialog is created here; getSpecialTopic, the alias update, the version upload or an
        // error callback closes it later.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        String token;
        // Exactly "person" selects the personal session id; every other account type, null
        // included, uses the company session id.
        if (StringUtils.isEquals("person", accountType)) {
            token = myAcahe.getAsString("sessionid"); //获取个人sessionid
        } else {
            token = myAcahe.getAsString("copSessionid");
        }
        String getPersonUrl = "http://www.server.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", accountType);
        IRequest.post(getActivity(), getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取个人信息页", json);
                if (!StringUtils.isBlank(json)) {
                    if (StringUtils.isEquals("person", accountType)) {
                        // The body is parsed as a whole into PerUser with fastjson, with no
                        // wrapper key.
                        perUser = JSON.parseObject(json, PerUser.class);
                        //用户头像以及昵称
                        myAcahe.remove("huanxinAvator"); //用于环信头像
                        myAcahe.remove("huanxinName"); //用于环信昵称
                        // Appending "" turns a null avatar into the text "null", so the key is
                        // always written.
                        myAcahe.put("huanxinAvator", perUser.getAvatar() + "");
                        if (perUser.getNickname() != null) {
                            myAcahe.put("huanxinName", perUser.getNickname());
                        }
                        // The server id replaces the cached one, both in the shared static field
                        // and under the userId cache key, before setJpush and uploadAppVersion
                        // read it below.
                        CompAndPersonInfoActivity.userId = perUser.getUserId() + "";
                        myAcahe.remove("userId"); //清除
                        myAcahe.put("userId", perUser.getUserId() + ""); //重新添加
                        // The raw profile JSON is cached as well as the parsed fields.
                        myAcahe.put("perjson", json); //添加个人信息json串

                    } else {
                        // Company profiles update the static id but, unlike the person branch,
                        // write no userId or json key to the cache.
                        compUser = JSON.parseObject(json, CompUser.class);
                        //商家头像以及商家昵称
                        myAcahe.remove("huanxinAvator"); //用于环信头像
                        myAcahe.remove("huanxinName"); //用于环信昵称
                        myAcahe.put("huanxinAvator", compUser.getAvatar() + "");
                        if (compUser.getShortName() != null) {
                            myAcahe.put("huanxinName", compUser.getShortName());
                        }
                        CompAndPersonInfoActivity.userId = compUser.getUserId() + "";
                    }
                    // Alias registration runs only while the flag is "true"; a successful server
                    // update stores "false" in the cache, so the next initData skips this step.
                    if (StringUtils.isEquals("true", ifJiGuangBianHua)) {
                        setJpush(); //添加极光别名
                    }
                    // These requests are issued together and run independently; one failing does
                    // not stop the others, and each callback handles its own widgets.
                    uploadAppVersion(); //上传当前的版本号
                    getZhuLiTopic(); //获取助力抢
                    getAllFreeTopic(); //获取全免费
                    getFreeTicketTopic(); //获取限时免费
                    setBannerData(); //广告位
                    getSpecialTopic(); //获取专项活动
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /****
     * 添加极光别名
     */
    public void setJpush() {
        // The token is chosen by the same "person" test as in getPersonAccount, so both requests
        // use the same session.
        String token;
        if (StringUtils.isEquals("person", accountType)) {
            token = myAcahe.getAsString("sessionid"); //获取个人sessionid
        } else {
            token = myAcahe.getAsString("copSessionid");
        }
        // The alias is account type, user id and the suffix 1 joined by underscores, for example
        // "person_42_1" for a person with id 42; the callback only logs the result.
        JPushInterface.setAlias(getActivity(), accountType + "_" + CompAndPersonInfoActivity.userId + "_1", new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                android.util.Log.i("设置极光推送别名成功", s);
            }
        });
        // The same alias, the token and the user id go to the server as one JSON object, so the
        // server copy matches what was passed to JPush.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("token", token);
            object.accumulate("alias", accountType + "_" + CompAndPersonInfoActivity.userId + "_1");
            object.accumulate("userId", CompAndPersonInfoActivity.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the exact value "comp" goes to the company endpoint; any other account type updates
        // the person record.
        if (StringUtils.isEquals(accountType, "comp")) {
            changeCompInfo(object);
        } else {
            changePerInfo(object);
        }
    }

    /****
     * 更改个人别名
     */
    public void changePerInfo(JSONObject object) {
        // Sends the alias object as a JSON string in the peruser form field.
        String url = "http://www.server.example/users!updatePer.action?";
        RequestParams params = new RequestParams();
        String jsonresult = object.toString();
        params.put("peruser", jsonresult);
        IRequest.post(getActivity(), url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                android.util.Log.i("设置个人极光别名", "设置成功" + json);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                // Success records "false" in the cache only; the instance field keeps its value
                // until the next initData reads the cache.
                myAcahe.remove("ifJiGuangBianHua");
                myAcahe.put("ifJiGuangBianHua", "false");
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                android.util.Log.i("设置个人极光别名", "修改失败");
            }
        });
    }

    /****
     * 更改商家极光别名
     */
    public void changeCompInfo(JSONObject object) {
        // Same flow as changePerInfo but with the compuser field and the IRequest.post overload
        // that takes an extra argument, passed as null here.
        String url = "http://www.server.example/users!updateComp.action?";
        RequestParams params = new RequestParams();
        String jsonresult = object.toString();
        params.put("compuser", jsonresult);
        IRequest.post(getActivity(), url, params, null, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                android.util.Log.i("设置商家极光别名", "修改成功" + json);
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                // As with the person update, only a successful response clears the cached flag.
                myAcahe.remove("ifJiGuangBianHua");
                myAcahe.put("ifJiGuangBianHua", "false");
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                android.util.Log.i("设置商家极光别名", "修改失败");
            }
        });
    }

    /****
     * 获取广告位数据
     */
    private void setBannerData() {
        // Loads banner topics, refills dataList and sets up the cover flow as an endlessly
        // scrolling carousel that opens a topic's details page on tap.
        String getMark = "http://www.server.example/app/users!getAdvertTopic.action";
        RequestParams params = new RequestParams();
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Clearing before parsing keeps a repeated call from appending duplicates; a
                // response without a data array leaves the list empty and the carousel untouched.
                dataList.clear();
                android.util.Log.i("获取广告位数据", json);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        // Each array element is turned back into text and parsed with fastjson
                        // into Topics.
                        Topics topic = JSON.parseObject(js.toString(), Topics.class);
                        dataList.add(topic);
                    }
                    // With no topics the adapter is never attached and no click listener is set.
                    if (dataList.size() > 0) {
                        mfancyCoverFlow.setAdapter(mMyFancyCoverFlowAdapter);
                        mMyFancyCoverFlowAdapter.notifyDataSetChanged();
                        // Unselected items are drawn at half opacity and saturation and smaller
                        // scale, with no spacing and no rotation.
                        mfancyCoverFlow.setUnselectedAlpha(0.5f);
                        mfancyCoverFlow.setUnselectedSaturation(0.5f);
                        mfancyCoverFlow.setUnselectedScale(0.3f);
                        mfancyCoverFlow.setSpacing(0);
                        mfancyCoverFlow.setMaxRotation(0);
                        mfancyCoverFlow.setScaleDownGravity(0.5f);
                        mfancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
                        // 从中间位置开始，以便左右都能无限滑动
                        int num = (Integer.MAX_VALUE / 2) % dataList.size();
                        // The start position is the middle of the int range rounded down to a
                        // multiple of the list size, so it maps to the first topic. With 4 topics:
                        // 1073741823 % 4 = 3, start = 1073741820, and 1073741820 % 4 = 0; with 3
                        // topics the remainder is 0 and the start is 1073741823.
                        int selectPosition = Integer.MAX_VALUE / 2 - num;
                        mfancyCoverFlow.setSelection(selectPosition);
                        mfancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The adapter position is folded back into the list with modulo,
                                // so position 1073741821 with 4 topics opens topic index 1.
                                Topics homeFancyCoverFlow = dataList.get(position % dataList.size());
                                if (homeFancyCoverFlow != null) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("topicId", homeFancyCoverFlow.getTopicId() + "");
                                    intent.putExtras(bundle);
                                    intent.setClass(getActivity(), DetailsPageActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }


    /****
     * 获取助力抢主题图片
     */
    public void getZhuLiTopic() {
        // Shows the theme and thumbnail of the first help-grab topic; the loop breaks after index
        // 0, so later elements are never read.
        String getMark = "http://www.server.example/app/publishs!zlqTopicList.action";
        RequestParams params = new RequestParams();
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                android.util.Log.i("获取助力抢数据", json);
                // A missing or empty data array leaves the theme text and image as they were.
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (jsonArray != null) {
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            home_tv_zhulitopictheme.setText(topic.getTopicTheme());
                            // Images load through the shared ImageLoader with the display options
                            // from SysApplication.
                            ImageLoader.getInstance().displayImage(topic.getThumbnail(), home_img_zhuliimage, SysApplication.initoptions());
                            break;
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /****
     * 获取全免费主题图片
     */
    public void getAllFreeTopic() {
        // Requests page 1 of topics of type FREE and shows only the first thumbnail.
        String getMark = "http://www.server.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        params.put("page.currentPage", "1");
        params.put("topic.topicType", "FREE");
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // An empty body shows the fetch failure toast; a body without data entries changes
                // nothing.
                if (!StringUtils.isEmpty(json)) {
                    android.util.Log.i("获取全免费列表", json);
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            ImageLoader.getInstance().displayImage(topic.getThumbnail(), home_img_allfreeiamge, SysApplication.initoptions());
                            break;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.activity_getfault);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /****
     * 获取限时免费主题图片
     */
    public void getFreeTicketTopic() {
        // Same request as getAllFreeTopic except the topic type is COUPON, and the first thumbnail
        // goes to the limited-time free image.
        String getMark = "http://www.server.example/app/publishs!topicList.action?";
        RequestParams params = new RequestParams();
        params.put("page.currentPage", "1");
        params.put("topic.topicType", "COUPON");
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                if (!StringUtils.isEmpty(json)) {
                    android.util.Log.i("获取个全免费列表", json);
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            ImageLoader.getInstance().displayImage(topic.getThumbnail(), home_img_freeticketiamge, SysApplication.initoptions());
                            break;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.activity_getfault);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /****
     * 获取专项活动图片
     */
    public void getSpecialTopic() {
        // Loads the newest special event and shows its theme, remaining time and thumbnail from
        // the first array element.
        String getMark = "http://www.server.example/app/publishs!getNewOneZx.action";
        RequestParams params = new RequestParams();
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // The dialog is closed before the body is checked, so it closes even when the
                // response is empty.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                if (!StringUtils.isEmpty(json)) {
                    android.util.Log.i("获取专项活动列表", json);
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            Topics topic = JSON.parseObject(js.toString(), Topics.class);
                            home_tv_specialname.setText(topic.getTopicZxTheme());
                            // The theme is also kept in a field so the click handler can pass it
                            // to GroundSpecialActivity.
                            topicZxTheme = topic.getTopicZxTheme();
                            // The time text is whatever TimeUtils.getCha2 builds from the topic's
                            // end time and the current date string from TimeUtils.getStringDate.
                            home_tv_specialtime.setText(TimeUtils.getCha2(topic.getEndTime(), TimeUtils.getStringDate()));
                            ImageLoader.getInstance().displayImage(topic.getThumbnail(), home_img_specialimage, SysApplication.initoptions());
                            break;
                        }
                    }
                } else {
                    ToastUtils.show(getActivity(), R.string.activity_getfault);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each branch first checks connectivity; with no network a check-network toast is shown
        // and nothing is started.
        switch (v.getId()) {
            case R.id.home_fl_toSearch:
                if (NetWorkUtils.checkNetWork(getActivity())) {
                    // The camera view's picture is reset before leaving for the picture search
                    // screen.
                    home_csv_camera.resetPicture(); //重置bitmap
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ARPictureSearchActivity.class);
                    startActivity(intent);
                    // Only this branch finishes the host activity, so back from the search screen
                    // does not return to this home screen.
                    getActivity().finish();
                } else {
                    ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
                }
                break;
            case R.id.home_ll_tozhuli: //去助力抢
                if (NetWorkUtils.checkNetWork(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroundZhuLiActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
                }
                break;
            case R.id.home_rl_allfree: //全免费
                if (NetWorkUtils.checkNetWork(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroundAllFreeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
                }
                break;
            case R.id.home_ll_special:  //专项活动
                if (NetWorkUtils.checkNetWork(getActivity())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The special-event theme travels in the extras under topicZxTheme, and may be
                    // null until getSpecialTopic has answered.
                    bundle.putString("topicZxTheme", topicZxTheme); //专项主题
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), GroundSpecialActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
                }
                break;
            case R.id.home_rl_freeticket: //限时免费
                if (NetWorkUtils.checkNetWork(getActivity())) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GroundTicketFreeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(getActivity(), R.string.network_jianchawangluo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as for a cancelled result, does nothing.
        if (data != null) {
            HashMap<String, String> hashValues = new HashMap<String, String>();
            // The result is split into a map by CRequest.URLRequest before the branch is chosen,
            // though only the topic branch reads it.
            Map<String, String> urlString = CRequest.URLRequest(data.getStringExtra("result")); //解析字符串
            if (data.getStringExtra("result").contains("topic.topicId=") && data.getStringExtra("result").contains("http://")) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The id is looked up under the lowercase key topic.topicid; if the map has no
                // value there, nothing is started.
                if (urlString.get("topic.topicid") != null) {
                    bundle.putString("topicId", urlString.get("topic.topicid"));
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), DetailsPageActivity.class);
                    startActivity(intent);
                }

            } else if (data.getStringExtra("result").contains("http://")) { //普通网址，用浏览器打开
                Uri uri = Uri.parse(data.getStringExtra("result"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                // Non-link text is passed unchanged as the qrCodeDetail extra.
                Intent intent = new Intent();
                intent.putExtra("qrCodeDetail", data.getStringExtra("result"));
                intent.setClass(getActivity(), QRCodeDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    /******
     * 上传app当前版本号
     */
    public void uploadAppVersion() {
        // Reports the installed version for the current user, using the account type and the user
        // id set by getPersonAccount, which is why it runs only after the profile succeeds.
        String url = "http://www.server.example/app/users!updateAppVersion.action?";
        RequestParams params = new RequestParams();
        params.put("accountType", accountType);
        params.put("userid", CompAndPersonInfoActivity.userId);
        // The value is "Android_" followed by the package versionName; if the version lookup
        // fails, string concatenation gives "Android_null".
        params.put("appVersion", "Android_" + getVersion(SysApplication.getContext()));
        IRequest.post(getActivity(), url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                android.util.Log.i("版本号上传", json);
                // A finished version upload closes the shared dialog whether or not the server
                // reports success.
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                // The success field is read from the response but nothing depends on its value.
                String success = JSONUtils.getString(json, "success", null);
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                    loadingDialog.dismiss();
                }
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Reads the versionName of this app's own package through the package manager; a
     * NameNotFoundException is logged and null is returned.
     */
    public static String getVersion(Context context) {
        String versionName = null;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

}

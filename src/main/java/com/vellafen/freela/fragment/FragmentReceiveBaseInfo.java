/*
 * Shows the basic information for one collection topic: on view creation it reads the account type
 * and user id from ACache and posts a detail request for ReceiveManageActivity.topicId. The first
 * load (type 1) fills the text fields and progress bar through setData, which then requests the
 * topic pictures. A successful picture response calls setTopicNum for the read and share counts
 * and the remaining days, and feeds the banner. Pull-to-refresh (type 2) fetches the details again
 * but only refreshes the counts. The shared topics field is replaced by each detail response and
 * must be set before setData, setTopicNum or the click handler run.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.ReceiveManageActivity;
import com.vellafen.freela.model.Attach;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.BannerView;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.RoundCornerProgressBar;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @name 收集管理详情基本信息页面
 */
public class FragmentReceiveBaseInfo extends LazyFragment implements View.OnClickListener {
    private View view;
    //基本信息按钮点击
    private LinearLayout baseinfo_ll_lookdetails;
    // 主题名
    private TextView publishmanage_tv_TopicName;
    // 介绍描述
    private TextView publishmanage_tv_introduction;
    //地址信息
    private TextView publishmanage_tv_address;
    //时间
    private TextView publishmanage_tv_time;
    // 收集管理整个页面view
    private LinearLayout receivemanage_ll_main;
    //阅读量
    private TextView publishmanage_tv_readnum;
    // 分享量
    private TextView publishmanage_tv_sharenum;
    //剩余天数
    private TextView publishmanage_tv_remaindays;
    private RoundCornerProgressBar publishmanage_pro_progress;
    private BannerView receive_baseinfo_bv_detailsimg;
    //刷新容器
    private PullToRefreshScrollView receive_baseinfo_pull_to_refresh;
    private CustomProgressDialog loadingDialog;
    //是否是模板收集
    private int types = 1;
    private String accontType;
    private String userId;
    //存储所有活动图片
    private List<Attach> listImages;
    /**
     * 模板位置显示
     */
    private LinearLayout receivebaseinfo_ll_address;
    private ACache myAcahe;
    public Topics topics;

    /**
     * 创建Fragment并携带Title值
     */
    public static FragmentReceiveBaseInfo newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentReceiveBaseInfo fragment = new FragmentReceiveBaseInfo();
        fragment.setArguments(bd);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_receive_baseinfo, container, false);
        // Order matters: views must be bound before setClick attaches listeners and before
        // initData starts a request whose callbacks write to them.
        initView();
        setClick();
        initData();
        return view;
    }

    // 布局
    public void initView() {
        receive_baseinfo_pull_to_refresh = (PullToRefreshScrollView) view.findViewById(R.id.receive_baseinfo_pull_to_refresh);
        // 主题名
        publishmanage_tv_TopicName = (TextView) view.findViewById(R.id.publishmanage_tv_TopicName);
        // 收集描述
        publishmanage_tv_introduction = (TextView) view.findViewById(R.id.publishmanage_tv_introduction);
        //地址信息
        publishmanage_tv_address = (TextView) view.findViewById(R.id.publishmanage_tv_address);
        // 时间
        publishmanage_tv_time = (TextView) view.findViewById(R.id.publishmanage_tv_time);
        // 收集管理页面
        receivemanage_ll_main = (LinearLayout) view.findViewById(R.id.receivemanage_ll_main);
        // 阅读量
        publishmanage_tv_readnum = (TextView) view.findViewById(R.id.publishmanage_tv_readnum);
        // 分享量
        publishmanage_tv_sharenum = (TextView) view.findViewById(R.id.publishmanage_tv_sharenum);
        //剩余天数
        publishmanage_tv_remaindays = (TextView) view.findViewById(R.id.publishmanage_tv_remaindays);
        //查看详情
        baseinfo_ll_lookdetails = (LinearLayout) view.findViewById(R.id.baseinfo_ll_lookdetails);
        receivebaseinfo_ll_address = (LinearLayout) view.findViewById(R.id.receivebaseinfo_ll_address);
        //进度信息
        publishmanage_pro_progress = (RoundCornerProgressBar) view.findViewById(R.id.receive_manage_pro_progress);
        //网络图片View
        receive_baseinfo_bv_detailsimg = (BannerView) view.findViewById(R.id.receive_baseinfo_bv_detailsimg);

    }

    //数据
    public void initData() {
        SysApplication.initImageLoader(getActivity());
        listImages = new ArrayList<>();
        myAcahe = ACache.get(getActivity());
        // The raw account type is sent as userType in getDetailsInfo.
        accontType = myAcahe.getAsString("accouttypes");
        // Personal accounts send the cached "userId", and every other type sends "compuserid", so
        // the detail request carries the id that matches the account kind.
        if ("person".equals(myAcahe.getAsString("accouttypes"))) {
            userId = myAcahe.getAsString("userId");
        } else {
            userId = myAcahe.getAsString("compuserid");
        }
        // The dialog is created only once per fragment instance, so a recreated view reuses the
        // existing one.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        }
        // Type 1 marks the first load, which leads on to setData and the picture request.
        getDetailsInfo(1);
    }

    // 点击监听
    public void setClick() {
        baseinfo_ll_lookdetails.setOnClickListener(this);
        //下拉刷新
        receive_baseinfo_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getDetailsInfo(2);
            }
        });
    }

    /**
     * 去拿点赞等数据
     */
    public void setTopicNum() {
        // Nothing happens until a detail response has set topics, because the listener reads
        // topicId, endTime and newDate from it.
        if (topics != null)
            TopicInfoTools.getTopicNum(getActivity(), topics.getTopicId(), new TopicRequestListener() {
                @Override
                public void requestSuccess(JSONObject json) {
                    if (json != null) {
                        // The refresh indicator and the loading dialog are closed only when a
                        // non-null JSON arrives. A null result leaves both open.
                        receive_baseinfo_pull_to_refresh.onRefreshComplete();
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        // 阅读量
                        publishmanage_tv_readnum.setText(JSONUtils.getString(json, "pv", ""));
                        // 分享量
                        if (!StringUtils.isBlank(JSONUtils.getString(json, "transformNum", "")))
                            publishmanage_tv_sharenum.setText(JSONUtils.getString(json, "transformNum", ""));
                        else
                            publishmanage_tv_sharenum.setText("0");
                        //收集量
                        if (!StringUtils.isBlank(JSONUtils.getString(json, "receiveNum", "0")) && topics.getTopicNum().floatValue() != 0) {
                            float a = Float.parseFloat(JSONUtils.getString(json, "receiveNum", "0")) / Float.parseFloat(topics.getTopicNum() + "");
                            BigDecimal b = new BigDecimal(a);
                            //获取百分比
                            float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() * 100;
                        }

                        //剩余天数
                        if (topics.getEndTime() != null && topics.getNewDate() != null) {
                            String times = TimeUtils.getCha2(topics.getEndTime(), topics.getNewDate());
                            publishmanage_tv_remaindays.setText(times);
                        }
                    }
                }
            });
    }

    /**
     * 设置基本信息
     */
    public void setData() {
        // The bar's maximum is the target count (topicNum) and its progress is the received count.
        // For example, 30 of 100 fills 30%.
        publishmanage_pro_progress.setMax(topics.getTopicNum().intValue());
        publishmanage_pro_progress.setProgress(topics.getReceiveNum());
        // 主题名
        publishmanage_tv_TopicName.setText(topics.getTopicTheme());
        //描述
        if (!StringUtils.isBlank(topics.getDescription()))
            publishmanage_tv_introduction.setText(topics.getDescription());
        else
            publishmanage_tv_introduction.setVisibility(View.GONE);
        //地址信息
        if (!StringUtils.isBlank(topics.getAddress())) {
            receivebaseinfo_ll_address.setVisibility(View.VISIBLE);
            publishmanage_tv_address.setText(topics.getAddress());
        } else {
            receivebaseinfo_ll_address.setVisibility(View.GONE);
            publishmanage_tv_address.setText("暂无地址信息");
        }

        // 时间
        publishmanage_tv_time.setText(TimeUtils.getSepreatString(topics.getStartTime(), "yyyy/MM/dd HH:mm") + "——" + TimeUtils.getSepreatString(topics.getEndTime(), "yyyy/MM/dd HH:mm"));
        //顶部轮播
        if (topics != null) {
            getTopicPic();
        }
    }

    // 点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baseinfo_ll_lookdetails:// 查看详情
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The topic id is passed to DetailsPageActivity as a string extra named "topicId".
                bundle.putString("topicId", topics.getTopicId() + "");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsPageActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's auto-play while the fragment is not in the foreground.
        receive_baseinfo_bv_detailsimg.bannerStopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts auto-play only if pictures have been loaded, so an empty banner is never
        // started.
        if (listImages != null && listImages.size() > 0) {
            receive_baseinfo_bv_detailsimg.bannerStartPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Picks attachment URLs by the template flag. Plain topics (types 1) take businesstype 2 and
     * template topics (types 2) take businesstype 1. For example, with types 1 and attachments
     * typed 2, 1, 2, two URLs go to the banner.
     */
    private void banner(int types) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < listImages.size(); i++) {
            Attach attach = listImages.get(i);
            if (types == 1) {
                if (attach.getBusinesstype() == 2) {
                    String imageUrl = "" + attach.getUrl();
                    list.add(imageUrl);
                }
            } else if (types == 2) {
                if (attach.getBusinesstype() == 1) {
                    String imageUrl = "" + attach.getUrl();
                    list.add(imageUrl);
                }
            }
            // The banner is initialised and started once, after the last attachment has been
            // examined. An empty listImages never reaches this line, so the banner stays
            // untouched.
            if (i == listImages.size() - 1) {
                receive_baseinfo_bv_detailsimg.initImage(list);
                receive_baseinfo_bv_detailsimg.bannerStartPlay();
            }
        }
    }

    //顶部轮播点赞
    public void getTopicPic() {
        // The dialog opened here is closed by a failed response, by requestError, or later by
        // setTopicNum once the counts arrive.
        loadingDialog.show();
        String getMark = "http://www.app-host.example/app/publishs!getTopicPic.action?";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topics.getTopicId() + "");
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("图片信息", json);
                // Only a success flag leads to the counts request and the image parsing. A false
                // flag just closes the dialog, while a network error closes it and still fetches
                // the counts.
                boolean picbool = JSONUtils.getBoolean(json, "success", false);
                if (picbool) {
                    setTopicNum();//去拿点赞等数据
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                            // Each picture entry is mapped to an Attach with fastjson and appended
                            // to listImages.
                            Attach attach = com.alibaba.fastjson.JSON.parseObject(js.toString(), Attach.class);
                            listImages.add(attach);
                            // The banner is built once, after the final entry of the data array
                            // has been added.
                            if (i == jsonArray.length() - 1) {
                                if (listImages.size() > 0) {
                                    banner(types);
                                }
                            }
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                setTopicNum();//去拿点赞等数据
            }
        });
    }

    /**
     * 获取详情信息
     */
    public void getDetailsInfo(final int type) {
        String getDetailsUrl = "http://www.app-host.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        // The topic id comes from the static field on ReceiveManageActivity, not from this
        // fragment's arguments.
        params.put("topic.topicId", ReceiveManageActivity.topicId);
        params.put("userType", accontType);
        params.put("userId", userId);
        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    receivemanage_ll_main.setVisibility(View.VISIBLE);
                    // Each successful response replaces topics, including on refresh, so later
                    // count updates use the newest data.
                    topics = com.alibaba.fastjson.JSON.parseObject(JSONUtils.getString(json, "data", null), Topics.class);
                    // A null or blank tempId marks a plain topic (types 1). Any other value marks
                    // a template topic (types 2). This choice controls which attachments the
                    // banner shows.
                    if (topics.getTempId() == null || StringUtils.isBlank(topics.getTempId() + "")) {
                        types = 1;
                    } else {
                        types = 2;
                    }
                    // The first load sets every field and loads the pictures. A refresh only
                    // updates the counts, so the banner is not rebuilt.
                    if (type == 1) {
                        setData();//基本信息
                    } else if (type == 2) {
                        setTopicNum();//去拿点赞等数据
                    }

                } else {
                    // On a false success flag the pull indicator is stopped and a no-data toast is
                    // shown. The loading dialog is not touched here.
                    receive_baseinfo_pull_to_refresh.onRefreshComplete();
                    Toast.makeText(getActivity(), R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On a network error the pull indicator is stopped and a server-error toast is
                // shown.
                receive_baseinfo_pull_to_refresh.onRefreshComplete();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }
}

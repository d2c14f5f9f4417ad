/*
 * Finds AR gifts near the user and walks them through receiving one. On view creation it reads the
 * account from ACache and starts a one-shot location request. The first fix that has a city stops
 * location and runs getNearGifts, which fills mCloudItems and calls showGifts. Receiving is a
 * chain of POSTs: receive loads the gift detail, checkReceive asks for eligibility, and then
 * either insertParticipate followed by save, or getDetailsId. The chain ends by opening a result
 * activity or showing a toast. The fields from topicId to ischild hold one receive at a time, and
 * every branch of the chain closes the loading dialog. Subclasses override getLayoutId, initView
 * and showGifts.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARReceiveInfoActivity;
import com.vellafen.freela.adapter.HorizontalListViewAdapter;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.HorizontalListView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AR广场：附近所有的AR礼包（不分频道）飘在镜头前，点一个即可领取。
 * 抽奖频道（FragmentARLucky）用同一份附近礼包和同一套领取流程。
 */
public class FragmentARSquare extends Fragment {

    private static final String HOST = "http://www.app-server.example";

    /**
     * Inflated from getLayoutId in onCreateView; subclasses look up their widgets in it.
     */
    protected View view;
    /**
     * Gifts from the latest successful nearby search; it is cleared on each response and shared
     * with subclasses.
     */
    protected List<MapData> mCloudItems = new ArrayList<MapData>();
    protected TextView tv_tishi;
    private HorizontalListView hl_picture;
    private ACache myACache;
    private String userId;
    private String userType;
    private String location_City;
    private double longitude, latitude;
    private AMapLocationClient locationClient = null;
    private CustomProgressDialog loadingDialog;

    /**
     * This field and the next five hold the gift now being received; receive resets them before
     * each chain.
     */
    private String topicId = "";
    private String freelaUVID = "";
    private boolean ifAddReceiveInfo = false;
    private String rePartInfo = "";
    private String PicUrl = "";
    /**
     * Sent to the success page as a string; it keeps 2 unless the detail carries an ischild value.
     */
    private int ischild = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutId(), container, false);
        myACache = ACache.get(getActivity());
        // Company accounts keep their id under a different cache key from personal accounts.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");
        // The views are looked up before location starts, so showGifts finds them when the search
        // answers.
        initView();
        initLocation();
        return view;
    }

    protected int getLayoutId() {
        return R.layout.fragment_ar_square;
    }

    protected void initView() {
        tv_tishi = (TextView) view.findViewById(R.id.tv_arsquare_tishi);
        hl_picture = (HorizontalListView) view.findViewById(R.id.hl_picture);
    }

    /**
     * 附近的礼包到了
     */
    protected void showGifts() {
        if (mCloudItems.size() == 0) {
            hl_picture.setVisibility(View.GONE);
            tv_tishi.setText("附近暂无礼包，换个地方试试");
            return;
        }
        tv_tishi.setText("附近有" + mCloudItems.size() + "个礼包，点一下领取");
        hl_picture.setVisibility(View.VISIBLE);
        // A new adapter is built for each result list.
        HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(getActivity(), mCloudItems);
        hl_picture.setAdapter(adapter);
        adapter.setOnItemDetailsClickListener(new HorizontalListViewAdapter.onItemClickListener() {
            @Override
            public void onOnitemClick(int i) {
                // The index is taken modulo the list size, so an index past the end wraps; with 3
                // gifts, 4 maps to gift 1.
                receive(mCloudItems.get(i % mCloudItems.size()).getTopicId());
            }
        });
    }

    private void initLocation() {
        // Only one location client is kept alive at a time.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // A null city is what lets the listener accept the next fix.
        location_City = null;
        locationClient = new AMapLocationClient(SysApplication.getContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    private final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // Only the first fix that has a non-blank city is used; once location_City is set,
            // later callbacks do nothing.
            if (loc != null && !StringUtils.isBlank(loc.getCity()) && location_City == null) {
                location_City = loc.getCity();
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();
                locationClient.stopLocation();
                getNearGifts();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /*
     * 附近500米内的所有AR礼包
     */
    public void getNearGifts() {
        RequestParams params = new RequestParams();
        params.put("city", location_City);
        // The position is sent as "longitude,latitude", with a fixed 500 m radius.
        params.put("positon", longitude + "," + latitude);
        params.put("distance", "500");
        params.put("userid", userId);
        IRequest.post(getActivity(), HOST + "/app/users!lbsSearchC.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("AR广场：附近礼包", json);
                // Cleared first, so a failed or empty response leaves no gifts and showGifts
                // reports none.
                mCloudItems.clear();
                if (JSONUtils.getBoolean(json, "success", false)) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                        MapData mapData = JSON.parseObject(js.toString(), MapData.class);
                        // Entries without a topic id are skipped because receive needs one.
                        if (StringUtils.isBlank(mapData.getTopicId())) {
                            continue;
                        }
                        mapData.setDetilschartUrl(StringUtils.getPictureUrl(1, mapData.getDetilschartUrl(),
                                userType, "" + mapData.getUserId()));
                        mCloudItems.add(mapData);
                    }
                }
                // The response can arrive after the fragment is detached; showGifts touches views,
                // so it runs only while the fragment is added.
                if (isAdded()) {
                    showGifts();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // showGifts is not called here, so the previous list and the subclass button state
                // stay as they were.
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /*
     * 领取：详情 → 是否有领取资格 → 参与 → 领取记录
     */
    protected void receive(String id) {
        // Resetting these keeps info from an earlier gift out of this chain.
        topicId = id;
        ifAddReceiveInfo = false;
        rePartInfo = "";
        PicUrl = "";
        ischild = 2;
        // A visitor id cached for this topic, user type and user is sent with the detail request;
        // when none is cached an empty one is sent.
        if (!StringUtils.isBlank(myACache.getAsString("freelaUVID" + topicId + userType + userId))) {
            freelaUVID = myACache.getAsString("freelaUVID" + topicId + userType + userId);
        } else {
            freelaUVID = "";
        }
        // Every success and error branch below ends with dismiss, or hands off to a step that
        // does.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(getActivity(), HOST + "/app/publishs!view.action", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                // An unsuccessful detail response is reported to the user as "sold out".
                if (!JSONUtils.getBoolean(json, "success", false)) {
                    dismiss();
                    ToastUtils.show(getActivity(), "对不起，抢光了呦！！");
                    return;
                }
                String jsonDate = JSONUtils.getString(json, "data", null);
                myACache.put("arxiangqing", jsonDate);
                Topic topic = JSON.parseObject(jsonDate, Topic.class);
                if (topic == null) {
                    dismiss();
                    return;
                }
                if (topic.getIschild() != null) {
                    ischild = topic.getIschild();
                }
                // A non-blank partInfo means the receiver must supply details, so
                // insertParticipate later opens ARReceiveInfoActivity instead of saving.
                if (!StringUtils.isBlank(topic.getPartInfo())) {
                    ifAddReceiveInfo = true;
                    rePartInfo = topic.getPartInfo();
                    PicUrl = topic.getAvatar();
                }
                // A visitor id returned by the server replaces the cached one under the same key
                // for later receives.
                if (topic.getFreelaUVID() != null) {
                    freelaUVID = topic.getFreelaUVID();
                    myACache.put("freelaUVID" + topicId + userType + userId, freelaUVID);
                }
                checkReceive();
            }

            @Override
            public void requestError(VolleyError e) {
                dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    private void checkReceive() {
        RequestParams params = participateParams("participate.");
        IRequest.post(getActivity(), HOST + "/app/publishs!checkReceiveInfo.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                // A missing buttonKey defaults to "0", which falls to the not-eligible branch.
                // "b11" goes on to insertParticipate, "b10" and "b6" go to getDetailsId, and "b2"
                // asks the user to bind a phone number.
                String buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                if (StringUtils.isEquals(buttonKey, "b2")) {
                    dismiss();
                    ToastUtils.show(getActivity(), "请绑定手机号");
                } else if (StringUtils.isEquals(buttonKey, "b11")) {
                    insertParticipate();
                } else if (StringUtils.isEquals(buttonKey, "b10") || StringUtils.isEquals(buttonKey, "b6")) {
                    getDetailsId();
                } else {
                    dismiss();
                    ToastUtils.show(getActivity(), "您没有领取资格");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    private void insertParticipate() {
        RequestParams params = participateParams("participate.");
        IRequest.post(getActivity(), HOST + "/app/publishs!insertParticipate.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入参与记录", json);
                // A success flag, or an "already participated" message, both let the chain
                // continue.
                if (JSONUtils.getBoolean(json, "success", false)
                        || "已参与过".equals(JSONUtils.getString(json, "msg", null))) {
                    // When info is required, the topic, part info and avatar go to the info page
                    // and saving is left to it.
                    if (ifAddReceiveInfo) {
                        dismiss();
                        Bundle data = new Bundle();
                        data.putString("arTopicId", topicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url", PicUrl);
                        open(ARReceiveInfoActivity.class, data);
                    } else {
                        save();
                    }
                } else {
                    dismiss();
                    ToastUtils.show(getActivity(), "您没有领取资格");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    private void save() {
        // The same four fields are sent under the participateDetailes prefix, with an empty
        // message.
        RequestParams params = participateParams("participateDetailes.");
        params.put("participateDetailes.message", "");
        IRequest.post(getActivity(), HOST + "/app/publishs!insertDetailes.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("判断领取成功", json);
                dismiss();
                if (JSONUtils.getBoolean(json, "success", false)) {
                    Bundle data = new Bundle();
                    // The success page gets the server time and details id, together with this
                    // chain's topic, ischild and part info.
                    data.putString("getTime", JSONUtils.getString(json, "time", null));
                    data.putString("detailsid", JSONUtils.getString(json, "detailsid", null));
                    data.putString("arTopicId", topicId);
                    data.putString("ischild", ischild + "");
                    data.putString("receiveInfo", rePartInfo);
                    open(ARNewGetSuccessActivity.class, data);
                } else {
                    ToastUtils.show(getActivity(), "对不起，抢光了呦！！");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Looks up the existing record id for this topic and user, then opens the success page with
     * that id and no time.
     */
    private void getDetailsId() {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        IRequest.post(getActivity(), HOST + "/app/publishs!getDetailsIdByUserIdAndTopicId.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取领取记录id", json);
                dismiss();
                if (JSONUtils.getBoolean(json, "success", false)) {
                    Bundle data = new Bundle();
                    data.putString("detailsid", JSONUtils.getString(json, "data", null));
                    data.putString("arTopicId", topicId);
                    open(ARNewGetSuccessActivity.class, data);
                } else {
                    ToastUtils.show(getActivity(), "对不起，抢光了呦！！");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                dismiss();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Puts topicId, userId, userType and creator, the last also being the user id, under the given
     * prefix; "participate." gives keys such as participate.topicId.
     */
    private RequestParams participateParams(String prefix) {
        RequestParams params = new RequestParams();
        params.put(prefix + "topicId", topicId);
        params.put(prefix + "userId", userId);
        params.put(prefix + "userType", userType);
        params.put(prefix + "creator", userId);
        return params;
    }

    private void open(Class<?> target, Bundle data) {
        // Callbacks can arrive after the fragment is detached, when there is no activity to start
        // from.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), target);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Nulling the field makes a second dismiss in the same chain a no-op.
     */
    private void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}

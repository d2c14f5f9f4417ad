/*
 * Shows one received ticket: its state, use or claim time, the cached user profile, a QR code of
 * the participation id, the ticket code and the topic's explanation and expiry. Loading starts in
 * onCreateView when ReceiveManageActivity.type is 1, otherwise in lazyLoad on first visibility;
 * both run initData before getPaticipateDetail, because the request callbacks need the cache and
 * the token. A successful details response fills the view through setData and then chains
 * getDetailsInfo, while getTicketNum is sent on every response. Fields topic, participateDetailes
 * and Ticketstate are shared between these callbacks and the Use button, which reports usage
 * through useTickets only while Ticketstate is false.
 */
package com.vellafen.freela.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ReceiveManageActivity;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.LazyFragment;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.QRCodeUtil;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;

public class FragmentReceiveTicket extends LazyFragment{

    /**
     * Text encoded into the QR image, copied from ReceiveManageActivity.detailsId in initData.
     */
    private String qr_content;
    private View view;
    private Topics topic;
    private String userId,token;
    private ACache myACache;
    /**
     * Set on the first visible lazyLoad so later visibility changes don't reload the data.
     */
    private boolean ifCanSee;
    private PullToRefreshScrollView freeticket_pulltorefresh;
    private TextView ticket_tv_shiyongshuoming,
            ticket_tv_ticketnum, ticket_tv_time, ticket_tv_explain, received_ticket_nickname, ticket_tv_endtime, ticket_tv_guoqitime;
    private Button ticket_btn_paste, ticket_btn_use;
    private FrameLayout ticket_fl_middle;
    private LinearLayout ticket_ll_ticketnum;
    private ImageView ticket_img_qrcode, ticket_img_state;
    private PerUser perUser;
    private CircleImageView received_ticket_pericon;
    private ParticipateDetailes participateDetailes;
    /**
     * True once the ticket counts as used or has nothing to report: state not 0, state 1 in the
     * topic check, a blank topic URL, or a successful useTickets call. While true, the Use button
     * only opens the URL.
     */
    private boolean  Ticketstate = false;
    private String accountTypes;
    private CustomProgressDialog loadingDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_receive_ticket, container, false);
        initView();
        setOnclick();
        // Type 1 loads at once instead of waiting for lazyLoad; the dialog is created before the
        // request because both callbacks dismiss it.
        if (ReceiveManageActivity.type == 1) {
            initData();
            loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
            getPaticipateDetail();
        }

        return view;
    }

    @Override
    protected void lazyLoad() {
        if (!ifCanSee && isVisible) {
            //填充各控件的数据
            ifCanSee = true;
                initData();

            // The request is only sent once the layout exists, since its callbacks write into
            // views found by initView.
            if(view != null) {
                loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
                getPaticipateDetail();
            }
        }
    }

    /**
     * Puts the title into the argument bundle under the key "title".
     */
    public static FragmentReceiveTicket newInstance(String title) {
        Bundle bd = new Bundle();
        bd.putString("title", title);
        FragmentReceiveTicket fragment = new FragmentReceiveTicket();
        fragment.setArguments(bd);
        return fragment;
    }

    public void initView() {
        ticket_tv_shiyongshuoming = (TextView) view.findViewById(R.id.ticket_tv_shiyongshuoming);
        ticket_ll_ticketnum = (LinearLayout) view.findViewById(R.id.ticket_ll_ticketnum);
        ticket_tv_ticketnum = (TextView) view.findViewById(R.id.ticket_tv_ticketnum);
        ticket_fl_middle = (FrameLayout) view.findViewById(R.id.ticket_fl_middle);
        ticket_tv_time = (TextView) view.findViewById(R.id.ticket_tv_time);
        ticket_btn_paste = (Button) view.findViewById(R.id.ticket_btn_paste);
        ticket_img_state = (ImageView) view.findViewById(R.id.ticket_img_state);
        ticket_tv_explain = (TextView) view.findViewById(R.id.ticket_tv_explain);
        ticket_img_qrcode = (ImageView) view.findViewById(R.id.ticket_img_qrcode);
        received_ticket_pericon = (CircleImageView) view.findViewById(R.id.received_ticket_pericon);
        received_ticket_nickname = (TextView) view.findViewById(R.id.received_ticket_nickname);
        ticket_btn_use = (Button) view.findViewById(R.id.ticket_btn_use);
        ticket_tv_endtime = (TextView) view.findViewById(R.id.ticket_tv_endtime);
        ticket_tv_guoqitime = (TextView) view.findViewById(R.id.ticket_tv_guoqitime);
        freeticket_pulltorefresh = (PullToRefreshScrollView) view.findViewById(R.id.freeticket_pulltorefresh);
    }

    public void setOnclick() {
        ticket_btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic URL is opened first and usage is reported afterwards, so the external
                // page opens even when the report fails.
                Uri uri = Uri.parse(topic.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                if(!Ticketstate){
                    useTickets(topic.getUrl());
                }

            }
        });
        ticket_btn_paste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isBlank(ticket_tv_ticketnum.getText().toString())){
                    // Strips the "券码：" prefix that getTicketNum adds, so "券码：ABC123" is copied as
                    // "ABC123".
                    StringUtils.copy(ticket_tv_ticketnum.getText().toString().replace("券码：",""),getActivity());
                    ToastUtils.show(getActivity(), R.string.ticket_tishi1);
                }
            }
        });
        freeticket_pulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull re-sends the details request, which again chains the ticket code and
                // topic requests and ends the refresh indicator in both callbacks.
                getPaticipateDetail();
            }
        });

    }

    public void initData() {
        myACache = ACache.get(getActivity());
        qr_content = ReceiveManageActivity.detailsId;
        SysApplication.initImageLoader(getActivity());
        accountTypes = myACache.getAsString("accouttypes");
        // Company accounts ("comp") keep their user id and session under separate cache keys; any
        // other value, null included, uses userId and sessionid. Only token is used later;
        // getDetailsInfo and getTicketNum read "userId" directly.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
            token = myACache
                    .getAsString("copSessionid");
        } else {
            userId = myACache.getAsString("userId");
            token = myACache.getAsString("sessionid");
        }
    }
    private void setData(){
        // State 0 means unused and shows the claim time from getCreateTime. Any other value counts
        // as used, shows the use time and sets Ticketstate, so the Use button won't report again.
        if(participateDetailes.getState() == 0){
            //未使用
            ticket_tv_time.setText("领取时间:");
            ticket_tv_endtime.setText(TimeUtils.getWantDate(participateDetailes.getCreateTime(), "yyyy-MM-dd HH:mm"));
        }else {
            Ticketstate = true;
            //已使用
            ticket_img_state.setBackgroundResource(R.drawable.ticket_state_used);
            ticket_tv_time.setText("使用时间:");
            ticket_tv_endtime.setText(TimeUtils.getWantDate(participateDetailes.getUseTime(), "yyyy-MM-dd HH:mm"));
        }
        try {
            // The profile comes only from the cached "perjson" JSON, and nothing changes without
            // it. The nickname is set only when non-empty, and the avatar goes to ImageLoader with
            // the shared display options.
            if(myACache.get("perjson") != null){
                Log.i("个人信息界面", "有缓存");
                perUser = JSON.parseObject(
                        myACache.getAsString("perjson"),
                        PerUser.class);
                if(perUser.getNickname()!=null && !perUser.getNickname().equals("")){
                    received_ticket_nickname.setText(perUser.getNickname());
                }
                if(perUser.getAvatar() != null){
                    String imageUrl = ""	+ perUser.getAvatar();
                    ImageLoader.getInstance().displayImage(imageUrl, received_ticket_pericon, SysApplication.initoptions());
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        String appRoot = getFileRoot(getActivity());
        final String file = appRoot + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // The QR bitmap is built inside the runOnUiThread runnable, so encoding runs on the UI
        // thread. The worker thread only posts it. It is 800 by 800 with the app logo passed in
        // for the centre.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ticket_img_qrcode.setBackgroundDrawable(
                                BitmapUtils.bitmap2Drawable(
                                        QRCodeUtil.createQRImage(
                                                qr_content.trim(),
                                                800, 800,
                                                BitmapFactory.decodeResource(getResources(), R.mipmap.applogoar))));
                    }
                });
            }
        }).start();



    }

    /**
     * Prefers the app's external files directory when storage is mounted and that directory
     * exists, otherwise the internal files directory.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public void useTickets(String url){
        // A blank URL reports nothing. Otherwise usage is sent with the session token, the
        // participation and topic ids, and the publisher id and type from the loaded details.
        if(!StringUtils.isBlank(url)){
            TopicInfoTools.toYanPiao(getActivity(), token, ""
                    + ReceiveManageActivity.detailsId, ReceiveManageActivity.topicId,
                    "" + participateDetailes.getPublisherId(), participateDetailes.getPublishType(), "",
                    new TopicListRequestListener() {

                        @Override
                        public void requestSuccess(String json) {
                            // On success the used state is set locally with the current time,
                            // without fetching the details again.
                            ticket_img_state.setBackgroundResource(R.drawable.ticket_state_used);
                            ticket_tv_time.setText("使用时间:");
                            ticket_tv_endtime.setText(TimeUtils.getStringDate());
                            Ticketstate = true;
                        }

                        @Override
                        public void requestError() {
                            // Ticketstate stays false here, so the next click on Use tries the
                            // report again.
                            ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);

                        }

                    });
        }

    }
    public void getPaticipateDetail(){
        String getDetailsUrl = "https://www.ticket-service.example/app/publishs!getParticipateDetailesById.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.detailsid",ReceiveManageActivity.detailsId);
        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Dismissing the dialog and completing the refresh happen before the success
                // check, so neither is left showing when the server reports failure.
                loadingDialog.dismiss();
                freeticket_pulltorefresh.onRefreshComplete();
                // The ticket code request goes out on every response, even when the details call
                // reports failure.
                getTicketNum();
                com.umeng.socialize.utils.Log.i("获取票券信息",json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if(detailbool){
                    // participateDetailes must be set before setData and getDetailsInfo, because
                    // both read its state.
                    participateDetailes = JSON.parseObject(JSONUtils.getString(json,"data",null),ParticipateDetailes.class);
                    setData();
                    getDetailsInfo();
                }else{
                    Toast.makeText(getActivity(), R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void requestError(VolleyError error) {
                loadingDialog.dismiss();
                freeticket_pulltorefresh.onRefreshComplete();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });

    }
    public void getDetailsInfo(){
        String userid = myACache.getAsString("userId");
        String userType = myACache.getAsString("accouttypes");
        String getDetailsUrl = "https://www.ticket-service.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId",ReceiveManageActivity.topicId);
        params.put("userType",userType);
        params.put("userId",userid);

        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                com.umeng.socialize.utils.Log.i("获取详情信息页",json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if(detailbool){
                    topic = JSON.parseObject(JSONUtils.getString(json,"data",null),Topics.class);
                    // The explanation text, its heading and the middle frame are shown or hidden
                    // together, depending on whether the topic has an explanation.
                    if(!StringUtils.isBlank(topic.getTopicExplain())){
                        ticket_tv_explain.setVisibility(View.VISIBLE);
                        ticket_fl_middle.setVisibility(View.VISIBLE);
                        ticket_tv_shiyongshuoming.setVisibility(View.VISIBLE);
                        ticket_tv_explain.setText(topic.getTopicExplain());
                    }else{
                        ticket_tv_explain.setVisibility(View.GONE);
                        ticket_fl_middle.setVisibility(View.GONE);
                        ticket_tv_shiyongshuoming.setVisibility(View.GONE);
                    }

                    // Blank URL: Ticketstate becomes true and the button isn't made visible. URL
                    // present and state 1: Ticketstate becomes true and the button only opens the
                    // URL. URL present otherwise: the button is shown and Ticketstate keeps the
                    // value from setData, so state 0 lets the click report usage.
                    if(StringUtils.isBlank(topic.getUrl()) || participateDetailes.getState() == 1){
                        Ticketstate = true;
                        if(!StringUtils.isBlank(topic.getUrl())){
                            ticket_btn_use.setVisibility(View.VISIBLE);
                        }
                    }else {
                        ticket_btn_use.setVisibility(View.VISIBLE);
                    }

                    // The expiry line is hidden when the topic has no invalid time, otherwise
                    // shown with the formatted date.
                    if(StringUtils.isBlank(topic.getInvalidTime())){
                        ticket_tv_guoqitime.setVisibility(View.GONE);
                    }else{
                        ticket_tv_guoqitime.setVisibility(View.VISIBLE);
                        ticket_tv_guoqitime.setText("过期时间:"+TimeUtils.getWantDate(topic.getInvalidTime(), "yyyy-MM-dd HH:mm"));
                    }


                }else{
                    Toast.makeText(getActivity(), R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });

    }

    public void getTicketNum(){

        String userid = myACache.getAsString("userId");
        String getDetailsUrl = "https://www.ticket-service.example/app/publishs!getTicketNum.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", ReceiveManageActivity.topicId);
        params.put("detailsId", ReceiveManageActivity.detailsId);
        params.put("userId", ""+userid);

        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                com.umeng.socialize.utils.Log.i("获取券码",json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if(detailbool){
                    JSONUtils.getJSONObject(json,"data",null);
                    try {
                        // A blank cardnum hides the code row. A missing cardnum key throws
                        // JSONException, which is only logged and leaves the row as it was. A
                        // success flag of false changes nothing and shows no toast.
                        if(!StringUtils.isBlank(JSONUtils.getJSONObject(json,"data",null).getString("cardnum"))){
                            ticket_ll_ticketnum.setVisibility(View.VISIBLE);
                            // The "券码：" prefix added here is removed again by the copy button.
                            ticket_tv_ticketnum.setText("券码："+JSONUtils.getJSONObject(json,"data",null).getString("cardnum"));
                        }else{
                            ticket_ll_ticketnum.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);

            }
        });

    }

}

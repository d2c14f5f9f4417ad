/*
 * Shows the result screen after an AR gift has been hidden. On creation it reads the user id,
 * account type and topic id from the ACache store, wires the close, continue and share buttons,
 * then posts the topic id to the server to load the topic's details. A successful reply fills the
 * shared topic field, the hint text, the optional address line and the thumbnail, and stores the
 * returned freelaUVID in the cache. Tapping share opens a SharePopupWindow whose grid items send a
 * web link for the loaded topic through the Umeng ShareAction to the chosen platform, and sharing
 * does nothing until the details request has set topic.
 */
package com.vellafen.freela.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SharePopupWindow;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;

public class ARHideSucessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ar_close_img, ar_hidegiftsuc_img;
    private LinearLayout ar_hidegiftsuc_layout, ar_hidegiftzf_layout;
    private TextView tv_arhidesuccess_tishi, ar_hidegiftsuc_addresstv;
    private ACache myACache;
    /**
     * freelaUVID starts empty, so the first details request sends a blank value; it, explain,
     * thumbnail and topicTheme are overwritten from the topic on a successful reply.
     */
    private String userId,ar_publish, userType, freelaUVID = "", topicTheme, explain = "", thumbnail;
    /**
     * Stays null until getDetailsInfo succeeds; the share grid checks it before building a link.
     */
    private Topic topic;
    private SharePopupWindow menuWindow;
    /**
     * Refilled on every share tap, so a grid position indexes it in the order set by
     * initPlatforms.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_hidesuccess);
        // init must run first because getDetailsInfo reads userId, userType and ar_publish and
        // writes into the views that init looks up.
        init();
        getDetailsInfo();
    }

    /**
     * 初始化布局文件
     */
    private void init() {
        myACache = ACache.get(this);
        userId = myACache.getAsString("userId");
        userType = myACache.getAsString("accouttypes");
        // ar_publish holds the topic id sent as topic.topicId in the details request.
        ar_publish = myACache.getAsString("ar_publish");
        ar_hidegiftsuc_img = (ImageView) $(R.id.ar_hidegiftsuc_img);
        ar_hidegiftsuc_layout = (LinearLayout) $(R.id.ar_hidegiftsuc_layout);
        ar_hidegiftzf_layout = (LinearLayout) $(R.id.ar_hidegiftzf_layout);
        tv_arhidesuccess_tishi = (TextView) $(R.id.tv_arhidesuccess_tishi);
        ar_close_img = (ImageView) $(R.id.ar_close_img);
        ar_hidegiftsuc_addresstv = (TextView) $(R.id.ar_hidegiftsuc_addresstv);

        ar_close_img.setOnClickListener(this);
        ar_hidegiftsuc_layout.setOnClickListener(this);
        ar_hidegiftzf_layout.setOnClickListener(this);
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every popup item closes the popup; no item does anything further here.
            menuWindow.dismiss();
            switch (v.getId()) {

            }
        }
    };

    private void showCustomUI(boolean isDirectShare) {
        menuWindow = new SharePopupWindow(ARHideSucessActivity.this, itemsOnClick);
        // The popup is anchored to a freshly inflated view with bottom and horizontal-centre
        // gravity and no offset.
        menuWindow.showAtLocation(getLayoutInflater().inflate(
                R.layout.listitem_topic, null), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);

        toShare();
    }

    /**
     * Must run after menuWindow is created and shown, since it looks the grid up in that popup's
     * content view.
     */
    public void toShare() {
        GridView gd_shares = (GridView) menuWindow.getContentView()
                .findViewById(R.id.gd_shares);
        // A transparent selector removes the default highlight on grid items.
        gd_shares.setSelector(new ColorDrawable(0));
        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Rebuilt before each lookup so the list holds exactly the five platforms in a
                // fixed order.
                initPlatforms();

                // A tap before the details reply arrives, or after a failed reply, shares nothing.
                if (topic == null) {
                    return;
                }
                // The link carries the topic id, user id and account type as query parameters; the
                // title comes from topicTheme and the thumbnail from the topic's image URL.
                UMWeb web = new UMWeb("http://www.app-host.example/jsp/transpond/transpond-artranspond.jsp?topicId=" + topic.getTopicId() + "&userId=" + userId + "&userType=" + userType);
                web.setTitle(topicTheme);//标题
                web.setThumb(new UMImage(ARHideSucessActivity.this, topic.getThumbnail()));  //缩略图
                web.setDescription("我给你藏好了一个AR大礼包，速速来找吧~");//描述
                // The tapped position picks the platform: 0 is WeChat, 1 WeChat Moments, 2 QQ, 3
                // Qzone, 4 Sina Weibo; the outcome is reported to shareListener.
                new ShareAction(ARHideSucessActivity.this).setPlatform(platforms.get(position).mPlatform).setCallback(shareListener).withMedia(web).share();

            }

        });

    }

    //初始化社会化组件可以选择的平台
    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());

    }

    /**
     * Reports the share outcome with a long toast for success, for failure together with the error
     * message, and for cancel; the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ARHideSucessActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ARHideSucessActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ARHideSucessActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 消息详情接口
     */
    public void getDetailsInfo() {
        String getDetailsUrl = "http://www.app-host.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", ar_publish);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        // The reply is ignored when success is false, leaving topic null and the views at their
        // layout defaults.
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    String jsonDate = JSONUtils.getString(json, "data", null);
                    // The data field is parsed straight into a Topic with fastjson.
                    topic = JSON.parseObject(jsonDate, Topic.class);

                    //如果有地址就拼接在藏宝状态下面 如果没有就不显示
                    if (StringUtils.isNotBlank(topic.getAddress())) {
                        tv_arhidesuccess_tishi.setText("到藏宝位置，按线索图扫描即可寻宝");
                        ar_hidegiftsuc_addresstv.setVisibility(View.VISIBLE);
                        ar_hidegiftsuc_addresstv.setText(topic.getAddress());
                    } else {
                        tv_arhidesuccess_tishi.setText("进入人脸检测界面即可扫描成功");
                        ar_hidegiftsuc_addresstv.setVisibility(View.GONE);
                    }
                    // Kept in fields for later use; topicTheme becomes the share title.
                    freelaUVID = topic.getFreelaUVID();
                    explain = topic.getTopicExplain();
                    thumbnail = topic.getThumbnail();
                    topicTheme = topic.getTopicTheme();
                    ImageLoader.getInstance().displayImage(topic.getThumbnail(), ar_hidegiftsuc_img, SysApplication.initoptions());

                    //和缓存中的进行比对
                    int topicId = topic.getTopicId();
                    // The cache key joins the topic id, account type and user id, e.g. topic 12,
                    // type comp, user 7 gives freelaUVID12comp7; the value is rewritten only when
                    // it differs from what is stored, and a null freelaUVID leaves the cache
                    // untouched.
                    if (freelaUVID != null) {
                        if (!StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID" + topicId + userType + userId))) {
                            //如果缓存存了 就覆盖掉
                            myACache.remove("freelaUVID"+topicId+userType+userId);
                            myACache.put("freelaUVID"+topicId+userType+userId, freelaUVID);
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On a network or server error only a toast is shown and topic stays as it was.
                ToastUtils.show(ARHideSucessActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the continue-hiding area and the close icon just finish this screen; the share area
        // opens the share popup.
        switch (v.getId()) {
            case R.id.ar_hidegiftsuc_layout://继续藏宝
                ARHideSucessActivity.this.finish();
                break;
            case R.id.ar_close_img://关闭
                ARHideSucessActivity.this.finish();
                break;
            case R.id.ar_hidegiftzf_layout://分享给好友
                showCustomUI(true);
                break;
        }
    }
}

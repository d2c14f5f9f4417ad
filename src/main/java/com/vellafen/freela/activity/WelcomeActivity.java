/*
 * Ad splash shown before MainActivity. onCreate requests the ad list. With a non-empty data array,
 * it reports a page view for the first ad, loads that ad's image and makes it clickable. A blank
 * "success" value, missing data or a network error starts the countdown without an ad, while an
 * empty array opens MainActivity at once. The countdown is a Handler loop in which each message 0
 * calls getCount and posts itself again one second later. When the count reaches zero it opens
 * MainActivity with "welflag"="wmark". Tapping the countdown area skips straight there, key
 * presses are swallowed, and onDestroy clears pending messages.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Advert;
import com.vellafen.freela.tools.ReleaseBitmap;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView welcome_img_guanggao;
    private LinearLayout welcom_ll_daojishi; //倒计时点击布局
    private CustomProgressDialog loadingDialog;   //初始化进度条

    //初始化参数
    private String imageUrl;
    /**
     * Starts at 3, so the ticks at 1 s and 2 s show 2 and 1. The tick at 3 s reaches 0, opens
     * MainActivity and finishes the page.
     */
    private int count = 3;
    private TextView textView;
    private Animation animation;
    private ReleaseBitmap releaseBitmap;

    /**
     * Created during construction on the main thread, so it uses the main looper and may touch the
     * views directly.
     */
    private Handler handler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                textView.setText("" + getCount());
                // The message is posted again on every tick, including the one that reaches zero.
                // Only removeCallbacksAndMessages in onDestroy ends the loop.
                handler.sendEmptyMessageDelayed(0, 1000);
                // Resets the same Animation instance so it plays from the start on each tick.
                animation.reset();
                textView.startAnimation(animation);
            }

        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_welcome);
        SysApplication.getInstance().addActivity(this);
        //开启统计数据加密
        MobclickAgent.enableEncrypt(true);

        initView();
        initData();
        setClick();
        // Called last so the views and animation already exist when the response arrives.
        getAdverImage();  //获得广告页图片
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.textView);
        animation = AnimationUtils.loadAnimation(this, R.anim.animation_text);
        welcome_img_guanggao = $(R.id.welcome_img_guanggao);
        welcom_ll_daojishi = $(R.id.welcom_ll_daojishi);
    }

    private void initData() {
        releaseBitmap = new ReleaseBitmap();
    }

    private void setData(final Advert advert) {
        // Each outcome of getAdverImage sends this first message at most once, so at most one
        // countdown loop runs.
        handler.sendEmptyMessageDelayed(0, 1000);

        if(!StringUtils.isBlank(advert.getFilePath2())){
            String imageUrl = "" + advert.getFilePath2();
            // A path that contains "http" anywhere is used as-is. Otherwise the host is prefixed,
            // so "/upload/a.jpg" becomes the host followed by "/upload/a.jpg".
            if(!advert.getFilePath2().contains("http")){
                imageUrl = "http://www.service-host.example"+advert.getFilePath2();
            }
            Glide.with(this).load(imageUrl).into(welcome_img_guanggao);
        }

        //广告点击添加监听，链接处理
        if(!StringUtils.isBlank(advert.getUrl())){
            // No listener is set when the ad has no url, so tapping the image then does nothing.
            welcome_img_guanggao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Needs an http, https, ftp or file scheme, and the last character cannot be
                    // one such as '.', ',', '?' or ':'. A bare host name without a scheme fails,
                    // and the tap is ignored with no count and no navigation.
                    String regex = "^(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
                    Pattern patt=Pattern.compile(regex);
                    Matcher matcher= patt.matcher(advert.getUrl());
                    boolean isMatch=matcher.matches();   //是否是网址

                    //如果是链接格式
                    if(isMatch){
                        //统计广告位点击次数
                        MobclickAgent.onEvent(WelcomeActivity.this,"AdClickNum");
                        String url="http://www.service-host.example/app/users!increaseAdvertLinkNum.action?";
                        RequestParams params=new RequestParams();
                        params.put("advertId",""+advert.getId());
                        // Posts the click count without waiting for it; the browser opens whether
                        // or not this request succeeds.
                        IRequest.post(WelcomeActivity.this, url, params, new RequestListener() {
                            @Override
                            public void requestSuccess(String json) {
                            Log.d("广告位点击量增加",json);
                            }

                            @Override
                            public void requestError(VolleyError e) {
                                ToastUtils.show(WelcomeActivity.this, R.string.network_fuwuqiyichang);
                            }
                        });
                        Uri uri = Uri.parse(advert.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // The countdown keeps running behind the browser, so this page can still
                        // open MainActivity and finish while the browser is in front.
                        startActivity(intent);
                    }
                }
            });
        }
    }


    private void getAdverImage() {
        //创建加载框
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String imageUrl = "http://www.service-host.example/app/users!getAdvertList.action";
        RequestParams params = new RequestParams();
        IRequest.post(WelcomeActivity.this, imageUrl, params, new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();  //隐藏加载框

                // "success" is read as a string, and a missing or blank value is treated as having
                // no ad.
                String jsonStr= JSONUtils.getString(json,"success","");
                if(StringUtils.isBlank(jsonStr)){ //如果请求状态为空
                    handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }

                JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                // No "data" array means the countdown runs over a blank ad area.
                if(jsonArray == null){   //如果没有广告数据
                    handler.sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                // Only the first ad in the array is used; any others are ignored.
                if (jsonArray!= null && jsonArray.length() != 0) {
                    JSONObject js = JSONUtils.getJSONObject(jsonArray,0,null);
                    Advert advert = JSON.parseObject(js.toString(), Advert.class);
                    //增加广告位PV次数
                    String url = "http://www.service-host.example/app/users!increaseAdvertPv.action?";
                    RequestParams params = new RequestParams();
                    params.put("advertId", "" + advert.getId());
                    // The page-view report is not awaited, so the ad shows without waiting for it.
                    IRequest.post(WelcomeActivity.this, url, params, new RequestListener() {
                        @Override
                        public void requestSuccess(String json) {
                            Log.d("广告位增加PV",json);
                        }

                        @Override
                        public void requestError(VolleyError e) {
                            ToastUtils.show(WelcomeActivity.this, R.string.network_fuwuqiyichang);
                        }
                    });
                    // setData starts the countdown, which the empty-array branch below never does.
                    setData(advert);
                }else{
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("welflag", "wmark");
                    intent.putExtras(bundle);
                    // The bundle also goes in as the options argument, which needs API 16. That
                    // matches the JELLY_BEAN annotation on this callback.
                    startActivity(intent, bundle);
                    finish();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A failure still starts the countdown, so the page leaves after three seconds
                // without an ad.
                loadingDialog.dismiss();  //隐藏加载框
                handler.sendEmptyMessageDelayed(0, 1000);
                ToastUtils.show(WelcomeActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    //设置点击事件
    private void setClick() {
        welcom_ll_daojishi.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private int getCount() {
        // Decrements before the check, so successive calls return 2, 1 and then 0.
        count--;
        if (count == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("welflag", "wmark");
            openActivity(MainActivity.class, bundle);
            finish();
        }
        return count;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skips the rest of the countdown; pending ticks are cleared when onDestroy runs after
            // finish.
            case R.id.welcom_ll_daojishi:
                Intent intent = new Intent(this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("welflag", "wmark");
                intent.putExtras(bundle);
                startActivity(intent, bundle);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the default key handling,
        // including back, never runs on this page.
        return false;
        //屏蔽按键退出
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message, so the countdown cannot open MainActivity
        // after this page is destroyed.
        handler.removeCallbacksAndMessages(null);
        releaseBitmap.cleanBitmapList();
    }
}

/*
 * Runs the sign-in screen over a looping background video and offers phone-and-password login or
 * QQ or WeChat authorization. Each login button first logs out of the chat service through
 * IMExit(int), and its success callback picks the route. For a password, ifRegistered checks the
 * phone, doLogin posts the credentials, and after the button animation getPersonAccount runs. For
 * a third party, authListener gets the profile and diSanFangLogin posts it, then getPersonAccount
 * runs. Both routes share the ACache entries and the loadingDialog field, and getPersonAccount
 * ends by logging into the chat server and opening MainActivity.
 */
package com.vellafen.freela.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ClickUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.ProgressButton;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText login_user, login_password;
    private TextView login_tv_forgetps, login_tv_register;
    private ProgressButton login_img_login;
    private ImageView login_img_qq, login_img_weibo, login_img_weixin, lgoin_img_renren;
    private ACache myACache;
    /**
     * randnumber is five random digits made once in initData and sent as "d" by both password
     * requests; accountType "1" is only handed to the forgot-password screen.
     */
    private String randnumber, account, password, jsonData, accountType = "1";
    /**
     * uri keeps the video address so the completion listener can reload it; platform holds the
     * label set in IMExit and is read by getPersonAccount for sign-in statistics.
     */
    private String uri, platform = "";
    /**
     * Filled from the authorization data in onComplete, and also by getWeiXinId from the "unionid"
     * field.
     */
    private String uid;
    /**
     * Boxed flag written only by ifRegistered; doLogin and diSanFangLogin use local variables of
     * the same name instead.
     */
    private Boolean isSuccess;
    private VideoView login_vv_video;
    /**
     * Created lazily by ifRegistered or by the auth listener and shared, so any request callback
     * can dismiss it; it can still be null before either has run.
     */
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         *设置透明状态栏和导航栏
         */
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        setContentView(R.layout.activity_login);
        // Hands this activity to SysApplication.addActivity1; the back-key dialog later calls
        // exit1 and exit on the same instance.
        SysApplication.getInstance().addActivity1(this);
        // Order matters: initData and setclick both use the view fields that initView binds.
        initView();
        initData();
        setclick();
    }

    public void initView() {
        login_vv_video = this.$(R.id.login_vv_video);
        login_user = this.$(R.id.login_edt_username);
        login_password = this.$(R.id.login_edt_password);
        login_tv_forgetps = this.$(R.id.login_tv_forgetps);
        login_tv_register = this.$(R.id.login_tv_register);
        login_img_login = this.$(R.id.login_img_login);
        login_img_qq = this.$(R.id.login_img_qq);
        login_img_weibo = this.$(R.id.login_img_weibo);
        login_img_weixin = this.$(R.id.login_img_weixin);
    }

    public void initData() {
        myACache = ACache.get(this);
        randnumber = RandomUtils.getRandomNumbers(5);
        //初始化图片加载
        SysApplication.initImageLoader(this);
        //清空
        myACache.remove("sessionid");
        myACache.remove("compjson");
        // Leaves the chat server if a previous session is still logged in.
        if (DemoHelper.getInstance().isLoggedIn()) {
            EMChatManager.getInstance().logout();
        }
        //设置登录按钮颜色
        login_img_login.setBgColor(Color.rgb(255, 62, 62));
        login_img_login.setTextColor(Color.WHITE);
        login_img_login.setProColor(Color.WHITE);
        login_img_login.setButtonText("登录");
        //设置视频
        uri = "android.resource://" + getPackageName() + "/2131165184";
        login_vv_video.setVideoURI(Uri.parse(uri));
        login_vv_video.start();
        // Once prepared, playback starts and is set to loop; the completion listener below also
        // reloads the same URI and restarts it.
        login_vv_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        //监听播放完成
        login_vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                login_vv_video.setVideoURI(Uri.parse(uri));
                login_vv_video.start();
            }
        });


    }

    /**
     * 跳转到忘记密码
     */
    public void intentForget() {
        Bundle data = new Bundle();
        // The fixed accountType "1" goes to ForgetActivity under the key "type", and this screen
        // is finished.
        data.putString("type", accountType);
        openActivity(ForgetActivity.class, data);
        finish();
    }

    /**
     * 设置点击事件
     */
    public void setclick() {
        login_tv_forgetps.setOnClickListener(this);
        login_tv_register.setOnClickListener(this);
        login_img_login.setOnClickListener(this);
        login_img_qq.setOnClickListener(this);
        login_img_weibo.setOnClickListener(this);
        login_img_weixin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click passes through ClickUtil.isFastDoubleClick; when it reports a repeated
        // click, only a toast is shown and the click is dropped.
        if (!ClickUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                // Login buttons map to IMExit codes: 1 password, 2 QQ, 3 Weibo, 4 WeChat;
                // forgot-password and register skip the chat logout.
                case R.id.login_img_qq://qq登录
                    IMExit(2);
                    break;
                case R.id.login_img_weixin:
                    IMExit(4);
                    break;
                case R.id.login_img_weibo:
                    //微博
                    IMExit(3);
                    break;
                case R.id.login_img_login://登录
                    hideSoftKeyboard(this);
                    IMExit(1);
                    break;
                case R.id.login_tv_forgetps://忘记密码
                    intentForget();///跳转到忘记密码
                    break;
                case R.id.login_tv_register://注册
                    openActivity(RegisterActivity.class);
                    break;
            }
        } else {
            //频繁点击处理。
            ToastUtils.show(this, R.string.frogetpass_tishi3);
        }

    }


    /**
     * 退出环信
     */
    public void IMExit(final int types) {
        // The logout callback's work is posted with runOnUiThread because it touches views, shows
        // dialogs and starts requests.
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The "ifJiGuangBianHua" cache flag is reset to "true" on every successful
                        // logout, whatever the login route.
                        myACache.remove("ifJiGuangBianHua");
                        myACache.put("ifJiGuangBianHua", "true");
                        if (types == 1) {
                            //验证手机号
                            ifRegistered();
                        } else if (types == 2) {
                            // QQ authorization starts before platform is set, but the label is in
                            // place before the asynchronous auth result reaches getPersonAccount.
                            addQZoneQQPlatform();
                            platform = "QQ";
                        } else if (types == 3) {
                            // Code 3 only records the "SINA" label here.
                            platform = "SINA";
                        } else if (types == 4) {
                            addWeixinPlatform();
                            platform = "WEIXIN";
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check is needed because the dialog may not have been created
                        // yet when logout fails.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //添加微信、qq登录平台
    private void addQZoneQQPlatform() {
        // getPlatformInfo opens the platform's authorization and reports the profile map back
        // through authListener.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    private void addWeixinPlatform() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to UMShareAPI lets it deliver the platform's answer to
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            loadingDialog = CustomProgressDialog.createDialog(LoginActivity.this, R.drawable.loading1);
            loadingDialog.dismiss();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Each completed authorization replaces loadingDialog with a new, unshown dialog,
            // which the later request callbacks dismiss.
            loadingDialog = CustomProgressDialog.createDialog(LoginActivity.this, R.drawable.loading1);
            uid = data.get("uid");
            if (SHARE_MEDIA.QQ == platform) {
                int gener;
                //男
                if (StringUtils.isEquals(data.get("gender").toString(), "男")) {
                    gener = 1;
                    //女
                } else if (StringUtils.isEquals(data.get("gender").toString(), "女")) {
                    gener = 0;
                } else {
                    gener = 2;
                }
                // QQ sends source "4" with the "screen_name" field, while WeChat below sends
                // source "5" with the "name" field.
                diSanFangLogin(uid, data.get("screen_name").toString(), data.get("iconurl").toString(), gener + "", "4");
            } else if (SHARE_MEDIA.WEIXIN == platform) {
                int gener;
                //男
                if (StringUtils.isEquals(data.get("gender").toString(), "男")) {
                    gener = 1;
                    //女
                } else if (StringUtils.isEquals(data.get("gender").toString(), "女")) {
                    gener = 0;
                } else {
                    gener = 2;
                }
                diSanFangLogin(uid, data.get("name").toString(), data.get("iconurl").toString(), gener + "", "5");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Dismisses the dialog and shows the error message in a long toast.
            loadingDialog.dismiss();
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            loadingDialog = CustomProgressDialog.createDialog(LoginActivity.this, R.drawable.loading1);
            Toast.makeText(LoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
            loadingDialog.dismiss();
        }


    };

    /**
     * 获取个人登录信息
     */
    public void doLogin() {
        //获取editText的值
        account = login_user.getText().toString();
        // The request sends the fixed accountType "person", the cached random "d" and the raw
        // field texts.
        password = login_password.getText().toString();

        RequestParams params = new RequestParams();
        params.put("d", randnumber);
        params.put("accountType", "person");
        params.put("account", account);
        params.put("password", password);
        String url = "https://www.app.example/users!loginUser.action?";
        IRequest.post(this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Both dismiss and cancel are called as soon as any response arrives, before the
                // result is read.
                loadingDialog.dismiss();
                loadingDialog.cancel();
                jsonData = json;
                Log.d("登录接口" + json);
                // A missing "isSuccess" field counts as a failed login because the default is
                // false.
                boolean isSuccess = JSONUtils.getBoolean(jsonData, "isSuccess", false);
                Log.i("请求是否成功", isSuccess + "");
                if (isSuccess) {
                    String sessionid = JSONUtils.getString(json, "sessionid", null);
                    //清空
                    myACache.remove("sessionid");
                    myACache.remove("account");
                    myACache.remove("password");
                    myACache.remove("perjson");
                    myACache.remove("accouttypes");
                    //保存sessionid
                    myACache.put("accouttypes", "person");
                    myACache.put("sessionid", sessionid);
                    myACache.put("account", account);
                    myACache.put("password", password);
                    //添加动画
                    login_img_login.startAnim();
                    Message m = mHandler.obtainMessage();
                    mHandler.sendMessageDelayed(m, 1000);
                } else {
                    loadingDialog.dismiss();
                    //登录失败
                    Toast.makeText(LoginActivity.this, R.string.login_tishi1, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                //服务器异常
                ToastUtils.show(LoginActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }


    /**
     * 判断手机号是否注册
     */
    public void ifRegistered() {
        // The dialog is created once and reused by later attempts; it is shown before the request
        // and stays up through doLogin until that request answers.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        loadingDialog.show();
        //获取editText的值
        account = login_user.getText().toString();
        RequestParams params = new RequestParams();
        params.put("d", randnumber);
        // The username field is sent as "phone", so a password login needs the account to be a
        // registered phone number.
        params.put("phone", account);
        String url = "https://www.app.example/users!isRegPerson.action?";
        IRequest.post(this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.d("sssssssssssssssssss" + json);
                // A true "isSuccess" means the phone is registered and login continues; false or
                // missing stops with a toast.
                isSuccess = JSONUtils.getBoolean(json, "isSuccess", false);
                if (!isSuccess) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    //处理结果
                    Toast.makeText(LoginActivity.this, "该手机号没有注册", Toast.LENGTH_SHORT).show();
                } else {
                    doLogin();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                //服务器异常
                ToastUtils.show(LoginActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 第三方登录
     */
    public void diSanFangLogin(String unionid, String nickname, String avatar, String sex, String source) {
        // Profile fields are sent with the "perModel." prefix; source is "4" for QQ and "5" for
        // WeChat from the auth listener.
        RequestParams params = new RequestParams();
        params.put("perModel.unionid", unionid);
        params.put("perModel.nickname", nickname);
        params.put("perModel.avatar", avatar);
        params.put("perModel.sex", sex);
        params.put("perModel.source", source);
        String url = "https://www.app.example/users!jointLogin.action?";
        Log.i("unionid", unionid);
        IRequest.post(this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Toast.makeText(LoginActivity.this, "授权登录成功", Toast.LENGTH_LONG).show();
                Log.i("获取第三方登录信息", json);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // This endpoint reports its result in "success", not "isSuccess"; a missing field
                // counts as failure.
                boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                if (isSuccess) {
                    String sessionid = JSONUtils.getString(json, "sessionid", null);
                    //清空
                    myACache.remove("sessionid");
                    myACache.remove("account");
                    myACache.remove("password");
                    myACache.remove("accouttypes");
                    //保存sessionid
                    myACache.put("accouttypes", "person");
                    myACache.put("sessionid", sessionid);
                    getPersonAccount();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    //登录失败
                    ToastUtils.show(LoginActivity.this, R.string.login_tishi2);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                //服务器异常
                ToastUtils.show(LoginActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 获取个人信息
     */
    public void getPersonAccount() {
        // The token is the session id written just before by doLogin or diSanFangLogin.
        final String token = myACache.getAsString("sessionid");
        final String getPersonUrl = "https://www.app.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", "person");
        IRequest.post(this, getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取个人信息", json);
                if (!StringUtils.isBlank(json)) {
                    // The response is parsed into PerUser with fastjson; nothing happens at all
                    // when the body is blank.
                    final PerUser perUser = JSON.parseObject(json, PerUser.class);
                    myACache.remove("huanxinAvator");
                    myACache.remove("huanxinName");
                    // Concatenating with "" stores a missing avatar as the text "null".
                    myACache.put("huanxinAvator", perUser.getAvatar() + "");
                    myACache.put("huanxinName", perUser.getNickname());
                    if (perUser != null) {
                        // A still-logged-in chat session is first logged out and then logged in
                        // again through IMExit(PerUser); otherwise IMLogin runs directly.
                        if (DemoHelper.getInstance().isLoggedIn()) {
                            IMExit(perUser);
                        } else {
                            IMLogin(perUser);
                        }
                        // A profile with a phone is marked as not third-party and signs in to the
                        // statistics with its user id; without a phone it is marked third-party
                        // and signs in with the platform label.
                        if (!StringUtils.isBlank(perUser.getPhone())) {
                            myACache.put("ifDiSanFang", "false");
                            MobclickAgent.onProfileSignIn(perUser.getUserId() + "");
                        } else {
                            MobclickAgent.onProfileSignIn("userID");
                            //登录统计
                            myACache.put("ifDiSanFang", "true");
                            MobclickAgent.onProfileSignIn(platform, perUser.getUserId() + "");
                        }
                    }
                    // MainActivity opens right away, without waiting for the asynchronous chat
                    // login to finish.
                    openActivity(MainActivity.class);
                    finish();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // Only the error path dismisses the dialog here; the success path ends by
                // finishing the activity.
                loadingDialog.dismiss();
                //服务器异常
                ToastUtils.show(LoginActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Overload for an already fetched profile: a successful chat logout leads straight into
     * IMLogin on the UI thread.
     */
    public void IMExit(final PerUser perUser) {
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        IMLogin(perUser);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    public void IMLogin(final PerUser perUser) {
        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login("person_" + perUser.getUserId(),// 用户名
                "IM_PASSWORD_PLACEHOLDER",// 密码
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        // After a successful login the same name is recorded as the current user,
                        // listeners are registered, and groups, conversations and the profile are
                        // loaded.
                        DemoHelper.getInstance().setCurrentUserName("person_" + perUser.getUserId());
                        // 注册群聊和联系人监听
                        DemoHelper.getInstance().registerGroupAndContactListener();
                        // 加载群组和会话
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
                        android.util.Log.d("main", "登录聊天服务器成功！" + "person_" + perUser.getUserId());
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // A failed chat login is only logged; the user has already moved on to
                        // MainActivity.
                        android.util.Log.d("main", "登录聊天服务器失败！");
                    }

                });
    }

    //微信授权成功后获取unionid
    public void getWeiXinId(String token, String openId, final SHARE_MEDIA platform) {
        // Queries the userinfo endpoint with the access token and open id and keeps its "unionid"
        // in uid.
        String getPersonUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openId;
        IRequest.get(LoginActivity.this, getPersonUrl, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                uid = JSONUtils.getString(json, "unionid", "");
                // An empty unionid dismisses the dialog and shows a toast; a found one is only
                // stored.
                if (TextUtils.isEmpty(uid)) {
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, R.string.login_tishi3, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens an exit confirmation instead of simply leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog isExit = new AlertDialog.Builder(this).create();
            isExit.setTitle("退出AR+");
            isExit.setMessage("确定要退出吗？");
            isExit.setButton("确定", listener);
            isExit.setButton2("取消", listener);
            isExit.show();
        }
        return false;
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                // Only the confirm button acts: it calls SysApplication's exit1 and exit and
                // finishes this activity, while cancel falls through to the default branch and
                // does nothing.
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出程序
                    SysApplication.getInstance().exit1();
                    SysApplication.getInstance().exit();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Created on the main thread without an explicit looper, so its messages are handled on the
     * main thread, where the button's views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //停止动画
            login_img_login.stopAnim(new ProgressButton.OnStopAnim() {
                @Override
                public void Stop() {
                    // Fetching the profile waits until the button animation reports that it has
                    // stopped.
                    getPersonAccount();
                }
            });
        }
    };
}

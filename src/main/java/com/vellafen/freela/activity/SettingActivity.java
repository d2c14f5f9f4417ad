/*
 * Settings screen that sends each row tap to a sub-screen, a confirmation dialog or an update
 * check, and handles sign-out. onCreate calls initial, setClick and setData in that order: views
 * are bound, then listeners attached, then the cached session id is read into token before
 * getPerAccount posts it. The response sets perUser and ifDisanFang, which iniData later reads to
 * decide whether the password screen may open. The activity is itself the shared dialog listener
 * and tells dialogs apart by comparing against dialog1 and dialog2, while the exit dialog uses the
 * separate listener field that leads to IMExit.
 */
package com.vellafen.freela.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.obtevel.xdupdate.XdUpdateAgent;
import com.obtevel.xdupdate.XdUpdateBean;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.vellafen.freela.R;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.AppUtils;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**
 * <p/>
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    private LinearLayout layout_about_setting;
    private LinearLayout layout_clearmory_setting;
    private Button accountmanage_btn_exit;
    private LinearLayout layout_opinion_setting;
    private LinearLayout layout_message_setting;
    private LinearLayout layout_changepsword_setting;//修改密码
    /**
     * dialog1 is the clear-cache dialog and dialog2 the already-latest dialog; the shared
     * onClick(DialogInterface, int) compares the incoming dialog against these fields, so each is
     * assigned before its dialog is shown.
     */
    private Dialog dialog1, dialog2;
    /**
     * Session id read from the cache in setData and sent as the token parameter by getPerAccount;
     * being static, it is shared by every instance of this activity.
     */
    private static String token;
    private LinearLayout layout_update_setting;
    /**
     * Assigned in initial and used afterwards by setData, getPerAccount and the logout callback.
     */
    private static ACache myACache;
    private CustomProgressDialog loadingDialog;

    private TextView setting_tv_banben;

    /**
     * Stays false until getPerAccount's response carries a source of 4, 5, 6 or 7; it is set true
     * only inside the perUser != null branch, so iniData never reads perUser's phone while perUser
     * is null.
     */
    private boolean ifDisanFang = false;
    private PerUser perUser = null;
    /**
     * Passed as the "type" extra to ChangePswordActivity by iniData.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registers this screen with SysApplication, whose exit() is called after a successful
        // logout.
        SysApplication.getInstance().addActivity(this);
        // The order matters: setClick needs the views bound by initial, and setData needs
        // myACache, which initial also sets.
        initial();
        setClick();
        setData();
    }

    private TextView register_biaoti;
    private ImageView regiser_back;

    public void initial() {
        layout_changepsword_setting = (LinearLayout) $(R.id.layout_changepsword_setting);
        layout_clearmory_setting = (LinearLayout) $(R.id.layout_clearmory_setting);
        accountmanage_btn_exit = (Button) $(R.id.accountmanage_btn_exit);
        layout_opinion_setting = (LinearLayout) $(R.id.layout_opinion_setting);
        layout_update_setting = (LinearLayout) $(R.id.layout_update_setting);
        layout_about_setting = (LinearLayout) $(R.id.layout_about_setting);
        register_biaoti = (TextView) $(R.id.register_biaoti);
        setting_tv_banben = (TextView) $(R.id.setting_tv_banben);
        regiser_back = (ImageView) $(R.id.regiser_back);
        layout_message_setting = (LinearLayout) $(R.id.layout_message_setting);
        myACache = ACache.get(this);

    }


    public void setClick() {
        layout_changepsword_setting.setOnClickListener(this);
        layout_clearmory_setting.setOnClickListener(this);
        layout_opinion_setting.setOnClickListener(this);
        accountmanage_btn_exit.setOnClickListener(this);
        layout_update_setting.setOnClickListener(this);
        layout_about_setting.setOnClickListener(this);
        layout_message_setting.setOnClickListener(this);

        regiser_back.setOnClickListener(this);
    }

    /**
     * Reads token before calling getPerAccount, which sends it; swapping the two would post
     * whatever value the static field held before, or null on first launch.
     */
    public void setData() {
        register_biaoti.setText("更多设置");
        Bundle data = new Bundle();
        data.putString("type",
                type);
        token = myACache.getAsString("sessionid");
        setting_tv_banben.setText(AppUtils.getVersionName(this));
        getPerAccount();
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.bottom_up_anim);
        regiser_back.startAnimation(anim);

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the password row goes through iniData, which checks the account
        // source, instead of opening the screen directly.
        switch (v.getId()) {
            case R.id.layout_message_setting:
                openActivity(SoundAndVibrateActivity.class);

                break;
            //修改密码
            case R.id.layout_changepsword_setting:
                iniData();
                break;
            case R.id.layout_clearmory_setting:
                // getSureDialog receives two listeners: the inline one clears ImageLoader's memory
                // and disk caches, and the activity itself handles the dialog in
                // onClick(DialogInterface, int) through the dialog1 comparison.
                dialog1 = DialogUtils.getSureDialog(this, "清除缓存", "清除缓存后，缓存文件将无法恢复，确定要清除吗？", true, "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ImageLoader.getInstance().clearMemoryCache();
                                ImageLoader.getInstance().clearDiskCache();

                            }
                        }, this);
                dialog1.show();
                break;
            case R.id.layout_update_setting:
                // Builds an update agent that reads a JSON descriptor from a fixed server; its
                // listener logs the update type and shows a toast only when the descriptor says no
                // update is needed.
                XdUpdateAgent updateAgent = new XdUpdateAgent.Builder()
                        .setDebugMode(false)
                        .setJsonUrl("http://203.0.113.10:9090/CJH/freela/download/update.json")
                        .setAllow4G(true)
                        .setShowNotification(false)
                        .setIconResId(R.drawable.about_icon)
                        .setOnUpdateListener(new XdUpdateAgent.OnUpdateListener() {
                            @Override
                            public void onUpdate(boolean needUpdate, XdUpdateBean updateBean) {
                                Log.i("更新信息", updateBean.updateType + "");
                                if (!needUpdate) {
                                    Toast.makeText(SettingActivity.this, "您的应用为最新版本", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setDownloadText("立即下载")
                        .setInstallText("立即安装(已下载)")
                        .setLaterText("稍后再说")
                        .setHintText("版本更新")
                        .setDownloadingText("正在下载")
                        .build();

                // Each upType of 1, 2 or 3 hands off to XiaomiUpdateAgent. Any other value shows
                // dialog2, which the activity then dismisses in its shared dialog handler.
                updateAgent.update11(new XdUpdateAgent.UpdateTypeListener() {
                    @Override
                    public void upType(int upType) {
                        if (upType == 1) {
                            XiaomiUpdateAgent.update(SettingActivity.this);
                        } else if (upType == 2) {
                            XiaomiUpdateAgent.update(SettingActivity.this);
                        } else if (upType == 3) {
                            XiaomiUpdateAgent.update(SettingActivity.this);
                        } else {
                            dialog2 = DialogUtils.getSureDialog(SettingActivity.this, "检测更新", "您的版本已经是最新版本，无需进行更新", true, "确定", "取消", SettingActivity.this,
                                    SettingActivity.this);
                            dialog2.show();

                        }
                    }
                });

                break;
            case R.id.layout_opinion_setting:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.layout_about_setting:

                openActivity(AboutUsActivity.class);
                break;
            case R.id.accountmanage_btn_exit:
                // setButton binds BUTTON1 and setButton2 binds BUTTON2, and both go to the
                // listener field, where only BUTTON1 calls IMExit.
                AlertDialog isExit = new AlertDialog.Builder(this).create();
                isExit.setTitle("退出AR+");
                isExit.setMessage("确定要退出吗？");
                isExit.setButton("确定", listener);
                isExit.setButton2("取消", listener);
                isExit.show();
                break;
            case R.id.regiser_back:
                this.finish();
                break;
            default:
                break;

        }
    }

    /**
     * Opens ChangePswordActivity with the type extra, except for accounts flagged by ifDisanFang
     * whose phone is blank, which get a hint toast instead. Until getPerAccount responds,
     * ifDisanFang is false, so the screen opens without the phone check.
     */
    public void iniData() {
        Bundle data = new Bundle();
        data.putString("type",
                type);
        if (ifDisanFang) {
            if (!StringUtils.isBlank(perUser.getPhone())) {
                openActivity(ChangePswordActivity.class, data);
            } else {
                ToastUtils.show(this, R.string.persondata_tishi1);
            }
        } else {
            openActivity(ChangePswordActivity.class, data);
        }
    }

    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON1:// "确认"按钮退出程序
                    // 解除环信绑定
                    IMExit();
                    break;
                case AlertDialog.BUTTON2:// "取消"第二个按钮取消对话框
                    break;
                default:
                    break;
            }
        }
    };

    // dialog统一监听
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -1 is the value of DialogInterface.BUTTON_POSITIVE, so the toast appears only for the
        // positive button; any button then dismisses dialog1.
        if (dialog.equals(dialog1)) {
            switch (which) {
                case -1:

                    ToastUtils.show(this, R.string.setting_tishi);
                    break;

                default:
                    break;
            }
            dialog.dismiss();
        } else if (dialog.equals(dialog2)) {
            // Every button on dialog2 only dismisses it.
            switch (which) {

                default:
                    dialog.dismiss();
                    break;
            }
        }
    }


    // 退出环信
    public void IMExit() {

        // 正在加载中的dialog
        loadingDialog = CustomProgressDialog
                .createDialog(this, R.drawable.loading1);

        // loadingDialog is assigned just before this call because both callbacks dismiss it. UI
        // work in each callback is posted with runOnUiThread so it runs on the main thread
        // whatever thread calls back.
        DemoHelper.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // ifJiGuangBianHua is reset to "true" and changeph is dropped before
                        // leaving. The login screen is opened before SysApplication's exit() runs.
                        myACache.remove("ifJiGuangBianHua");
                        myACache.put("ifJiGuangBianHua", "true");
                        myACache.remove("changeph");
                        MobclickAgent.onProfileSignOff();
                        openActivity(LoginActivity.class);
                        SysApplication.getInstance().exit();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // On failure the user stays signed in on this screen and the cache is left
                        // untouched.
                        Toast.makeText(SettingActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * 获取个人账户信息
     */
    public void getPerAccount() {
        myACache.getAsString("userid");
        String getPersonUrl = "https://app-server.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", "person");
        // Each request adds a fresh 5-digit value from RandomUtils under the randrom key.
        params.put("randrom", RandomUtils.getRandomNumbers(5));
        IRequest.post(this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                com.umeng.socialize.utils.Log.i("获取个人信息页", json);

                if (!StringUtils.isBlank(json)) {
                    // Parses the whole body as a PerUser. The source check then sets ifDisanFang,
                    // e.g. source "5" gives true and "2" gives false. A blank body or a null parse
                    // leaves both perUser and ifDisanFang unchanged.
                    perUser = JSON.parseObject(json, PerUser.class);
                    if (perUser != null) {
                        if (StringUtils.isEquals(perUser.getSource(), "4")
                                || StringUtils.isEquals(perUser.getSource(), "5")
                                || StringUtils.isEquals(perUser.getSource(), "6")
                                || StringUtils.isEquals(perUser.getSource(), "7")) {
                            // 第三方
                            // 不可修改
                            ifDisanFang = true;
                        } else {
                            // 可修改
                            ifDisanFang = false;
                        }

                    }

                }

            }

            @Override
            public void requestError(VolleyError e) {
                // A failed request only shows a toast, so ifDisanFang keeps its previous value,
                // false on first load.
                ToastUtils.show(SettingActivity.this, R.string.network_fuwuqiyichang);

            }

        });
    }
}

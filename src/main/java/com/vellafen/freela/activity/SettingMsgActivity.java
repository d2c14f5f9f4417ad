/*
 * Message-setting screen with two switches that persist sound and vibrate choices as marker
 * strings in ACache and mirror them into the chat model. state registers each switch's listener
 * first and then restores the switch from the cache, so a restoring setChecked that changes the
 * state runs the listener and rewrites the cache and model. Sound keeps "sound" for on and
 * "sound1" for off; vibrate keeps "vibrate" for on and "vibrate1" for off, and only "vibrate1" is
 * read back.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.vellafen.freela.R;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.DemoModel;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.view.UISwitchButton;

public class SettingMsgActivity extends BaseActivity implements View.OnClickListener {
    private UISwitchButton notifysound_button_switch;// 声音开关
    private ACache myACache;
    private UISwitchButton notifyvibrate_button_switch;// 震动开关

    /**
     * Taken from DemoHelper in onCreate; the listeners and restore steps in state all write to it.
     */
    private DemoModel demoModel = null;
    private EMChatOptions options;
    private String state1, state2;
    private TextView register_biaoti;
    private ImageView regiser_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newnotifymessage);
        SysApplication.getInstance().addActivity(this);
        // Fetched before state(), because state's restore steps call the model straight away.
        demoModel = DemoHelper.getInstance().getModel();

        initial();
        state();
    }

    private void initial() {
        myACache = ACache.get(this);
        notifysound_button_switch = (UISwitchButton) $(R.id.notifysound_button_switch);
        notifyvibrate_button_switch = (UISwitchButton) $(R.id.notifyvibrate_button_switch);
        register_biaoti = (TextView) $(R.id.register_biaoti);
        regiser_back = (ImageView) $(R.id.regiser_back);
        regiser_back.setOnClickListener(this);
        register_biaoti.setText("消息设置");
        options = EMChatManager.getInstance().getChatOptions();
    }

    public void state() {
        notifysound_button_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning on writes the "sound" marker but enables the model sound only when an
                // off marker "sound1" was present, which it removes; e.g. a first switch-on with
                // no markers cached leaves the model unchanged.
                if (isChecked) {
                    myACache.put("sound", "soundnews");
                    if (myACache.getAsString("sound1") != null) {
                        myACache.remove("sound1");
                        demoModel.setSettingMsgSound(true);
                    }
                } else {
                    // Turning off writes "sound1" and removes "sound", so only one sound marker
                    // remains.
                    myACache.put("sound1", "soundnews1");
                    myACache.remove("sound");
                    demoModel.setSettingMsgSound(false);

                }
            }
        });
        // If both sound markers were ever present, the later "sound" check runs last and the
        // switch ends checked with sound enabled.
        if (myACache.getAsString("sound1") != null) {
            if (myACache.getAsString("sound1").equals("soundnews1")) {

                notifysound_button_switch.setChecked(false);
                demoModel.setSettingMsgSound(false);// 关掉声音提醒
            }
        }

        if (myACache.getAsString("sound") != null) {
            if (myACache.getAsString("sound").equals("soundnews")) {

                notifysound_button_switch.setChecked(true);
                demoModel.setSettingMsgSound(true);

            }
        }

        //设置震动提醒
        notifyvibrate_button_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same pattern as sound: the model is enabled only when the "vibrate1" off marker
                // existed and was removed.
                if (isChecked) {
                    myACache.put("vibrate", "vibratenews");
                    if (myACache.getAsString("vibrate1") != null) {
                        myACache.remove("vibrate1");
                        demoModel.setSettingMsgVibrate(true);// 允许震动提醒
                    }

                } else {
                    // Turning off does not remove "vibrate", so both vibrate keys can be cached at
                    // once; restore reads only "vibrate1".
                    myACache.put("vibrate1", "vibratenews1");
                    demoModel.setSettingMsgVibrate(false);

                }
            }
        });

        //是否震动提醒

        if (myACache.getAsString("vibrate1") != null) {
            // With no "vibrate1" marker the switch keeps its layout state and the model is not
            // touched.
            if (myACache.getAsString("vibrate1").equals("vibratenews1")) {
                notifyvibrate_button_switch.setChecked(false);
                demoModel.setSettingMsgVibrate(false);// 不允许震动提醒
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow closes the screen.
            case R.id.regiser_back:
                this.finish();
                break;

            default:
                break;
        }

    }
}

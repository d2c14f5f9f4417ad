/*
 * Message-setting screen whose two switches read and write the sound and vibrate flags on the chat
 * model from DemoHelper, with no storage of their own. onCreate sets each switch from the model,
 * and each row tap flips the switch and writes the new state to the model in the same step, so
 * switch and model stay matched while the screen is open.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.vellafen.freela.R;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.tools.DemoModel;
import com.vellafen.freela.tools.SysApplication;

/**
 * 声音震动通知
 *
 */
public class SoundAndVibrateActivity extends BaseActivity implements
        View.OnClickListener {

    private EaseSwitchButton soundSwitch;// 声音开关
    private EaseSwitchButton vibrateSwitch;// 震动开关

    /**
     * The only store for both settings here; the switches just mirror it.
     */
    private DemoModel settingsModel;
    private EMChatOptions chatOptions;
    private LinearLayout rl_switch_sound, rl_switch_vibrate;
    private TextView register_biaoti;
    private ImageView regiser_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgsetting);
        SysApplication.getInstance().addActivity(this);
        register_biaoti = (TextView) $(R.id.register_biaoti);
        regiser_back = (ImageView) $(R.id.regiser_back);
        regiser_back.setOnClickListener(this);
        register_biaoti.setText("消息设置");
        settingsModel = DemoHelper.getInstance().getModel();
        chatOptions = EMChatManager.getInstance().getChatOptions();
        soundSwitch = (EaseSwitchButton) $(R.id.switch_sound);
        vibrateSwitch = (EaseSwitchButton) $(R.id.switch_vibrate);

        rl_switch_sound = (LinearLayout) $(R.id.rl_switch_sound);
        rl_switch_vibrate = (LinearLayout) $(R.id.rl_switch_vibrate);

        // The rows, not the switches, carry the click listeners; onClick reads the switch's
        // current state to decide which way to toggle.
        rl_switch_sound.setOnClickListener(this);
        rl_switch_vibrate.setOnClickListener(this);

        // Starting state comes from the model, so this screen reflects changes made elsewhere
        // before it opened.
        if (settingsModel.getSettingMsgSound()) {
            soundSwitch.openSwitch();
        } else {
            soundSwitch.closeSwitch();
        }

        if (settingsModel.getSettingMsgVibrate()) {
            vibrateSwitch.openSwitch();
        } else {
            vibrateSwitch.closeSwitch();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_switch_sound:
                // E.g. with sound on, a tap closes the switch and stores false, and a second tap
                // opens it and stores true.
                if (soundSwitch.isSwitchOpen()) {
                    soundSwitch.closeSwitch();
                    settingsModel.setSettingMsgSound(false);//关掉声音提醒
                } else {
                    soundSwitch.openSwitch();
                    settingsModel.setSettingMsgSound(true);

                }
                break;


            case R.id.rl_switch_vibrate:
                //开关震动
                if (vibrateSwitch.isSwitchOpen()) {
                    vibrateSwitch.closeSwitch();
                    settingsModel.setSettingMsgVibrate(false);//不允许震动提醒
                } else {
                    vibrateSwitch.openSwitch();
                    settingsModel.setSettingMsgVibrate(true);//允许震动提醒
                }
                break;

            case R.id.regiser_back:
                // The back arrow closes the screen without further saving, as each tap has already
                // written to the model.
                this.finish();
                break;
            default:
                break;
        }
    }


}

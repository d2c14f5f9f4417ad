package com.vellafen.freela.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM message notification settings (sound, vibration), kept in SharedPreferences so they
 * survive a restart. Both are on until the user turns them off.
 */
public class DemoModel {

    private static final String PREFS = "demo_model";
    private static final String KEY_SOUND = "setting_msg_sound";
    private static final String KEY_VIBRATE = "setting_msg_vibrate";

    private final SharedPreferences preferences;

    public DemoModel(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getSettingMsgSound() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public void setSettingMsgSound(boolean sound) {
        preferences.edit().putBoolean(KEY_SOUND, sound).apply();
    }

    public boolean getSettingMsgVibrate() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    public void setSettingMsgVibrate(boolean vibrate) {
        preferences.edit().putBoolean(KEY_VIBRATE, vibrate).apply();
    }
}

/*
 * Runs the AR screen: onCreate inflates the layout, binds views, keeps the camera view in a static
 * field and registers a receiver for system-dialog-close broadcasts. onResume shows the menu tab
 * and reopens the camera if it has none, and onPause hides the tab. Back and Home presses reset
 * the camera picture, and Back also opens MainActivity and finishes.
 */
package com.vellafen.freela.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentAR;
import com.vellafen.freela.view.CameraSurfaceView;

public class ARAcitivity extends BaseActivity {

    @Bind(R.id.fl_ar_menutab)
    FrameLayout flArMenutab;
    private FragmentAR mFragmentHomeMenuTab;
    /**
     * Static, so every instance shares it; each onCreate reassigns it.
     */
    public static CameraSurfaceView arpictureCsvCamera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_armain);
        ButterKnife.bind(this);
        // Must follow setContentView so the view exists; onKeyDown and the receiver call it
        // without a null check.
        arpictureCsvCamera=(CameraSurfaceView)findViewById(R.id.arpicture_csv_camera);
        //注册广播接收home key 长按home按钮 事件
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The fragment is found by id in the inflated layout, so setContentView must come first;
        // the listener set here ignores its result.
        mFragmentHomeMenuTab = (FragmentAR) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
        mFragmentHomeMenuTab.setListener(new FragmentAR.BackListener() {
            @Override
            public void requestSuccess(int t) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        flArMenutab.setVisibility(View.VISIBLE);
        // Reinitialises only when the camera was released: calling surfaceCreated by hand reopens
        // it, and preview starts only if that open succeeded.
        if (arpictureCsvCamera != null&& arpictureCsvCamera.getCamera() == null) {
            arpictureCsvCamera.surfaceCreated(arpictureCsvCamera.getHolder());
            if (arpictureCsvCamera.getCamera() != null) {
                arpictureCsvCamera.getCamera().startPreview();
            }
        }
    }
    //返回首页事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                arpictureCsvCamera.resetPicture();
                // There is no early return, so super.onKeyDown still runs after finish().
                openActivity(MainActivity.class);
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        flArMenutab.setVisibility(View.GONE);
        super.onPause();
    }
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Extra key and reason values carried by ACTION_CLOSE_SYSTEM_DIALOGS that tell a Home
        // press apart from a long press showing recent apps.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";//long press home key or activity switch
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                    arpictureCsvCamera.resetPicture();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };
}

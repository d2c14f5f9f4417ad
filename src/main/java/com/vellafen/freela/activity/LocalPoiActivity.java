/*
 * Shows the activity_local_poi layout and adds nothing beyond BaseActivity; the focus override
 * only calls through to the superclass.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;

import com.vellafen.freela.R;

/**
 * 地图poi展示页面
 * 
 */

public class LocalPoiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_poi);
    }

    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}

/*
 * Hosts the company list fragment under a title bar with a back button, and reports resume and
 * pause to the analytics agent.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellafen.freela.R;
import com.vellafen.freela.huanxin.FragmentCompList;
import com.vellafen.freela.tools.SysApplication;

/**
 * 公司列表界面
 */
public class CompImListActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView regiser_back;
	private TextView register_biaoti;
	private FragmentCompList mContentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complist_activity);
		SysApplication.getInstance().addActivity(this);
		register_biaoti = (TextView) findViewById(R.id.register_biaoti);
		regiser_back = (ImageView) findViewById(R.id.regiser_back);
		regiser_back.setOnClickListener(this);
		register_biaoti.setText(R.string.companylist_biaoti);
		// The fragment is first looked up in container ll, where the fragment manager restores it
		// after the activity is recreated. A new one, titled from an intent extra, is built and
		// added only when none exists, so two lists are never stacked.
		FragmentManager fm = getSupportFragmentManager();
		mContentFragment = (FragmentCompList) fm.findFragmentById(R.id.ll);
		if (mContentFragment == null) {
			String title = getIntent().getStringExtra("");
			mContentFragment = FragmentCompList.newInstance(title);
			fm.beginTransaction().add(R.id.ll, mContentFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 友盟统计
	@Override
	public void onResume() {
		// Analytics calls are paired with the lifecycle, so time between resume and pause is
		// counted as a session.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

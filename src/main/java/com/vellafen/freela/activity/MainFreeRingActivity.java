package com.vellafen.freela.activity;

import android.os.Bundle;

import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentMenuFreeRing;
import com.vellafen.freela.tools.SysApplication;

/**
 * 免费圈: the "Free Ring" page as a screen of its own. Its body is FragmentMenuFreeRing.
 */
public class MainFreeRingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfreering);
		SysApplication.getInstance().addActivity(this);
		// After a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mainfreering_fl_content, new FragmentMenuFreeRing()).commit();
		}
	}
}

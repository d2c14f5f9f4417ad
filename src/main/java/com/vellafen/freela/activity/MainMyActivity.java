package com.vellafen.freela.activity;

import android.os.Bundle;

import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentMenuMy;
import com.vellafen.freela.tools.SysApplication;

/**
 * 我的: the "My" page as a screen of its own. Its body is FragmentMenuMy.
 */
public class MainMyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainmy);
		SysApplication.getInstance().addActivity(this);
		// The screens that FragmentMenuMy replaces (personal and company data) reopen this page
		// with "state"; FragmentMenuMy reads its tab state from MainActivity.state.
		if (getIntent().hasExtra("state")) {
			MainActivity.state = getIntent().getIntExtra("state", 0);
		}
		// After a re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mainmy_fl_content, new FragmentMenuMy()).commit();
		}
	}
}

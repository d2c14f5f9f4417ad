/*
 * Screen that only sets its activity_commentfor_h5 layout and registers itself with the
 * SysApplication instance when created.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;

public class CommentForH5Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentfor_h5);
		SysApplication.getInstance().addActivity(this);
	}
	
	
}

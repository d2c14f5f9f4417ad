/*
 * Shows an activity explanation text passed in the "explain" extra, under a fixed title with a
 * back button.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellafen.freela.R;

/**
 * 活动说明
 */
public class DirectionActivity extends BaseActivity implements View.OnClickListener {
	private ImageView regiser_back;
	private TextView register_biaoti;
	private TextView mTextView;
	/**
	 * Starts empty and keeps that value when the intent carries no extras.
	 */
	private String explain = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direction);

		register_biaoti = (TextView) $(R.id.register_biaoti);
		regiser_back = (ImageView) $(R.id.regiser_back);
		mTextView = (TextView) $(R.id.star_tv_explain);
		regiser_back.setOnClickListener(this);
		register_biaoti.setText("活动说明");
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// With extras present, the "explain" string is read and shown as is; without them the text
		// view keeps its layout text.
		if (extras != null) {
			explain = extras.getString("explain");
			mTextView.setText(explain);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 活动说明的返回键
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}

	}

}

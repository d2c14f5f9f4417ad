/*
 * Lets the user edit one text value, pre-filled from the "data" extra with an optional "title"
 * extra, and returns the result to the caller. save sends the text back as "data" with RESULT_OK.
 * Back closes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

/**
 * 编辑修改类
 * 
 */
public class EditActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;// 输入框
	private LinearLayout em_mm_title_back;// 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_edit);
		SysApplication.getInstance().addActivity(this);
		em_mm_title_back = (LinearLayout) findViewById(R.id.em_mm_title_back);
		editText = (EditText) findViewById(R.id.edittext);
		String strTitle = getIntent().getStringExtra("title");
		String strData = getIntent().getStringExtra("data");
		if (strTitle != null) {
			((TextView) findViewById(R.id.tv_title)).setText(strTitle);
		}
		if (strData != null) {
			editText.setText(strData);
		}
		// Places the cursor after the last character so typing continues at the end of the
		// pre-filled text.
		editText.setSelection(editText.length());
		em_mm_title_back.setOnClickListener(this);
	}

	/**
	 * 保存
	 * 
	 * @param view
	 */
	public void save(View view) {
		// Blank text, as judged by StringUtils.isBlank, keeps the screen open and shows a hint
		// toast. Otherwise the untrimmed text is returned.
		if (!StringUtils.isBlank(editText.getText().toString())) {
			setResult(RESULT_OK,
					new Intent().putExtra("data", editText.getText().toString()));
			finish();
		} else {
			ToastUtils.show(EditActivity.this, R.string.freering_tishi7);
			return;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.em_mm_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}

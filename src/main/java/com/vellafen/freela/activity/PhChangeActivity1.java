/*
 * Reuses the phone-change screen to bind a number. After the code passes, it opens SetPswActivity
 * with the number instead of updating the profile. It returns the number only when that screen
 * reports success.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * 绑定手机号（没有手机号的账号，如第三方登录，参与活动前先绑定）：
 * 手机号 + 验证码通过后由 SetPswActivity 写入手机号并设置登录密码，
 * 成功后以 extra "KEY_PERSON_PHONE" 返回手机号。
 */
public class PhChangeActivity1 extends PhChangeActivity {

	private static final int SET_PASSWORD_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		register_biaoti.setText("绑定手机号");
	}

	@Override
	protected void onCodeChecked() {
		Intent intent = new Intent(this, SetPswActivity.class);
		intent.putExtra("phone", phone);
		startActivityForResult(intent, SET_PASSWORD_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All four conditions must hold; a cancel, a missing intent or ifsetsuccess false leaves
		// this screen open without a result.
		if (requestCode == SET_PASSWORD_CODE && resultCode == RESULT_OK
				&& data != null && data.getBooleanExtra("ifsetsuccess", false)) {
			returnPhone();
		}
	}
}

/*
 * Resets a personal account's password in two server round trips, on top of the code flow
 * inherited from PhoneCodeActivity. Tapping the code button checks the phone format locally. It
 * then asks the server whether the number is registered, and only then calls the inherited
 * sendCode. Tapping submit checks the fields locally and passes the code to the inherited
 * checkCode; the onCodeChecked override posts the new password for the inherited phone. A
 * successful reset, the back arrow and the back key all return to LoginActivity.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.HttpUrlUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.RegExpValidatorUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**
 * 忘记密码：已注册的手机号 + 短信验证码 + 新密码，重置后回到登录页。
 * LoginActivity 传的 extra "type" 总是 "1"（个人账号，手机号登录），故只处理个人账号。
 */
public class ForgetActivity extends PhoneCodeActivity implements View.OnClickListener {

	private EditText forget_edt_phone, forget_edt_code, forget_edt_newpassword1, forget_edt_newpassword2;
	private TextView forget_tv_getcode, forget_tv_submit, register_biaoti;
	private ImageView regiser_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		forget_edt_phone = $(R.id.forget_edt_phone);
		forget_edt_code = $(R.id.forget_edt_code);
		forget_edt_newpassword1 = $(R.id.forget_edt_newpassword1);
		forget_edt_newpassword2 = $(R.id.forget_edt_newpassword2);
		forget_tv_getcode = $(R.id.forget_tv_getcode);
		forget_tv_submit = $(R.id.forget_tv_submit);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		register_biaoti.setText("忘记密码");
		// The inherited getCodeView field is given the code button here, before any listener below
		// can fire.
		getCodeView = forget_tv_getcode;
		forget_tv_getcode.setOnClickListener(this);
		forget_tv_submit.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_tv_getcode:
			String number = forget_edt_phone.getText().toString().trim();
			if (NetWorkUtils.isMobileNO(number)) {
				ifRegistered(number);
			} else {
				ToastUtils.show(this, "请输入正确的手机号");
			}
			break;
		case R.id.forget_tv_submit:
			String password = forget_edt_newpassword1.getText().toString();
			// Checks run in this order and stop at the first failure: a code was requested (the
			// inherited phone is set), a code was typed, IsPassword accepts the first password,
			// and the second password equals the first. The password is not trimmed, unlike the
			// phone number.
			if (phone == null) {
				ToastUtils.show(this, "请先获取验证码");
			} else if (TextUtils.isEmpty(forget_edt_code.getText().toString())) {
				ToastUtils.show(this, "请输入验证码");
			} else if (!RegExpValidatorUtils.IsPassword(password)) {
				ToastUtils.show(this, "密码为6-16位字母或数字");
			} else if (!StringUtils.isEquals(password, forget_edt_newpassword2.getText().toString())) {
				ToastUtils.show(this, "两次输入的密码不一致");
			} else {
				// The typed code is handed on only after every local check passes; the reset
				// request comes from onCodeChecked.
				checkCode(forget_edt_code.getText().toString());
			}
			break;
		case R.id.regiser_back:
			backToLogin();
			break;
		default:
			break;
		}
	}

	/** 手机号未注册则提示，否则发送验证码 */
	public void ifRegistered(final String number) {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("phone", number);
		IRequest.post(this, HttpUrlUtils.IFREGPERSON, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// Only isSuccess true leads to sendCode. Anything else, including a reply that
				// falls back to the default false, shows the not-registered toast.
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					sendCode(number);
				} else {
					ToastUtils.show(ForgetActivity.this, "该手机号没有注册");
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(ForgetActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
	protected void onCodeChecked() {
		resetPassword();
	}

	public void resetPassword() {
		RequestParams params = new RequestParams();
		params.put("accountType", "person");
		// Sends the inherited phone, not the current text of the phone box.
		params.put("phone", phone);
		params.put("newpassword", forget_edt_newpassword1.getText().toString());
		IRequest.post(this, HttpUrlUtils.FORGETPSWORD, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					ToastUtils.show(ForgetActivity.this, "密码已重置，请登录");
					backToLogin();
				} else {
					// Shows the server's msg when present, otherwise the fixed failure text.
					ToastUtils.show(ForgetActivity.this, JSONUtils.getString(json, "msg", "密码重置失败"));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(ForgetActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/** LoginActivity 打开本页时已关闭自己，返回时重新打开 */
	public void backToLogin() {
		openActivity(LoginActivity.class);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToLogin();
			// Consuming the key stops the default back handling from also closing the screen,
			// since backToLogin already finishes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

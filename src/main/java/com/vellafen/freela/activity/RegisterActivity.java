/*
 * Registers a personal account from a phone number, an SMS code and a password. Getting a code
 * first asks the server whether the number is taken, and calls the inherited sendCode only for a
 * free number. Submit checks locally that a code was sent, that a code was entered and that the
 * password matches the pattern. Then checkCode verifies the code and onCodeChecked calls register.
 * On success the screen only closes with a toast asking the user to log in.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**
 * 个人账号注册：手机号 + 短信验证码 + 密码。
 * 获取验证码前先确认手机号未注册；提交时先校验验证码，再注册，成功后回到登录页。
 */
public class RegisterActivity extends PhoneCodeActivity implements View.OnClickListener {

	private EditText register_edt_phone, register_edt_code, register_edt_password;
	private TextView register_tv_getcode, register_tv_submit, register_tv_agreement, register_biaoti;
	private ImageView regiser_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_person);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	public void initView() {
		register_edt_phone = $(R.id.register_edt_phone);
		register_edt_code = $(R.id.register_edt_code);
		register_edt_password = $(R.id.register_edt_password);
		register_tv_getcode = $(R.id.register_tv_getcode);
		register_tv_submit = $(R.id.register_tv_submit);
		register_tv_agreement = $(R.id.register_tv_agreement);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		register_biaoti.setText("注册");
		// Hands the button to the base class, whose countdown updates it after a send.
		getCodeView = register_tv_getcode;
		register_tv_getcode.setOnClickListener(this);
		register_tv_submit.setOnClickListener(this);
		register_tv_agreement.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv_getcode:
			String number = register_edt_phone.getText().toString().trim();
			if (NetWorkUtils.isMobileNO(number)) {
				ifRegistered(number);
			} else {
				ToastUtils.show(this, "请输入正确的手机号");
			}
			break;
		case R.id.register_tv_submit:
			if (phone == null) {
				ToastUtils.show(this, "请先获取验证码");
			} else if (TextUtils.isEmpty(register_edt_code.getText().toString())) {
				ToastUtils.show(this, "请输入验证码");
			} else if (!RegExpValidatorUtils.IsPassword(register_edt_password.getText().toString())) {
				ToastUtils.show(this, "密码为6-16位字母或数字");
			} else {
				checkCode(register_edt_code.getText().toString());
			}
			break;
		case R.id.register_tv_agreement:
			openActivity(UserAgreemenAcitity.class);
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 手机号已注册则提示，否则发送验证码 */
	public void ifRegistered(final String number) {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("phone", number);
		IRequest.post(this, HttpUrlUtils.GETONLYNICKNAME, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// A missing count defaults to 1 and counts as taken, so the code is sent only when
				// the server reports 0 matches.
				if (JSONUtils.getInt(json, "count", 1) > 0) {
					ToastUtils.show(RegisterActivity.this, "该手机号已注册");
				} else {
					sendCode(number);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(RegisterActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
	protected void onCodeChecked() {
		register();
	}

	/**
	 * Sends the number the verified code went to, not the current input text, together with the
	 * password.
	 */
	public void register() {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("accountType", "person");
		params.put("phone", phone);
		// The password is read again here, untrimmed, so it is the text present when the code
		// check replies that gets sent.
		params.put("password", register_edt_password.getText().toString());
		IRequest.post(this, HttpUrlUtils.REGISTERED, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					ToastUtils.show(RegisterActivity.this, "注册成功，请登录");
					// Only finishes, returning to whichever screen started registration.
					finish();
				} else {
					// Shows the server's msg, or 注册失败 when the reply has none.
					ToastUtils.show(RegisterActivity.this, JSONUtils.getString(json, "msg", "注册失败"));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(RegisterActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
}

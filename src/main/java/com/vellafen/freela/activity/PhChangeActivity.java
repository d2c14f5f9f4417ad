/*
 * Changes the logged-in user's phone number in three server steps: an existence check on the new
 * number, the SMS code send and check inherited from PhoneCodeActivity, and a profile update.
 * onClick starts the chain with ifRegistered, which calls sendCode only for an unused number.
 * sendCode fills phone, and the next button requires phone before checkCode runs. When the code
 * passes, onCodeChecked posts the update and returnPhone hands the number back. PhChangeActivity1
 * reuses this screen and its fields, which is why they are protected.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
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
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号：新手机号（未注册）+ 短信验证码，校验通过后写入个人资料，
 * 以 extra "KEY_PERSON_PHONE" 返回新手机号。
 */
public class PhChangeActivity extends PhoneCodeActivity implements View.OnClickListener {

	protected EditText phchange_edt_phone, phchange_edt_code;
	protected TextView phchange_tv_getcode, phchange_tv_next, register_biaoti;
	protected ImageView regiser_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phchange);
		SysApplication.getInstance().addActivity(this);
		phchange_edt_phone = $(R.id.phchange_edt_phone);
		phchange_edt_code = $(R.id.phchange_edt_code);
		phchange_tv_getcode = $(R.id.phchange_tv_getcode);
		phchange_tv_next = $(R.id.phchange_tv_next);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		register_biaoti.setText("更换手机号");
		// getCodeView must be set before any code is sent, because the base class's countdown
		// writes to it.
		getCodeView = phchange_tv_getcode;
		phchange_tv_getcode.setOnClickListener(this);
		phchange_tv_next.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phchange_tv_getcode:
			String number = phchange_edt_phone.getText().toString().trim();
			// The number is validated locally first, so only a well-formed number costs a server
			// request.
			if (NetWorkUtils.isMobileNO(number)) {
				ifRegistered(number);
			} else {
				ToastUtils.show(this, "请输入正确的手机号");
			}
			break;
		case R.id.phchange_tv_next:
			// phone stays null until a send succeeds, which blocks checking a code that was never
			// requested.
			if (phone == null) {
				ToastUtils.show(this, "请先获取验证码");
			} else if (TextUtils.isEmpty(phchange_edt_code.getText().toString())) {
				ToastUtils.show(this, "请输入验证码");
			} else {
				checkCode(phchange_edt_code.getText().toString());
			}
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 手机号已被注册则提示，否则发送验证码 */
	public void ifRegistered(final String number) {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("phone", number);
		IRequest.post(this, HttpUrlUtils.IFREGPERSON, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// Here isSuccess true is read as "the number already belongs to an account"; false
				// or a missing key lets the code be sent.
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					ToastUtils.show(PhChangeActivity.this, "该手机号已注册");
				} else {
					sendCode(number);
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PhChangeActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/** 验证码通过后：把新手机号写入当前登录者的资料 */
	@Override
	protected void onCodeChecked() {
		JSONObject object = new JSONObject();
		try {
			// token and userId come from the activity cache; userId is parsed as an int, so it
			// must be stored as digits.
			object.accumulate("token", activityACache.getAsString("sessionid"));
			object.accumulate("userId", Integer.parseInt(activityACache.getAsString("userId")));
			// Uses phone, the number the verified code was sent to, not the current text of the
			// input.
			object.accumulate("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole profile change goes to the server as one JSON string in the "peruser"
		// parameter.
		params.put("peruser", object.toString());
		IRequest.post(this, HttpUrlUtils.UPDATEPER, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					returnPhone();
				} else {
					// Shows the server's msg, or 修改失败 when the reply has none.
					ToastUtils.show(PhChangeActivity.this, JSONUtils.getString(json, "msg", "修改失败"));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PhChangeActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	/** 以 RESULT_OK 返回新手机号 */
	protected void returnPhone() {
		// Also used by PhChangeActivity1 after its own final step.
		Intent data = new Intent();
		data.putExtra("KEY_PERSON_PHONE", phone);
		setResult(RESULT_OK, data);
		finish();
	}
}

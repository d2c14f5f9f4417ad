/*
 * Sets a new password for the phone number passed in the "phone" extra. On submit, changePerInfo
 * first posts a profile update carrying the cached token, the userId and the phone. Only when that
 * reports isSuccess does forgetPsword post the new password for a person account. A successful
 * second call returns RESULT_OK with ifsetsuccess set to true. The loading dialog is created in
 * changePerInfo and dismissed on either call's success path or on a failure of the first.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPswActivity extends BaseActivity implements View.OnClickListener {

	private EditText setpwd_edt_newpassword1 = null;

	private EditText setpwd_edt_newpassword2 = null;

	private TextView setpwd_tv_tijiao = null;

	private TextView register_biaoti = null;

	private ImageView regiser_back = null;

	/**
	 * Stays null when the extra is missing or blank, and is sent as it stands.
	 */
	private String phone = null;
	
	private CustomProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_psw);
		initView();
		initData();
	}

	public void initView() {
		setpwd_edt_newpassword1 = $(R.id.setpwd_edt_newpassword1);
		setpwd_edt_newpassword2 = $(R.id.setpwd_edt_newpassword2);
		setpwd_tv_tijiao = $(R.id.setpwd_tv_tijiao);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
		setpwd_tv_tijiao.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}

	public void initData() {
		register_biaoti.setText("设置密码");
		if (getIntent()!=null && !StringUtils.isBlank(getIntent().getStringExtra("phone"))) {
			phone = getIntent().getStringExtra("phone");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpwd_tv_tijiao:
			// A blank first field is rejected before equality is checked. A filled first field
			// with a different or empty second field gets the mismatch toast.
			if(!StringUtils.isBlank(setpwd_edt_newpassword1.getText().toString())){
				if(StringUtils.isEquals(setpwd_edt_newpassword1.getText().toString(), setpwd_edt_newpassword2.getText().toString())){
					changePerInfo();
				}else {
					ToastUtils.show(SetPswActivity.this, R.string.setpsw_tishi2);
				}
			}else {
				ToastUtils.show(SetPswActivity.this, R.string.setpsw_tishi1);
			}
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}

	public void forgetPsword() {
		RequestParams perpparams = new RequestParams();
		perpparams.put("accountType", "person");
		perpparams.put("phone", phone);
		perpparams.put("newpassword", setpwd_edt_newpassword1.getText().toString());
		String url = "https://www.appserver.example/users!updatePassword.action?";
		IRequest.post(SetPswActivity.this, url, perpparams, null,new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.d("忘记密码接口" + json);
				boolean isSuccess = JSONUtils.getBoolean(json, "isSuccess", false);
				// The result is set before finish so the caller receives ifsetsuccess.
				if (isSuccess) {
					Intent intent = new Intent();
					intent.putExtra("ifsetsuccess", true);
					SetPswActivity.this.setResult(RESULT_OK, intent);
					SetPswActivity.this.finish();
					loadingDialog.dismiss();
					loadingDialog.cancel();
				} else {
					// On failure the server's "msg" text is shown, and the screen stays open.
					ToastUtils.show(SetPswActivity.this,JSONUtils.getString(json, "msg",null));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(SetPswActivity.this,R.string.network_fuwuqiyichang);
			}
		});
	}
	
	// Updates the profile first, then sets the new password on success
	public void changePerInfo() {
		loadingDialog = CustomProgressDialog.createDialog(SetPswActivity.this,R.drawable.loading1);
		// userId must be cached as a decimal string because it is sent as an int.
		String userId = activityACache.getAsString("userId");		
		String sessionId = activityACache.getAsString("sessionid"); 
		RequestParams params = new RequestParams();
		String url = "http://www.appserver.example/users!updatePer.action?";
		JSONObject object = new JSONObject();
		try {
			// Each key is new to this object, so accumulate stores a single value. The peruser
			// parameter then carries text like {"token":"t","userId":12,"phone":"p"}.
			object.accumulate("token", sessionId);
			object.accumulate("userId", Integer.parseInt(userId));
			object.accumulate("phone",phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonresult = object.toString();
		params.put("peruser", jsonresult);
		IRequest.post(SetPswActivity.this, url, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				android.util.Log.i("修改个人信息资料", "修改成功" + json);
				boolean isSuccess = JSONUtils.getBoolean(json, "isSuccess", false);
				if (isSuccess) {
					// Setting the password is chained after the profile update, and the dialog
					// stays up until that second call succeeds.
					forgetPsword();
				} else {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				loadingDialog.dismiss();
				android.util.Log.i("修改个人信息资料", "修改失败");
			}
		});
	}
}

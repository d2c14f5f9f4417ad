/*
 * Lets a signed-in user change their password on this screen. onCreate binds the views, draws a
 * random value with RandomUtils.getRandomNumbers(5), reads the cached account type and then wires
 * the next and back views to onClick. Tapping next validates the three fields locally before
 * changePsword posts the old and new password with a session token picked by account type. On
 * success it opens SettingActivity and closes; on a failure reply it shows the server's msg text.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.RegExpValidatorUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.ContainsEmojiEditText;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

public class ChangePswordActivity extends BaseActivity implements View.OnClickListener{
	private ContainsEmojiEditText et_changeps_newpassword_twice,et_newPassword,et_oldPassword;
	private ImageView regiser_back;
	private TextView register_biaoti,changePsword_text_next;
	private String randnumber,jsonData,accountType,newPassword,newPassword_twice,token;
	private ACache myCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psword);
		SysApplication.getInstance().addActivity(this);
		initial();
		setClick();
	}
	public void initial(){
		et_changeps_newpassword_twice =(ContainsEmojiEditText) $(R.id.changeps_newpassword_twice);
		et_newPassword =(ContainsEmojiEditText) $(R.id.changeps_newpassword);
		et_oldPassword =(ContainsEmojiEditText) $(R.id.changeps_oldpassword);
		regiser_back =(ImageView) $(R.id.regiser_back);
		register_biaoti =(TextView) $(R.id.register_biaoti);
		changePsword_text_next = (TextView) $(R.id.changePsword_text_next);
		// The value is drawn once per screen and sent as "d" with every submit, so repeated
		// submits from the same screen reuse it.
		randnumber = RandomUtils.getRandomNumbers(5);
		register_biaoti.setText(R.string.changepassword_biaoti);
		myCache = ACache.get(this);
		// accountType selects both the cached session key and the parameter set in changePsword;
		// any value other than "person", including null, is handled as a company account.
		accountType = myCache.getAsString("accouttypes");
	}
	public void setClick(){
		changePsword_text_next.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePsword_text_next:
			newPassword =et_newPassword.getText().toString();
			newPassword_twice =et_changeps_newpassword_twice.getText().toString();
			// Checks run in order (empty fields, then the IsPassword pattern on the new password,
			// then the two new entries matching), and only the first failing check shows its
			// toast. For example, new "abc123" and twice "abc124" give tishi1 if "abc123" passes
			// IsPassword.
			if (TextUtils.isEmpty(et_oldPassword.getText().toString()) ||
					TextUtils.isEmpty(et_newPassword.getText().toString())
					||TextUtils.isEmpty(et_changeps_newpassword_twice.getText().toString())) {
				Toast.makeText(this, R.string.changepassword_tishi3, Toast.LENGTH_SHORT).show();
			}else {
				if (RegExpValidatorUtils.IsPassword(et_newPassword.getText().toString())) {
					if (newPassword.equals(newPassword_twice)) {
						changePsword();
					}else {
						Toast.makeText(this, R.string.changepassword_tishi1, Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, R.string.changepassword_tishi2, Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}
	}
	public void changePsword(){
		// The token is read from the cache at submit time, so a session saved after the screen
		// opened is still used.
		if ("person".equals(accountType)) {
			token = myCache.getAsString("sessionid");
		}else {
			token =myCache.getAsString("copSessionid");
		}
		String oldPassword =et_oldPassword.getText().toString();
		String newPassword =et_newPassword.getText().toString();		
		// The two parameter sets differ only in accountType; the branch below picks one to match
		// the token read above.
		RequestParams compparams= new RequestParams();
		 compparams.put("d", randnumber);
		 compparams.put("accountType", "comp");
		 compparams.put("token", token);
		 compparams.put("oldpassword", oldPassword);
		 compparams.put("newpassword", newPassword);
		 
		 RequestParams perpparams= new RequestParams();
		 perpparams.put("d", randnumber);
		 perpparams.put("accountType", "person");
		 perpparams.put("token", token);
		 perpparams.put("oldpassword", oldPassword);
		 perpparams.put("newpassword", newPassword);
		 
		 RequestParams params= new RequestParams();
		final String Url= "https://www.jobsite.example/users!rePassword.action?";
		if ("person".equals(accountType)) {
			params =perpparams;
			Log.i(Url, "msg");
		}else {
			 params =compparams;
			 Log.d("ss",Url);
		}
		// The post is asynchronous, so the callbacks run later and reach the screen through
		// ChangePswordActivity.this.
		IRequest.post(this, Url, params,
				null, new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						jsonData =json;
						Log.d("kk", json);
						// A missing or unreadable isSuccess defaults to false, so such replies
						// land in the branch that shows the server's msg.
						Boolean isSuccess =JSONUtils.getBoolean(jsonData, "isSuccess",false);
						 if (isSuccess) {
							 ToastUtils.show(ChangePswordActivity.this, R.string.changepassword_tishi4);
					    	 openActivity(SettingActivity.class);
					    	 finish();
						}else if (isSuccess.equals(false)) {
							ToastUtils.show(ChangePswordActivity.this, JSONUtils.getString(jsonData, "msg", null));
						}else if(isSuccess.equals("msg")){
							Toast.makeText(ChangePswordActivity.this, R.string.changepassword_tishi5, Toast.LENGTH_SHORT).show();
						}
						
					}

					@Override
					public void requestError(VolleyError e) {
						// Every Volley error shows the same message; the fields keep their text,
						// so the user can tap next again.
						ToastUtils.show(ChangePswordActivity.this, R.string.network_fuwuqiyichang);
					}

				});
	}
}

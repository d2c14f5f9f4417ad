/*
 * Lets the user replace the account email through three server calls chained by callbacks. The
 * first asks how many accounts already use the typed address and continues only when that count is
 * below one. The second has a code sent to that address and starts a 90-second countdown that
 * locks the send button. The third checks the entered code and, if it passes, changePerInfo posts
 * the new email with the cached user id and session token. The email captured in ifCanRegistered
 * is reused by the later calls, so checking a code depends on an earlier send.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.KjCountDownTimer;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailChangeActivity extends BaseActivity implements View.OnClickListener {
	private TextView emailchange_get_votify, emailchange_get_next;
	private EditText emailchange_number, emailchange_votify;
	private ImageView regiser_back;
	private String randnumber;
	private KjCountDownTimer kJCountDownTimer;
	/**
	 * Message codes read by mHandler: the first redraws the button with the seconds left, and the
	 * second restores it for a new request.
	 */
	private static final int UI_KAI_JIANG_DAO_JI_SHI_MSG = 1;
	private static final int UI_KAI_JIANG_ZHONG_MSG = 2;
	/**
	 * With a 90000 ms total and a 1000 ms step, the timer ticks roughly once per second for about
	 * 90 seconds.
	 */
	private long mSetTotalTime = 90000;
	private long mSetDownValue = 1000;
	private String showTimer;
	private TextView register_biaoti;
	private String email;
	private ACache myACache;
	private String account;
	private String checkCode;
	private String jsonData;
	private boolean isSuccess;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_change);
		SysApplication.getInstance().addActivity(this);
		initial();
		setClick();
	}
	public void initial() {
		emailchange_number = (EditText) $(R.id.emailchange_editnumber);
		emailchange_votify = (EditText) $(R.id.yanzhengma);
		emailchange_get_votify = (TextView) $(R.id.emailchange_text_get);
		emailchange_get_next = (TextView) $(R.id.emailchange_text_next);
		regiser_back = (ImageView) $(R.id.regiser_back);
		register_biaoti = (TextView) $(R.id.register_biaoti);
		register_biaoti.setText(R.string.emailchange_biaoti);
		// Generated once per screen instance and sent as "d" in all three requests, so the check,
		// the send and the validation carry the same value.
		randnumber = RandomUtils.getRandomNumbers(5);
		myACache = ACache.get(this);
	}
	public void setClick() {
		emailchange_get_votify.setOnClickListener(this);
		emailchange_get_next.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}
	
	/**
	 * Integer division drops the fraction, so 89500 ms gives "89" and 999 ms gives "0".
	 */
	public static String changeTimerFormat(long paramLong)
	   {
	     return String.valueOf(paramLong / 1000L);
	   }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emailchange_text_next:
			if (!TextUtils.isEmpty(emailchange_votify.getText().toString())) {
				checkCode();
			} else {
				Toast.makeText(EmailChangeActivity.this,
						R.string.emailchange_tishi2, Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.emailchange_text_get:
			// Format is checked locally first, so no request is made for a blank or malformed
			// address.
			if (!TextUtils.isEmpty(emailchange_number.getText().toString())&&NetWorkUtils.isEmail(emailchange_number.getText().toString())) {
				ifCanRegistered();
			} else {
				Toast.makeText(EmailChangeActivity.this,
						R.string.emailchange_tishi1, Toast.LENGTH_SHORT)
						.show();

			}
			break;
		case R.id.regiser_back:
			openActivity(CompanyDataActivity.class);
			finish();

			break;
		}
	}
	
	public void ifCanRegistered() {
		// Captured here and not re-read later, so the code is validated and saved against the
		// address it was sent to, even if the field is edited afterwards.
		email = emailchange_number.getText().toString();
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("email", email);
		String url = "https://www.service.example/users!selectRegBusinessCount.action?";

		IRequest.post(EmailChangeActivity.this, url, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.d("邮箱验证" + json);
						String count = JSONUtils.getString(json, "count", "");

						Log.d("邮箱注册的个数" + json);						
						// The count is parsed as a double, so "0" and "0.0" both pass; a missing
						// count gives the default empty string and lands in the taken-address
						// toast.
						if (!TextUtils.isEmpty(count) && Double.parseDouble(count) < 1) {
							getMailVotify();
						} else {
							ToastUtils.show(EmailChangeActivity.this,
									R.string.emailchange_tishi3);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(EmailChangeActivity.this,
								R.string.emailchange_tishi6, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 获取用户邮箱验证码接口
	public void getMailVotify() {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("email", email);
		String maiVotifyUrl = "https://www.service.example/users!sendValidateCode.action?";

		IRequest.post(EmailChangeActivity.this, maiVotifyUrl, params, null,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.d("获取邮箱验证码接口" + json);
						boolean isSuccess = JSONUtils.getBoolean(json,
								"isSuccess", false);
						if (isSuccess) {
							// Disabled at once, before the first tick arrives, so a second tap
							// cannot start another send and timer.
							emailchange_get_votify.setEnabled(false);
							kJCountDownTimer = new KjCountDownTimer(
									mSetTotalTime, mSetDownValue, mHandler);

							kJCountDownTimer.start();
							ToastUtils.show(EmailChangeActivity.this,
									R.string.emailchange_tishi4);
						} else
							ToastUtils.show(EmailChangeActivity.this,
									JSONUtils.getString(json, "msg", null));
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(EmailChangeActivity.this,
								R.string.emailchange_tishi6, Toast.LENGTH_LONG).show();
					}
				});
	}
	// 校验验证码
	public void checkCode() {
		String checkCode = emailchange_votify.getText().toString();
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		// The server receives the email under the name "account" for this check.
		params.put("account", email);
		params.put("checkCode", checkCode);
		String CheckCodeUrl = "https://www.service.example/users!validateCode.action?";

		IRequest.post(EmailChangeActivity.this, CheckCodeUrl, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {

						Log.d("邮箱验证接口" + json);
						// The default "nice" makes a missing key count as failure; only the exact
						// string "true" moves on to saving.
						String success = JSONUtils.getString(json, "isSuccess",
								"nice");

						if (success.equals("true")) {

							changePerInfo();

						} else {
							ToastUtils.show(EmailChangeActivity.this,
									R.string.emailchange_tishi5);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(EmailChangeActivity.this,
								R.string.emailchange_tishi6, Toast.LENGTH_LONG).show();
					}
				});
	}

	public void changePerInfo() {
		// Both values must already be cached under these keys by an earlier screen; the user id is
		// parsed as an int below.
		String userId = myACache.getAsString("compuserid");
		String sessionId = myACache.getAsString("copSessionid");
		RequestParams params = new RequestParams();
		String url = "https://www.service.example/users!updateComp.action?";

		// On a fresh object, accumulate acts like put; if it throws, the object is sent with
		// whatever keys were added before the failure.
		JSONObject object = new JSONObject();
		try {
			object.accumulate("token", sessionId);
			object.accumulate("userId", Integer.parseInt(userId));
			object.accumulate("email", email);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String jsonresult = object.toString();
		params.put("compuser", jsonresult);
		IRequest.post(EmailChangeActivity.this, url, params,
				new RequestListener() {

					@Override
					public void requestSuccess(final String json) {
						android.util.Log.i("修改商家信息资料", "修改成功" + json);
						// The default "true" makes a missing key count as success; only an
						// explicit "false" keeps the user here and shows the server message.
						if (JSONUtils.getString(json, "isSuccess", "true").equals("false")) {
							ToastUtils.show(EmailChangeActivity.this,
									JSONUtils.getString(json, "msg", null));
							return;
						}
						openActivity(CompanyDataActivity.class);
						EmailChangeActivity.this.finish();

					}

					@Override
					public void requestError(VolleyError e) {
						// A network failure is only logged, so the user stays on this screen with
						// no message.
						android.util.Log.i("修改商家信息资料", "修改失败");
					}
				});

	}
	/**
	 * Receives the countdown messages on the main thread, so the button can be changed directly
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_KAI_JIANG_DAO_JI_SHI_MSG:
				emailchange_get_votify.setEnabled(false);
				// msg.obj holds the remaining milliseconds; its string form is parsed and turned
				// into whole seconds.
				showTimer = changeTimerFormat(Long
						.parseLong(msg.obj.toString()));

				emailchange_get_votify
						.setBackgroundResource(R.drawable.button_hui_shape);
				emailchange_get_votify.setText(showTimer + "秒后重试");
				break;
			case UI_KAI_JIANG_ZHONG_MSG:
				// Re-enables both the button and the email field so a new address can be entered
				// and a new code requested.
				emailchange_get_votify.setEnabled(true);
				emailchange_number.setEnabled(true);
				emailchange_get_votify
						.setBackgroundResource(R.drawable.button_red_shape);
				emailchange_get_votify.setText("重新获取");
				break;
			}
		}

	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same handling as the back icon, and the event is still passed on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(CompanyDataActivity.class);
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
}

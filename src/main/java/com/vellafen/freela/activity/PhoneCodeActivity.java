/*
 * Runs the shared SMS code step for its subclasses. sendCode asks the server to text a code; on
 * success it remembers the number and locks the button for a 60-second countdown. checkCode
 * verifies the typed code for that number and then calls the subclass's onCodeChecked. The
 * countdown reports through mHandler, which updates getCodeView, so subclasses must set
 * getCodeView before sending. Every request carries randnumber as "d".
 */
package com.vellafen.freela.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.util.HttpUrlUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.KjCountDownTimer;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**
 * 注册、忘记密码、更换手机号共用的短信验证码步骤：发送（按钮上 60 秒倒计时）与校验，校验通过后走 onCodeChecked。
 */
public abstract class PhoneCodeActivity extends BaseActivity {

	/** 发送验证码的手机号，校验和之后的步骤都用它 */
	protected String phone;
	/**
	 * Five random digits chosen once per activity instance and sent as "d" with every request of
	 * the screen, including the subclasses' own requests.
	 */
	protected String randnumber = RandomUtils.getRandomNumbers(5);
	/** 获取验证码的按钮 */
	protected TextView getCodeView;
	private KjCountDownTimer kJCountDownTimer;

	/** 验证码校验通过后的下一步 */
	protected abstract void onCodeChecked();

	public void sendCode(final String number) {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("phone", number);
		IRequest.post(this, HttpUrlUtils.GETPERVOTIFY, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					// phone is set only after a successful send, so checkCode always names a
					// number that was sent a code.
					phone = number;
					getCodeView.setEnabled(false);
					// 60000 ms in total, in 1000 ms steps; the handler gets message 1 on each tick
					// and message 2 at the end.
					kJCountDownTimer = new KjCountDownTimer(60000, 1000, mHandler);
					kJCountDownTimer.start();
					ToastUtils.show(PhoneCodeActivity.this, "验证码已发送");
				} else {
					ToastUtils.show(PhoneCodeActivity.this, JSONUtils.getString(json, "msg", "验证码发送失败"));
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PhoneCodeActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	public void checkCode(String code) {
		RequestParams params = new RequestParams();
		params.put("d", randnumber);
		params.put("account", phone);
		params.put("checkCode", code.trim());
		IRequest.post(this, HttpUrlUtils.CHECKMAILVOTIFY, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				if (JSONUtils.getBoolean(json, "isSuccess", false)) {
					onCodeChecked();
				} else {
					ToastUtils.show(PhoneCodeActivity.this, "验证码错误");
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PhoneCodeActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown so it stops posting to the handler after the screen closes.
		if (kJCountDownTimer != null) {
			kJCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/** 1：倒计时（obj 为剩余毫秒），2：倒计时结束 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getCodeView.setBackgroundResource(R.drawable.button_hui_shape);
				// Integer division of the remaining milliseconds; for example, 45999 / 1000 gives
				// 45, shown as 45秒后重试.
				getCodeView.setText((Long) msg.obj / 1000 + "秒后重试");
				break;
			case 2:
				getCodeView.setEnabled(true);
				getCodeView.setBackgroundResource(R.drawable.button_red_shape);
				getCodeView.setText("重新获取");
				break;
			}
		}
	};
}

/*
 * Collects free-text feedback and posts it with the user id and account type, both read from
 * ACache once in onCreate. On success a toast is shown and the screen closes; a rejected reply or
 * a network error shows the failure toast and keeps the text so it can be sent again.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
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
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.ContainsEmojiEditText;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private TextView insert_text_feed, register_biaoti;
	private ImageView regiser_back;
	private ACache myACache;
	private ContainsEmojiEditText oneword_edt_setdescrip;
	private String userId = "";
	private String accountType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		SysApplication.getInstance().addActivity(this);
		oneword_edt_setdescrip = (ContainsEmojiEditText) $(R.id.oneword_edt_setdescrip);
		register_biaoti = (TextView) $(R.id.register_biaoti);
		regiser_back = (ImageView) $(R.id.regiser_back);
		regiser_back.setOnClickListener(this);
		register_biaoti.setText("意见反馈");
		insert_text_feed = (TextView) $(R.id.insert_text_feed);
		insert_text_feed.setOnClickListener(this);
		myACache = ACache.get(this);
		userId = myACache.getAsString("userId");
		Log.i("userid", userId);
		accountType = myACache.getAsString("accouttypes");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regiser_back:
			finish();
			break;
		case R.id.insert_text_feed:
			String infoRemark = oneword_edt_setdescrip.getText().toString();
			// Empty input is ignored silently, with no request and no toast.
			if (!StringUtils.isEmpty(infoRemark)) {
				insertFeed(infoRemark);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 提交意见评论
	 * 
	 * @param infoRemark
	 */
	public void insertFeed(String infoRemark) {
		String feedback = "https://www.service.example/app/infos!insertInfo.action?";
		RequestParams params = new RequestParams();
		// The feedback is tagged with the cached user id as its creator and the cached account
		// type as its type.
		params.put("info.creator", userId);
		params.put("info.type", accountType);
		params.put("info.infoRemark", infoRemark);
		IRequest.post(FeedBackActivity.this, feedback, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("提交信息", json);
						// A missing "success" key falls back to false, so only an explicit true
						// reply closes the screen.
						boolean success = JSONUtils.getBoolean(json, "success",
								false);
						if (success) {							
							Toast.makeText(FeedBackActivity.this,
									R.string.feedback_tishi1, Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(FeedBackActivity.this,
									R.string.feedback_tishi2, Toast.LENGTH_SHORT)
									.show();
							
						}
					}
					@Override
					public void requestError(VolleyError e) {
						// A network error shows the same toast as a rejected reply, so the user
						// sees one message for both cases.
						Toast.makeText(FeedBackActivity.this,
								R.string.feedback_tishi2, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}

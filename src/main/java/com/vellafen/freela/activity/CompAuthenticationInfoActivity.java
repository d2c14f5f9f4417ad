/*
 * Fetches the company's certification review record from the server and shows its state through a
 * title, a time line and two status images. A rejected review lets the user tap through to the
 * rejection screen. onCreate runs initView, then initData, which reads the company user from the
 * "comp" extra, then setClick, then setData, which starts the request. The response stores
 * compAuth, which onClick checks later.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.model.CompAuth;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

/**
 * 公司认证审核信息界面
 */
public class CompAuthenticationInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its value matches the literal key under which onClick passes the rejected record on.
	 */
	public static final String SER_KEY = "注册失败";
	private CustomProgressDialog loadingDialog;
	private ImageView renzheng_img_go, img_yesorno, img_back;
	private TextView tv_title1, tv_time, tv_state, title;
	private CompUser compUser;

	/**
	 * Stays null until a successful response with a record is parsed. It remains null when total
	 * is 0 or success is false, and then the status tap does nothing.
	 */
	private CompAuth compAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_authentication_info);
		SysApplication.getInstance().addActivity(this);
		initView();
		// initData must run after initView because it writes the title, and before setData because
		// the request reads compUser.
		initData();
		setClick();
		setData();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		title = (TextView) $(R.id.register_biaoti);
		img_back = (ImageView) $(R.id.regiser_back);
		tv_title1 = (TextView) $(R.id.tv_title1);
		tv_time = (TextView) $(R.id.tv_time);
		renzheng_img_go = (ImageView) $(R.id.renzheng_img_go);
		img_yesorno = (ImageView) $(R.id.img_yesorno);
		tv_state = (TextView) $(R.id.tv_state);
	}

	public void initData() {
		title.setText(R.string.companyauth_biaoti);
		compUser = (CompUser) getIntent().getSerializableExtra("comp");
	}

	public void setClick() {
		img_back.setOnClickListener(this);
		renzheng_img_go.setOnClickListener(this);
	}

	public void setData() {
		getShenHeXinxi();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键
		case R.id.regiser_back:
			finish();
			break;
		// Tapping the status image acts only when the loaded record has audit status 3, the
		// rejected case. It then opens the rejection screen with the record and closes this one.
		// Other statuses and a missing record just break.
		case R.id.renzheng_img_go:
			// 如果审核被拒绝，点击返回修改跳转到最后一步
			if (compAuth != null && compAuth.getAuditStatus() == 3) {
				Bundle data = new Bundle();
				data.putSerializable("注册失败", compAuth);
				openActivity(ApplicationRejectedActivity.class, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取审核信息
	 */
	public void getShenHeXinxi() {
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1);
		RequestParams params = new RequestParams();
		// The company user's id is posted as compAuth.userId; the response's total and success
		// fields choose what is shown.
		params.put("compAuth.userId", "" + compUser.getUserId());
		String url = "http://www.service.example/users!getWSHCompAuth.action?";
		IRequest.post(this, url, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
				Log.i("获得审核信息", result);
				// A total of 0, which is also the default when the field is missing, means there
				// is no record, so the waiting hints and the not-passed image are shown.
				int total = JSONUtils.getInt(result, "total", 0);
				if (total == 0) {
					tv_title1.setText(R.string.companyauth_tishi1);
					renzheng_img_go
							.setBackgroundResource(R.drawable.renzheng_naixindengdai);
					img_yesorno
							.setBackgroundResource(R.drawable.renzheng_butongguo);
					tv_time.setText(R.string.companyauth_tishi2);
				} else {
					// success defaults to false when the field is missing, which leads to the
					// no-data toast.
					boolean isShenHe = JSONUtils.getBoolean(result, "success",
							false);
					if (isShenHe) {
						compAuth = JSON.parseObject(JSONUtils.getJSONObject(
								result, "data", null).toString(),
								CompAuth.class);
						// Status 1 means submitted and waiting, shown with the creation time and a
						// submitted message. Status 2 switches to the passed images and shows the
						// approver time. Status 3 shows the return-to-edit image with the approver
						// time and a rejected message. Any other value leaves the views as laid
						// out.
						if (compAuth.getAuditStatus() == 1) {
							tv_title1.setText(R.string.companyauth_tishi5);
							renzheng_img_go
									.setBackgroundResource(R.drawable.renzheng_naixindengdai);
							img_yesorno
									.setBackgroundResource(R.drawable.renzheng_butongguo);
							tv_time.setText(compAuth.getCreateTime() + "成功提交审核");
							tv_state.setText(R.string.companyauth_tishi4);
						} else {
							if (compAuth.getAuditStatus() == 2) {
								tv_title1.setText(R.string.companyauth_tishi6);
								img_yesorno
										.setBackgroundResource(R.drawable.renzheng_tongguo);
								renzheng_img_go
										.setBackgroundResource(R.drawable.renzheng_kaiqimianfeizhilv);
								tv_time.setText(compAuth.getApproverTime()
										+ "审核通过");
							} else {
								if (compAuth.getAuditStatus() == 3) {
									tv_title1.setText(R.string.companyauth_tishi8);
									renzheng_img_go
											.setBackgroundResource(R.drawable.renzheng_fanhuixiugai);
									tv_time.setText(compAuth.getApproverTime()
											+ "审批拒绝");
								}
							}
						}
					} else {
						ToastUtils.show(CompAuthenticationInfoActivity.this,
								R.string.network_wushuju);
					}
				}
			}

			@Override
			public void requestError(VolleyError error) {
				// A transport failure only shows a server-error toast.
				ToastUtils.show(CompAuthenticationInfoActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

}

/*
 * Shows why a company account application was rejected and offers ways to go on. initData reads
 * the CompAuth passed under the intent key and shows its reason. Re-edit fetches the company
 * profile with the cached session token and opens RegisteredMerAccountActivity with it. Delete
 * posts a deleteAudit request and returns to AccountManageActivity only when the server reports
 * isSuccess. The back button and the hardware back key both go to AccountManageActivity and close
 * this screen.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.model.CompAuth;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

public class ApplicationRejectedActivity extends BaseActivity implements View.OnClickListener {
	private Button rejected_btn_reedit,rejected_btn_delete;
	private TextView rejected_tv_reason;
	private TextView register_biaoti;
	private ImageView regiser_back;
	private CustomProgressDialog loadingDialog;
	private CompAuth compAuth;
	
	private String sessionid;
	private String compuserid;
	private ACache myACache;
	
	
	//序列化标识
	public static String TIP = "标记";
	public static String EDIT = "修改信息跳到修改界面";
	
	/*
	 * 生命周期
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_rejected);
	
		//加入Activity管理容器
		SysApplication.getInstance().addActivity(this);
		
		// initView must come before initData, which writes into the views it binds.
		initView();
		initData();
		setClick();
	}
	
	
	public void initView() {
		rejected_btn_reedit = $(R.id.rejected_btn_reedit);
		rejected_btn_delete = $(R.id.rejected_btn_delete);
		rejected_tv_reason = $(R.id.rejected_tv_reason);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back= $(R.id.regiser_back);
	}
	
	public void initData() {
		// The starting intent must carry this extra, since getReason is called on it with no null
		// check.
		compAuth = (CompAuth) getIntent().getSerializableExtra("注册失败");
		rejected_tv_reason.setText(compAuth.getReason());
		register_biaoti.setText(R.string.rejected_biaoti);
		myACache = ACache.get(ApplicationRejectedActivity.this);
	}

	public void setClick() {
		rejected_btn_reedit.setOnClickListener(this);
		rejected_btn_delete.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rejected_btn_reedit://重新申请
				// A new dialog is built on each click and is dismissed by both request callbacks.
				loadingDialog = CustomProgressDialog.createDialog(ApplicationRejectedActivity.this, R.drawable.loading1);
				String sessionid = myACache.getAsString("sessionid");
				// Appending "" turns the numeric id into the string parameter; the delete request
				// identifies the company the same way.
				String userid = compAuth.getUserId() + "";
				String getCompUrl = "http://www.server.example/users!seeInfo.action?";
				RequestParams params = new RequestParams();
				params.put("userid", userid);
				params.put("token", sessionid);
				params.put("accountType", "comp");
				IRequest.post(ApplicationRejectedActivity.this, getCompUrl,params, null,new RequestListener() {
					@Override
					public void requestSuccess(String response) {
						loadingDialog.dismiss();
						Log.i("获取商家信息",response);
						// The whole response body is parsed as the CompUser, which is then passed
						// on under the TIP key.
						CompUser compUser = JSON.parseObject(response,CompUser.class);
						//重新申请需要跳到修改界面，所以需要携带Compuser，跳转监听需要s==1
						Bundle bundle = new Bundle();
						bundle.putSerializable(TIP, compUser);
						bundle.putString("s","1");
						openActivity(RegisteredMerAccountActivity.class,bundle);
						// Finishing after the launch means that going back from the edit screen
						// does not return here.
						finish();
					}
					@Override
					public void requestError(VolleyError error) {
						loadingDialog.dismiss();
						ToastUtils.show(ApplicationRejectedActivity.this, R.string.network_fuwuqiyichang);
					}
				});
				break;
			case R.id.rejected_btn_delete://删除申请
				deleteAudit();
				break;
			case R.id.regiser_back://返回
				openActivity(AccountManageActivity.class);
				finish();
				break;
		}
	}
	
	
	/*
	 * 按上返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event still goes on to super.onKeyDown after this screen has already called finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(AccountManageActivity.class);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/*
	 * 删除审核,即注册失败以后逻辑删除
	 */
	public void deleteAudit(){
		loadingDialog = CustomProgressDialog.createDialog(ApplicationRejectedActivity.this, R.drawable.loading1);
		sessionid = myACache.getAsString("sessionid");
		compuserid=compAuth.getUserId()+"";
		RequestParams params=new RequestParams();
		params.put("token", sessionid);
		params.put("compuserid", compuserid);
		String url="http://www.server.example/users!deleteAudit.action?";
		IRequest.post(ApplicationRejectedActivity.this, url, params, null,new RequestListener() {
			
			@Override
			public void requestSuccess(String response) {
				loadingDialog.dismiss();
				boolean isSuccess;
				// A missing isSuccess field counts as failure through the false default, which
				// keeps the user here with a tip.
				isSuccess = JSONUtils.getBoolean(response, "isSuccess", false);
				if (isSuccess) {
					openActivity(AccountManageActivity.class);
					finish();
				} else {
					Toast.makeText(ApplicationRejectedActivity.this, R.string.rejected_tishi1, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.show(ApplicationRejectedActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}
}

/*
 * Shows the current personal account and its linked merchant accounts, and switches the active
 * account between them. On load it shows the cached personal profile, then fetches a fresh
 * profile; that request's success starts the merchant-list request, and pull-to-refresh repeats
 * the same chain. Tapping the personal row, or a merchant row whose audit status is 2, posts a
 * switch request. On success the switch rewrites the cached session, account type and selected
 * position, sets a JPush alias, resets the Easemob chat login, and reports the alias to the server
 * before opening the matching data screen. The steps share the ACache instance and fields such as
 * loadingDialog, userLoginId and bean, so each callback relies on values set by the call that
 * started it.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.CompaccountAdapter;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ListViewUtil;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账号管理页面
 * */
public class AccountManageActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView regiser_back;
	private TextView register_biaoti;
	private LinearLayout accountmanage_layout_person;
	private ImageView accountmanage_img_confirm;
	private TextView accountmanage_tv_perphone;
	private TextView accountmanage_tv_pername;
	private ListView compList;
	/**
	 * Merchant accounts in server order; list item positions index into it, and each successful
	 * list fetch clears and refills it.
	 */
	private List<CompUser> MerList;
	/**
	 * Shared cache holding session tokens, the account type under "accouttypes", the selected
	 * merchant position and the cached profile JSON.
	 */
	private ACache myAcahe;
	/**
	 * Starts as the cached "perjson" profile and is replaced by each successful profile response.
	 */
	private PerUser perUser;
	private ImageView myinfo_img_head;
	public static final String SER_KEY = "注册失败";
	/**
	 * Email and password of the tapped merchant, sent by doLogin.
	 */
	private String ueserName;
	private String password;
	/**
	 * User id of the account being switched to; set in the switch callbacks and read later by
	 * IMLogin to build the chat user name.
	 */
	private String userLoginId;
	/**
	 * Personal phone and password copied from perUser in setPersonDate and sent by doLogin1.
	 */
	private String ueserName1;
	private String password1;
	/**
	 * Read in initData and again in IMExit, so IMLogin uses the type cached by the switch that has
	 * just succeeded.
	 */
	private String accountType;
	private CompaccountAdapter compaccountAdapter;
	/**
	 * Recreated by doLogin, doLogin1 and getPerAccount; every callback dismisses whichever dialog
	 * the field holds when it runs.
	 */
	private CustomProgressDialog loadingDialog;
	/**
	 * Merchant row tapped most recently; doLogin's success callback reads its user id when the
	 * response arrives.
	 */
	private CompUser bean;
	private PullToRefreshScrollView accountmanage_pulltorefresh;
	/**
	 * Tapped row index as text, cached as "positions" after a merchant switch succeeds and parsed
	 * back to mark that row.
	 */
	private String positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initial must run first because initData uses the views and the cache it binds; the
		// listeners are attached last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountmanage);
		initial();
		initData();
		setClick();
		setCompOnItemClick();

	}

	/** 初始化控件 */
	public void initial() {
		accountmanage_pulltorefresh = (PullToRefreshScrollView) $(R.id.accountmanage_pulltorefresh);
		accountmanage_layout_person = (LinearLayout) $(R.id.accountmanage_layout_person);
		accountmanage_img_confirm = (ImageView) $(R.id.accountmanage_img_confirm);
		accountmanage_tv_perphone = (TextView) $(R.id.accountmanage_tv_perphone);
		accountmanage_tv_pername = (TextView) $(R.id.accountmanage_tv_pername);
		compList = (ListView) $(R.id.accountmanage_lv_mymeraccount);
		register_biaoti = (TextView) $(R.id.register_biaoti);
		myinfo_img_head = (ImageView) $(R.id.myinfo_img_head);
		// The image loader is set up here, before setPersonDate displays the avatar.
		SysApplication.initImageLoader(this);
		regiser_back = (ImageView) $(R.id.regiser_back);
		myAcahe = ACache.get(this);
	}

	/** 设置点击事件 */
	public void setClick() {
		accountmanage_layout_person.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
		// A pull re-runs the profile request, whose success refetches the merchant list; the
		// indicator is closed in getCompAccount's callbacks.
		accountmanage_pulltorefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getPerAccount();
					}
				});
	}

	/** 初始化数据 */
	public void initData() {
		register_biaoti.setText(R.string.accountmanage_biaoti);
		MerList = new ArrayList<CompUser>();
		// Holds "comp" or "person" as written by doLogin or doLogin1; getCompAccount uses it to
		// decide which account to mark as active.
		accountType = myAcahe.getAsString("accouttypes");
		String perjson = myAcahe.getAsString("perjson");
		// setPersonDate reads perUser at once, so the cache must hold a parsable profile under
		// "perjson".
		perUser = JSON.parseObject(perjson, PerUser.class);
		setPersonDate();
		getPerAccount();
		compaccountAdapter = new CompaccountAdapter(this);
		compList.setAdapter(compaccountAdapter);
	}

	public void onClick(View v) {

		// The personal row starts a switch to the personal account. Back goes to the merchant
		// screen when a merchant session is cached and to the personal screen otherwise; an
		// exception is swallowed and leaves this screen open.
		switch (v.getId()) {
		case R.id.accountmanage_layout_person:// 个人账号
			doLogin1();
			break;
		case R.id.regiser_back:// 返回
			try {
				if (myAcahe.get("copSessionid") != null) {
					openActivity(CompanyDataActivity.class);
					finish();
				} else {
					openActivity(PersonalDataActivity.class);
					finish();
				}
			} catch (Exception e) {
			}

			break;
		}
	}

	/** 获取商家账号列表 */
	public void getCompAccount() {
		// The personal session token is sent here, and a merchant switch does not replace it.
		String token = myAcahe.getAsString("sessionid");
		Log.d("登录接口");

		String getPersonUrl = "https://www.app.example/users!findAllPerCompInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		IRequest.post(AccountManageActivity.this, getPersonUrl, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						// The refresh indicator is closed on both success and error.
						accountmanage_pulltorefresh.onRefreshComplete();
						Log.i("获取到的商家账号列表", json);

						boolean ifSuccess = JSONUtils.getBoolean(json,
								"success", false);
						if (ifSuccess == true) {
							// Clearing before refilling keeps a refresh from duplicating rows.
							MerList.clear();
							loadingDialog.dismiss();
							JSONArray data = JSONUtils.getJSONArray(json,
									"data", null);
							if (data != null) {
								// The raw array is cached under "person1" whenever it exists, even
								// when it is empty.
								myAcahe.put("person1", data.toString());
							}
							if (data != null && data.length() != 0) {
								for (int i = 0; i < data.length(); i++) {
									JSONObject js = JSONUtils.getJSONObject(
											data, i, null);
									CompUser compUser = JSON.parseObject(
											js.toString(), CompUser.class);

									MerList.add(compUser);
									// The adapter is filled once, after the last element; with
									// three accounts, addendData receives all three when i is 2.
									if (i == data.length() - 1) {
										// 为商家账号列表赋值
										compaccountAdapter.addendData(MerList,
												true);
										compaccountAdapter
												.notifyDataSetChanged();
										ListViewUtil
												.fixListViewHeight(compList);

									}
								}
							}
							// For an active merchant account the personal checkmark is hidden and
							// the row at the cached position is marked; otherwise the checkmark
							// shows that the personal account is active.
							if ("comp".equals(accountType)) {
								accountmanage_img_confirm
										.setVisibility(View.GONE);
								compaccountAdapter.changeStatus(Integer
										.parseInt(myAcahe
												.getAsString("positions")));
								compaccountAdapter.notifyDataSetChanged();
							} else {
								accountmanage_img_confirm
										.setVisibility(View.VISIBLE);
							}

						} else {
							loadingDialog.dismiss();
							ToastUtils.show(AccountManageActivity.this,
									"获取商家列表失败");
						}
					}

					@Override
					public void requestError(VolleyError e) {
						accountmanage_pulltorefresh.onRefreshComplete();
						loadingDialog.dismiss();
						ToastUtils.show(AccountManageActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 为个人账号设置数据（使用当前的 perUser）
	 * */
	public void setPersonDate() {
		accountmanage_tv_pername.setText(perUser.getNickname());
		accountmanage_tv_perphone.setText(perUser.getPhone());
		myAcahe.remove("myPeruserId");
		myAcahe.put("myPeruserId", perUser.getUserId() + "");
		// A relative avatar path gets the host prefix, for example "/a.jpg" becomes host plus
		// "/a.jpg"; a value containing "http" passes through unchanged, and a null avatar becomes
		// the text "null".
		if (perUser.getAvatar() != null
				&& !perUser.getAvatar().contains("http")) {
			ImageLoader.getInstance().displayImage(
					"http://www.app.example" + perUser.getAvatar(), myinfo_img_head,
					SysApplication.initoptions());
		} else {
			ImageLoader.getInstance().displayImage("" + perUser.getAvatar(),
					myinfo_img_head, SysApplication.initoptions());
		}

		ueserName1 = perUser.getPhone();
		password1 = perUser.getPassword();
	}

	/** 设置商家帐号列表点击事件 */
	public void setCompOnItemClick() {
		compList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				positions = String.valueOf(position);
				bean = MerList.get(position);
				// Only rows with audit status 2 respond; a tap on any other row does nothing.
				if (bean.getAuditStatus().intValue() == 2) {
					compaccountAdapter.changeStatus(position);
					compaccountAdapter.notifyDataSetChanged();
					ueserName = MerList.get(position).getEmail();
					Log.i("商家名", ueserName);
					password = MerList.get(position).getPassword();
					// The role string of the row at the same position is parsed to an int; values
					// other than 1 or 2 leave the chat login untouched in doLogin.
					doLogin(Integer.parseInt(compaccountAdapter
							.getAdapterData().get(position).getAuthorizationRole()));
				}
			}
		});
	}

	/**
	 * 帐号切换之商家登录接口
	 * 
	 * @param roleType 为1 时表示运营者权限，为2 时表示管理员权限
	 * */
	public void doLogin(final int roleType) {
		// Posts account type "comp" with the tapped merchant's email and password, authorised by
		// the personal session token.
		loadingDialog = CustomProgressDialog.createDialog(
				AccountManageActivity.this, R.drawable.loading1);
		String token = myAcahe.getAsString("sessionid");
		RequestParams params = new RequestParams();
		params.put("accountType", "comp");
		params.put("account", ueserName);
		params.put("password", password);
		params.put("token", token);
		String url = "https://www.app.example/users!changAccount.action?";
		IRequest.post(AccountManageActivity.this, url, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.d("登陆信息");
						boolean isSuccess = JSONUtils.getBoolean(json,
								"isSuccess", false);
						// This endpoint reports its result under "isSuccess", while the list
						// request uses "success".
						if (isSuccess == true) {

							userLoginId = bean.getUserId() + "";
							String sessionid = JSONUtils.getString(json,
									"sessionid", null);
							Log.d("密码的id");
							// Merchant keys are cleared and then rewritten; "compuserid" and
							// "compjson" are removed and not set again here, and "sessionid" is
							// kept.
							myAcahe.remove("copSessionid");
							myAcahe.remove("accouttypes");
							myAcahe.remove("compuserid");
							myAcahe.remove("compjson");
							myAcahe.remove("compRole");
							myAcahe.put("ifDiSanFang", "false");
							myAcahe.put("positions", positions);
							myAcahe.put("accouttypes", "comp");
							myAcahe.put("copSessionid", sessionid);
							myAcahe.put("copSessionid", sessionid);
							accountmanage_img_confirm
									.setVisibility(View.GONE);
							// The alias is "comp_" plus the user id plus "_1", so user 42 gives
							// "comp_42_1"; the callback only logs the result.
							JPushInterface.setAlias(
									AccountManageActivity.this, "comp_"
											+ userLoginId + "_1",
									new TagAliasCallback() {

										@Override
										public void gotResult(int code,
												String alias,
												Set<String> tags) {
											android.util.Log.i("设置极光推送别名成功",
													alias);
										}
									});
							// Body for changeCompInfo; if put fails, the exception is printed and
							// the body lacks the keys that were not yet added.
							JSONObject object = new JSONObject();
							try {
								object.accumulate("token",
										myAcahe.getAsString("copSessionid"));
								object.accumulate("alias", "comp_"
										+ userLoginId + "_1");
								object.accumulate("userId", userLoginId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Role 1 only logs out of chat. Role 2 logs out and then logs back in
							// through IMExit as "comp_" plus the id, because "accouttypes" now
							// holds "comp".
							if (roleType == 1) {
								myAcahe.put("compRole", "yunyingzhe");
								EMChatManager.getInstance().logout();

							} else if (roleType == 2) {
								myAcahe.put("compRole", "guanliyuan");
								IMExit();
							}
							// Its callbacks dismiss the dialog; on success it also leaves for the
							// merchant screen.
							changeCompInfo(object);

							Toast.makeText(AccountManageActivity.this,
									R.string.accountmanage_tishi1,
									Toast.LENGTH_SHORT).show();
						} else {
							// On failure the server's "msg" is shown and no cache key changes.
							loadingDialog.dismiss();
							ToastUtils
									.show(AccountManageActivity.this,
											JSONUtils.getString(json, "msg",
													null));
						}
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(AccountManageActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/** 登录个人帐号接口 */
	public void doLogin1() {
		// Posts account type "person" with the personal phone and password, plus a fixed "d" value
		// and the current personal token.
		loadingDialog = CustomProgressDialog.createDialog(
				AccountManageActivity.this, R.drawable.loading1);
		String token = myAcahe.getAsString("sessionid");
		RequestParams params = new RequestParams();
		params.put("d", "123456");
		params.put("accountType", "person");
		params.put("account", ueserName1);
		params.put("password", password1);
		params.put("token", token);
		String url = "https://www.app.example/users!changAccount.action?";
		IRequest.post(AccountManageActivity.this, url, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.d("登陆信息");
						boolean isSuccess = JSONUtils.getBoolean(json,
								"isSuccess", false);
						if (isSuccess == true) {

							userLoginId = perUser.getUserId() + "";
							String sessionid = JSONUtils.getString(json,
									"sessionid", null);
							Log.d("密码的id");
							// The personal token is replaced with the returned one, and the
							// merchant session and position are removed, so back navigation then
							// leads to the personal screen.
							myAcahe.remove("myPeruserId");
							myAcahe.remove("positions");
							myAcahe.remove("sessionid");
							myAcahe.remove("copSessionid");
							myAcahe.remove("account");
							myAcahe.remove("password");
							myAcahe.remove("accouttypes");
							myAcahe.put("myPeruserId", userLoginId + "");
							myAcahe.put("ifDiSanFang", "false");
							myAcahe.put("accouttypes", "person");
							myAcahe.put("sessionid", sessionid);
							myAcahe.put("account", ueserName1);
							myAcahe.put("password", password1);
							accountmanage_img_confirm
									.setVisibility(View.VISIBLE);

							JPushInterface.setAlias(
									AccountManageActivity.this, "person_"
											+ userLoginId + "_1",
									new TagAliasCallback() {

										@Override
										public void gotResult(int code,
												String alias,
												Set<String> tags) {
											android.util.Log.i("设置极光推送别名成功",
													alias);
										}
									});

							JSONObject object = new JSONObject();
							try {
								object.accumulate("token",
										myAcahe.getAsString("sessionid"));
								object.accumulate("alias", "person_"
										+ userLoginId + "_1");
								object.accumulate("userId", userLoginId);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							ToastUtils.show(AccountManageActivity.this,
									R.string.accountmanage_tishi2);
							// IMExit and changePerInfo run at the same time; IMExit reads
							// "accouttypes", which is now "person", so chat logs in as "person_"
							// plus the id.
							IMExit();
							changePerInfo(object);
						} else {
							loadingDialog.dismiss();
							ToastUtils
									.show(AccountManageActivity.this,
											JSONUtils.getString(json, "msg",
													null));
						}
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(AccountManageActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	public void refresh() {
		// Calling onCreate again resets the layout, rebinds the views and listeners, and repeats
		// the profile request.
		onCreate(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes back the same way as the on-screen back button; super still handles the key
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if (myAcahe.get("copSessionid") != null) {
					openActivity(CompanyDataActivity.class);
					finish();
				} else {
					openActivity(PersonalDataActivity.class);
					finish();
				}
			} catch (Exception e) {
			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 获取个人帐号信息
	 * */
	public void getPerAccount() {
		// This dialog is dismissed by getCompAccount's callbacks on the success path, or below on
		// error.
		loadingDialog = CustomProgressDialog.createDialog(
				AccountManageActivity.this, R.drawable.loading1);
		String token = myAcahe.getAsString("sessionid");

		String getPersonUrl = "https://www.app.example/users!seeInfo.action?";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountType", "person");
		// Adds a random value under "randrom", so it changes on every call.
		params.put("randrom", RandomUtils.getRandomNumbers(5));
		IRequest.post(AccountManageActivity.this, getPersonUrl, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						Log.i("获取个人信息页", json);
						// A blank response or a null parse leaves the screen as it is and does not
						// request the merchant list.
						if (!StringUtils.isBlank(json)) {
							perUser = JSON.parseObject(json, PerUser.class);

							if (perUser != null) {
								setPersonDate();
								getCompAccount();
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						ToastUtils.show(AccountManageActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/** 退出环信登录，成功后在 UI 线程重新登录当前帐号 */
	public void IMExit() {

		accountType = myAcahe.getAsString("accouttypes");
		// Easemob callbacks are posted to the UI thread before they show a toast or start IMLogin.
		DemoHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				AccountManageActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						IMLogin();
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				AccountManageActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AccountManageActivity.this,
								"unbind devicetokens failed",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	public void IMLogin() {

		// The chat user is the account type, an underscore and the user id, for example
		// "person_42", with a fixed password literal.
		EMChatManager.getInstance().login(
				accountType + "_" + userLoginId,
				"123456",// 密码
				new EMCallBack() {
					@Override
					public void onSuccess() {
						// Success dismisses the switch dialog, records the chat user, registers
						// listeners and loads groups, conversations and the profile.
						loadingDialog.dismiss();
						loadingDialog.cancel();
						DemoHelper.getInstance()
								.setCurrentUserName(
										accountType + "_" + userLoginId);
						DemoHelper.getInstance().registerGroupAndContactListener();
						// trigger following to load group and chat and contact
						// list from server
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						DemoHelper.getInstance().getUserProfileManager()
								.asyncGetCurrentUserInfo();
						android.util.Log.d("main", "登陆聊天服务器成功！"
								+ accountType + "_" + perUser.getUserId());
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						// An error only logs, and the dialog stays open until the server update
						// callback dismisses it.
						android.util.Log.d("main", "登陆聊天服务器失败！");
					}
				});
	}

	/**
	 * 切换到个人
	 */
	public void changePerInfo(JSONObject object) {
		// Sends the alias JSON as "peruser". Success resets "ifJiGuangBianHua" to "false" and
		// opens the personal screen; an error only logs, and the cache has already been switched.
		String url = "https://www.app.example/users!updatePer.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		params.put("peruser", jsonresult);
		IRequest.post(AccountManageActivity.this, url, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						loadingDialog.dismiss();
						android.util.Log
								.i("设置个人极光别名", "设置成功" + json);
						myAcahe.remove("ifJiGuangBianHua");
						myAcahe.put("ifJiGuangBianHua", "false");
						openActivity(PersonalDataActivity.class);
						finish();

					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						android.util.Log
								.i("设置个人极光别名", "修改失败");

					}
				});

	}

	/**
	 * 切换到商家
	 * */
	public void changeCompInfo(JSONObject object) {
		// Sends the alias JSON as "compuser". Success resets "ifJiGuangBianHua" and opens the
		// merchant screen; an error leaves this activity open with the merchant session already
		// cached.
		String url = "https://www.app.example/users!updateComp.action?";
		RequestParams params = new RequestParams();
		String jsonresult = object.toString();
		params.put("compuser", jsonresult);
		IRequest.post(AccountManageActivity.this, url, params,
				new RequestListener() {

					@Override
					public void requestSuccess(String json) {
						loadingDialog.dismiss();
						android.util.Log.i("设置商家极光别名",
								"修改成功" + json);
						myAcahe.remove("ifJiGuangBianHua");
						myAcahe.put("ifJiGuangBianHua", "false");
						openActivity(CompanyDataActivity.class);
						finish();
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						android.util.Log
								.i("设置商家极光别名", "修改失败");
					}
				});

	}
}

/*
 * Lets the logged-in user look up other accounts and send them a friend request. searchContact
 * reads the text field and routes it by shape: a mobile number goes to the phone lookup, an email
 * to the email lookup, and anything else to the nickname lookup. Pull-to-refresh reruns the
 * nickname lookup with the last stored name. Each lookup posts to the server and, on success,
 * fills perList and hands it to the adapter, whose row callback leads into addContact. addContact
 * checks the chat session and contact list, then sends the request on a worker thread and reports
 * back through runOnUiThread.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.AddFriendListAdapter;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.model.PersonOrComp;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 * 
 */
public class AddContactActivity extends BaseActivity {
	private EditText editText;
	private AddFriendListAdapter adapter;
	private TextView mTextView;
	private PullToRefreshListView addcontact_ptrlv_searchfriend;//ListView
	/**
	 * Company results from the nickname lookup; they are tagged and merged into perList, so only
	 * perList ever reaches the adapter.
	 */
	private List<PersonOrComp> compList;//添加好友  模糊搜索  company数据源
	/**
	 * The list handed to the adapter; the phone and email lookups clear it and add at most one
	 * entry, while the nickname lookup replaces it with a new list.
	 */
	private List<PersonOrComp> perList;//添加好友  模糊搜索  person数据源
	private LinearLayout searchedUserLayout;//用户存在时显示信息的布局
	private ACache myACache;//缓存
	/**
	 * Read from the cache in initData; of the request methods, only searchFriends sends it.
	 */
	private String userId = "";//登入用户id
	public Context myContext;
	/**
	 * Set only by searchContact and reused by pull-to-refresh, so a refresh before any search
	 * sends an empty nickname.
	 */
	public String name = "";//搜索条件

	
	//加载对话框
	public CustomProgressDialog loadingDialog ; 
	
	//============== 生命周期 ===========================//
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_add_contact);
		
		//加入Activity管理容器
		SysApplication.getInstance().addActivity(this);
		
		// initView has to run first, because setClick and initData call methods on the views it
		// looks up.
		initView();
		setClick();
		initData();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		editText = (EditText) findViewById(R.id.edit_note);
		addcontact_ptrlv_searchfriend = $(R.id.addcontact_ptrlv_searchfriend);
		mTextView = (TextView) findViewById(R.id.add_list_friends);
		searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		myContext = this;
		myACache = ACache.get(this);
		userId = myACache.getAsString("userId");
		// Each row's callback passes that row's user name to addContact.
		adapter = new AddFriendListAdapter(this, new AddFriendListAdapter.Callback() {
			@Override
			public void click(View v,String userName) {
				addContact(userName);
			}
		});
		addcontact_ptrlv_searchfriend.setAdapter(adapter);
		String strAdd = getResources().getString(R.string.add_friend);
		mTextView.setText(strAdd);
		// Both lists start empty so that the phone and email callbacks can call clear on them.
		compList = new ArrayList<PersonOrComp>();
		perList = new ArrayList<PersonOrComp>();
	}
	/**
	 * 监听listview下拉刷新，设置下拉刷新的时候的状态
	 */
	private void setClick() {
		
		addcontact_ptrlv_searchfriend.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh always uses the nickname lookup, even when the last search was by
				// phone or email.
				searchFriendswithName(name);
			}
		});
	}

//	==================== Click方法 ==========================//
	public void searchContact(View v) {
		// Empty text shows one tip and a single character shows another; two or more characters
		// are tried as a phone number first, then as an email, and otherwise go to the nickname
		// search.
		name = editText.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			if(name.length() >= 2){
				//手机号
				if(NetWorkUtils.isMobileNO(name)){
					searchFriendswithPhone(name);
				}else if(NetWorkUtils.isEmail(name)){
					//邮箱
					searchFriendswithEmail(name);
				}else{
					//昵称 
					searchFriendswithName(name);
				}
			}else{
				ToastUtils.show(this, R.string.freering_tishi10);
			}
		}else{
			ToastUtils.show(this, R.string.freering_tishi3);
		}
	}

	/**
	 * 添加好友
	 * 
	 * @param userName
	 */
	public void addContact(final String userName) {
		// Refuses a request to oneself by comparing the name with the current chat user.
		if (EMChatManager.getInstance().getCurrentUser().equals(userName)) {
			ToastUtils.show(myContext,R.string.freering_tishi4);
			return;
		}

		// Existing contacts get the same tip and an early return whether or not they are on the
		// blacklist, so no request is sent to them.
		if (DemoHelper.getInstance().getContactList().containsKey(userName)) {
			// "该用户已是你的好友"
				if (EMContactManager.getInstance().getBlackListUsernames().contains(userName)) {
					ToastUtils.show(myContext, R.string.freering_tishi5);
					return;
				}
			ToastUtils.show(myContext,R.string.freering_tishi5);
			return;
		}

		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(myContext, R.drawable.loading1);
			
		}
		// The request runs on a new thread, and every UI change goes back through runOnUiThread
		// because views and toasts must be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					String s = myContext.getResources().getString(R.string.Add_a_friend);
					// The message attached to the request is the Add_a_friend string resource.
					EMContactManager.getInstance().addContact(userName, s);
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							String s1 = myContext.getResources().getString(R.string.send_successful);
							// A duration of 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(myContext, s1, 1).show();
						}

					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							String s2 = myContext.getResources().getString( R.string.Request_add_buddy_failure);
							// The failure toast appends the exception message to the resource
							// text.
							Toast.makeText(myContext,s2+ e.getMessage(), 1).show();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 返回
	 * @param view
	 */
	public void back(View view) {
		finish();
	}
	
	/**
	 * 接口 查找好友
	 */
	public void searchFriends(){
		String insertParticipate = "http://www.server.example/app/chats!getPersonByCondition.action?";
		RequestParams params = new RequestParams();
		params.put("chat.condition", name);
		params.put("chat.userType", "person");
		params.put("userType", "person");
		params.put("userId", userId);
		IRequest.post(AddContactActivity.this, insertParticipate, params,	new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				
				// The reply is only logged; the list, adapter and dialog are left as they were.
				Log.i("加好友列表", response);
				
			}
			@Override
			public void requestError(VolleyError error) {
				
			}
		});
		
	}

	/**
	 * 接口 查找好友
	 * 手机号
	 */
	public void searchFriendswithPhone(String name){
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(myContext, R.drawable.loading1);
		}
		String insertParticipate = "http://www.server.example/app/chats!getPersonByPhone().action?";
		RequestParams params = new RequestParams();
		params.put("phone", name);
		IRequest.post(AddContactActivity.this, insertParticipate, params,	new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				// The reset runs before the success flag is checked, so a reply with success false
				// leaves an empty list and shows no tip.
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				adapter.clearAdapter();
				perList.clear();
				ScreenUtils.initInputMethod(AddContactActivity.this);
				Log.i("加好友列表phone", response);
				if(JSONUtils.getBoolean(response,"success",false)){
					// A "data" value that reads as the text "null" means there is no match;
					// anything else is parsed as a single user.
					if(!JSONUtils.getString(response,"data",null).equals("null")){
						PersonOrComp object=JSON.parseObject(JSONUtils.getString(response, "data", null),PersonOrComp.class);
						searchedUserLayout.setVisibility(View.VISIBLE);
						perList.add(object);
						adapter.addendData(perList, true);
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(myContext, R.string.freering_tishi2);
					}
				}
			}
			@Override
			public void requestError(VolleyError error) {
				// Every error path ends the dialog and the refresh and shows the server-error tip
				// without touching the current list.
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				ToastUtils.show(myContext, R.string.network_fuwuqiyichang);
			}
		});
	}
	
	/**
	 * 接口 查找好友
	 * 名字
	 */
	public void searchFriendswithName(String names){
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(myContext, R.drawable.loading1);
		}
		String insertParticipate = "http://www.server.example/app/users!getUserIdList.action?";
		RequestParams params = new RequestParams();
		params.put("nikeName", names);
		IRequest.post(AddContactActivity.this, insertParticipate, params,	new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				adapter.clearAdapter();
				ScreenUtils.initInputMethod(AddContactActivity.this);
				Log.i("加好友列表nickName", response);
				// Fresh lists on each reply mean that a missing "person" or "comp" key simply
				// leaves that group empty.
				perList = new ArrayList<PersonOrComp>();
				compList = new ArrayList<PersonOrComp>();
				if(JSONUtils.getString(response,"person",null)!=null){
					perList=JSONArray.parseArray(JSONUtils.getString(response, "person", null).toString(),PersonOrComp.class);
				}
				if(JSONUtils.getString(response,"comp",null)!=null){
					compList=JSONArray.parseArray(JSONUtils.getString(response, "comp", null).toString(),PersonOrComp.class);
				}
				// Company entries get accountType 1 and are appended after the persons; for
				// example, 2 persons and 1 company give a list of 3 with the company last.
				if(compList.size()>0){
					//compList包装成PersonOrComp，方便处理数据
					for (int i = 0; i < compList.size(); i++) {
						compList.get(i).setAccountType(1);
						perList.add(compList.get(i));
					}
				}
				
				if(perList.size()>0){
					searchedUserLayout.setVisibility(View.VISIBLE);
					adapter.addendData(perList, true);
				}else{
					ToastUtils.show(myContext, R.string.freering_tishi2);
				}
				// Runs on both branches, so an empty result still redraws the cleared adapter.
				adapter.notifyDataSetChanged();
			}
			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				ToastUtils.show(myContext, R.string.network_fuwuqiyichang);
			}
		});
		
	}
	/**
	 * 接口searchFriendswithEmail
	 * 邮箱
	 */
	public void searchFriendswithEmail(String email){
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(myContext, R.drawable.loading1);
		}
		String insertParticipate = "http://www.server.example/app/chats!getCompByEmail().action?";
		RequestParams params = new RequestParams();
		params.put("email", email);
		IRequest.post(AddContactActivity.this, insertParticipate, params,	new RequestListener() {
			@Override
			public void requestSuccess(String response) {
				Log.i("加好友列表email", response);
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				adapter.clearAdapter();
				perList.clear();
				ScreenUtils.initInputMethod(AddContactActivity.this);
				Log.i("加好友列表phone", response);
				// Unlike the phone lookup, a null parse result counts as no match. A found entry
				// is tagged accountType 1, the same as companies from the nickname search.
				if(JSONUtils.getBoolean(response,"success",false)){
					PersonOrComp object=JSON.parseObject(JSONUtils.getString(response, "data", null),PersonOrComp.class);
					if(object!=null){
						object.setAccountType(1);
						searchedUserLayout.setVisibility(View.VISIBLE);
						perList.add(object);
						adapter.addendData(perList, true);
						adapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(myContext, R.string.freering_tishi2);
					}
				}
			}
			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				addcontact_ptrlv_searchfriend.onRefreshComplete();
				ToastUtils.show(myContext, R.string.network_fuwuqiyichang);
			}
		});
		
	}
}

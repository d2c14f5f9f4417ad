/*
 * Shows the stored friend-invite messages with each sender's avatar and display name fetched from
 * the server. onCreate loads the messages, getNameAndAvator joins their senders into one id
 * string, and getUserFriends posts it. Only the success callback sets the list adapter and resets
 * the unread count to zero, so after a failed request the list stays empty.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.NewFriendsMsgAdapter;
import com.vellafen.freela.db.InviteMessgeDao;
import com.vellafen.freela.model.HuanXinUser;
import com.vellafen.freela.model.InviteMessage;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsMsgActivity extends BaseActivity{

	private ListView listView;
	private InviteMessgeDao dao;
	/**
	 * Loaded once in onCreate and filled in place by the request callback before being handed to
	 * the adapter.
	 */
	private List<InviteMessage> msgs;
	//获取头像和name
	private String messageList;
	/**
	 * Static, so every instance shares it; it starts empty in onCreate and is replaced by the
	 * parsed server list on success.
	 */
	public static List<HuanXinUser> listPeruser;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		SysApplication.getInstance().addActivity(this);
		listView = (ListView) findViewById(R.id.list);
		dao = new InviteMessgeDao(this);
		msgs =dao.getMessagesList();
		listPeruser = new ArrayList<>();

		getNameAndAvator();
	}

	public void back(View view) {
		finish();
	}

	private void getNameAndAvator() {
		List<String> personList = new ArrayList<>();
		for (int i=0;i<msgs.size() ;i++){
			personList.add(msgs.get(i).getFrom());
		}
		// A null result means no request is sent and no adapter is ever set.
		messageList = StringUtils.shuzuToString(personList);
		if (messageList !=null){
			getUserFriends();
		}
	}
	public void getUserFriends(){//简体用户资料如：头像、昵称
		String URL = "http://api.example/app/chats!findListByIds.action?";
		RequestParams p = new RequestParams();
		p.put("idsArray",messageList);
		IRequest.post(NewFriendsMsgActivity.this, URL, p, new RequestListener() {
			@Override
			public void requestSuccess(String result) {
				Log.i("好友列表",result);
				boolean success = JSONUtils.getBoolean(result,"success",false);
				if (success){

					String data = JSONUtils.getString(result, "data", null);
					listPeruser = JSON.parseArray(data ,HuanXinUser.class);
					// Users are matched to messages by position, so the server list is taken to be
					// in the order of the ids sent and at least as long as msgs.
					for(int i=0;i<msgs.size();i++){
						msgs.get(i).setAvator(listPeruser.get(i).getAvatar());
						// A non-blank short name wins, then a non-blank nickname; if both are
						// blank the message keeps its current name.
						if (!StringUtils.isBlank(listPeruser.get(i).getShortName())){//优先显示简称备注
							msgs.get(i).setNickName(listPeruser.get(i).getShortName());
						}else if (!StringUtils.isBlank(listPeruser.get(i).getNickName())){
							msgs.get(i).setNickName(listPeruser.get(i).getNickName());
						}
					}

					NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, msgs);
					listView.setAdapter(adapter);
					dao.saveUnreadMessageCount(0);
				}
			}

			@Override
			public void requestError(VolleyError verror) {
			}


		});
	}
}

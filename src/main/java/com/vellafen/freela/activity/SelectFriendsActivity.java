/*
 * Lets the user pick which friends and chat groups may see something, and returns that choice to
 * the caller as a "friendlist" string. Any earlier choice comes in through the same extra, and
 * initData splits it into user ids and group ids that later pre-check matching rows. getFriends
 * reads contacts and groups from the chat SDK, drops contact names containing "comp", and posts
 * the remaining names to the server to fetch user records. initializeAdapter then adds one row per
 * group at the top of the list. uploadFriendList reads the selected rows back from the adapter,
 * builds the result string and finishes with RESULT_OK.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.FriendsListAdapter;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ListUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectFriendsActivity extends BaseActivity {

	private PullToRefreshListView selectfriends_ptrlv = null;

	private CheckBox selectfriends_cb_selectall = null;

	private Button selectfriends_btn_sure = null;

	private ImageView regiser_back = null;

	private TextView register_biaoti = null;

	private FriendsListAdapter adapter = null;



	/**
	 * User ids chosen earlier, kept as strings and compared against the string form of each
	 * fetched user's id.
	 */
	private List<String> personFriendList;

	/**
	 * Group ids taken from entries of the form groupID"<id>" in the incoming extra.
	 */
	private List<String> groupFriendList = null;

	private List<String> usernames = null;

	protected List<EMGroup> grouplist = null;

	/**
	 * Rows shown in the list. It is replaced by each server response, and group rows are then
	 * inserted at its front.
	 */
	private List<PerUser> locallist = null;

	private String hasSelectList = null;
	
	private CustomProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friends);
		initView();
		setClick();
		initData();
		// loadMoreData only calls getFriends, so this is the first load.
		loadMoreData();
	}

	public void initView() {
		selectfriends_cb_selectall = $(R.id.selectfriends_cb_selectall);
		selectfriends_btn_sure = $(R.id.selectfriends_btn_sure);
		selectfriends_ptrlv = $(R.id.selectfriends_ptrlv);
		register_biaoti = $(R.id.register_biaoti);
		regiser_back = $(R.id.regiser_back);
	}

	public void initData() {
		register_biaoti.setText("选择可见好友");
		adapter = new FriendsListAdapter(this);
		selectfriends_ptrlv.setAdapter(adapter);
		locallist = new ArrayList<PerUser>();
		personFriendList = new ArrayList<String>();
		groupFriendList = new ArrayList<String>();
		// The extra is parsed only when it is present and not blank. Otherwise both preset lists
		// stay empty and no row starts checked.
		if (this.getIntent().getStringExtra("friendlist") != null&& !StringUtils.isBlank(this.getIntent().getStringExtra("friendlist"))) {
			hasSelectList = this.getIntent().getStringExtra("friendlist");
			for (String str : StringUtils.stringToShuZu(hasSelectList)) {
				// Entries without the groupID marker are taken as user ids.
				if(!str.contains("groupID")){
					personFriendList.add(str);
				}else {
					 // Group entries are stored as groupID"<id>"
					 Pattern p=Pattern.compile("(groupID)+\"(\\w+\\w+)\"");
					 // Group 2 captures the quoted word characters, and the pattern needs at least
					 // two of them. For example, groupID"g12" yields g12. A marked entry that does
					 // not match is dropped.
					 Matcher m=p.matcher(str);
					 if(m.find()){
						 groupFriendList.add(m.group(2));
					 }
				 }
			}
		}
	}

	public void setClick() {
		regiser_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		selectfriends_btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadFriendList();
			}
		});
		selectfriends_ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down unchecks select-all and empties the rows before reloading. Pull-up
				// reloads without clearing.
				selectfriends_cb_selectall.setChecked(false);
				locallist.clear();
				loadMoreData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreData();
			}
		});
		selectfriends_cb_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Applies the box state to every row, group rows included, then hands the list to
				// the adapter again.
				for (int i = 0; i <=locallist.size()-1; i++) {
					if(isChecked){
						locallist.get(i).setIfSelected(true);
					}else {
						locallist.get(i).setIfSelected(false);
					}
				}
				adapter.addendData(locallist,true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadMoreData() {
		getFriends();
	}

	public void getFriends() {
		try {
			usernames = EMContactManager.getInstance().getContactUserNames();
			grouplist = EMGroupManager.getInstance().getAllGroups();
			if(usernames.size()>0){
				for (int i = 0; i <=usernames.size()-1; i++) {
					// After a removal, i steps back so the name that shifted into slot i is also
					// checked. In [a, compX, compY, b], removing compX at 1 sends i back to 0, and
					// the next pass tests compY at 1.
					if(usernames.get(i).contains("comp")){
						usernames.remove(i);
						i--;
					}
				}
				if(usernames!=null){
					getUserFriends();
				}
			}else {
				// With no contacts there is no server call, so the refresh spinner is stopped
				// here. Groups are then shown alone if there are any; otherwise a toast appears.
				selectfriends_ptrlv.onRefreshComplete();
				if(grouplist.size()>0){
					// Clearing first means only group rows appear.
					locallist.clear();
					initializeAdapter();
				}else {
					ToastUtils.show(SelectFriendsActivity.this,R.string.friendlist_tishi1);
				}
			}
		} catch (EaseMobException e2) {
			e2.printStackTrace();
			// A failed SDK read ends the refresh and reports a server error.
			selectfriends_ptrlv.onRefreshComplete();
			ToastUtils.show(SelectFriendsActivity.this,R.string.network_fuwuqiyichang);
		}
		
	}
	
	public void getUserFriends(){
		// The dialog made here is dismissed in both callbacks below.
		loadingDialog = CustomProgressDialog.createDialog(SelectFriendsActivity.this,R.drawable.loading1);
		String insertParticipate = "http://www.appserver.example/app/chats!findListByIds.action?";
		RequestParams params = new RequestParams();
		String List = ListUtils.join(usernames);
			Log.i("list", List);
			params.put("idsArray",List);
			IRequest.post(SelectFriendsActivity.this, insertParticipate, params, new RequestListener() {

				@Override
				public void requestSuccess(String json) {
					selectfriends_ptrlv.onRefreshComplete();
					loadingDialog.dismiss();
					loadingDialog.cancel();
					Log.i("好友列表", json);
					// A false or missing "success" flag is reported as a server error.
					boolean reflesh = JSONUtils.getBoolean(json, "success", false);
					if (reflesh) {
						// A null parse result is replaced by an empty list, so the loops below can
						// run safely.
						locallist = JSON.parseArray(JSONUtils.getString(json, "data", null), PerUser.class);
						if (locallist == null) {
							locallist = new ArrayList<PerUser>();
						}
						// Each preset id is compared with every fetched user. A user whose id is
						// 42 is compared as "42", and a match sets its check.
						if(personFriendList!=null && personFriendList.size()>0){
							for(String str:personFriendList){
								for (int j = 0; j <= locallist.size()-1; j++) {
									if(StringUtils.isEquals(""+locallist.get(j).getUserId(), str)){
										locallist.get(j).setIfSelected(true);
									}
								}
							}
						}
						// When the server returns no users, a toast is shown and initializeAdapter
						// is not called, so group rows do not appear either.
						if (locallist != null && locallist.size() != 0) {
							initializeAdapter();
						}else {
							ToastUtils.show(SelectFriendsActivity.this,R.string.friendlist_tishi1);
						}
					}else {
						ToastUtils.show(SelectFriendsActivity.this,R.string.network_fuwuqiyichang);
					}
				}

				@Override
				public void requestError(VolleyError e) {
					selectfriends_ptrlv.onRefreshComplete();
					loadingDialog.dismiss();
					ToastUtils.show(SelectFriendsActivity.this,R.string.network_fuwuqiyichang);
				}
			});
	}

	private void initializeAdapter() {
		// Users go to the adapter first. Each group is then inserted at index 0, so the groups end
		// up on top in the reverse of grouplist order, and locallist receives the same inserts.
		adapter.addendData(locallist,true);
		if(grouplist.size()>0){
			for(EMGroup emGroup:grouplist){
				PerUser perUser = new PerUser();
				perUser.setNickname(emGroup.getGroupName());
				perUser.setGroupId(emGroup.getGroupId());
				adapter.appendDataTop(perUser, false);
				locallist.add(0, perUser);
			}
		}
		// Only rows whose group id string equals a preset id are checked here.
		if(groupFriendList!=null && groupFriendList.size()>0){
			for(String str:groupFriendList){
				for (int i = 0; i <= locallist.size()-1; i++) {
					if(StringUtils.isEquals(""+locallist.get(i).getGroupId(), str)){
						locallist.get(i).setIfSelected(true);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Selection is read from the adapter's data, not from locallist. A row counts as a group when
	 * its groupId is not blank, and as a user otherwise.
	 */
	public void uploadFriendList() {
		List<String> list = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		for (int i = 0; i < adapter.getAdapterData().size(); i++) {
			if (adapter.getAdapterData().get(i).isIfSelected()) {
				if (!StringUtils.isBlank(adapter.getAdapterData().get(i).getGroupId())) {
					list2.add("groupID\""+adapter.getAdapterData().get(i).getGroupId()+"\"");
				} else {
					list.add(""+adapter.getAdapterData().get(i).getUserId());
				}
			}
		}
		// Groups are appended after all user ids. For example, users 7 and 9 plus group g1 give
		// ["7", "9", "groupID\"g1\""] before joining.
		if (list2.size() > 0) {
			for (String str : list2) {
				list.add(str);
			}
		}
		String lists = StringUtils.shuzuToString(list);
		// A blank result means nothing was selected, so the screen stays open with a toast.
		if (!StringUtils.isBlank(lists)) {
			Intent intent = new Intent();
			intent.putExtra("friendlist", lists);
			setResult(RESULT_OK, intent);
			finish();
		}else {
			ToastUtils.show(SelectFriendsActivity.this,R.string.publishrequired_shijiantishi14);
		}
		Log.i("允许领取好友列表", lists);
	}
}

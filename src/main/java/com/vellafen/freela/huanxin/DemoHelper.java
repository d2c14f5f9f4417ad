package com.vellafen.freela.huanxin;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.vellafen.freela.db.InviteMessgeDao;
import com.vellafen.freela.model.InviteMessage;
import com.vellafen.freela.tools.DemoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's single entry to the IM (Easemob) side: login state, logout, the current IM user, the
 * contact list and the IM settings model. init(Context) must run once (from the Application)
 * before getModel() or getUserProfileManager() is used.
 */
public class DemoHelper {

	private static DemoHelper instance;

	private Context appContext;
	private DemoModel demoModel;
	private UserProfileManager userProfileManager;
	private String currentUserName;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		demoModel = new DemoModel(appContext);
		userProfileManager = new UserProfileManager();
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser().length() > 0;
	}

	/**
	 * Logs out of the IM server and forgets the current user. The stand-in IM SDK has no push
	 * device token, so unbindDeviceToken has nothing to unbind. The callback runs on the calling
	 * thread.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		currentUserName = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void setCurrentUserName(String userName) {
		currentUserName = userName;
	}

	/**
	 * Stores each friend invitation the IM server hands over (the sender's IM name) for
	 * NewFriendsMsgActivity and raises the unread count. getContactList() reads the contacts from
	 * the SDK each time.
	 */
	public void registerGroupAndContactListener() {
		EMContactManager.getInstance().setContactListener(new EMContactListener() {
			@Override
			public void onContactInvited(String username, String reason) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(username);
				new InviteMessgeDao(appContext).saveMessage(msg);
			}
		});
	}

	/**
	 * The logged-in user's contacts, keyed by IM user name (the value is the user name too).
	 * Empty when nobody is logged in.
	 */
	public Map<String, String> getContactList() {
		Map<String, String> contacts = new HashMap<String, String>();
		try {
			for (String userName : EMContactManager.getInstance().getContactUserNames()) {
				contacts.put(userName, userName);
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public DemoModel getModel() {
		return demoModel;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/** The IM user's profile; the app reads none of it, so nothing is fetched. */
	public class UserProfileManager {

		public void asyncGetCurrentUserInfo() {
		}
	}
}

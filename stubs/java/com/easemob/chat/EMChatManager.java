// Stand-in for the EaseMob (环信) IM SDK 2.x com.easemob.chat.EMChatManager (the SDK and its IM server are not
// available). A plain in-memory stand-in: login always succeeds, remembers the current user and hands him the
// invitations kept for him.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Logs in at once (no server): remembers the user and calls onSuccess on the calling thread. */
    public void login(String userName, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = userName;
        }
        EMContactManager.getInstance().deliverInvitations();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /** The logged-in user name, or "" when nobody is logged in. */
    public synchronized String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    /** Conversations live only in memory here, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }
}

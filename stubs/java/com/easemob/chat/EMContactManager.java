// Stand-in for the EaseMob (环信) IM SDK 2.x com.easemob.chat.EMContactManager (the SDK and its IM server are not
// available). Contacts are kept in memory, per logged-in user. An invitation is kept for the user it is addressed
// to and handed to the contact listener once that user is logged in and the listener is set (at once if already so).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, List<String[]>> invitations = new HashMap<String, List<String[]>>();
    private EMContactListener listener;

    public static EMContactManager getInstance() {
        return instance;
    }

    /**
     * Adds the user to the current user's contacts (the stand-in accepts the request at once) and keeps the
     * invitation for that user.
     */
    public void addContact(String userName, String reason) throws EaseMobException {
        synchronized (contacts) {
            List<String> list = contactsOfCurrentUser();
            if (!list.contains(userName)) {
                list.add(userName);
            }
            if (!invitations.containsKey(userName)) {
                invitations.put(userName, new ArrayList<String[]>());
            }
            invitations.get(userName).add(new String[] { EMChatManager.getInstance().getCurrentUser(), reason });
        }
        deliverInvitations();
    }

    public void setContactListener(EMContactListener contactListener) {
        synchronized (contacts) {
            listener = contactListener;
        }
        deliverInvitations();
    }

    /** Hands the logged-in user's waiting invitations to the listener, on the calling thread. */
    void deliverInvitations() {
        List<String[]> waiting;
        EMContactListener target;
        synchronized (contacts) {
            target = listener;
            waiting = target == null ? null : invitations.remove(EMChatManager.getInstance().getCurrentUser());
        }
        if (waiting != null) {
            for (String[] invitation : waiting) {
                target.onContactInvited(invitation[0], invitation[1]);
            }
        }
    }

    public void deleteContact(String userName) throws EaseMobException {
        synchronized (contacts) {
            contactsOfCurrentUser().remove(userName);
        }
    }

    /** A copy of the current user's contacts (empty when nobody is logged in). */
    public List<String> getContactUserNames() throws EaseMobException {
        synchronized (contacts) {
            List<String> list = contacts.get(EMChatManager.getInstance().getCurrentUser());
            return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        }
    }

    /** Nobody can be put on the black list through this stand-in, so it is always empty. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }

    private List<String> contactsOfCurrentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user.length() == 0) {
            throw new EaseMobException("not logged in");
        }
        List<String> list = contacts.get(user);
        if (list == null) {
            list = new ArrayList<String>();
            contacts.put(user, list);
        }
        return list;
    }
}

// Stand-in for the EaseMob (环信) IM SDK 2.x com.easemob.chat.EMGroupManager (the SDK and its IM server are not
// available). Groups are kept in memory; each gets a generated id; a user sees the groups he belongs to.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final List<EMGroup> groups = new ArrayList<EMGroup>();
    private long nextId = System.currentTimeMillis();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public EMGroup createPublicGroup(String groupName, String desc, String[] members, boolean needApprovalRequired,
                                     int maxUsers) throws EaseMobException {
        return createGroup(groupName, members);
    }

    public EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvites,
                                      int maxUsers) throws EaseMobException {
        return createGroup(groupName, members);
    }

    /** The groups the current user belongs to. */
    public List<EMGroup> getAllGroups() {
        String user = EMChatManager.getInstance().getCurrentUser();
        List<EMGroup> result = new ArrayList<EMGroup>();
        synchronized (groups) {
            for (EMGroup group : groups) {
                if (group.members.contains(user)) {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /** Groups live only in memory here, so there is nothing to load. */
    public void loadAllGroups() {
    }

    private EMGroup createGroup(String groupName, String[] members) throws EaseMobException {
        String owner = EMChatManager.getInstance().getCurrentUser();
        if (owner.length() == 0) {
            throw new EaseMobException("not logged in");
        }
        List<String> all = new ArrayList<String>();
        all.add(owner);
        if (members != null) {
            for (String m : members) {
                if (!all.contains(m)) {
                    all.add(m);
                }
            }
        }
        synchronized (groups) {
            EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, all);
            groups.add(group);
            return group;
        }
    }
}

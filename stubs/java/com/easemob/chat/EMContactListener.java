// Stand-in for the EaseMob (环信) IM SDK 2.x listener interface com.easemob.chat.EMContactListener (the SDK is not
// available): the one contact event the app handles, an invitation from another user.
package com.easemob.chat;

public interface EMContactListener {
    void onContactInvited(String username, String reason);
}

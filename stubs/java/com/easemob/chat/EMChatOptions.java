// Stand-in for the EaseMob (环信) IM SDK 2.x chat options com.easemob.chat.EMChatOptions (the SDK is not available).
// The app only obtains the object; it calls none of its members.
package com.easemob.chat;

public class EMChatOptions {
}

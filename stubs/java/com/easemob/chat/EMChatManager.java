package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the IM SDK's chat manager, which is not available here: login succeeds for any
 * non-empty id and password; it keeps only the ids of the conversations opened.
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private final Set<String> conversations = Collections.synchronizedSet(new HashSet<String>());

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(final String user, final String password, final EMCallBack callBack) {
		new Thread() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password))
					callBack.onSuccess();
				else
					callBack.onError(-1, "帐号或密码为空");
			}
		}.start();
	}

	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	/** Called by the stand-in ChatActivity for whom it chats with. */
	public void openConversation(String id) {
		conversations.add(id);
	}

	public boolean clearConversation(String id) {
		return conversations.remove(id);
	}
}

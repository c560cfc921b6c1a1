package com.easemob.chat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the IM SDK's group manager, which is not available here: answers a group for each id asked for. */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}

	public synchronized EMGroup getGroup(String groupId) {
		if (TextUtils.isEmpty(groupId))
			return null;
		EMGroup group = groups.get(groupId);
		if (group == null)
			groups.put(groupId, group = new EMGroup(groupId));
		return group;
	}
}

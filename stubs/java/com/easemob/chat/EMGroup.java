package com.easemob.chat;

/** Stand-in for the IM SDK's group, which is not available here. */
public class EMGroup {
	private final String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}

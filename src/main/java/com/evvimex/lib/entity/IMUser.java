/*
 * Chat group member with its chat id, display name, role description and head image value, all
 * empty strings until set.
 */
package com.evvimex.lib.entity;

/**
 * Chat group member (data.list of /house/group/easemobs, data.object of /house/easemob).
 */
public class IMUser {
	private String username = ""; // 环信ID: <x>v<user或client>v<id>
	private String nickname = "";
	private String roleDesc = "";
	/**
	 * Held as a plain string; nothing here checks its form.
	 */
	private String headimg = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
}

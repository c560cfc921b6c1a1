/*
 * Logged-in user: extends UserInfo with two password fields, an access token and a chat password,
 * each an empty string until set.
 */
package com.evvimex.lib.entity;

/**
 * The logged-in user (data.object of /user/login).
 */
public class User extends UserInfo {
	private static final long serialVersionUID = 1L;
	private String passwd = ""; // 密码的md5(小写十六进制)
	private String password = ""; // 密码(业主端)
	/**
	 * Empty until a login result or setter fills it, so an empty value means no token is held.
	 */
	private String accessToken = "";
	private String easemobPassword = ""; // 环信密码

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getEasemobPassword() {
		return easemobPassword;
	}

	public void setEasemobPassword(String easemobPassword) {
		this.easemobPassword = easemobPassword;
	}
}

package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;

/**
 * Stand-in for the IM demo's SDK helper, which is not available here: keeps the IM id and
 * password in SharedPreferences; logout clears them.
 */
public class HXSDKHelper {
	private static HXSDKHelper me;
	private SharedPreferences prefs;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		prefs = context.getSharedPreferences("hx_helper", Context.MODE_PRIVATE);
	}

	public String getHXId() {
		return prefs.getString("username", null);
	}

	public void setHXId(String id) {
		prefs.edit().putString("username", id).commit();
	}

	public String getPassword() {
		return prefs.getString("password", null);
	}

	public void setPassword(String password) {
		prefs.edit().putString("password", password).commit();
	}

	public boolean isLogined() {
		return !TextUtils.isEmpty(getHXId()) && !TextUtils.isEmpty(getPassword());
	}

	/**
	 * unbindDevice is ignored here, and nothing is signed out on a server, unlike the IM SDK's
	 * logout.
	 */
	public void logout(boolean unbindDevice, EMCallBack callBack) {
		prefs.edit().remove("username").remove("password").commit();
		if (callBack != null)
			callBack.onSuccess();
	}
}

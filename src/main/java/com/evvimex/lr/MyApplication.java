/*
 * At app start, initialises the shared library and fills the base application's static settings:
 * client names, cache folder, file extension, and the login and main activity class names. It then
 * sets the database name before creating the database helper.
 */
package com.evvimex.lr;

import com.tallebex.lib.SIniLib;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.db.TabDBHelper;

public class MyApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		SIniLib.onIniLib(this);

		versionName="lruser";
		clientType="lrManager";
		cacheDir=".lr-work";
		apkFileExtension=".lrwrok";
		appType=1;


		loginClassAction= "com.evvimex.lr.LoginActivity";
		mainClassAction= "com.evvimex.lr.MainIMActivity";
		TabDBHelper.DBNAME="lrWork.db";
		TabDBHelper.getInstance(this);

		 MyApplication.instance = this;

	}
}

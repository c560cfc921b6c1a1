/*
 * Chooses between the chat screen and the project screen: with a stored user name and password it
 * opens MainIMActivity and finishes, otherwise it builds Main and runs init. onResume repeats the
 * check and refreshes the recent list, and onDestroy stops location and releases the offline map
 * manager.
 */
package com.evvimex.worklib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvimex.lib.activity.BaseApplication;

/**
 * 
 * <b>Title:</b>MainActivity<br/>
 * <b>Description:</b>主界面<br/>
 *
 */
public class MainActivity extends com.evvimex.lib.activity.MainActivity {

	Main main;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!TextUtils.isEmpty(BaseApplication.instance.getUserName()) && !TextUtils.isEmpty(BaseApplication.instance.getPassword())) {//跳转到聊天界面
			startActivity(new Intent(this, MainIMActivity.class));
			finish();
		}else {
			main=new Main(this);
			main.init();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!TextUtils.isEmpty(BaseApplication.instance.getUserName()) && !TextUtils.isEmpty(BaseApplication.instance.getPassword())) {//跳转到聊天界面
			startActivity(new Intent(this, MainIMActivity.class));
			finish();
		}else {
			main.getNewData();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// main is null when onCreate redirected, so cleanup is skipped.
		if(main!=null){
			main.stopLocation();
			if(main.amapManager!=null){
				main.amapManager.destroy();
			}
		}
	}
}

/*
 * Screen that builds a Main helper on creation and asks it for fresh data on every resume. On
 * destroy it stops the helper's location updates and destroys its map manager if one exists.
 */
package com.evvimex.worklib.activity;

import android.os.Bundle;

/**
 * 
 * <b>Title:</b>MainIMActivity<br/>
 * <b>Description:</b>主界面（IM已登录），与MainActivity显示相同的Main<br/>
 *
 */
public class MainIMActivity extends com.evvimex.lib.activity.MainIMActivity {

	Main main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned here, because onResume and onDestroy both use main and always run after
		// onCreate.
		main=new Main(this);
		main.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		main.getNewData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		main.stopLocation();
		if(main.amapManager!=null){
			main.amapManager.destroy();
		}
	}
}

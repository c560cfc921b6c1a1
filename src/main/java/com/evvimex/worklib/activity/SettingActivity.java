/*
 * Settings screen whose public handlers are bound by name from the layout's onClick attributes.
 * Each handler opens another screen, checks for updates or logs out. The about, connect and help
 * pages all go through web and differ only in the type extra.
 */
package com.evvimex.worklib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.FeedbackActivity;
import com.evvimex.lib.activity.IMGroupListActivity;
import com.evvimex.lib.activity.UserInfoActivity;
import com.evvimex.lib.activity.WebViewActivity;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.worklib.R;

/**
 * 
 * <b>Title:</b>SettingActivity<br/>
 * <b>Description:</b>设置（各项在a_setting中以onClick绑定）<br/>
 *
 */
public class SettingActivity extends com.evvimex.lib.activity.SettingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting);
		TitleUtils.IniTitle(this, "设置", null);
		TitleUtils.setSearchImgVisible(this, false);
	}

	/**
	 * Layout onClick handlers need exactly this shape, public void with one View parameter, and
	 * renaming one breaks its button at click time. This one passes the logged-in user's id as
	 * "uid".
	 */
	public void userInfo(View view) {
		startActivity(new Intent(this, UserInfoActivity.class).putExtra("uid", BaseApplication.currentUser.getUserid()));
	}

	public void groups(View view) {
		startActivity(new Intent(this, IMGroupListActivity.class));
	}

	public void feedback(View view) {
		startActivity(new Intent(this, FeedbackActivity.class));
	}

	public void about(View view) {
		web("about");
	}

	public void connect(View view) {
		web("connect");
	}

	public void help(View view) {
		web("help");
	}

	/**
	 * Passes true to chkUpdate, which comes from the base settings screen since it is not defined
	 * here.
	 */
	public void update(View view) {
		chkUpdate(true);
	}

	public void exit(View view) {
		logout();
	}

	/**
	 * Opens the web view screen with the page type ("about", "connect" or "help") in the "type"
	 * extra.
	 */
	private void web(String type) {
		startActivity(new Intent(this, WebViewActivity.class).putExtra("type", type));
	}
}

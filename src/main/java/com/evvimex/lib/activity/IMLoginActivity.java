/*
 * Starts an IM login for the current user when stored IM credentials exist, and otherwise shows a
 * message to contact the administrator; with no current user it closes.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.utils.TitleUtils;

/**
 * IM登陆界面
 *
 */
public class IMLoginActivity extends BaseActivity {
	TextView infoText;
	int cunt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_group_reg);
		if(BaseApplication.currentUser == null){
			// finish does not end onCreate, so the return keeps the code below from reading a null
			// user.
			finish();
			return;
		}
		TitleUtils.IniTitle(this, "IM登录", null);
		infoText = (TextView)findViewById(R.id.info_text);
		if(!TextUtils.isEmpty(BaseApplication.currentUser.getEasemobUsername()) 
				&& !TextUtils.isEmpty(BaseApplication.currentUser.getEasemobPassword())){
			infoText.setText("正在登录IM……");
			imLogin(BaseApplication.currentUser.getEasemobUsername(), 
					BaseApplication.currentUser.getEasemobPassword(), 
					BaseApplication.currentUser.getOperatorname(), 
					true);
		}else{
			infoText.setText("无法登录IM，请联系信息管理员");
		}
	}
}

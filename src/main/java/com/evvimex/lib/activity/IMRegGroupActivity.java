/*
 * Requests a chat group for the House passed in, then opens the group chat once that house carries
 * a group id. If a successful reply leaves the group id empty, the request is sent once more.
 * After a second empty reply, a failure toast is shown and the screen closes.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.TitleUtils;

public class IMRegGroupActivity  extends BaseActivity{
	House house;
	/**
	 * Number of replies received; retries stop once it reaches 2.
	 */
	int cunt=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_group_reg);
		
		TitleUtils.IniTitle(this,"群组注册",null);

		house = (House) getIntent().getSerializableExtra("House");
		if (house==null) {
			finish();
			return;
		}
		getServGroup();
	}

	/**
	 * 网络请求
	 */
	private void getServGroup() {
		new UserFace(IMRegGroupActivity.this).getIM(house,new OnHttpbackLinstener() {
			
			@Override
			public void onBack(HttpRsq rsq) {
				cunt++;
				if (requestResult(IMRegGroupActivity.this, rsq, null)) {
					// The group id is read from the same house object that was sent with the
					// request; an empty id means the group is not registered yet.
					if (!TextUtils.isEmpty(house.getEasemobGroup())) {
						
						Intent intent = new Intent(IMRegGroupActivity.this,ChatActivity.class);
						// 2 表示群聊
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", house.getEasemobGroup());
						intent.putExtra("House", house);
						startActivity(intent);
						finish();
					}else {
						if (cunt<2) {
							getServGroup();
						}else {
							ToastUtils.getToast(IMRegGroupActivity.this, "群组注册失败，稍后再试");
							IMRegGroupActivity.this.finish();
						}
					}
				}
			}
		});
	}
	
}

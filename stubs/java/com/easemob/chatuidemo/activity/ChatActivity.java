package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.evvimex.lib.activity.IMGroupUsersActivity;
import com.evvimex.lib.activity.IMRegGroupActivity;
import com.evvimex.lib.entity.House;

/**
 * Stand-in for the IM demo's chat screen, which is not available here: shows whom the chat is
 * with; for a house group it opens the members (or the group registration when there is no group).
 * Extras: "userId", or "chatType" 2 with "groupId" and "House".
 */
public class ChatActivity extends Activity {

	/**
	 * No messages can be read or sent here, unlike the IM demo's chat screen, which lists the
	 * conversation and has an input bar.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		title.setTextSize(18);
		root.addView(title);
		setContentView(root);

		Intent intent = getIntent();
		if (intent.getIntExtra("chatType", 1) != 2) {
			String userId = intent.getStringExtra("userId");
			EMChatManager.getInstance().openConversation(userId);
			title.setText("与 " + userId + " 聊天");
			return;
		}
		final String groupId = intent.getStringExtra("groupId");
		final House house = (House) intent.getSerializableExtra("House");
		title.setText("群聊：" + (house == null ? groupId : house.getClientname() + "-" + house.getClientDecordteplace()));
		Button button = new Button(this);
		root.addView(button);
		if (TextUtils.isEmpty(groupId)) {
			button.setText("注册群组");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ChatActivity.this, IMRegGroupActivity.class).putExtra("House", house));
					finish();
				}
			});
		} else {
			EMChatManager.getInstance().openConversation(groupId);
			button.setText("群成员");
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ChatActivity.this, IMGroupUsersActivity.class)
							.putExtra("groupId", groupId).putExtra("House", house));
				}
			});
		}
	}
}

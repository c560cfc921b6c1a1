/*
 * Shows the members of a house's chat group and lets the user clear the group's chat history or
 * open its messages. It needs a serialized House in the intent and closes at once without one; the
 * group id comes separately from the intent. Members are shown first from local storage, then
 * replaced by the server response.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.IMGroupUsersAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.IMUser;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

public class IMGroupUsersActivity extends BaseActivity {
	private ListView listview;
	private IMGroupUsersAdapter adapter;
	private ArrayList<IMUser> list;
	House house;
	private String groupId;
	private EMGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_group_users);
		groupId = getIntent().getStringExtra("groupId");
		// May be null when the group is not known locally; submit checks for that before clearing.
		group = EMGroupManager.getInstance().getGroup(groupId);
		house = (House) getIntent().getSerializableExtra("House");
		if (house == null)
			finish();
		else
			iniLayout();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "群成员", null);
		TitleUtils.setSearchImgVisible(this, false);
		listview = (ListView) findViewById(R.id.at_list);
		adapter = new IMGroupUsersAdapter(this, 1);
		listview.setAdapter(adapter);
		getLocal();
	}

	private void getLocal() {
		list = (ArrayList<IMUser>) (new UserFace(this))
				.getLocalIM(house.getBillno());
		// The stored list is shown only when it is non-empty; otherwise the adapter is left
		// untouched.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();
	}

	private void getServ() {
		new UserFace(this).getIM(house, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq result) {
				if (requestResult(IMGroupUsersActivity.this, result, list)) {
					// On success the server's list replaces the stored one, even when it is null,
					// which empties the adapter.
					if (result.data == null)
						list = null;
					else
						list = (ArrayList<IMUser>) result.data;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 清空群聊天记录
	 * 
	 * @param view
	 */
	@SuppressLint("ShowToast")
	public void submit(View view) {
		if (group == null) {
			Toast.makeText(getApplicationContext(), R.string.gorup_not_found,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String confirmText = getResources().getString(R.string.sure_to_empty_this);
		final ConfirmDialog dialog = new ConfirmDialog(this, confirmText, "确定", "取消");
		dialog.show();
		dialog.setCancelable(false);
		// History is cleared only on confirm. setCancelable(false) means back or an outside tap
		// cannot dismiss the dialog.
		dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialog.dismiss();
				EMChatManager.getInstance().clearConversation(group.getGroupId());
			}

			@Override
			public void doCancel() {
				dialog.dismiss();
			}
		});
	}
	
	public void showMsg(View v){
		// The group id goes under the "uid" key, and isGroup tells the message screen that it is a
		// group.
		startActivity(new Intent(this,IMMsgActivity.class)
		.putExtra("uid", groupId).putExtra("isGroup", true));
	}
}

/*
 * Lists the locally cached houses whose IM group the chat SDK already holds, and opens that
 * group's chat when a row is tapped. onResume rebuilds the houses list in place and notifies the
 * adapter, which was built on that same list object, so the list view always reads the current
 * filter result. The click handler indexes the same list, which keeps row position and house
 * aligned.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.HouseFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：the group conversations of the cached houses whose group the IM service knows. A row opens
 * that group chat.
 */
public class IMHistoryListActivity extends BaseActivity {

	/**
	 * Backs the adapter by reference, so it must be changed in place and never replaced, or the
	 * adapter would keep showing the old list.
	 */
	private ArrayList<House> houses = new ArrayList<House>();
	private ArrayAdapter<House> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_history_list);
		TitleUtils.IniTitle(this, "消息", null);
		TitleUtils.setSearchImgVisible(this, false);
		ListView listview = (ListView) findViewById(R.id.at_list);
		listview.setEmptyView(findViewById(R.id.w_nodata));
		adapter = new ArrayAdapter<House>(this, 0, houses) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Parts that depend only on the layout are set up once at inflation; recycled rows
				// keep the hidden message and time fields and the group icon.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.it_im_list, parent, false);
					convertView.findViewById(R.id.it_msg).setVisibility(View.GONE);
					convertView.findViewById(R.id.it_time).setVisibility(View.GONE);
					((ImageView) convertView.findViewById(R.id.it_img)).setImageResource(R.drawable.ic_headgroup_mid);
				}
				// The title reads as the client name in brackets followed by the place, for
				// example (client)place.
				House info = getItem(position);
				((TextView) convertView.findViewById(R.id.it_name))
						.setText("(" + info.getClientname() + ")" + info.getClientDecordteplace());
				return convertView;
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				House info = houses.get(position);
				Intent intent = new Intent(IMHistoryListActivity.this, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", info.getEasemobGroup());
				intent.putExtra("House", info);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first so that repeated resumes do not duplicate rows.
		houses.clear();
		List<House> list = new HouseFace(this).getLocalList();
		if (list != null) {
			for (House house : list) {
				// A house is kept only when its group id is non-empty and EMGroupManager returns a
				// group for it; houses whose group is unknown locally are left out.
				if (!TextUtils.isEmpty(house.getEasemobGroup())
						&& EMGroupManager.getInstance().getGroup(house.getEasemobGroup()) != null) {
					houses.add(house);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
}

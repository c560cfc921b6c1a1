/*
 * Lists chat groups, one row per House, and opens the tapped house's group chat. Rows come only
 * from the private list that setList fills. getView binds each row through a reused holder and
 * sets a fresh click listener on it.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.IMGroupListActivity;
import com.evvimex.lib.entity.House;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class IMGroupListAdapter extends ArrayAdapter<House> {
	private LayoutInflater mInflater; // 创建视图容器并设置上下文
	private List<House> list; // 保存房屋列表
	private Context mContext;

	/**
	 * The resource id goes only to ArrayAdapter; getView always inflates R.layout.it_im_list.
	 */
	public IMGroupListAdapter(Context context, int textViewResourceId) {
		// textViewResourceId为当前项id
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<House>();
		mContext = context;

	}

	/**
	 * clear() only empties ArrayAdapter's own storage, which this adapter does not read; rows come
	 * from list alone. Items are copied, so later changes to newList do not show. null leaves the list
	 * empty.
	 */
	public void setList(ArrayList<House> newList) {
		clear();
		list.clear();
		if (newList != null)
			list.addAll(newList);
	}

	/**
	 * Overridden along with getItem so the private list, not ArrayAdapter's storage, drives the
	 * rows.
	 */
	public int getCount() {
		return list.size();
	}

	public House getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final House info;
		ViewHolderCategory holder;
		if (convertView == null) {
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.it_im_list, parent, false);

			// 获取组件
			holder.name = (TextView) convertView.findViewById(R.id.it_name);// 名字
			holder.msg = (TextView) convertView.findViewById(R.id.it_msg);// 消息
			holder.time = (TextView) convertView.findViewById(R.id.it_time);// 时间
			holder.headImg = (ImageView) convertView.findViewById(R.id.it_img);// 头像

			// The message and time views are hidden and the group icon is set only at inflation,
			// because every row shows them the same way; recycled rows keep these settings.
			holder.msg.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.headImg.setImageResource(R.drawable.ic_headgroup_mid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		// 设置文字和图片
		info = list.get(position);
		// For client A at decoration place B the row reads "(A)B". A null field prints as "null".
		holder.name.setText("(" + info.getClientname() + ")" + info.getClientDecordteplace());
		// chatType 2 with the house's group id opens the group chat. The cast requires the adapter
		// to be built with an IMGroupListActivity context.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("shj", "groupid=" + info.getEasemobGroup());
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", info.getEasemobGroup());
				intent.putExtra("House", info);
				((IMGroupListActivity) mContext).startActivityForResult(intent, 0);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views in its tag; msg and time stay hidden.
	 */
	private final class ViewHolderCategory {
		public ImageView headImg;
		public TextView name;
		public TextView msg;
		public TextView time;

	}
}

/*
 * Lists chat messages fetched from the server with sender, text and time. Rows are kept in the
 * adapter's own list, which setList fills by copy, and are read back through a cached ViewHolder.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.IMMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端聊天记录列表
 */
@SuppressLint("SimpleDateFormat")
public class IMMsgAdapter extends ArrayAdapter<IMMsg> {
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	/**
	 * The only row store; ArrayAdapter's own items stay empty, so every overridden method reads
	 * this list.
	 */
	private List<IMMsg> list;

	public IMMsgAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<IMMsg>();
	}

	/**
	 * Copies the rows, with null giving an empty list; no change notification follows the copy, so
	 * callers notify after calling it.
	 */
	public void setList(ArrayList<IMMsg> list) {
		// 清空数据
		this.clear();
		this.list.clear();

		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public IMMsg getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.it_im_msg, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.it_name);
			holder.time = (TextView) convertView.findViewById(R.id.it_time);
			holder.msg = (TextView) convertView.findViewById(R.id.it_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IMMsg info = list.get(position);
		// 没有昵称时显示环信ID
		holder.name.setText(TextUtils.isEmpty(info.getNickname()) ? info.getFrom() : info.getNickname());
		holder.msg.setText(info.getMsg());
		// A timestamp of 0 or less is shown as blank, which also clears text left from a recycled
		// row.
		if (info.getTimestamp() > 0) {
			holder.time.setText(simpleDateFormat.format(info.getTimestamp()));
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView msg;
	}
}

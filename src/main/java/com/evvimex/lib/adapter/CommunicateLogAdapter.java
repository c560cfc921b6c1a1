/*
 * Shows communication log entries with author, theme, remark and time. Rows are kept in the
 * adapter's own list, filled by setList, and are drawn through a ViewHolder that caches each row's
 * four text views.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.CommunicateLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 沟通日志列表
 */
@SuppressLint("SimpleDateFormat")
public class CommunicateLogAdapter extends ArrayAdapter<CommunicateLog> {
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	/**
	 * Rows live only here; ArrayAdapter's own storage is never filled, so getCount, getItem and
	 * getView all read this list.
	 */
	private List<CommunicateLog> list;

	public CommunicateLogAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<CommunicateLog>();
	}

	/**
	 * Copies the given rows, so later changes to the caller's list do not reach the adapter; null
	 * leaves the adapter empty. No notification follows the copy, so callers call
	 * notifyDataSetChanged afterwards.
	 */
	public void setList(ArrayList<CommunicateLog> list) {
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
	public CommunicateLog getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the position-based ids of the other adapters, the id here is the log entry's own
		// id.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and stores its text views in the tag; a recycled row
		// reuses them without further lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.it_communicate_log, parent, false);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommunicateLog info = list.get(position);
		holder.tv_user.setText(info.getCreatebyname());
		holder.tv_theme.setText(info.getThemepanels());
		holder.tv_content.setText(info.getRemark());
		// A time of zero or less means none, and the text is cleared so a recycled row shows no
		// stale date.
		if (info.getCreatedate() > 0) {
			holder.tv_time.setText(simpleDateFormat.format(info.getCreatedate()));
		} else {
			holder.tv_time.setText("");
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_user;
		public TextView tv_time;
		public TextView tv_theme;
		public TextView tv_content;
	}
}

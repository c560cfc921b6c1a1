/*
 * Lists the replies to a worker evaluation, each row showing the role, the text and a formatted
 * creation time. Like the other adapters here, it reads its own list, which setList fills, and
 * reuses row views through a ViewHolder held in the view's tag. Rows have no click handling.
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
import com.evvimex.lib.entity.WorkerEvaluateDetailReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工人评价回复列表
 */
@SuppressLint("SimpleDateFormat")
public class WorkerEvaluateReplyAdapter extends ArrayAdapter<WorkerEvaluateDetailReply> {
	/**
	 * One formatter per adapter; format receives the millisecond time as a Long and prints
	 * year.month.day with 24-hour hours and minutes in the default time zone.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private LayoutInflater mInflater;
	private List<WorkerEvaluateDetailReply> list;

	public WorkerEvaluateReplyAdapter(Context context, int resource) {
		super(context, resource);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<WorkerEvaluateDetailReply>();
	}

	/**
	 * Accepts any List; null leaves the adapter empty, which covers a detail whose replys were
	 * never set.
	 */
	public void setList(List<WorkerEvaluateDetailReply> newList) {
		this.clear();
		this.list.clear();
		if (newList != null) {
			this.list.addAll(newList);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public WorkerEvaluateDetailReply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.it_worker_evaluate_reply, parent, false);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WorkerEvaluateDetailReply info = list.get(position);
		holder.tv_user.setText(info.getRole());
		holder.tv_content.setText(info.getCommenttext());
		// A time of 0 or less counts as missing and prints nothing; the else branch also blanks a
		// recycled row that showed an older time.
		if (info.getCreatetime() > 0) {
			holder.tv_time.setText(simpleDateFormat.format(info.getCreatetime()));
		} else {
			holder.tv_time.setText("");
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_user;
		public TextView tv_time;
		public TextView tv_content;
	}
}

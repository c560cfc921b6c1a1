/*
 * Lists workers awaiting evaluation, one row each with name, trade and evaluation state, and opens
 * the detail screen for a tapped row. getCount, getItem and getView read the adapter's own list,
 * which setList fills; ArrayAdapter's storage is only emptied by setList. Rows reuse a ViewHolder
 * kept in the view's tag.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.WorkerEvaluateDetailActivity;
import com.evvimex.lib.entity.WorkerEvaluate;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价工人列表，点击进入评价详情
 */
public class WorkerEvaluateAdapter extends ArrayAdapter<WorkerEvaluate> {
	private List<WorkerEvaluate> list;
	private LayoutInflater mInflater;
	private Context mContext;

	public WorkerEvaluateAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<WorkerEvaluate>();
		this.mContext = context;
	}

	/**
	 * The given items go into a separate list, so later changes to newList's size do not reach the
	 * adapter; null leaves it empty.
	 */
	public void setList(ArrayList<WorkerEvaluate> newList) {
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
	public WorkerEvaluate getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different worker after the next setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.it_worker_evaluate, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WorkerEvaluate info = list.get(position);
		holder.tv_name.setText(info.getWorkername());
		holder.tv_type.setText(info.getTypeofwork());
		// Both branches set text and color because recycled rows keep the previous row's values;
		// an evalcount of 3 shows "已评价3次" in green, while 0 or less shows "未评价".
		if (info.getEvalcount() > 0) {
			holder.tv_state.setText("已评价" + info.getEvalcount() + "次");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_green));
		} else {
			holder.tv_state.setText("未评价");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.text_999));
		}

		// A new listener on each bind captures this row's item, so a recycled view opens the
		// worker it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WorkerEvaluateDetailActivity.class)
						.putExtra("WorkerEvaluate", info));
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_state;
	}
}

/*
 * Lists worker records with name and trade, and opens WorkerDetailActivity with the tapped Worker.
 * Rows are kept in the adapter's own list, which setList fills by copy, and are drawn through a
 * cached holder.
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
import com.evvimex.lib.activity.WorkerDetailActivity;
import com.evvimex.lib.entity.Worker;

import java.util.ArrayList;
import java.util.List;

/**
 * 工人档案列表，点击进入工人详情
 */
public class WorkerAdapter extends ArrayAdapter<Worker> {
	private LayoutInflater mInflater;
	/**
	 * The only row store; ArrayAdapter's own items stay empty.
	 */
	private List<Worker> list;
	private Context mContext;

	public WorkerAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Worker>();
		this.mContext = context;
	}

	/**
	 * Copies the rows, with null leaving the list empty; callers notify the list view after
	 * calling it.
	 */
	public void setList(ArrayList<Worker> list) {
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
	public Worker getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holder;
		if (convertView == null) {
			holder = new ViewHolderCategory();

			convertView = mInflater.inflate(R.layout.it_workflow, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.it_name);
			holder.status = (TextView) convertView.findViewById(R.id.it_status);
			// The trade text is always grey, so its colour is set once, at inflation.
			holder.status.setTextColor(mContext.getResources().getColor(R.color.text_999));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		final Worker info = list.get(position);
		holder.name.setText(info.getWorkername());
		holder.status.setText(info.getTypeofwork());

		// A new listener on each bind captures this row's Worker, so a recycled view opens the
		// worker it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WorkerDetailActivity.class).putExtra("Worker", info));
			}
		});
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name;
		public TextView status;
	}
}

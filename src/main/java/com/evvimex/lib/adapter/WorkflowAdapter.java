/*
 * Lists the construction stages of one house, each row showing the stage name and a colored state,
 * and opens the stage detail for a tapped row. The house given at construction goes into every
 * row's Intent along with that row's item. Data lives in the adapter's own list set by setList,
 * and row views are reused through a holder in the view's tag.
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
import com.evvimex.lib.activity.WorkflowDetailActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.Workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工进度列表，点击进入进度详情
 */
public class WorkflowAdapter extends ArrayAdapter<Workflow> {
	private LayoutInflater mInflater;
	private List<Workflow> list;
	private Context mContext;
	private House house;

	public WorkflowAdapter(Context context, int textViewResourceId, House house) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Workflow>();
		this.mContext = context;
		this.house = house;
	}

	/**
	 * Adds the given items to a separate list; null leaves it empty.
	 */
	public void setList(ArrayList<Workflow> list) {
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
	public Workflow getItem(int position) {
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		final Workflow info = list.get(position);
		holder.name.setText(info.getComponentprojectname());

		// State 1 shows 施工中 in blue and 2 shows 已完工 in green; any other value, such as 0, falls to
		// 待开工 in grey. Each case sets color as well as text so a recycled row never keeps an old
		// color.
		switch (info.getWorkState()) {
		case 1:
			holder.status.setText("施工中");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.main_blue));
			break;
		case 2:
			holder.status.setText("已完工");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.main_green));
			break;
		default:
			holder.status.setText("待开工");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.text_999));
			break;
		}
		// Rebound on every getView so the click opens the stage the view shows now, together with
		// the shared house.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, WorkflowDetailActivity.class)
						.putExtra("Workflow", info).putExtra("House", house));
			}
		});
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name;
		public TextView status;
	}
}

/*
 * Lists material acceptance entries as [sub-item] content with an on-site status, and opens
 * MaterialDetailActivity for the tapped entry together with the house given to the constructor.
 * Rows are kept in the adapter's own list, copied in by setList.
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
import com.evvimex.lib.activity.MaterialDetailActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.Material;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料验收列表，点击进入材料详情
 */
public class MaterialAdapter extends ArrayAdapter<Material> {
	private LayoutInflater mInflater;
	private List<Material> list;
	private Context mContext;
	/**
	 * The house the whole list belongs to; it is passed unchanged with every row's detail intent.
	 */
	private House house;

	public MaterialAdapter(Context context, int textViewResourceId, House house) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Material>();
		this.mContext = context;
		this.house = house;
	}

	/**
	 * Copies the rows, with null leaving the list empty; callers notify the list view afterwards.
	 */
	public void setList(ArrayList<Material> list) {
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
	public Material getItem(int position) {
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

			// Reuses the workflow row layout, which has the name and status fields this row needs.
			convertView = mInflater.inflate(R.layout.it_workflow, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.it_name);
			holder.status = (TextView) convertView.findViewById(R.id.it_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		final Material info = list.get(position);
		holder.name.setText("[" + info.getSubitemname() + "]" + info.getWorkcontent());

		// State 1 means on site, and any other value shows as pending. Text and colour are both
		// set on each bind because rows are recycled.
		if (info.getMateState() == 1) {
			holder.status.setText("已入场");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.main_green));
		} else {
			holder.status.setText("待入场");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.text_999));
		}
		// A new listener on each bind captures this row's Material, so a recycled view opens the
		// entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MaterialDetailActivity.class)
						.putExtra("Material", info).putExtra("House", house));
			}
		});
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name;
		public TextView status;
	}
}

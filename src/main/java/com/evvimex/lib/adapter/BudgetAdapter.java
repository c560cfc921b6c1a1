/*
 * Shows budget items as rows with their work content and a count of child items. Tapping a row
 * that has children opens BudgetChildrenActivity with that item. setList fills the adapter's own
 * list, which getCount, getItem and getView read instead of the ArrayAdapter store.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.BudgetChildrenActivity;
import com.evvimex.lib.entity.Budget;

import java.util.ArrayList;
import java.util.List;

public class BudgetAdapter extends ArrayAdapter<Budget> {
	private LayoutInflater mInflater;
	private List<Budget> list;
	private Context mContext;

	public BudgetAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Budget>();
		this.mContext = context;
	}

	public void setList(ArrayList<Budget> list) {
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
	public Budget getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is returned as the id.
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
			holder.img = (ImageView)convertView.findViewById(R.id.it_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory)convertView.getTag();
		}
		final Budget info = list.get(position);
		holder.name.setText(info.getWorkcontent());

		// Status shows the child count as text, so 3 children give "3". Null or empty children
		// clear it, so a recycled row shows nothing stale.
		if(info.getChildren() != null && info.getChildren().size() >0){
			holder.status.setText(list.get(position).getChildren().size()+"");
		}else{
			holder.status.setText("");
		}
		// The shared row layout has an image that this list always hides.
		holder.img.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rows without children ignore taps, matching their empty status text.
				if(info.getChildren() != null && info.getChildren().size() >0){
					mContext.startActivity(new Intent(mContext,BudgetChildrenActivity.class).putExtra("Budget",info));
				}
			}
		});
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name;
		public TextView status;
		public ImageView img;
	}
}

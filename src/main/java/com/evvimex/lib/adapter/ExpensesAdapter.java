/*
 * Lists Expenses entries by area name, with each entry's number of children in the status field.
 * It reuses the it_workflow row layout with its image hidden. Tapping a row opens
 * ExpensesChildrenActivity with that entry, but only when the entry has children. setList fills
 * the private list that the other overrides read.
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
import com.evvimex.lib.activity.ExpensesChildrenActivity;
import com.evvimex.lib.entity.Expenses;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费经营列表
 * 
 */
public class ExpensesAdapter extends ArrayAdapter<Expenses> {
	private List<Expenses> list;
	private LayoutInflater mInflater;
	private Context mContext;

	public ExpensesAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Expenses>();
		this.mContext = context;
	}

	/**
	 * Replaces the rows with newList's elements, and a null newList leaves an empty list. The base
	 * storage emptied by clear() is not read.
	 */
	public void setList(ArrayList<Expenses> newList) {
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
	public Expenses getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id can refer to a different entry after setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个ViewHolder对象
		ViewHolderCategory holder;
		// 我们需要确保convertview是否为空，不为空么直接用，为空的时候才需要去初始化他
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.it_workflow, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.it_name);
			holder.status = (TextView) convertView.findViewById(R.id.it_status);
			holder.img = (ImageView) convertView.findViewById(R.id.it_img);
			
			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);
		} else {
			// 因为我们有convertView不为空这个基础来判断，才确保getTag是ViewHolder实例
			holder = (ViewHolderCategory) convertView.getTag();
		}
		// 因为ListView的convertView的复用机制，所以我们需要每次都更新这个Convertview，也就是塞入最新的数据内容
		final Expenses info = list.get(position);
		holder.name.setText(info.getAreaname());
		// A null or an empty child list both show 0. For example, an entry with three children
		// shows 3.
		if(info.getChilds() != null && info.getChilds().size()>0){
			holder.status.setText(list.get(position).getChilds().size() + "");
		}else{
			holder.status.setText("0");
		}
		// This adapter never uses the row image, so it is hidden on every bind.
		holder.img.setVisibility(View.GONE);

		// The listener is replaced on every bind so it captures this position's entry. Taps on
		// entries without children do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info.getChilds() != null && info.getChilds().size()>0){
					mContext.startActivity(new Intent(mContext,
							ExpensesChildrenActivity.class).putExtra(
							"Expenses", info));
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

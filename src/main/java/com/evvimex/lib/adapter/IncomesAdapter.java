/*
 * Lists payment records with the charge class, amount, verification state and creation time. Rows
 * come from the adapter's own list, which setList fills by copy, and are drawn through a cached
 * holder.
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
import com.evvimex.lib.entity.Incomes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录列表
 */
@SuppressLint("SimpleDateFormat")
public class IncomesAdapter extends ArrayAdapter<Incomes> {
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	/**
	 * The only row store; ArrayAdapter's own items are never filled.
	 */
	private List<Incomes> list;
	private Context mContext;

	public IncomesAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Incomes>();
		this.mContext = context;
	}

	/**
	 * Copies the rows, with null leaving the list empty; callers notify the list view after
	 * calling it.
	 */
	public void setList(ArrayList<Incomes> list) {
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
	public Incomes getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.it_income, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			// The amount colour never changes, so it is set once, when the row is inflated.
			holder.money.setTextColor(mContext.getResources().getColor(R.color.main_red));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}

		Incomes info = list.get(position);
		holder.name.setText(info.getTakeclasses());
		// The amount gets the 元 suffix: 1200 shows as 1200元.
		holder.money.setText(info.getTakecost() + "元");
		// Only 1 means verified; any other value shows 未核实. The colour is set on every bind
		// because a recycled row may come from the other state.
		if (info.getIsverify() == 1) {
			holder.status.setText("已核实");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.main_green));
		} else {
			holder.status.setText("未核实");
			holder.status.setTextColor(mContext.getResources().getColor(R.color.text_999));
		}
		// A creation time of 0 or less shows as blank, which also clears a recycled row's date.
		if (info.getCreatedate() > 0) {
			holder.time.setText(simpleDateFormat.format(info.getCreatedate()));
		} else {
			holder.time.setText("");
		}
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name, time, status, money;
	}
}

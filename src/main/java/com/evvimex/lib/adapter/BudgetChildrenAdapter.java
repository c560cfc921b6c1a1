/*
 * Lists the child items of a budget, each row showing work content, settlement price with a yuan
 * suffix and settlement quantity. It reuses the income row layout and restyles it when a row is
 * first inflated. Rows are read from the adapter's own list, which setList replaces, not from the
 * ArrayAdapter store.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.Budget;

import java.util.ArrayList;
import java.util.List;

public class BudgetChildrenAdapter extends ArrayAdapter<Budget> {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Budget> list;

	public BudgetChildrenAdapter(Context context, int textViewResourceId) {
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

			convertView = mInflater.inflate(R.layout.it_income, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			
			// Styling is applied only to a fresh view. Every row gets the same look, so recycled
			// views keep it and need no reset. The status view is hidden, and the time and money
			// views are repurposed for price and quantity.
			holder.status.setVisibility(View.GONE);
			holder.time.setTextColor(mContext.getResources().getColor(R.color.main_red));
			holder.money.setTextColor(mContext.getResources().getColor(R.color.text_999));
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.all_smoll_text_size));
			holder.money.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.all_smoll_text_size));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}

		final Budget info = list.get(position);
		holder.name.setText(info.getWorkcontent());
		// Price goes in the time view, so 120.5 becomes "120.5元"; the quantity goes in the money
		// view after its label.
		holder.time.setText(info.getSettlementgetprice()+"元");
		holder.money.setText("数量："+info.getSettlementquantities());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name;
		public TextView status;
		public TextView time;
		public TextView money;
	}
}

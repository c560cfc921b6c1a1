/*
 * Binds a list of Expenses records to rows of the it_income layout, showing each record's area
 * name, outstanding amount, received amount and bill date. Callers replace the data through
 * setList, and getCount, getItem and getView all read that one private list, so rows reflect
 * whatever was last passed in. Row views are recycled through a holder kept in the view tag, so
 * view lookups and styling happen once per inflated row.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.Expenses;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ExpensesChildrenAdapter extends ArrayAdapter<Expenses> {

	/**
	 * Formats bill dates as year/month/day hour:minute in the default locale, and one instance is
	 * shared by every row this adapter binds.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	private List<Expenses> list;
	private Context mContext;

	public ExpensesChildrenAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<Expenses>();
		mContext = context;
	}

	/**
	 * Copies the given items into the private list, and a null argument leaves the adapter empty.
	 * The superclass clear() empties ArrayAdapter's own storage, which this adapter never reads
	 * from.
	 */
	public void setList(List<Expenses> newList) {
		clear();
		list.clear();
		if (newList != null) {
			list.addAll(newList);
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
		// The row position doubles as the id, so ids follow position and change when setList
		// reorders the data.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holder;
		// Colors and text sizes are applied only when a row is first inflated; recycled rows keep
		// them because every row uses the same styling.
		if (convertView == null) {
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.it_income, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.status.setTextColor(mContext.getResources().getColor(R.color.text_999));
			holder.time.setTextColor(mContext.getResources().getColor(R.color.main_red));
			holder.money.setTextColor(mContext.getResources().getColor(R.color.main_green));
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.all_smoll_text_size));
			holder.money.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.all_smoll_text_size));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}

		Expenses info = list.get(position);
		holder.name.setText(info.getAreaname());
		// The time field carries the outstanding amount and the money field the received amount,
		// each wrapped in a label and currency unit, so 120 shows as 未收：120元.
		holder.time.setText("未收：" + info.getOutstandingamount() + "元");
		holder.money.setText("已收：" + info.getAmountreceived() + "元");
		// Bill dates are epoch milliseconds; zero or negative values set empty text so a recycled
		// row does not keep the previous row's date.
		if (info.getBilldate() > 0) {
			holder.status.setText(simpleDateFormat.format(info.getBilldate()));
		} else {
			holder.status.setText("");
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	private final class ViewHolderCategory {
		public TextView name, time,status, money;
	}

}

/*
 * Lists sign-in records and opens MapSignActivity with the tapped record. The type given to the
 * constructor picks the name column: 0 shows the person who signed in, and any other value shows
 * the house as (client)place. Rows live in the adapter's own list, copied in by setList, and are
 * drawn through a cached ViewHolder.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.MapSignActivity;
import com.evvimex.lib.entity.Sign;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 打卡记录列表，点击在地图上查看打卡位置。
 * type 0：一个房屋的记录，显示打卡人；type 1：一个人的记录，显示房屋
 */
@SuppressLint("SimpleDateFormat")
public class SignAdapter extends ArrayAdapter<Sign> {
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	private List<Sign> list;
	private Context mContext;
	/**
	 * Fixed for the adapter's life; only 0 selects the user name, and every other value selects
	 * the house.
	 */
	private int type;

	public SignAdapter(Context context, int textViewResourceId, int type) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Sign>();
		this.mContext = context;
		this.type = type;
	}

	/**
	 * Copies the rows, with null leaving the list empty; callers notify the list view afterwards.
	 */
	public void setList(ArrayList<Sign> list) {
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
	public Sign getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.it_sign, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.it_name);
			holder.time = (TextView) convertView.findViewById(R.id.it_time);
			holder.type = (TextView) convertView.findViewById(R.id.it_type);
			holder.abnormal = (TextView) convertView.findViewById(R.id.it_abnormal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Sign info = list.get(position);
		if (type == 0) {
			holder.name.setText(info.getUsername());
		} else {
			holder.name.setText("(" + info.getClientname() + ")" + info.getClientDecordteplace());
		}
		if (info.getCreatedate() > 0) {
			holder.time.setText(simpleDateFormat.format(info.getCreatedate()));
		} else {
			holder.time.setText("");
		}
		// Type 2 is a departure; every other value, 0 included, reads as an arrival.
		holder.type.setText(info.getType() == 2 ? "离场" : "到场");
		// The abnormal tag shows for any positive value and is hidden otherwise, which also resets
		// recycled rows.
		holder.abnormal.setVisibility(info.getAbnormal() > 0 ? View.VISIBLE : View.GONE);

		// Rebound on each getView with the current Sign, so a recycled row opens its own record.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, MapSignActivity.class).putExtra("Sign", info));
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
		public TextView time;
		public TextView type;
		public TextView abnormal;
	}
}

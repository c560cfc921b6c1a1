/*
 * Lists check records as rows showing their image count and creation time. setList replaces the
 * adapter's own list, from which the count, items and ids are read.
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
import com.evvimex.lib.entity.Check;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class CheckAdapter extends ArrayAdapter<Check> {
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private LayoutInflater mInflater;
	private List<Check> list;

	public CheckAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Check>();
	}

	public void setList(ArrayList<Check> list) {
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
	public Check getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Unlike the budget and acceptance adapters, the id here is the record's own id rather
		// than the row position.
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_check, parent, false);

			holder.tv_pic_num = (TextView) convertView
					.findViewById(R.id.tv_pic_num);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Check info = list.get(position);
		// A null image list shows as zero; otherwise it shows the size followed by the count unit,
		// so three images give "3张".
		holder.tv_pic_num.setText(info.getImages() == null ? "0张" : info.getImages().size() + "" + "张");
		// Creation times of zero or less show as empty text, and all others are formatted with the
		// yyyy/MM/dd HH:mm pattern.
		if (info.getCreatedate() > 0) {
			holder.tv_time.setText(simpleDateFormat.format(info.getCreatedate()));
		} else {
			holder.tv_time.setText("");
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView tv_time;
		public TextView tv_pic_num;
	}
}

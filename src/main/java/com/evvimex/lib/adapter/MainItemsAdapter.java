/*
 * Supplies the three fixed house categories of a drop-down menu and colours the selected one
 * green; positions 0, 1 and 2 are 在建工程, 未开工 and 已完工, in that order.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvimex.lib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房屋分类下拉菜单：在建工程、未开工、已完工
 */
public class MainItemsAdapter extends ArrayAdapter<Map<String, Object>> {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;
	private Context mContext;
	/**
	 * Defaults to 0, so the first category is highlighted until setSelectedItem is called; a value
	 * outside 0 to 2 highlights none.
	 */
	private int selectedItem;

	public MainItemsAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = new ArrayList<Map<String, Object>>();
		// Each entry is a map holding only a name key, which getView reads back.
		for (String name : new String[] { "在建工程", "未开工", "已完工" }) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			list.add(map);
		}
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		// Redraws so that the old highlight is cleared and the new one applied.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.it_main_items, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.it_name);
		name.setText(list.get(position).get("name").toString());
		// Every row's colour is set on each bind, so a recycled view cannot keep a stale
		// highlight.
		name.setTextColor(mContext.getResources().getColor(
				position == selectedItem ? R.color.main_green : R.color.text_333));
		return convertView;
	}
}

/*
 * Shows complaints as rows of content, a reply-state label and a yyyy.MM.dd creation date. Tapping
 * a row opens ComplainDetailActivity for that complaint. setList fills the private list that
 * getCount, getItem, getItemId and getView read. getView reuses cached row views through
 * ViewHolder and rebinds the text, colour and click listener on every call.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.activity.ComplainDetailActivity;
import com.evvimex.lib.entity.Complain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉列表
 *
 */
@SuppressLint("SimpleDateFormat")
public class ComplainAdapter extends ArrayAdapter<Complain> {
	
	/**
	 * Backing data for every row. The base ArrayAdapter's storage is not read by these overrides.
	 */
	private List<Complain> list;
	private LayoutInflater mInflater;

	private Context mContext;
	private SimpleDateFormat simpleDateFormat;

	public ComplainAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<Complain>();
		this.mContext = context;
		simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
	}

	/**
	 * Replaces the rows with newList's elements, and a null newList leaves an empty list.
	 * this.clear() only empties the unused base storage.
	 */
	public void setList(ArrayList<Complain> newList) {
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
	public Complain getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the complaint's own getId, so each id follows the record rather than its
		// position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个ViewHolder对象
		ViewHolder holder;
		// 我们需要确保convertview是否为空，不为空么直接用，为空的时候才需要去初始化他
		if (convertView == null) {
			// 初始化holder
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_complain, parent, false);	
			holder.it_root = (LinearLayout) convertView.findViewById(R.id.it_root);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			

			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);
		} else {
			// 因为我们有convertView不为空这个基础来判断，才确保getTag是ViewHolder实例
			holder = (ViewHolder) convertView.getTag();
		}
		// 因为ListView的convertView的复用机制，所以我们需要每次都更新这个Convertview，也就是塞入最新的数据内容
		final Complain info = list.get(position);		
		holder.tv_content.setText(info.getCONTENT());
		
		// State 1 shows as unreplied in grey and 2 as replied in green. Every other value shows as
		// finished in grey.
		switch (info.getSTATE()) {
		case 1:
			holder.tv_state.setText("未回复");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.text_999));
			break;
		case 2:
			holder.tv_state.setText("已回复");
			holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.main_green));
			break;
			default:
				holder.tv_state.setText("已完结");
				holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.text_999));
				break;
		}
		
		// CREATEDATE is formatted as epoch milliseconds. Zero or negative gives blank text,
		// clearing any date left on a recycled row.
		if(info.getCREATEDATE()>0){
			holder.tv_time.setText(simpleDateFormat.format(info.getCREATEDATE()));
		}else{
			holder.tv_time.setText(""); 
		}
		

		// A new listener is set on every bind, so a recycled row opens the complaint now at its
		// position. The Complain object goes into the intent under the key Complain.
		holder.it_root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
					mContext.startActivity(new Intent(mContext,
							ComplainDetailActivity.class)
							.putExtra("Complain",info));
			}
			
		});
		return convertView;
	}
	

	private final class ViewHolder {	
		public TextView tv_content;
		public TextView tv_state;
		public TextView tv_time;
		public LinearLayout it_root;
	}

}

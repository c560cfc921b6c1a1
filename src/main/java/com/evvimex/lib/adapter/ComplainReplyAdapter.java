/*
 * Lists the replies to a complaint. Each row has the content, an author label, a yyyy.MM.dd HH:mm
 * time, and an icon shown for non-customer replies. setList fills the private list that getCount,
 * getItem, getItemId and getView read. getView reuses row views through ViewHolder and resets
 * every view it touches on each bind.
 */
package com.evvimex.lib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvimex.lib.R;
import com.evvimex.lib.entity.ComplainReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 投诉回复列表
 *
 */
public class ComplainReplyAdapter extends ArrayAdapter<ComplainReply> {
	private List<ComplainReply> list;
	private LayoutInflater mInflater;

	private Context mContext;
	private SimpleDateFormat simpleDateFormat;

	public ComplainReplyAdapter(Context context, int resource) {
		super(context, resource);
		mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<ComplainReply>();
		this.mContext = context;
		simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	}

	/**
	 * Replaces the rows with newList's elements, and a null newList leaves an empty list.
	 */
	public void setList(ArrayList<ComplainReply> newList) {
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
	public ComplainReply getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each reply's getId, not from its position.
		return list.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 创建一个ViewHolder对象
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_complain_reply, parent, false);	
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			holder.ivKeFu = (ImageView) convertView.findViewById(R.id.iv_kefu);
			holder.vStroker = convertView.findViewById(R.id.vStroker);
			
			

			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// vStroker is hidden only on the last row. It is reset on every bind, because a recycled
		// former last row must show it again.
		if(position == (list.size()-1)){
			holder.vStroker.setVisibility(View.GONE);
		}else{
			holder.vStroker.setVisibility(View.VISIBLE);
		}
		
		// 因为ListView的convertView的复用机制，所以我们需要每次都更新这个Convertview，也就是塞入最新的数据内容
		ComplainReply info = list.get(position);		
		holder.tv_content.setText(info.getCONTENT());
		
		// ISCUSTOMER 1 labels the reply 我 in dark grey and hides the icon. Any other value shows
		// ACTION_USER in blue, or falls back to 我 in dark grey when ACTION_USER is empty. In both
		// of those cases ivKeFu is visible.
		if(info.getISCUSTOMER() ==1){
			holder.tv_user.setText("我");
			holder.tv_user.setTextColor(mContext.getResources().getColor(R.color.text_333));
			holder.ivKeFu.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(info.getACTION_USER())){
				holder.tv_user.setTextColor(mContext.getResources().getColor(R.color.main_blue));
				holder.tv_user.setText(info.getACTION_USER());
			}else{
				holder.tv_user.setTextColor(mContext.getResources().getColor(R.color.text_333));
				holder.tv_user.setText("我");
			}
			holder.ivKeFu.setVisibility(View.VISIBLE);
		}
		
		
		
		// Zero or negative CREATEDATE gives blank text, clearing a time left on a recycled row.
		if(info.getCREATEDATE()>0){
			holder.tv_time.setText(simpleDateFormat.format(info.getCREATEDATE()));
		}else{
			holder.tv_time.setText(""); 
		}
		

		return convertView;
	}
	

	private final class ViewHolder {	
		public TextView tv_content;
		public TextView tv_user;
		public TextView tv_time;
		public ImageView ivKeFu;
		public View vStroker;
	}

}

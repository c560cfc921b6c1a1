/*
 * Feeds an expandable list. Each group's title comes from mGroups, and its children come from the
 * inner list at the same index of mData. Group and child counts come from mData alone, so mGroups
 * is expected to have an entry at every index of mData. Child rows show a name and a coloured
 * status label from getStatus. checkIsAllHaveZhengGai scans all children to decide whether every
 * label is hidden. Errors while binding either view type are caught and logged through ULogger
 * instead of being thrown.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallebex.utils.ULogger;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.CheckPunishChild;
import com.evvimex.lib.entity.CheckPunishGroup;

import java.util.List;

public class CheckPunishListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * The outer index is the group and each inner list holds that group's children. The list is
	 * assigned directly, so later changes by the caller show through.
	 */
	private List<List<CheckPunishChild>> mData;
	private List<CheckPunishGroup> mGroups;
	private LayoutInflater mInflater;

	public CheckPunishListAdapter(Context context, List<List<CheckPunishChild>> data,List<CheckPunishGroup> groups) {
		this.mContext = context;
		this.mData = data;
		this.mInflater = LayoutInflater.from(context);
		this.mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return this.mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).size();
	}

	/**
	 * Returns the child list, not a CheckPunishGroup, so getGroup and the group title come from
	 * different lists.
	 */
	@Override
	public List<CheckPunishChild> getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public CheckPunishChild getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids are positions within a group and repeat across groups, which matches hasStableIds
	 * returning false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (null == convertView) {
			// Inflated with a null root, so no parent's layout params are applied to the row.
			convertView = mInflater.inflate(R.layout.ai_checkpunish_group, null);
			holder = new GroupViewHolder();
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_groupName);
			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		
		try{
			// An index missing from mGroups throws here. The catch logs it, and the row keeps the
			// title and arrow it was inflated or recycled with.
			CheckPunishGroup group = mGroups.get(groupPosition);
			holder.tvGroupName.setText(group.name + "");
			
			ImageView parentImageViw = (ImageView) convertView.findViewById(R.id.iv_arrow);
			// The arrow swaps between the sel and nor drawables to follow the group's expanded
			// state.
			if(isExpanded){
				parentImageViw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_listextend_sel));
			}else{
				parentImageViw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_listextend_nor));
			}
		
		}catch(Exception e){
			ULogger.e(e.toString());
		}
		
		
		return convertView;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		// 创建一个ViewHolder对象
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.ai_checkpunish_child,
					null);
			// 初始化holder
			holder = new ChildViewHolder();
			holder.tvChildName = (TextView) convertView
					.findViewById(R.id.tv_childname);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			// 将视图各个成员变量与它关联起来
			convertView.setTag(holder);

		} else {
			// 因为我们有convertView不为空这个基础来判断，才确保getTag是ViewHolder实例
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		try{
			CheckPunishChild child = getChild(groupPosition, childPosition);
			holder.tvChildName.setText(child.name);
			
			// Status 0 is green, -1 is red and any other value is grey. The label text comes from
			// getStatus.
			if(child.status == 0){
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.main_green));
			}else if(child.status == -1){
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.main_red));
			}else{
				holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_999));
			}
			holder.tvStatus.setText(getStatus(child.status));
			
			// When every child has status 1, or every child has status -2, the labels are hidden
			// on all rows. Otherwise only children with status -2 hide theirs. For example,
			// statuses 1, 1, 0 fail both checks, so all three labels show. INVISIBLE keeps the
			// label's space. Each bind rescans the whole data set twice.
			if(checkIsAllHaveZhengGai(1) || checkIsAllHaveZhengGai(-2)){
				holder.tvStatus.setVisibility(View.INVISIBLE);
			}else{
				if(child.status == -2){
					holder.tvStatus.setVisibility(View.INVISIBLE);
				}else{
					holder.tvStatus.setVisibility(View.VISIBLE);
				}
			}
			
			
		}catch(Exception e){
			ULogger.e(e.toString());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		public TextView tvGroupName;
	}

	private class ChildViewHolder {
		public TextView tvChildName;
		public TextView tvStatus;
	}
	
	/**
	 * 获得状态对应的文字
	 * @return
	 */
	public static String getStatus(int status) {
		// Statuses with no case keep the default 合格. For example, -2 maps to 合格.
		String rtn = "合格";
		switch (status) {
		case 1:
			rtn = "已整改";
			break;
		case -1:
			rtn = "不合格";
			break;
		case 2:
			rtn = "未提交";
			break;
		case 0:
			rtn = "待验收";
			break;
		}
		return rtn;
	}
	
	/**
	 * 判断是否所有条目都是指定状态
	 * @param status
	 * @return
	 */
	private Boolean checkIsAllHaveZhengGai(int status){
		// Counts every child and the children that match status, and returns true when the two
		// counts are equal. Null or empty mData gives 0 == 0, so the result is true. Children with
		// statuses 1, 1, 1 checked against 1 give 3 == 3, also true.
		int num = 0;
		int numAll = 0;
		if(this.mData != null && this.mData.size()>0){
			for(int i=0;i<this.mData.size();i++){
				List<CheckPunishChild> tempList = this.mData.get(i);
				for(int j=0;j<tempList.size();j++){
					numAll++;
					CheckPunishChild child = tempList.get(j);
					if(child.status == status){
						num++;
					}
				}
			}
		}
		
		if(num == numAll){
			return true;
		}else{
			return false;
		}
		
	}

}

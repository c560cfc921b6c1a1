/*
 * Lists the members of a chat group with nickname, role description and avatar. A tap opens either
 * the member's profile or a chat, chosen by parsing the member's username. Rows come only from the
 * private list that setList fills.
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

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.utils.UserUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.UserInfoActivity;
import com.evvimex.lib.entity.IMUser;

import java.util.ArrayList;
import java.util.List;

public class IMGroupUsersAdapter extends ArrayAdapter<IMUser> {
	private LayoutInflater mInflater; // 创建视图容器并设置上下文
	private List<IMUser> list; // 保存群成员列表
	private Context mContext;

	public IMGroupUsersAdapter(Context context, int textViewResourceId) {
		// textViewResourceId为当前项id
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<IMUser>();
		mContext = context;
	}

	/**
	 * Clears ArrayAdapter's own storage and the private list, then copies newList in; null leaves
	 * the list empty.
	 */
	public void setList(List<IMUser> newList) {
		clear();
		list.clear();
		if (newList != null)
			list.addAll(newList);
	}

	public int getCount() {
		return list.size();
	}

	public IMUser getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final IMUser info;
		ViewHolderCategory holder;
		if (convertView == null) {
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.it_im_user_list, parent, false);

			// 获取组件
			holder.name = (TextView) convertView.findViewById(R.id.it_name);// 名字
			// This view shows the member's role description, not a time.
			holder.time = (TextView) convertView.findViewById(R.id.it_time);// 时间
			holder.headImg = (ImageView) convertView.findViewById(R.id.it_img);// 头像
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}
		// 设置文字
		info = list.get(position);
		holder.name.setText(info.getNickname());
		holder.time.setText(info.getRoleDesc());
		// The avatar is loaded by UserUtils from the member's headimg value.
		UserUtils.setAvatar(mContext, info.getHeadimg(), holder.headImg);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户名按 "v" 分为三段：第二段为类型（user/client），第三段为id
				String[] user=info.getUsername().split("v");
				// String.split never returns null, so the length check is what decides.
				// "avuserv42" gives [a, user, 42] and opens the profile with uid 42. More or fewer
				// "v" separators, including a trailing empty part that split drops, show the
				// no-info toast.
				if(user==null || user.length!=3){
					ToastUtils.getToast(mContext, "暂无个人信息");
				}else{
					Intent intent = null;
					// A middle part other than "user" or "client" starts nothing.
					if(user[1].equals("user")){
						intent = new Intent(mContext, UserInfoActivity.class).putExtra("uid", user[2]);
						mContext.startActivity(intent);
					}else if(user[1].equals("client")){
						// Client members open a chat keyed by the full username, not the split id.
						intent = new Intent(mContext, ChatActivity.class).putExtra("userId", info.getUsername());
						mContext.startActivity(intent);
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Caches a row's views in its tag.
	 */
	private final class ViewHolderCategory {
		public ImageView headImg;
		public TextView name;
		public TextView time;

	}
}

/*
 * Binds House records to rows of the it_house layout, showing client name, address, actual start
 * date and planned completion date, and wires four tap targets per row. Tapping the row body
 * records the house in a per-user recent list kept in shared preferences as JSON, then opens
 * HouseActivity. The other targets sign in or navigate, open the group chat, or open the
 * acceptance screen, each passing the House under the "House" extra. Data enters through setList
 * and is read by getCount, getItem and getView from one private list, with row views recycled via
 * a tag holder.
 */
package com.evvimex.lib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.AcceptanceActivity;
import com.evvimex.lib.activity.BaseActivity;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.activity.HouseActivity;
import com.evvimex.lib.activity.MapDoingActivity;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.utils.SPUtils;
import com.evvimex.lib.utils.ULog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HouseAdapter extends ArrayAdapter<House> {

	/**
	 * Date-only format shared by the start and planned completion fields of every row.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private LayoutInflater mInflater;
	private List<House> list;
	private Context mContext;

	public HouseAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mInflater = LayoutInflater.from(context);
		list = new ArrayList<House>();
		mContext = context;
	}

	/**
	 * Copies the given items into the private list, and a null argument leaves the adapter empty;
	 * the superclass clear() empties ArrayAdapter's own storage, which this adapter does not read.
	 */
	public void setList(ArrayList<House> newList) {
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
	public House getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderCategory holder;
		if (convertView == null) {
			holder = new ViewHolderCategory();
			convertView = mInflater.inflate(R.layout.it_house, parent, false);
			holder.clientname = (TextView) convertView.findViewById(R.id.it_house_clientname);
			holder.housename = (TextView) convertView.findViewById(R.id.it_house_housename);
			holder.time = (TextView) convertView.findViewById(R.id.it_house_time);
			holder.time2 = (TextView) convertView.findViewById(R.id.it_house_time2);
			holder.it_root2 = (RelativeLayout) convertView.findViewById(R.id.it_root2);
			holder.nav = (LinearLayout) convertView.findViewById(R.id.it_sign_ll);
			holder.msg = (LinearLayout) convertView.findViewById(R.id.it_msg_ll);
			holder.check = (LinearLayout) convertView.findViewById(R.id.it_check_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderCategory) convertView.getTag();
		}

		// Final so the click listeners below capture this position's record; listeners are set
		// again on every bind, so a recycled row acts on the house it currently shows.
		final House info = list.get(position);
		ULog.e("houseinfo-----" + info.toString());
		holder.clientname.setText("(" + info.getClientname() + ")");
		holder.housename.setText(info.getClientHouresAdd());
		// A value of 0 means no date and renders just the label, so 0 gives 实际开工： alone; any other
		// value is formatted as epoch milliseconds.
		holder.time.setText("实际开工：" + (info.getCommencementdate() == 0 ? "" : simpleDateFormat.format((info.getCommencementdate()))));
		holder.time2.setText("计划完工：" + (info.getIntendedcompletiondate() == 0 ? "" : simpleDateFormat.format(info.getIntendedcompletiondate())));

		//填入房源

		holder.it_root2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The recent-houses list is stored per user under a key built from the current
				// user's id, as a JSON array of House objects, and the empty default means nothing
				// has been saved yet.
				String spHouseData = (String) SPUtils.get(mContext, "random_key-" + BaseApplication.currentUser.getUserid(), "");
				List<House> tempHouses = new ArrayList<House>();
				if (!TextUtils.isEmpty(spHouseData)) {
					tempHouses = JSONArray.parseArray(spHouseData, House.class);
					if (tempHouses != null && tempHouses.size() > 0) {
						for (int i = 0; i < tempHouses.size(); i++) {
							// Entries whose bill number equals this house's are removed before it
							// is reinserted at index 0, so a revisited house moves to the front
							// instead of being appended.
							if (tempHouses.get(i) != null && tempHouses.get(i).getBillno().equals(info.getBillno())) {
								tempHouses.remove(i);
							}
						}
						// Newest first: index 0 holds the house just tapped.
						tempHouses.add(0, info);
						if (tempHouses.size() > 4) {//保存前四个
							for (int i = 4; i < tempHouses.size(); i++) {
								tempHouses.remove(i);
							}
						}
						// Written back as pretty-printed JSON under the same per-user key before
						// HouseActivity starts, so the saved list is current when that screen
						// opens.
						SPUtils.put(mContext, "random_key-" + BaseApplication.currentUser.getUserid(), JSON.toJSONString(tempHouses, true));
					} else {
						// Stored text that parses to no entries is replaced by a list holding only
						// this house.
						tempHouses.add(info);
						SPUtils.put(mContext, "random_key-" + BaseApplication.currentUser.getUserid(), JSON.toJSONString(tempHouses, true));
					}
				} else {
					tempHouses.add(info);
					SPUtils.put(mContext, "random_key-" + BaseApplication.currentUser.getUserid(), JSON.toJSONString(tempHouses, true));
				}
				mContext.startActivity(new Intent(mContext, HouseActivity.class).putExtra("House", info));
			}
		});
		holder.nav.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires the adapter's context to be a BaseActivity, otherwise the cast throws.
				// A false result from signinSubmit opens MapDoingActivity for this house; a true
				// result stays on the current screen.
				boolean result = ((BaseActivity) mContext).signinSubmit(info);
				if (!result) {
					mContext.startActivity(new Intent(mContext, MapDoingActivity.class).putExtra("House", info));
				}
			}
		});

		holder.msg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// chatType 2 plus the house's group id tells ChatActivity which group conversation
				// to open, and the House travels along as well.
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", info.getEasemobGroup());
				intent.putExtra("House", info);
				mContext.startActivity(intent);
			}
		});

		holder.check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the acceptance screen for this row's house.
				mContext.startActivity(new Intent(mContext, AcceptanceActivity.class).putExtra("House", info));
			}
		});

		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation and reused through the view tag on later
	 * binds.
	 */
	private final class ViewHolderCategory {
		public LinearLayout nav, check, msg;
		public TextView clientname, housename, time, time2;
		public RelativeLayout it_root2;
	}

}

/*
 * Lists houses as chat groups split by build state, with a title drop-down to switch between the
 * three groups. Only when appType is 1 are the adapters created and local data loaded; other types
 * get just the title bar and its buttons. getLocal reads the stored houses, initLists rebuilds the
 * three buckets, and updateAdapter shows the bucket at currPosition. currPosition must therefore
 * stay within 0 to 2 and match the order in which initLists adds the buckets. The right-hand text
 * opens the IM login or the message history, depending on the stored credentials.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.IMGroupListAdapter;
import com.evvimex.lib.adapter.MainItemsAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.HouseFace;

import java.util.ArrayList;

public class IMGroupListActivity extends BaseActivity {

	private ListView items;
	private LinearLayout titleLayout;
	private RelativeLayout itemsLayout;
	private ImageView backimg, rightimg, titleimg;
	private TextView titletxt, rightTxt;
	private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutNoData;
	private MainItemsAdapter itemsAdapter;
	private ListView listview;
	private IMGroupListAdapter adapter;

	/**
	 * Index into lists: 0 is in progress, 1 not started and 2 finished, following the add order in
	 * initLists.
	 */
	private int currPosition;

	/**
	 * Null whenever houses is null or empty, which updateAdapter checks before indexing.
	 */
	private ArrayList<ArrayList<House>> lists;
	private ArrayList<House> houses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_group_list);
		currPosition = 0;
		iniLayout();
		if (BaseApplication.appType == 1)
			getLocal();
	}

	private void iniTitle() {
		backimg = (ImageView) findViewById(R.id.az_title_include_back_img);
		titleimg = (ImageView) findViewById(R.id.az_title_include_icon);
		titletxt = (TextView) findViewById(R.id.az_title_include_txt);
		rightTxt = (TextView) findViewById(R.id.az_title_include_right);
		if (BaseApplication.appType == 1) {
			titletxt.setText("群组-在建工程");
			titleimg.setVisibility(View.VISIBLE);
		} else {
			titletxt.setText("群组");
		}
		rightimg = (ImageView) findViewById(R.id.az_title_include_search_img);
		titleLayout = (LinearLayout) findViewById(R.id.az_title_include_layout);
		itemsLayout = (RelativeLayout) findViewById(R.id.items_layout);
		items = (ListView) findViewById(R.id.lv_items);
		listview = (ListView) findViewById(R.id.at_list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);

		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		rightimg.setVisibility(View.GONE);
		backimg.setVisibility(View.VISIBLE);
		rightTxt.setVisibility(View.VISIBLE);
		// The drop-down is wired only for appType 1; other types leave the title and the items
		// list without handlers.
		if (BaseApplication.appType == 1) {
			titleLayout.setClickable(true);
			itemsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideItems();
				}
			});

			titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemsLayout.getVisibility() == View.GONE)
						showItems();
					else
						hideItems();
				}
			});
			// The clicked position becomes the bucket index, and the title shows that item's name;
			// e.g. position 2 selects the finished bucket. updateAdapter(false) lets an empty
			// bucket raise a toast.
			items.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					hideItems();
					((MainItemsAdapter) items.getAdapter())
							.setSelectedItem(position);
					currPosition = position;
					titletxt.setText("群组-"
							+ itemsAdapter.getItem(position).get("name")
									.toString());
					updateAdapter(false);
				}
			});
		}
		rightTxt.setText("消息");
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a stored user name or password the login screen opens and this one
				// stays. Otherwise the history screen opens and this one closes.
				if (TextUtils.isEmpty(BaseApplication.instance.getUserName())
						|| TextUtils.isEmpty(BaseApplication.instance
								.getPassword())) {
					startActivity(new Intent(IMGroupListActivity.this,
							IMLoginActivity.class));
				} else {
					startActivity(new Intent(IMGroupListActivity.this,
							IMHistoryListActivity.class));
					finish();
				}
			}
		});
		backimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void iniLayout() {
		iniTitle();
		if (BaseApplication.appType == 1) {
			itemsAdapter = new MainItemsAdapter(this, 2);
			items.setAdapter(itemsAdapter);
			adapter = new IMGroupListAdapter(this, 1);
			// The list shows the no-data swipe layout whenever the adapter is empty.
			listview.setEmptyView(swipeRefreshLayoutNoData);
			listview.setAdapter(adapter);
		}
	}

	private void initSwipeLayout(final SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout
				.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0,
				KScreen.dip2px(this, 30.0F));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull only stops the spinner; no data is reloaded.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	private void getLocal() {
		swipeRefreshLayout.setRefreshing(true);
		// Loaded from local storage only; no server request is made here.
		houses = (ArrayList<House>) (new HouseFace(this)).getLocalList();
		updateAdapter(true);
	}

	private void showItems() {
		titleimg.setSelected(true);
		itemsLayout.setVisibility(View.VISIBLE);
	}

	private void hideItems() {
		itemsLayout.setVisibility(View.GONE);
		titleimg.setSelected(false);
	}

	private void updateAdapter(boolean isLocal) {
		initLists();
		// A missing or empty bucket clears the adapter. The toast is suppressed on the first local
		// load.
		if (lists != null && lists.get(currPosition) != null
				&& lists.get(currPosition).size() > 0)
			adapter.setList(lists.get(currPosition));
		else {
			adapter.setList(null);
			if (!isLocal)
				ToastUtils.getToast(this, "此分类下暂无数据，下拉可重新请求");
		}
		adapter.notifyDataSetChanged();
		// Stops the spinner that getLocal started, in both branches.
		swipeRefreshLayout.setRefreshing(false);
	}

	private void initLists() {
		ArrayList<House> doingList = new ArrayList<House>();
		ArrayList<House> standList = new ArrayList<House>();
		ArrayList<House> endList = new ArrayList<House>();
		if (lists == null)
			lists = new ArrayList<ArrayList<House>>();
		else
			lists.clear();
		// Houses with a build state outside 0 to 2 go into no bucket. When any houses exist, all
		// three buckets are added even if some are empty, so lists.get(currPosition) stays in
		// range for positions 0 to 2.
		if (houses != null && houses.size() > 0) {
			for (House house : houses) {
				if (house.getBulidstate() == 0) {// 未开工
					standList.add(house);
				} else if (house.getBulidstate() == 1) {// 在建
					doingList.add(house);
				} else if (house.getBulidstate() == 2) {// 已完工
					endList.add(house);
				}
			}
			lists.add(doingList);
			lists.add(standList);
			lists.add(endList);
		} else
			lists = null;
	}
}

/*
 * Shows a house's inspection records as a pull-to-refresh list with manual next-page loading.
 * Tapping a record opens its detail screen, and the title icon opens the add screen. Every fetch
 * goes through getServ, which sends the bill number and maxTime to CheckFace. The reply goes to
 * refreshed, which replaces the list, or to nextPaged, which appends to it. maxTime is the paging
 * cursor: the current time for a full reload, or the last record's creation time for the next
 * page. isFresh blocks overlapping requests, and isAllLoaded stops offering the next-page footer
 * once an empty page arrives.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.CheckAdapter;
import com.evvimex.lib.entity.Check;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.CheckFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * @ClassName 巡检列表
 * */
public class CheckActivity extends BaseActivity {

	private RelativeLayout nextPageLayout;
	private TextView nextPageText;
	private ProgressBar nextPageLoading;

	/**
	 * Null until the first successful response with data, and reset to null when a reload returns
	 * none.
	 */
	private ArrayList<Check> list;
	private ListView listview;
	private CheckAdapter adapter;
	private boolean isFresh;// 是否正在刷新 
	private boolean isAllLoaded;// 是否数据全部加载完成
	/**
	 * Timestamp sent with each request; it is set just before every getServ call.
	 */
	private long maxTime;

	private House house;
	/**
	 * Never null after onCreate; a missing bill number is sent as an empty string.
	 */
	private String billno;
	
	private ImageView ivAdd;
	/**** 下拉刷新控件 ****/
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_check);
		// A missing extra falls back to an empty House, so later calls on house and the add screen
		// still get an object.
		house = (House) getIntent().getSerializableExtra("House");
		if(house==null){
			house = new House();
		}
		billno = house.getBillno();
		if (TextUtils.isEmpty(billno)) {
			billno = "";
		}
		isFresh = false;
		isAllLoaded = false;
		
		iniLayout();
	}

	/** 初始化控件及布局 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, "巡检", null);
		TitleUtils.setSearchImgVisible(this, true);
		ivAdd = (ImageView) findViewById(R.id.az_title_include_search_img);
		ivAdd.setImageResource(R.drawable.btn_edit_nor);

		nextPageLayout = (RelativeLayout) findViewById(R.id.next_page);
		nextPageText = (TextView) findViewById(R.id.next_page_txt);
		nextPageLoading = (ProgressBar) findViewById(R.id.next_page_loading);
		nextPageLayout.setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.at_list);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAllLoaded) {// 是否已全部加载
					return;
				}
				// The footer appears only when scrolling stops with the last row visible, for
				// example 20 rows with last visible position 19; any other scroll state hides it.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						nextPageLayout.setVisibility(View.VISIBLE);
						nextPageLoading.setVisibility(View.GONE);
						nextPageText.setText("点击加载下一页");
					}
				} else {
					if (nextPageLayout.isShown()) {
						nextPageLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		// 下一页
		nextPageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFresh == true || isAllLoaded == true) {
					return;
				}
				// maxTime comes from the tail of the list, so a page can only be requested once at
				// least one record is loaded.
				if (list != null && list.size() >= 1) {
					maxTime = list.get(list.size() - 1).getCreatedate();
					nextPageLayout.setVisibility(View.VISIBLE);
					nextPageLoading.setVisibility(View.VISIBLE);
					nextPageText.setText("正在加载中…");
					getServ(true);
				}
			}
		});
		
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CheckActivity.this, AddCheckActivity.class).putExtra("House", house));
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the tapped record to the detail screen as a Serializable extra under the
				// key it reads back.
				startActivity(new Intent(CheckActivity.this, CheckDetailActivity.class).putExtra("Check", list.get(position)));
			}
		});
		adapter = new CheckAdapter(this, 1);
		// The no-data swipe layout shows while the adapter is empty, so pull-to-refresh still
		// works with no rows.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);

	}

	/*** 下拉控件 */
	private void initSwipeLayout(SwipeRefreshLayout swipe) {
		// 设置刷新时动画的颜色
		swipe.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		// 设置手指在屏幕下拉多少距离会触发下拉刷新
		swipe.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		// 监听下拉刷新事件
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isFresh == true) {
					swipeRefreshLayout.setRefreshing(false);// 正在请求返回本次请求并刷新
					return;
				}
				// A pull always restarts from the current time and replaces the whole list rather
				// than appending.
				maxTime = System.currentTimeMillis();
				getServ(false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so a record made on the add screen shows once
		// that screen closes.
		maxTime = System.currentTimeMillis();
		swipeRefreshLayout.setRefreshing(true);// 设置下拉提示控件显示 发送请求
		getServ(false);
	}

	/** 是否下一页(分页) */
	private void getServ(final boolean isNextPage) {
		// Cleared in the callback before either handler runs, so a failed reply also unblocks the
		// footer and pull actions.
		isFresh = true;
		new CheckFace(this).getList(billno,maxTime,new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				isFresh = false;
				if (isNextPage) {
					nextPaged(rsq);
				} else {
					refreshed(rsq);
				}
			}
		});
	}

	/** <pre>获得数据填充列表 */
	@SuppressWarnings("unchecked")
	private void refreshed(HttpRsq rsq) {
		swipeRefreshLayout.setRefreshing(false);// 关闭刷新动画
		swipeRefreshLayoutNoData.setRefreshing(false);
		// On failure the spinners are already stopped and the current list stays shown.
		if (requestResult(this, rsq, list) == false) {// 请求失败
			return;
		} else {// 请求成功
			if (rsq.data == null) {// 全部加载
				// An empty reply clears the list and stops paging until a later non-empty refresh
				// resets isAllLoaded.
				list = null;
				isAllLoaded = true;
				ToastUtils.getToast(CheckActivity.this, "当前暂无数据，下拉可重新请求");
			} else {
				isAllLoaded = false;
				list = (ArrayList<Check>) rsq.data;
			}
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	/** <pre>获得数据填充列表 */
	@SuppressWarnings("unchecked")
	private void nextPaged(HttpRsq rsq) {
		// hide 下一页 控件
		nextPageLayout.setVisibility(View.GONE);
		// The footer was hidden first, so after a failed page the list is unchanged and the footer
		// returns on the next idle scroll at the bottom.
		if (requestResult(this, rsq, list) == false) {// 请求失败
			return;
		} else {// 请求成功
			if (rsq.data == null) {// 全部加载
				isAllLoaded = true;
				ToastUtils.getToast(CheckActivity.this, "聊天记录已全部加载完成");
			} else {
				isAllLoaded = false;
				// Appends onto the existing list, then hands it back to the adapter and redraws.
				list.addAll((ArrayList<Check>) rsq.data);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}

		}
	}

}

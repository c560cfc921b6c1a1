/*
 * Shows the paged log list for the billno passed as the "CommunicateLog" extra, fetching each page
 * from a time cursor, maxTime. A refresh (on resume or by swiping) resets maxTime to now and
 * replaces the list. The next-page footer sets maxTime to the last item's createdate and appends
 * the reply. isFresh blocks overlapping requests, and isAllLoaded stops paging once a reply
 * carries no data. The edit icon opens AddCommunicateLogActivity with the same billno.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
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
import com.evvimex.lib.adapter.CommunicateLogAdapter;
import com.evvimex.lib.entity.CommunicateLog;
import com.evvimex.lib.face.CommunicateLogFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 交流日志列表
 * 
 */
public class CommunicateLogActivity extends BaseActivity {

	private ListView listview;
	private ImageView ivAdd;
	private ArrayList<CommunicateLog> list;
	private CommunicateLogAdapter adapter;
	/**
	 * True while a request is in flight; set in getServ and cleared when the callback arrives.
	 */
	private boolean isFresh;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	private RelativeLayout nextPageLayout;
	private TextView nextPageText;
	private ProgressBar nextPageLoading;
	/**
	 * Set when a reply has no data; it stops both the footer display and the footer click.
	 */
	private boolean isAllLoaded;
	/**
	 * Cursor sent with each request: now for a refresh, the last item's createdate for the next
	 * page.
	 */
	private long maxTime;
	private SwipeRefreshLayout swipeRefreshLayout;
	private String billno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_check);
		billno = getIntent().getStringExtra("CommunicateLog");
		if(billno==null){
			billno = "";
		}
		isFresh = false;
		isAllLoaded = false;
		iniLayout();
	}
	private void iniLayout(){
		TitleUtils.IniTitle(this, "交流日志", null);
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
		adapter = new CommunicateLogAdapter(CommunicateLogActivity.this, 1);
		// The empty view is the second swipe layout, so pull-to-refresh still works with zero
		// rows.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isAllLoaded){
					return;
				}
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){//停止滑动
					// The footer appears only when scrolling stops with the last row visible; any
					// other scroll state hides it again.
					if(view.getLastVisiblePosition() == view.getCount()-1){
						nextPageLayout.setVisibility(View.VISIBLE);
						nextPageLoading.setVisibility(View.GONE);
						nextPageText.setText("点击加载下一页");
					}
				}else{
					if(nextPageLayout.isShown()){
						nextPageLayout.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		nextPageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the click while a request runs or before anything has loaded, which also
				// keeps list non-null for the lines below.
				if (isFresh || isAllLoaded||list==null||list.size()<1) {
					return;
				}
				maxTime = list.get(list.size()-1).getCreatedate();//设置最大时间
				nextPageLayout.setVisibility(View.VISIBLE);
				nextPageLoading.setVisibility(View.VISIBLE);
				nextPageText.setText("正在加载中…");
				getServ(true);//请求服务器下一页
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CommunicateLogActivity.this, AddCommunicateLogActivity.class).putExtra("CommunicateLog", billno));
			}
		});
		

	}
	private void initSwipeLayout(SwipeRefreshLayout layout) {
		layout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		layout.setProgressViewOffset(false, 0,KScreen.dip2px(CommunicateLogActivity.this, 30));
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh started while another request runs is dropped.
				if(isFresh){
					swipeRefreshLayout.setRefreshing(false);
					return;
				}
				maxTime = System.currentTimeMillis();
				getServ(false);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from the current time, so pages appended earlier are
		// discarded.
		maxTime = System.currentTimeMillis();
		swipeRefreshLayout.setRefreshing(true);
		getServ(false);
	}
	private void getServ(final boolean isNextPage) {
		isFresh = true;
		new CommunicateLogFace(CommunicateLogActivity.this).getList(billno, maxTime, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Cleared before the reply is handled, so a failed reply still re-enables
				// requests.
				isFresh = false;
				if(isNextPage){
					nextPaged(rsq);
				}else{
					refreshed(rsq);
				}
			}
		});
	}
	/**
	 * 请求下一页
	 */
	private void nextPaged(HttpRsq rsq){
		nextPageLayout.setVisibility(View.GONE);
		if (requestResult(CommunicateLogActivity.this, rsq, list)) {
			// For a next page, no data means there are no more pages; the items already loaded
			// stay.
			if (rsq.data == null) {
				isAllLoaded = true;
				ToastUtils.getToast(CommunicateLogActivity.this,"交流日志已全部加载完成");
			} else {
				isAllLoaded = false;
				// Appended in place; the click guard ensures list is non-null here.
				list.addAll((ArrayList<CommunicateLog>) rsq.data);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * 下拉刷新服务器数据
	 */
	private void refreshed(HttpRsq rsq) {
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayoutNoData.setRefreshing(false);
		if (requestResult(CommunicateLogActivity.this, rsq, list)) {
			if (rsq.data == null) {
				// A null list makes the footer click guard refuse paging until a later refresh
				// returns data.
				list = null;
				isAllLoaded = true;//全部加载完成
				ToastUtils.getToast(CommunicateLogActivity.this,"当前暂无数据，下拉可重新请求");
			} else {
				isAllLoaded = false;
				list = (ArrayList<CommunicateLog>) rsq.data;
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
}

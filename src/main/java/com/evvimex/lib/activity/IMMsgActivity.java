/*
 * Shows a paged list of chat messages fetched from the server for one user or group.
 * Pull-to-refresh reloads the newest page, and a footer at the list end loads older pages. Both
 * paths set maxTime and call getServ, which raises isFresh and sends the reply to refreshed or
 * nextPaged according to its flag. refreshed replaces the list and nextPaged appends to it, so
 * paging needs an earlier refresh that left a non-empty list. isAllLoaded is set when a reply
 * carries no data, and it stops the footer from showing or loading.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.IMMsgAdapter;
import com.evvimex.lib.entity.IMMsg;
import com.evvimex.lib.face.IMMsgFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

public class IMMsgActivity extends BaseActivity{
	/**
	 * Target of the server query; a missing "uid" extra becomes an empty string.
	 */
	private String toUser;
	private boolean isGroupChat;//是否是组聊天 即群聊
	/**
	 * Upper time bound sent with each request: the current time on refresh, or the timestamp of
	 * the last shown message when paging.
	 */
	private long maxTime;
	private ListView listview;
	private IMMsgAdapter adapter;
	private ArrayList<IMMsg> list;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RelativeLayout nextPageLayout;
	private TextView nextPageText;
	private ProgressBar nextPageLoading;
	/**
	 * True while a request is in flight; a second refresh or page load is refused until the
	 * callback clears it.
	 */
	private boolean isFresh;//正在刷新
	private boolean isAllLoaded;//已经加载完成

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_im_msg);

		Intent it = getIntent();
		toUser = it.getStringExtra("uid");
		if (toUser == null) {
			toUser = "";
		}
		// Treated as a group chat when the "isGroup" extra is missing.
		isGroupChat = it.getBooleanExtra("isGroup", true);

		isFresh = false;
		isAllLoaded = false;

		iniLayout();
	}

	/**
	 * 初始化界面
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(IMMsgActivity.this, "服务端聊天记录", null);
		TitleUtils.setSearchImgVisible(this, false);

		nextPageLayout = (RelativeLayout) this.findViewById(
				R.id.next_page);
		nextPageText = (TextView) this.findViewById(
				R.id.next_page_txt);
		nextPageLoading = (ProgressBar) this
				.findViewById(R.id.next_page_loading);
		nextPageLayout.setVisibility(View.GONE);

		listview = (ListView) this.findViewById(R.id.at_list);

		adapter = new IMMsgAdapter(this,1);
		listview.setAdapter(adapter);

		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setProgressViewOffset(false, 0,
				KScreen.dip2px(IMMsgActivity.this, 30));
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green,
				R.color.main_blue);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// If a request is already running, the spinner is stopped at once, so two
						// replies never compete to overwrite list.
						if (isFresh) {
							swipeRefreshLayout.setRefreshing(false);
							return;
						}

						maxTime = System.currentTimeMillis();

						getServ(false);
					}
				});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAllLoaded) {
					return;
				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The footer offering the next page appears only when scrolling stops on the
					// last row; any other scroll state hides it.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {// 判断是否滚到最后一行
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
		});

		nextPageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Paging needs a non-empty list because maxTime comes from its last element; for
				// example, if the last message has timestamp 1000, the next request is bounded by
				// 1000.
				if (!isFresh && !isAllLoaded && list != null
						&& list.size() >= 1) {
					maxTime = list.get(list.size()-1).getTimestamp();
					
					nextPageLayout.setVisibility(View.VISIBLE);
					nextPageLoading.setVisibility(View.VISIBLE);
					nextPageText.setText("正在加载中…");

					getServ(true);
				}
			}
		});

		// First load: the spinner is shown and a refresh starts from the current time.
		maxTime = System.currentTimeMillis();
		swipeRefreshLayout.setRefreshing(true);
		// ...............网络获取
		getServ(false);
	}

	/**
	 * 网络获取服务端聊天记录
	 * 
	 * @param isNextPage
	 */
	private void getServ(final boolean isNextPage) {
		// Set before the call; the callback clears it whichever path the reply takes.
		isFresh = true;
		IMMsgFace face = new IMMsgFace(IMMsgActivity.this);
		face.getList(toUser, isGroupChat, maxTime, new OnHttpbackLinstener() {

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

	/**
	 * 回调刷新完成后处理
	 * 
	 * @param rsq
	 */
	private void refreshed(HttpRsq rsq) {

		swipeRefreshLayout.setRefreshing(false);

		if (requestResult(this, rsq, list)) {

			// A successful reply with no data clears the list and marks everything loaded, so
			// scrolling offers no next page until a refresh returns data.
			if (rsq.data == null) {
				list=null;
				isAllLoaded = true;
				ToastUtils.getToast(IMMsgActivity.this, "当前暂无数据，下拉可重新请求");
			} else {
				isAllLoaded = false;
				list= (ArrayList<IMMsg>) rsq.data;
			}
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 回到分页数据后的处理
	 * 
	 * @param rsq
	 */
	private void nextPaged(HttpRsq rsq) {

		nextPageLayout.setVisibility(View.GONE);

		if (requestResult(this, rsq, list)) {
			if (rsq.data == null) {
				isAllLoaded = true;
				ToastUtils.getToast(IMMsgActivity.this, "聊天记录已全部加载完成");
			} else {
				isAllLoaded = false;
				// Appends in place to the list taken from the last refresh's reply data.
				list.addAll((ArrayList<IMMsg>) rsq.data);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

}

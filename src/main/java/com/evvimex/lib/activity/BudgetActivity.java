/*
 * Shows the construction budget list for the bill number passed in the "House" extra. On start it
 * shows any locally stored list, then always asks the server and replaces the adapter's list with
 * the reply. Pulling to refresh on either the list layout or the empty-view layout repeats only
 * the server request. The list field is shared between the local load and the server callback.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.BudgetAdapter;
import com.evvimex.lib.entity.Budget;
import com.evvimex.lib.face.BudgetFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

public class BudgetActivity extends  BaseActivity {
	private ListView listview;
	private BudgetAdapter adapter;
	private ArrayList<Budget> list;
	//下拉刷新控件
	private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutNoData;
	private String billno;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_workflow);
		// A missing extra becomes "", so BudgetFace never receives a null bill number.
		billno  = this.getIntent().getStringExtra("House");
		if(billno==null){
			billno = "";
		}
		iniLayout();
		getLocal();
	}

	/**
	 * 初始化布局
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, "施工预算", null);
		TitleUtils.setSearchImgVisible(this, false);
		listview = (ListView) findViewById(R.id.at_list_workflow);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		// Both layouts get the same listener, so a pull on the empty view also reloads from the
		// server.
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		adapter = new BudgetAdapter(this, 1);
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
	}

	private void initSwipeLayout(SwipeRefreshLayout layout) {
		layout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		layout.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}
	private void getLocal(){
		// The spinner runs until the server reply arrives. Stored data is shown only when it is
		// non-empty, and the server is queried either way.
		swipeRefreshLayout.setRefreshing(true);
		list = (ArrayList<Budget>)new BudgetFace(this).getLocalList(billno);
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();
	}
	/**
	 * 获取服务器接口
	 */
	private void getServ() {
		new BudgetFace(this).getList(billno, new OnHttpbackLinstener() {
			
			@Override
			public void onBack(HttpRsq rsq) {
				// Both spinners are stopped because the refresh may have begun on either layout.
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				// The list is updated only when requestResult returns true, and the current list
				// is handed to it.
				if(requestResult(BudgetActivity.this, rsq, list)){
					// When the server returns no data the list becomes null, and the toast tells
					// the user to pull down to retry.
					if(rsq.data==null){
						list = null;
						ToastUtils.getToast(BudgetActivity.this, "当前暂无数据，下拉可重新请求");
		   	  		}else{
		   	  			list = (ArrayList<Budget>)rsq.data;
		   	  		}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

}

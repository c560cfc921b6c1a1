/*
 * Lists payment records for the id passed in the "House" extra. Locally stored records are shown
 * first, then replaced by the server's reply. Two swipe layouts share one setup: one wraps the
 * list and the other is the list's empty view. Pulling on either one reloads from the server, and
 * both spinners stop when the reply arrives.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.IncomesAdapter;
import com.evvimex.lib.entity.Incomes;
import com.evvimex.lib.face.IncomesFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 流水Activity */
public class IncomesActivity extends BaseActivity{

	private ListView listview;
	private ArrayList<Incomes> list;
	private IncomesAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	/**
	 * Id sent to both the local lookup and the server request; a missing extra becomes an empty
	 * string.
	 */
	private String billno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_workflow);
		
		Intent it = getIntent();
		billno = it.getStringExtra("House");
		if (billno == null) {
			billno = "";
		}

		iniLayout();
		getLocal();
	}

	/**
	 * 初始化界面
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(this,"交款记录",null);
		TitleUtils.setSearchImgVisible(this, false);
		
		listview = (ListView) this.findViewById(R.id.at_list_workflow);
		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout_nodata);
		
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);

		adapter = new IncomesAdapter(this,1);
		
		// The empty view is itself a swipe layout, so a refresh can still be pulled when no rows
		// are shown.
		listview.setEmptyView(swipeRefreshLayoutNoData);//设置无数据时候显示的页面
		
		listview.setAdapter(adapter);
	}

	/**
	 * 初始刷新效果
	 * 
	 * @param sw
	 */
	private void initSwipeLayout(SwipeRefreshLayout sw) {
		sw.setColorSchemeResources(R.color.main_green,
				R.color.main_blue);
		sw.setProgressViewOffset(false, 0,
				KScreen.dip2px(IncomesActivity.this, 30));
		sw.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getServ();
				
			}
		});
	}
	
	/**
	 * 获取本地流水记录
	 */
	private void getLocal() {
		swipeRefreshLayout.setRefreshing(true);
		// Local records are shown only if there is at least one; the spinner stays on until the
		// server replies.
		list = (ArrayList<Incomes>) new IncomesFace(this).getLocalList(billno);
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		
		getServ();//从服务器获取
	}

	/**
	 * 网络数据请求
	 */
	private void getServ() {
		new IncomesFace(this).getList(billno,new OnHttpbackLinstener() {

			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				// Both layouts are stopped because the refresh may have been pulled from either
				// one.
				swipeRefreshLayoutNoData.setRefreshing(false);
				if (requestResult(IncomesActivity.this, rsq, list)) {
					// A successful reply with no data clears the list, including any local records
					// shown earlier.
					if (rsq.data==null) {
						list=null;
						ToastUtils.getToast(IncomesActivity.this,
								"当前暂无数据，下拉可重新请求");
					}else {
						list=(ArrayList<Incomes>) rsq.data;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
}

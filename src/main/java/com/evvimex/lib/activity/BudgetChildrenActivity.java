/*
 * Shows the child items of a Budget passed as the serializable "Budget" extra, titled with its
 * work content. The data comes only from the intent, so nothing is fetched, and pulling to refresh
 * just stops the spinner.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tallebex.utils.KScreen;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.BudgetChildrenAdapter;
import com.evvimex.lib.entity.Budget;
import com.evvimex.lib.utils.TitleUtils;

public class BudgetChildrenActivity extends BaseActivity{
	
	private ListView listview;
	private BudgetChildrenAdapter adapter;
	private Budget budget;
	//下拉刷新控件
		private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.a_workflow);
		budget  = (Budget) this.getIntent().getSerializableExtra("Budget");
		// A missing extra becomes an empty Budget, so the title and children calls below do not
		// run on a null budget.
		if(budget==null){
			budget = new Budget();
		}
		iniLayout();
	}
	

	/**
	 * 初始化布局
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, budget.getWorkcontent(), null);
		TitleUtils.setSearchImgVisible(this, false);
		listview = (ListView) findViewById(R.id.at_list_workflow);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		// The spinner is turned on and off within this same method, so it ends up off once the
		// layout is done.
		swipeRefreshLayout.setRefreshing(true);
		adapter = new BudgetChildrenAdapter(this, 1);
		adapter.setList(budget.getChildren());
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		swipeRefreshLayout.setRefreshing(false);
	}

	private void initSwipeLayout(SwipeRefreshLayout layout) {
		layout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		layout.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The data is fixed, so a refresh only hides the spinner on whichever layout was
				// pulled.
				layout.setRefreshing(false);
			}
		});
	}

}

/*
 * Shows the child entries of an Expenses passed in the intent under "Expenses", with the entry's
 * area name as the title. It neither loads nor stores anything: iniLayout gives the adapter
 * getChilds once, and pulling either swipe layout only stops that layout's indicator.
 */
package com.evvimex.lib.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tallebex.utils.KScreen;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ExpensesChildrenAdapter;
import com.evvimex.lib.entity.Expenses;
import com.evvimex.lib.utils.TitleUtils;

public class ExpensesChildrenActivity extends BaseActivity {
	private ListView listview;
	private ExpensesChildrenAdapter adapter;
	private Expenses expenses;
	private SwipeRefreshLayout swipeRefreshLayout,swipeRefreshLayoutNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_workflow);
		expenses = (Expenses) getIntent().getSerializableExtra("Expenses");
		// A missing extra falls back to an empty Expenses, so the title and child getters have an
		// object to call.
		if (expenses == null)
			expenses = new Expenses();
		iniLayout();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, expenses.getAreaname(), null);
		TitleUtils.setSearchImgVisible(this, false);
		listview = (ListView) findViewById(R.id.at_list_workflow);
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData=(SwipeRefreshLayout)findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		// The indicator is switched on and off within this method, because the list is filled
		// without waiting for anything.
		swipeRefreshLayout.setRefreshing(true);
		adapter = new ExpensesChildrenAdapter(this, 1);
		adapter.setList(expenses.getChilds());
		// With no children the no-data layout is shown in place of the list.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		swipeRefreshLayout.setRefreshing(false);
	}

	private void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green,
			R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0,
			KScreen.dip2px(this, 30));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// There is nothing to reload, so a pull only stops the indicator of the layout
				// that was pulled.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
}

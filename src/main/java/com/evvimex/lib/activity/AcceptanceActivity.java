/*
 * Shows the acceptance list for one house. The House comes from the intent. Cached items for its
 * bill number are shown first, and then the server's list replaces them. getServ runs from four
 * places: the end of getLocal, a pull on either swipe layout, and a successful return from the
 * detail screen. Its callback stops every spinner, closes the progress dialog and hands the new
 * list to the adapter. The list field always matches what the adapter last received, and item
 * clicks index into it.
 */
package com.evvimex.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.AcceptanceAdapter;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.AcceptanceFace;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 
 * 类描述：房屋工序验收
 * 
 */
public class AcceptanceActivity extends BaseActivity {

	private TextView managerTitle;// 前三项名称
	private TextView supportTitle;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	private ArrayList<Acceptance> list;
	private ListView listview;
	private AcceptanceAdapter adapter;
	private House house;
	ProgressDialog dialog;

	private static final int REQUEST_DETAIL = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_acceptance);
		house = (House) getIntent().getSerializableExtra("House");
		// An empty House stands in when no extra was passed, so the later getProjectcategory and
		// getBillno calls are not made on null.
		if (house == null)
			house = new House();
		iniLayout();
		getLocal();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a detail screen that returned RESULT_OK triggers a reload. The dialog is created
		// once and reused, and getServ's callback dismisses it.
		if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			getServ();
		}
	}

	/**
	 * @category 初始化视图操作
	 */
	private void iniLayout() {
		TitleUtils.IniTitle(this, "工序验收", null);
		TitleUtils.setSearchImgVisible(this, false);
		managerTitle = (TextView) findViewById(R.id.title_manager);
		supportTitle = (TextView) findViewById(R.id.title_support);

		// Category 2 hides the manager header but keeps its space (INVISIBLE), and category 1
		// relabels it. The support header gets one label for category 0 and another for every
		// other value.
		if (house.getProjectcategory() == 2) {
			managerTitle.setVisibility(View.INVISIBLE);
		} else if (house.getProjectcategory() == 1) {
			managerTitle.setText("工人");
		}
		if (house.getProjectcategory() == 0) {
			supportTitle.setText("监理");
		} else {
			supportTitle.setText("管家");
		}
		listview = (ListView) findViewById(R.id.at_list_workflow);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		adapter = new AcceptanceAdapter(this, 1, house);
		// The no-data swipe layout is the empty view, so pull-to-refresh still works when there
		// are no rows.
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexing list by position relies on it being the same list last given to the
				// adapter.
				startActivityForResult(new Intent(AcceptanceActivity.this, AcceptanceDetailActivity.class)
						.putExtra("Acceptance", list.get(position)).putExtra("House", house), REQUEST_DETAIL);
			}
		});
	}

	private void initSwipeLayout(SwipeRefreshLayout swipe) {
		swipe.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		// The spinner travels from 0 to 30dp, converted to pixels for this screen.
		swipe.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}

	/**
	 * @category 获取本地数据操作
	 */
	private void getLocal() {
		// This spinner stops only in getServ's callback.
		swipeRefreshLayout.setRefreshing(true);
		AcceptanceFace asFace = new AcceptanceFace(this);
		list = (ArrayList<Acceptance>) asFace.getLocalList(house.getBillno());
		// Cached rows are shown only if there are any, and the server request runs either way.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();
	}

	/**
	 * @category 访问服务器操作
	 */
	private void getServ() {
		AcceptanceFace asFace = new AcceptanceFace(this);
		asFace.getList(house.getBillno(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// The adapter changes only when requestResult accepts the reply. Null data sets
				// list to null, passes that to the adapter and shows a toast asking for a pull to
				// retry.
				if (requestResult(AcceptanceActivity.this, rsq, list)) {
					if (rsq.data == null) {
						list = null;
						ToastUtils.getToast(AcceptanceActivity.this, "当前暂无数据，下拉可重新请求");
					} else {
						list = (ArrayList<Acceptance>) rsq.data;
					}

					adapter.setList(list);
					adapter.notifyDataSetChanged();

				}
			}
		});
	}
}

/*
 * Lists the materials for one house's bill number in a pull-to-refresh list. onCreate reads the
 * House extra and builds the list. getLocal then shows the locally stored list at once and calls
 * getServ, whose server reply replaces it. Pulling either the list or its empty-state layout
 * fetches again. The list field holds whatever was shown last and is passed to requestResult with
 * each reply.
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
import com.evvimex.lib.adapter.MaterialAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.Material;
import com.evvimex.lib.face.MaterialFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

public class MaterialActivity extends BaseActivity {

	private ListView listview;
	private MaterialAdapter adapter;
	private ArrayList<Material> list;
	private House house;
	/**
	 * The second layout is the list's empty view, so pull-to-refresh works whether or not there
	 * are rows.
	 */
	private SwipeRefreshLayout swipeRefreshLayout, swipeRefreshLayoutNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_workflow);

		house = (House) getIntent().getSerializableExtra("House");

		if (house == null)
			house = new House();

		iniLayout();
		getLocal();
	}

	private void iniLayout() {
		TitleUtils.IniTitle(this, "材料验收", null);
		TitleUtils.setSearchImgVisible(this, false);

		listview = (ListView) findViewById(R.id.at_list_workflow);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);

		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);

		adapter = new MaterialAdapter(this, 1, house);
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
	}

	private void initSwipeLayout(SwipeRefreshLayout swipe) {
		swipe.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		// Spinner stops 30 dp below the top, converted to pixels for the screen density.
		swipe.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}

	private void getLocal() {
		// The spinner stays on until the getServ callback turns it off.
		swipeRefreshLayout.setRefreshing(true);
		list = (ArrayList<Material>) new MaterialFace(MaterialActivity.this)
				.getLocalList(house.getBillno());
		// An empty or missing cache leaves the adapter untouched, and the server reply decides
		// what shows.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();
	}

	private void getServ() {
		MaterialFace face = new MaterialFace(MaterialActivity.this);
		face.getList(house.getBillno(), new OnHttpbackLinstener() {

			@Override
			public void onBack(HttpRsq rsq) {
				// Both spinners stop whatever the reply, because either layout may have started
				// the refresh.
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);

				// The list changes only when requestResult accepts the reply; null data clears it
				// and prompts the user to pull again.
				if (requestResult(MaterialActivity.this, rsq, list)) {
					if (rsq.data == null) {
						list = null;
						ToastUtils.getToast(MaterialActivity.this, "当前暂无数据，下拉可重新请求");
					} else {
						list = (ArrayList<Material>) rsq.data;
					}

					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
}

/*
 * Shows a list of Complain entries, first from the local cache returned by
 * ComplainFace.getLocalList and then replaced by the server list. onCreate shows the cache and
 * starts a request, and isFirst skips a duplicate request on the first onResume. Later resumes and
 * swipe refreshes repeat the server request. The title back image finishes the screen, and the
 * edit image opens AddComplainActivity with the billno.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ComplainAdapter;
import com.evvimex.lib.entity.Complain;
import com.evvimex.lib.face.ComplainFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 投诉
 * 
 */
public class ComplainActivity extends BaseActivity {

	private ListView listview;
	private ImageView ivBack;
	private ImageView ivAdd;
	private ArrayList<Complain> list;
	private ComplainAdapter adapter;
	private String billno;
	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	/**
	 * True only until the first onResume, because onCreate has already requested the server list.
	 */
	private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_complain);
		Intent intent = getIntent();
		isFirst = true;
		// Read under the key "House" but passed on under the key "billno".
		billno = intent.getStringExtra("House");
		if(billno==null){
			billno = "";
		}
		iniLayout();
		getLocal();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isFirst){
			getServ();
		}
		isFirst = false;
	}
	@SuppressLint("NewApi")
	private void iniLayout() {
		TitleUtils.IniTitle(this, "投诉", null);
		TitleUtils.setSearchImgVisible(this, true);
		ivBack = (ImageView) findViewById(R.id.az_title_include_back_img);
		
		ivAdd = (ImageView) findViewById(R.id.az_title_include_search_img);
		ivAdd.setImageResource(R.drawable.btn_edit_nor);
		listview = (ListView) findViewById(R.id.at_list_complain);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout) findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);
		adapter = new ComplainAdapter(ComplainActivity.this,1);
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
		setListener();
	}

	private void initSwipeLayout(SwipeRefreshLayout layout) {
		layout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		layout.setProgressViewOffset(false, 0,KScreen.dip2px(ComplainActivity.this, 30));
		layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}
	/**
	 * 获取本地数据
	 */
	private void getLocal() {
		// The spinner stays on until the server callback clears it.
		swipeRefreshLayout.setRefreshing(true);
		list = (ArrayList<Complain>) new ComplainFace(ComplainActivity.this).getLocalList();
		// An empty cache leaves the adapter without data until the server replies.
		if (list != null && list.size() > 0) {
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		getServ();
	}
	/**
	 * 请求服务器
	 */
	private void getServ() {
		// The request carries no billno; it is used only when opening the add screen.
		new ComplainFace(ComplainActivity.this).getList(new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				if (requestResult(ComplainActivity.this, rsq, list)) {
					// A null payload clears the list and hints that pulling down retries.
					if (rsq.data == null) {
						list = null;
						ToastUtils.getToast(ComplainActivity.this,"当前暂无数据，下拉可重新请求");
					} else {
						list = (ArrayList<Complain>) rsq.data;
					}
					// The adapter may receive null here when the server returned no data.
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setListener() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ComplainActivity.this,AddComplainActivity.class).putExtra("billno", billno));
			}
		});
	}

}

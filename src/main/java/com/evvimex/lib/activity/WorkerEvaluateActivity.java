/*
 * Lists worker evaluations for the project in the "House" extra, using two pull-to-refresh
 * layouts: one around the list and one as its empty view. The first onResume shows the cached list
 * and then requests the server. Each later onResume goes straight to the server, so the list is
 * refreshed every time the screen comes back. The server result replaces the adapter's list and
 * stops both spinners.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.WorkerEvaluateAdapter;
import com.evvimex.lib.entity.WorkerEvaluate;
import com.evvimex.lib.face.WorkerEvaluateFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 *工人评价首页
 */
public class WorkerEvaluateActivity extends BaseActivity{

	private SwipeRefreshLayout swipeRefreshLayout;
	private SwipeRefreshLayout swipeRefreshLayoutNoData;
	private ListView listview;
	private WorkerEvaluateAdapter adapter;
    private String billno;//工程billno
    /**
     * True until the first getLocal call; it decides whether onResume runs cache-then-server or
     * server only.
     */
    private boolean isFirst;

    private ArrayList<WorkerEvaluate> list;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.ac_worker_evaluate);
		// billno is read only from onResume onward, which Android calls after onCreate, so setting
		// it after iniLayout is enough.
		iniLayout();
		isFirst = true;
		billno = getIntent().getStringExtra("House");
        if(billno == null){
			billno = "";
        }
    }
	
	@SuppressLint("NewApi")
	private void iniLayout() {
		// 初始化title头
		TitleUtils.IniTitle(this,"工人评价", null);
		TitleUtils.setSearchImgVisible(this,false);

		listview = (ListView) findViewById(R.id.at_list_worker_evaluate);
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
		swipeRefreshLayoutNoData = (SwipeRefreshLayout)findViewById(R.id.swipe_layout_nodata);
		initSwipeLayout(swipeRefreshLayout);
		initSwipeLayout(swipeRefreshLayoutNoData);

		adapter = new WorkerEvaluateAdapter(this,1);
		listview.setEmptyView(swipeRefreshLayoutNoData);
		listview.setAdapter(adapter);
	}

	private void initSwipeLayout(SwipeRefreshLayout swipeRefreshLayout){
		swipeRefreshLayout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
		swipeRefreshLayout.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getServ();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isFirst){
			getLocal();
		}else{
			getServ();
		}
	}

	private void getLocal(){
		list = (ArrayList<WorkerEvaluate>) new WorkerEvaluateFace(this).getLocalList(billno);
		if(list != null && list.size()>0){
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
		// Clearing the flag after the request starts makes later onResume calls skip the cache.
		if(isFirst){
			getServ();
			isFirst = false;
		}
	}

	private void getServ(){
		// Only the main layout's spinner is started here, but both are stopped in the callback,
		// since a pull on the no-data layout shows its own spinner.
		swipeRefreshLayout.setRefreshing(true);
		new WorkerEvaluateFace(this).getList(billno,new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				swipeRefreshLayout.setRefreshing(false);
				swipeRefreshLayoutNoData.setRefreshing(false);
				// Acted on only when requestResult returns true; null data empties the adapter and
				// shows a toast hint to pull down again.
				if(requestResult(WorkerEvaluateActivity.this,rsq,list)){
					if(rsq.data == null){
						list = null;
						ToastUtils.getToast(WorkerEvaluateActivity.this,"当前暂无数据，下拉可重新请求");
					}else{
						list = (ArrayList<WorkerEvaluate>)rsq.data;
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}



}

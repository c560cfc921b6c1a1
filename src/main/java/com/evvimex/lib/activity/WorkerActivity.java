/*
 * Lists worker records for a project, keyed by the "House" and "ManagerId" extras. onCreate builds
 * the list and two pull-to-refresh containers, shows any cached list, and then always sends a
 * server request whose result replaces the adapter's list. One refresh layout wraps the list and
 * the other is the list's empty view, so the user can pull to retry whether or not rows exist.
 * Both spinners are stopped when a response arrives.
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
import com.evvimex.lib.adapter.WorkerAdapter;
import com.evvimex.lib.entity.Worker;
import com.evvimex.lib.face.WorkerFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

/**
 * 简介：工人档案
 */
public class WorkerActivity extends BaseActivity{

    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayoutNoData;
    private ListView listview;
    private WorkerAdapter adapter;
    /**
     * Missing extras become "" so both the cache lookup and the request get non-null keys.
     */
    private String billno;//工程billno
	private String managerid;

    private ArrayList<Worker> list;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.a_workflow);
        Intent intent = getIntent();
        billno = intent.getStringExtra("House");
        if(billno == null){
            billno = "";
        }
        managerid = intent.getStringExtra("ManagerId");
        if(managerid == null){
            managerid = "";
        }

        iniLayout();
        getLocal();
    }

    private void iniLayout(){
        TitleUtils.IniTitle(this,"工人档案", null);
        TitleUtils.setSearchImgVisible(this,false);

        listview = (ListView)findViewById(R.id.at_list_workflow);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
        swipeRefreshLayoutNoData = (SwipeRefreshLayout)findViewById(R.id.swipe_layout_nodata);
        // Both layouts get the same colours, a 30dp progress offset and a listener that calls
        // getServ, so pulling either one reloads from the server.
        initSwipeLayout(swipeRefreshLayout);
        initSwipeLayout(swipeRefreshLayoutNoData);

        adapter = new WorkerAdapter(this,1);
        // The ListView shows the no-data layout by itself whenever the adapter is empty.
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

    private void getLocal(){
        // The spinner is started here and stopped only in the server callback, so it stays visible
        // across the cache read and the network request.
        swipeRefreshLayout.setRefreshing(true);
        list = (ArrayList<Worker>) new WorkerFace(this).getLocalList(billno, managerid);
        // An empty or missing cache leaves the adapter untouched and the empty view showing.
        if(list != null && list.size()>0){
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        getServ();
    }

    private void getServ() {
        new WorkerFace(this).getList(billno, managerid, new OnHttpbackLinstener() {
            @Override
            public void onBack(HttpRsq rsq) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayoutNoData.setRefreshing(false);
                // Acted on only when requestResult returns true; null data then empties the
                // adapter by setting list to null and shows a toast hint to pull down again.
                if(requestResult(WorkerActivity.this,rsq,list)){
                    if(rsq.data == null){
                        list = null;
                        ToastUtils.getToast(WorkerActivity.this,"当前暂无数据，下拉可重新请求");
                    }else{
                        list = (ArrayList<Worker>)rsq.data;
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

}

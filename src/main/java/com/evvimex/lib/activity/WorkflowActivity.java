/*
 * Shows the workflow entries for the House passed in the intent under "House", or for an empty
 * House if none was passed. onCreate builds the list and its two pull-to-refresh layouts, then
 * getLocal shows any locally stored entries and always follows with getServ. getServ is also what
 * each pull-to-refresh calls. The server callback stops both spinners. When requestResult accepts
 * the reply, the callback replaces the shared list field and pushes it into the adapter.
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
import com.evvimex.lib.adapter.WorkflowAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.Workflow;
import com.evvimex.lib.face.WorkflowFace;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;

public class WorkflowActivity extends BaseActivity {
    private ListView listview;
    /**
     * Holds the entries on screen. It is handed to requestResult, and the callback sets it to null
     * when the server returns no data.
     */
    private ArrayList<Workflow> list;
    private WorkflowAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout swipeRefreshLayoutNoData;
    private House house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_workflow);

        house = (House) this.getIntent().getSerializableExtra("House");
        // A blank House keeps house.getBillno() callable in getLocal and getServ when the intent
        // carries no House.
        if (house == null) {
            house = new House();
        }

        // Order matters: getLocal uses adapter and swipeRefreshLayout, which exist only after
        // iniLayout has run.
        iniLayout();
        getLocal();
    }

    private void iniLayout() {
        TitleUtils.IniTitle(this, "施工进度", null);
        TitleUtils.setSearchImgVisible(this, false);

        listview = (ListView) this.findViewById(R.id.at_list_workflow);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
        swipeRefreshLayoutNoData = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout_nodata);

        initSwipeLayout(swipeRefreshLayout);
        // The no-data layout is the list's empty view, so giving it the same refresh listener lets
        // the user pull to reload even when the list is empty.
        initSwipeLayout(swipeRefreshLayoutNoData);

        adapter = new WorkflowAdapter(this, 1, house);
        listview.setEmptyView(swipeRefreshLayoutNoData);
        listview.setAdapter(adapter);
    }

    private void initSwipeLayout(SwipeRefreshLayout swipeLayout) {
        swipeLayout.setColorSchemeResources(R.color.main_green, R.color.main_blue);
        // The spinner starts at offset 0 and ends 30dp down, converted to pixels for this screen.
        swipeLayout.setProgressViewOffset(false, 0, KScreen.dip2px(this, 30));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getServ();
            }
        });
    }

    private void getLocal() {
        // Only the main layout's spinner is started here; the getServ callback stops it.
        swipeRefreshLayout.setRefreshing(true);
        WorkflowFace face = new WorkflowFace(this);
        list = (ArrayList<Workflow>) face.getLocalList(house.getBillno());

        // A missing or empty local list leaves the adapter unchanged, but the server request below
        // still runs.
        if (list != null && list.size() > 0) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        getServ();
    }

    private void getServ() {
        WorkflowFace face = new WorkflowFace(this);
        face.getList(house.getBillno(), new OnHttpbackLinstener() {

            @Override
            public void onBack(HttpRsq rsq) {
                // Both spinners are stopped before the result is checked, so they stop whatever
                // requestResult decides.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayoutNoData.setRefreshing(false);
                // When requestResult returns false, the list and adapter keep what they showed
                // before.
                if (requestResult(WorkflowActivity.this, rsq, list)) {
                    if (rsq.data == null) {
                        list = null;
                        ToastUtils.getToast(WorkflowActivity.this, "当前暂无数据，下拉可重新请求");
                    } else {
                        list = (ArrayList<Workflow>) rsq.data;
                    }
                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}

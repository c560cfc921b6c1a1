/*
 * Shows up to two evaluations of one worker for the WorkerEvaluate passed in the intent, each with
 * name, time, text, a star grade and its replies. onCreate binds two copies of the same row layout
 * and, through initData, shows cached details and then requests the server. Later onResume calls
 * request the server again. The edit button opens AddWorkerEvaluateActivity and is hidden once the
 * evaluation count reaches two, when the second row is shown. setAdapter fills both rows from the
 * first two list entries.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.WorkerEvaluateReplyAdapter;
import com.evvimex.lib.entity.WorkerEvaluate;
import com.evvimex.lib.entity.WorkerEvaluateDetail;
import com.evvimex.lib.entity.WorkerEvaluateDetailReply;
import com.evvimex.lib.face.WorkerEvaluateDetailFace;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.RatBarView;
import com.evvimex.lib.view.ScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 工人评价详情
 */
public class WorkerEvaluateDetailActivity extends BaseActivity {
    private ImageView ivAdd;
    private LinearLayout ll_one, ll_two;
    private ScrollListView list_reply1, list_reply2;
    private WorkerEvaluateReplyAdapter adapter1,adapter2;
    private TextView tv_name1, tv_time1, tv_content1,
            tv_name2, tv_time2, tv_content2;
    private WorkerEvaluate workerEvaluate;
    private View vone, vtwo;
    private RatBarView rb1, rb2;
    /**
     * Starts true and is cleared in getLocal, which runs inside onCreate; onResume requests the
     * server only while it is false.
     */
    private Boolean isFirst;
    private ArrayList<WorkerEvaluateDetail> detailList;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_worker_evaluate_detail);
        isFirst = true;
        // A missing extra becomes an empty WorkerEvaluate so the title, the count check and the
        // request keys below still have an object.
        workerEvaluate = (WorkerEvaluate) getIntent().getSerializableExtra("WorkerEvaluate");
        if (workerEvaluate == null) {
            workerEvaluate = new WorkerEvaluate();
        }
        initView();
        initData();
    }

    private void initView() {
        // If either the trade or the name is empty, the generic title is used; otherwise trade
        // "tiler" and name "W1" give the title "tiler-W1".
        if (TextUtils.isEmpty(workerEvaluate.getTypeofwork()) || TextUtils.isEmpty(workerEvaluate.getWorkername())) {
            TitleUtils.IniTitle(this, "工人评价", null);
        } else {
            TitleUtils.IniTitle(this, workerEvaluate.getTypeofwork() +
                    "-" + workerEvaluate.getWorkername(), null);
        }
        vone = findViewById(R.id.ic_one);
        vtwo = findViewById(R.id.ic_two);
        // Reuses the title bar's search image as the edit button and replaces its icon.
        ivAdd = (ImageView) findViewById(R.id.az_title_include_search_img);
        ivAdd.setImageResource(R.drawable.btn_edit_nor);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    Intent intent = new Intent(WorkerEvaluateDetailActivity.this, AddWorkerEvaluateActivity.class);
                    intent.putExtra("isSecond", 1);
                    intent.putExtra("WorkerEvaluate", workerEvaluate);
                    startActivity(intent);
            }
        });
        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        list_reply1 = (ScrollListView) findViewById(R.id.list_reply1);
        list_reply2 = (ScrollListView) findViewById(R.id.list_reply2);
        // Both included rows share the same child ids, so each lookup is scoped to its own
        // container view rather than the whole activity.
        tv_name1 = (TextView) vone.findViewById(R.id.tv_name);
        tv_time1 = (TextView) vone.findViewById(R.id.tv_time);
        tv_content1 = (TextView) vone.findViewById(R.id.tv_content);
        rb1 = (RatBarView) vone.findViewById(R.id.grade1);

        tv_name2 = (TextView) vtwo.findViewById(R.id.tv_name);
        tv_time2 = (TextView) vtwo.findViewById(R.id.tv_time);
        tv_content2 = (TextView) vtwo.findViewById(R.id.tv_content);
        rb2 = (RatBarView) vtwo.findViewById(R.id.grade1);

    }

    private void initData() {
        adapter1 = new WorkerEvaluateReplyAdapter(this, 1);
        list_reply1.setAdapter(adapter1);
        adapter2 = new WorkerEvaluateReplyAdapter(this, 1);
        list_reply2.setAdapter(adapter2);
        if (workerEvaluate != null) {
            // With two or more evaluations the second row is shown and the edit button hidden;
            // with fewer, the second row is hidden and editing is offered.
            if (workerEvaluate.getEvalcount() >= 2) {
                ll_two.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
            } else {
                ll_two.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            }
            getLocal();
        } else {
            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.GONE);
            ivAdd.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            getServ();
        }
    }

    private void getLocal() {
        isFirst = false;
        WorkerEvaluateDetailFace face = new WorkerEvaluateDetailFace(this);
        // The numeric id is turned into a string key with + "", and the project id is passed as
        // the second key; getServ uses the same pair.
        detailList = (ArrayList<WorkerEvaluateDetail>) face.getLocalList(workerEvaluate.getId() + "", workerEvaluate.getProjectid());
        setAdapter(detailList);
        getServ();
    }

    /**
     * 从服务器获取评价详情
     */
    private void getServ() {
        new WorkerEvaluateDetailFace(this).getList(workerEvaluate.getId() + "", workerEvaluate.getProjectid(), new OnHttpbackLinstener() {
            @Override
            public void onBack(HttpRsq rsq) {
                // The views are updated only when requestResult returns true; null data sets the
                // list to null, which setAdapter ignores, so the rows keep their earlier content.
                if (requestResult(WorkerEvaluateDetailActivity.this, rsq, detailList)) {
                    if (rsq.data == null) {
                        detailList = null;
                    } else {
                        detailList = (ArrayList<WorkerEvaluateDetail>) rsq.data;
                    }
                    setAdapter(detailList);
                }
            }
        });
    }

    /**
     * A null or empty list leaves every view unchanged. With only one entry, the second row is
     * filled from a blank WorkerEvaluateDetail.
     */
    private void setAdapter(List<WorkerEvaluateDetail> list){
        if (list != null && list.size() > 0) {
            try{
                WorkerEvaluateDetail info1 = list.get(0);
                WorkerEvaluateDetail info2 = list.size() > 1 ? list.get(1) : new WorkerEvaluateDetail();
                if (info1 != null) {
                    tv_name1.setText(info1.getName());
                    tv_time1.setText(simpleDateFormat.format(info1.getCreatetime()));
                    tv_content1.setText(info1.getContext());
                    //每20分为一个等级
                    rb1.setSelectIndex(info1.getScore() / 20);
                    List<WorkerEvaluateDetailReply> tempDetailReplyList = info1.getReplys();
                    // Replies are set only when present; an empty reply list leaves whatever the
                    // adapter already holds.
                    if (tempDetailReplyList != null && tempDetailReplyList.size() > 0) {
                        adapter1.setList(tempDetailReplyList);
                        adapter1.notifyDataSetChanged();
                    }
                }
                if (info2 != null) {
                    tv_name2.setText(info2.getName());
                    tv_time2.setText(simpleDateFormat.format(info2.getCreatetime()));
                    tv_content2.setText(info2.getContext());
                    // Integer division truncates: a score of 85 gives index 4, 100 gives 5, and
                    // anything under 20 gives 0.
                    rb2.setSelectIndex(info2.getScore() / 20);
                    List<WorkerEvaluateDetailReply> tempDetailReplyList = info2.getReplys();
                    if (tempDetailReplyList != null && tempDetailReplyList.size() > 0) {
                        adapter2.setList(tempDetailReplyList);
                        adapter2.notifyDataSetChanged();
                    }
                }
            }catch(Exception e){
                // Any exception while filling the rows is printed, and the fields not yet set keep
                // their earlier values.
                e.printStackTrace();
            }
        }
    }

}

/*
 * Shows one workflow entry from the intent: its name, remark, planned and actual date ranges, work
 * state, and a grid of its site photos. A title button opens AddPhotoActivity for this entry.
 * Photos load in onResume through getLocal, which reads the local store every time. getLocal calls
 * getServ only on the first resume, guarded by isFirst. Both getLocal and the server callback end
 * with updateCount, which keeps the photo count label and the empty placeholder in step with the
 * shared list field.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ImageAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.entity.Workflow;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class WorkflowDetailActivity extends BaseActivity {
    /**
     * DateFormat.format accepts a Number and treats it as epoch milliseconds, so the numeric date
     * getters below can be passed straight in.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Set true at the end of onCreate. The first onResume then fetches from the server and clears
     * it, and later resumes, such as returning from AddPhotoActivity, only reread local photos.
     */
    private boolean isFirst;

    private TextView name;
    private TextView summary;
    private TextView planTime;
    private TextView actTime;
    private TextView stat;
    private TextView imgCnt;
    private TextView imgNone;
    private ScrollGridView grid;

    private Workflow currentWorkflow;
    /**
     * Shared by getLocal, the server callback and updateCount. It is null until a local or server
     * load fills it, and the callback resets it to null when the server returns no data.
     */
    private ArrayList<ImgInfo> list;
    private ImageAdapter adapter;
    private House house;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_workflow_detail);

        Intent data = this.getIntent();
        currentWorkflow = (Workflow) data.getSerializableExtra("Workflow");
        if (currentWorkflow == null) {
            currentWorkflow = new Workflow();
        }

        house = (House) data.getSerializableExtra("House");
        if (house == null) {
            house = new House();
        }

        iniLayout();
        // onResume always follows onCreate, so the first getLocal call sees this value as true.
        isFirst = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getLocal();
    }

    private void iniLayout() {
        TitleUtils.IniTitle(this, "施工进度详情", null);
        TitleUtils.setSearchImgVisible(this, false);
        TitleUtils.setRightShow(this, "上传照片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkflowDetailActivity.this, AddPhotoActivity.class);
                // Appending "" turns the numeric id into a String extra.
                intent.putExtra("id", currentWorkflow.getId() + "");
                intent.putExtra("name", "proPlan");
                intent.putExtra("House", house);
                WorkflowDetailActivity.this.startActivity(intent);
            }
        });

        name = (TextView) this.findViewById(R.id.at_progress_detail_name_txt);
        summary = (TextView) this.findViewById(R.id.at_progress_detail_summary_txt);
        planTime = (TextView) this.findViewById(R.id.at_progress_detail_jh_time_txt);
        actTime = (TextView) this.findViewById(R.id.at_progress_detail_sj_time_txt);
        stat = (TextView) this.findViewById(R.id.at_progress_detail_state_txt);
        imgCnt = (TextView) this.findViewById(R.id.at_progress_detail_img_txt);
        imgNone = (TextView) this.findViewById(R.id.at_progress_detail_picture_txt);
        grid = (ScrollGridView) this.findViewById(R.id.at_progress_detail_picture_grid);
        adapter = new ImageAdapter(this, 0, 12);
        grid.setAdapter(adapter);

        name.setText(currentWorkflow.getComponentprojectname());
        summary.setText(currentWorkflow.getRemark());

        String jhStr = "";
        // A range is built only when its start is positive. A positive start with a zero end gives
        // "start至" with nothing after it, and a missing start gives empty text even if the end is
        // set.
        if (currentWorkflow.getPlanstostartdate() > 0) {
            jhStr += simpleDateFormat.format(currentWorkflow.getPlanstostartdate()) + "至";
            if (currentWorkflow.getIntendedcompletiondate() > 0) {
                jhStr += simpleDateFormat.format(currentWorkflow.getIntendedcompletiondate());
            }
        }
        planTime.setText(jhStr);

        String sjStr = "";
        if (currentWorkflow.getCommencementdate() > 0) {
            sjStr += simpleDateFormat.format(currentWorkflow.getCommencementdate()) + "至";
            if (currentWorkflow.getSubstantialcompletiondate() > 0) {
                sjStr += simpleDateFormat.format(currentWorkflow.getSubstantialcompletiondate());
            }
        }
        actTime.setText(sjStr);

        // State 1 and state 2 get their own label and colour. Every other value, including 0 and
        // negatives, falls to the grey default.
        switch (currentWorkflow.getWorkState()) {
        case 1:
            stat.setText("施工中");
            stat.setTextColor(this.getResources().getColor(R.color.main_blue));
            break;
        case 2:
            stat.setText("已完工");
            stat.setTextColor(this.getResources().getColor(R.color.main_green));
            break;
        default:
            stat.setText("待开工");
            stat.setTextColor(this.getResources().getColor(R.color.text_999));
            break;

        }

        // Plain label without a count; updateCount adds the count once photos are known.
        imgCnt.setText("施工现场照片");
    }

    private void getLocal() {
        ImgFace imgFace = new ImgFace(this);
        ArrayList<ImgInfo> local = (ArrayList<ImgInfo>) imgFace.getLocalWorkflow(currentWorkflow.getId());
        // An empty local result keeps whatever list was already loaded, so returning to the screen
        // does not wipe photos fetched from the server.
        if (local != null && local.size() > 0) {
            list = local;
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }

        updateCount();

        // The flag is cleared only after getServ has been started, so the server is asked once per
        // activity instance.
        if (isFirst) {
            getServ();
            isFirst = false;
        }
    }

    private void getServ() {
        ImgFace imgFace = new ImgFace(this);
        imgFace.getWorkflowImgs(currentWorkflow.getId(), new OnHttpbackLinstener() {
            @Override
            public void onBack(HttpRsq rsq) {
                // The adapter is touched only when requestResult returns true, but updateCount
                // runs either way.
                if (requestResult(WorkflowDetailActivity.this, rsq, list)) {
                    if (rsq.data == null) {
                        // With list set to null, updateCount shows the placeholder and the label
                        // without a count.
                        list = null;
                    } else {
                        list = (ArrayList<ImgInfo>) rsq.data;
                    }

                    adapter.setList(list);
                    adapter.notifyDataSetChanged();
                }
                updateCount();
            }
        });
    }

    private void updateCount() {
        // A non-empty list shows its count; an empty list shows the placeholder and no count.
        if (list != null && list.size() > 0) {
            imgCnt.setText("施工现场照片(" + list.size() + ")");
            imgNone.setVisibility(View.GONE);
        } else {
            imgCnt.setText("施工现场照片");
            imgNone.setVisibility(View.VISIBLE);
        }
    }
}

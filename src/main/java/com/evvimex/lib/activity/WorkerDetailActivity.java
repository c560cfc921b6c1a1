/*
 * Displays one worker record passed as a Serializable "Worker" extra. Each text field is filled
 * from a getter, numeric codes for sex and education become labels, and the hire date is
 * formatted. A call button is wired up when a phone number exists. A missing extra yields an empty
 * Worker so the screen still renders, and all data comes from the intent rather than the cache or
 * network.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.Worker;
import com.evvimex.lib.utils.TitleUtils;

import java.text.SimpleDateFormat;

/**
 * 简介：工人档案详情
 */
public class WorkerDetailActivity extends BaseActivity {

    private TextView name;
    private TextView sex;
    private TextView edu;
    private TextView tel;
    private TextView addr;
    private TextView hometown;
    private TextView type;
    private TextView idcard;
    private TextView manager;
    private TextView bank;
    private TextView time;
    /**
     * Never null after onCreate, since a blank Worker replaces a missing extra.
     */
    private Worker worker;
    private ImageView btn_tel;

    /**
     * Formats the hire timestamp as year-month-day with a zero-padded month and day.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.a_worker_info);
        worker = (Worker) getIntent().getSerializableExtra("Worker");
        if(worker == null){
            worker = new Worker();
        }
        iniLayout();
    }

    private void iniLayout() {
        // 初始化title头
        TitleUtils.IniTitle(this,"工人档案详情", null);
        TitleUtils.setSearchImgVisible(this,false);
        
        name = (TextView)findViewById(R.id.name);
        sex = (TextView)findViewById(R.id.sex);
        edu = (TextView)findViewById(R.id.edu);
        tel = (TextView)findViewById(R.id.tel);
        addr = (TextView)findViewById(R.id.addr);
        hometown = (TextView)findViewById(R.id.hometown);
        type = (TextView)findViewById(R.id.type);
        idcard = (TextView)findViewById(R.id.idcard);
        bank = (TextView)findViewById(R.id.bank);
        time = (TextView)findViewById(R.id.time);
        manager = (TextView)findViewById(R.id.manager);
        btn_tel = (ImageView)findViewById(R.id.btn_tel);

        name.setText(worker.getWorkername());
        // Only code 2 shows the female label; every other value, including 0, shows male.
        sex.setText(worker.getSex()==2?"女":"男");

        // Codes 1 to 9 run from primary school up to postdoctoral; any other code leaves the field
        // with whatever text the layout gives it.
        switch (worker.getEducation()){
            case 1:
                edu.setText("小学");
                break;
            case 2:
                edu.setText("初中");
                break;
            case 3:
                edu.setText("高中");
                break;
            case 4:
                edu.setText("中专");
                break;
            case 5:
                edu.setText("大专");
                break;
            case 6:
                edu.setText("本科");
                break;
            case 7:
                edu.setText("硕士");
                break;
            case 8:
                edu.setText("博士");
                break;
            case 9:
                edu.setText("博士后");
                break;
            default:
                break;
        }
        tel.setText(worker.getTelephone());
        addr.setText(worker.getLiving());
        hometown.setText(worker.getDomicileplace());
        type.setText(worker.getTypeofwork());
        idcard.setText(worker.getIdcardno());
        bank.setText(worker.getBankcardno());
        // A value of 0 or less is shown as an empty string; otherwise the long is passed to
        // SimpleDateFormat.format, which reads a Number as milliseconds since the epoch.
        time.setText(worker.getdatesemployed()>0?simpleDateFormat.format(worker.getdatesemployed()):"");
        manager.setText(worker.getProgrammanager());

        // The call button is shown only for a non-empty number; equals is called on getTelephone
        // directly, so it must not return null here.
        if(!worker.getTelephone().equals("")){
            btn_tel.setVisibility(View.VISIBLE);
            btn_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result from BaseApplication.getCall is reported with an "invalid
                    // number" toast.
                    if(!BaseApplication.getCall(WorkerDetailActivity.this, worker.getTelephone())){
                        ToastUtils.getToast(WorkerDetailActivity.this,"号码不正确");
                    }
                }
            });
        }else{
            btn_tel.setVisibility(View.GONE);
        }
    }


}

/*
 * Read-only view of the customer's service rating for one project, taken from the "House" intent
 * extra. The write layout is always hidden and the four bars are locked, starting at 0. Before the
 * project's bulidstate reaches 2, only a notice is shown. After that the grade is read locally and
 * shown, then refreshed from the server. updateView changes the notice, and when a grade exists it
 * also fills the bars, the comment and the date.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.Grade;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.RatBarView;

import java.text.SimpleDateFormat;

public class GradeWorkerActivity extends BaseActivity {
	private LinearLayout writeLayout, readLayout;
	private RatBarView grade1, grade2, grade3, grade4;
	private TextView info, content2, time;

	/** 数据相关 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private House house;
	private Grade grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_grade);

		// A missing extra falls back to an empty House, so the getters below always have an object
		// to read.
		house = (House) getIntent().getSerializableExtra("House");
		if (house == null)
			house = new House();

		iniLayout();
	}

	/******************************** 初始化界面 ********************************/

	private void iniLayout() {
		TitleUtils.IniTitle(this, "服务评价", null);

		info = (TextView) findViewById(R.id.info);
		content2 = (TextView) findViewById(R.id.content2);
		time = (TextView) findViewById(R.id.time);
		writeLayout = (LinearLayout) findViewById(R.id.pub_layout);
		readLayout = (LinearLayout) findViewById(R.id.read_layout);

		grade1 = (RatBarView) findViewById(R.id.grade1);
		grade2 = (RatBarView) findViewById(R.id.grade2);
		grade3 = (RatBarView) findViewById(R.id.grade3);
		grade4 = (RatBarView) findViewById(R.id.grade4);

		writeLayout.setVisibility(View.GONE);
		readLayout.setVisibility(View.VISIBLE);

		grade1.setIsClick(false);
		grade2.setIsClick(false);
		grade3.setIsClick(false);
		grade4.setIsClick(false);

		grade1.setSelectIndex(0);
		grade2.setSelectIndex(0);
		grade3.setSelectIndex(0);
		grade4.setSelectIndex(0);

		// info stays visible in every case; only its text changes, here and in updateView.
		info.setVisibility(View.VISIBLE);
		if (house.getBulidstate() < 2) {
			info.setText("项目竣工前，客户不能提交服务评价");
		} else {
			getLocal();
		}
	}

	private void updateView() {
		// With no grade, the bars keep the 0 set in iniLayout, and the comment and date fields are
		// left as they were.
		if (grade == null) {
			info.setText("客户尚未提交服务评价");
		} else {
			info.setText("客户已提交服务评价");

			grade1.setSelectIndex(grade.getSource());
			grade2.setSelectIndex(grade.getItem1());
			grade3.setSelectIndex(grade.getItem2());
			grade4.setSelectIndex(grade.getItem3());

			content2.setText(TextUtils.isEmpty(grade.getContent()) ? "默认好评" : grade.getContent());
			time.setText(simpleDateFormat.format(grade.getCreatedate()));
		}
	}

	/******************************** 获取评价 ********************************/

	private void getLocal() {
		// The local grade fills the view before the server request, so something appears even if
		// the reply never comes.
		grade = new UserFace(this).getLocalGrade(house.getBillno());
		updateView();

		getServ();
	}

	private void getServ() {
		UserFace userFace = new UserFace(this);
		userFace.getGrade(house.getBillno(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Only a reply accepted by requestResult replaces grade. Null data resets the
				// notice to the not-submitted text.
				if (requestResult(GradeWorkerActivity.this, rsq, grade)) {
					if (rsq.data == null)
						grade = null;
					else
						grade = (Grade) rsq.data;
					updateView();
				}
			}
		});
	}
}

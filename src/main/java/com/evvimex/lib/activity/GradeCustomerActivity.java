/*
 * Shows the customer's service rating for one project, passed in as the "House" intent extra, and
 * lets the customer submit a rating when none exists yet. While the project's bulidstate is below
 * 2, the write layout is shown with four locked bars at 0, and submit refuses to proceed.
 * Otherwise the grade is read locally and shown by updateView, then refreshed from the server.
 * Each result chooses again between the editable form and the read-only view. Submitting goes
 * through a confirm dialog into submitSure, which posts the text and the four bar values.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.Grade;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.RatBarView;

import java.text.SimpleDateFormat;

public class GradeCustomerActivity extends BaseActivity {
	private LinearLayout writeLayout, readLayout;
	private RatBarView grade1, grade2, grade3, grade4;
	private TextView info, content2, time;
	private EditText content;

	/** 数据相关 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
	private House house;
	/** 请求相关 **/
	ProgressDialog dialog;
	boolean isCancelDialog, isLogin;
	private Grade grade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_grade);

		// A missing extra falls back to an empty House, so the later getters always have an object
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
		content = (EditText) findViewById(R.id.content);
		writeLayout = (LinearLayout) findViewById(R.id.pub_layout);
		readLayout = (LinearLayout) findViewById(R.id.read_layout);

		grade1 = (RatBarView) findViewById(R.id.grade1);
		grade2 = (RatBarView) findViewById(R.id.grade2);
		grade3 = (RatBarView) findViewById(R.id.grade3);
		grade4 = (RatBarView) findViewById(R.id.grade4);

		// A build state below 2 shows the form but keeps the bars untappable at 0, matching the
		// refusal in submit.
		if (house.getBulidstate() < 2) {
			info.setVisibility(View.VISIBLE);
			writeLayout.setVisibility(View.VISIBLE);
			readLayout.setVisibility(View.GONE);

			grade1.setIsClick(false);
			grade2.setIsClick(false);
			grade3.setIsClick(false);
			grade4.setIsClick(false);

			grade1.setSelectIndex(0);
			grade2.setSelectIndex(0);
			grade3.setSelectIndex(0);
			grade4.setSelectIndex(0);
		} else {
			info.setVisibility(View.GONE);
			getLocal();
		}
	}

	/**
	 * grade is the only input here. Null means there is no rating yet, so the form opens for
	 * editing; otherwise the stored scores are shown read-only.
	 */
	private void updateView() {
		if (grade == null) {
			writeLayout.setVisibility(View.VISIBLE);
			readLayout.setVisibility(View.GONE);

			grade1.setIsClick(true);
			grade2.setIsClick(true);
			grade3.setIsClick(true);
			grade4.setIsClick(true);

			// Editable bars start at select index 100, while the locked not-finished state above
			// uses 0.
			grade1.setSelectIndex(100);
			grade2.setSelectIndex(100);
			grade3.setSelectIndex(100);
			grade4.setSelectIndex(100);
		} else {
			grade1.setIsClick(false);
			grade2.setIsClick(false);
			grade3.setIsClick(false);
			grade4.setIsClick(false);

			// The first bar shows getSource and the others show getItem1 to getItem3, the same
			// order in which submitSure sends grade1 to grade4.
			grade1.setSelectIndex(grade.getSource());
			grade2.setSelectIndex(grade.getItem1());
			grade3.setSelectIndex(grade.getItem2());
			grade4.setSelectIndex(grade.getItem3());

			writeLayout.setVisibility(View.GONE);
			readLayout.setVisibility(View.VISIBLE);

			// An empty stored comment shows the same 默认好评 text that submitSure sends in place of
			// blank input.
			content2.setText(TextUtils.isEmpty(grade.getContent()) ? "默认好评" : grade.getContent());
			time.setText(simpleDateFormat.format(grade.getCreatedate()));
		}
	}

	/******************************** 获取评价 ********************************/

	private void getLocal() {
		// The local grade is shown at once and the server call follows. If requestResult rejects
		// the server reply, the local grade stays on screen.
		grade = new UserFace(this).getLocalGrade(house.getBillno());
		updateView();

		getServ();
	}

	private void getServ() {
		UserFace userFace = new UserFace(this);
		userFace.getGrade(house.getBillno(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// The current grade is handed to requestResult. Only when it returns true does the
				// reply replace grade, and null data sets it back to null, which reopens the
				// editable form.
				if (requestResult(GradeCustomerActivity.this, rsq, grade)) {
					if (rsq.data == null)
						grade = null;
					else
						grade = (Grade) rsq.data;
					updateView();
				}
			}
		});
	}

	/******************************** 提交评价 ********************************/

	public void submit(View view) {
		if (house.getBulidstate() < 2) {
			ToastUtils.getToast(GradeCustomerActivity.this, "当前项目尚未竣工，请稍后再评价");
			return;
		}

		// Cancelable is turned off right after show, so the dialog is closed through its two
		// buttons.
		final ConfirmDialog dialogd = new ConfirmDialog(this, "确定提交评价吗？", "确定", "取消");
		dialogd.show();
		dialogd.setCancelable(false);
		dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				dialogd.dismiss();
				submitSure();
			}

			@Override
			public void doCancel() {
				dialogd.dismiss();
			}
		});
	}

	/**
	 * Every call resets isCancelDialog before the request; the cancel listener sets it again if
	 * the user backs out of the progress dialog.
	 */
	public void submitSure() {
		isCancelDialog = false;
		if (dialog == null)
			dialog = new ProgressDialog(GradeCustomerActivity.this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 点击取消按钮或者返回键
			@Override
			public void onCancel(DialogInterface arg0) {
				isCancelDialog = true;
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}

		String txt = content.getText().toString().trim();
		// A blank comment becomes 默认好评, so a text value is always sent.
		if (TextUtils.isEmpty(txt)) {
			txt = "默认好评";
		}

		KeyBoardUtils.closeKeybord(content, this);

		UserFace userFace = new UserFace(this);
		// Bar values are read through getCurrentBar at the moment of sending, in the order grade1
		// to grade4.
		userFace.addGrade(house.getBillno(), txt, grade1.getCurrentBar(), grade2.getCurrentBar(),
				grade3.getCurrentBar(), grade4.getCurrentBar(), new OnHttpbackLinstener() {
					@Override
					public void onBack(HttpRsq rsq) {
						// Error 1 sets isLogin whether or not the progress dialog was cancelled,
						// since this runs before the isCancelDialog check.
						if (rsq.error == 1)
							isLogin = true;

						// If the user cancelled the progress dialog, the reply is dropped: no
						// toast, no finish.
						if (!isCancelDialog) {
							if (dialog.isShowing())
								dialog.dismiss();

							if (requestResult(GradeCustomerActivity.this, rsq, null)) {
								ToastUtils.getToast(GradeCustomerActivity.this, "提交成功，感谢您给予的重要评价！");
								GradeCustomerActivity.this.finish();
							}
						}
					}
				});
	}
}

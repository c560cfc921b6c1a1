/*
 * Lets the user rate a worker with a RatBarView and some text, confirm, and post the evaluation
 * through WorkerEvaluateDetailFace. The screen closes only when requestResult accepts the reply.
 * The WorkerEvaluate and the isSecond flag come from the intent, with an empty WorkerEvaluate when
 * none is passed.
 */
package com.evvimex.lib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.WorkerEvaluate;
import com.evvimex.lib.face.WorkerEvaluateDetailFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.RatBarView;

public class AddWorkerEvaluateActivity extends BaseActivity {
	private EditText content;
	private RatBarView grade1;
	private WorkerEvaluate workerEvaluate;
	private TextView tv_info;
	private int isSecond = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_workerevaluate);
		Intent intent = getIntent();
		workerEvaluate = (WorkerEvaluate) intent.getSerializableExtra("WorkerEvaluate");
		isSecond = intent.getIntExtra("isSecond", 0);
		if (workerEvaluate == null)
			workerEvaluate = new WorkerEvaluate();
		iniLayout();
	}

	/**
	 * The title combines type of work and worker name only when both are non-empty. An isSecond of
	 * 1 is the only value that shows tv_info.
	 */
	private void iniLayout() {
		if (!TextUtils.isEmpty(workerEvaluate.getTypeofwork())
				&& !TextUtils.isEmpty(workerEvaluate.getWorkername()))
			TitleUtils
			.IniTitle(this, workerEvaluate.getTypeofwork() + "-" + workerEvaluate.getWorkername(), null);
		else
			TitleUtils.IniTitle(this, "工人评价", null);
		content=(EditText) findViewById(R.id.content);
		grade1=(RatBarView) findViewById(R.id.grade1);
		tv_info = (TextView) findViewById(R.id.tv_info);
		if (isSecond == 1)
			tv_info.setVisibility(View.VISIBLE);
		else
			tv_info.setVisibility(View.GONE);
	}

	public void submit(View view){
		final ConfirmDialog dialogd = new ConfirmDialog(
				this, "确定提交评价吗？", "确定", "取消");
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
	 * isCancelDialog is set when the user cancels the progress dialog, so a reply that arrives
	 * afterwards neither dismisses the dialog nor finishes the screen.
	 */
	boolean isCancelDialog;
	boolean isLogin;
	ProgressDialog dialog;
	/**
	 * The progress dialog is reused across submissions, and the cancel flag is reset on each one.
	 * Blank text is replaced with a default phrase, so the request always carries content.
	 */
	public void submitSure() {
		isCancelDialog = false;
		if (dialog == null)
			dialog = new ProgressDialog(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isCancelDialog = true;
			}
		});
		if (!dialog.isShowing())
			dialog.show();
		String txt = content.getText().toString().trim();
		if (TextUtils.isEmpty(txt))
			txt = "默认好评";
		KeyBoardUtils.closeKeybord(content, this);
		WorkerEvaluateDetailFace face = new WorkerEvaluateDetailFace(this);
		face.putEvaluate(workerEvaluate.getId() + "", workerEvaluate.getProjectid(),
				grade1.getCurrentBar(), txt, new OnHttpbackLinstener() {
					@Override
					public void onBack(HttpRsq rsq) {
						// isLogin is set even when the dialog was cancelled, because this check
						// comes before the cancel test.
						if (rsq.error == 1)
							isLogin = true;
						if (!isCancelDialog) {
							if (dialog.isShowing())
								dialog.dismiss();
							if (requestResult(AddWorkerEvaluateActivity.this, rsq, null)) {
								ToastUtils.getToast(AddWorkerEvaluateActivity.this, "提交成功，感谢您给予的重要评价！");
								finish();
							}
						}
					}
				});
	}

}

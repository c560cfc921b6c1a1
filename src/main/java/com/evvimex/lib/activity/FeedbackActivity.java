/*
 * Collects a contact and a feedback text, checks both are filled in, and sends them through
 * UserFace.addFeedback while a progress dialog is shown. The contact field is prefilled from
 * BaseApplication.currentUser when the layout is set up, so that user must already be set. The
 * reply callback shares isCancelDialog and isLogin with submit. A cancelled dialog makes the reply
 * skip its toast and finish, and a reply with error 1 sets isLogin, so the next submit press only
 * toasts success and closes.
 */
package com.evvimex.lib.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.TitleUtils;

public class FeedbackActivity extends BaseActivity {

	private EditText mobileEdt, contentEdt;

	/** 请求相关 **/
	ProgressDialog dialog;
	boolean isCancelDialog, isLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_feedback);
		iniLayout();
	}

	/******************************** 初始化界面 ********************************/

	private void iniLayout() {
		TitleUtils.IniTitle(this, "意见反馈", null);
		TitleUtils.setSearchImgVisible(this, false);

		mobileEdt = (EditText) findViewById(R.id.mobile);
		contentEdt = (EditText) findViewById(R.id.content);

		mobileEdt.setText(BaseApplication.currentUser.getMobtel());
	}

	/******************************** 提交反馈 ********************************/

	public void submit(View view) {
		if (isLogin) {
			ToastUtils.getToast(FeedbackActivity.this, "提交成功，感谢你的反馈！");
			this.finish();
			return;
		}

		String mobile = mobileEdt.getText().toString().trim();
		String content = contentEdt.getText().toString().trim();

		// Content is checked before the contact, so when both are blank only the content prompt
		// appears.
		if (null == content || content.equals("")) {
			ToastUtils.getToast(this, "请输入你的意见或建议");
			return;
		}
		if (null == mobile || mobile.equals("")) {
			ToastUtils.getToast(this, "请输入你的联系方式");
			return;
		}

		KeyBoardUtils.closeKeybord(mobileEdt, this);

		isCancelDialog = false;
		// The dialog is created once and reused, and the isShowing check keeps a second press from
		// showing it again. Its cancel listener is replaced on every submit.
		if (dialog == null)
			dialog = new ProgressDialog(FeedbackActivity.this);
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

		UserFace userFace = new UserFace(this);
		userFace.addFeedback(mobile, content, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// Error 1 is recorded even when the dialog was cancelled, because this check runs
				// before the isCancelDialog test.
				if (rsq.error == 1)
					isLogin = true;

				if (!isCancelDialog) {
					if (dialog.isShowing())
						dialog.dismiss();

					if (requestResult(FeedbackActivity.this, rsq, null)) {
						ToastUtils.getToast(FeedbackActivity.this, "提交成功，感谢你的反馈！");
						FeedbackActivity.this.finish();
					}
				}
			}
		});
	}
}

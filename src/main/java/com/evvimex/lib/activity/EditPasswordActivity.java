/*
 * Changes the user's password from three fields: the old password, the new one and the new one
 * repeated. submit checks the fields, shows a cancelable progress dialog and calls
 * UserFace.editPassword. On a successful result it shows a toast, logs out and closes the screen.
 * The callback sets isLogin when the response's error is 1, even if the dialog was cancelled, so a
 * later submit skips the checks and the request and goes straight to the toast, logout and finish.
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

public class EditPasswordActivity extends BaseActivity{
	private EditText oldPwdEdt;
	private EditText pwdEdt;
	private EditText newPwdEdt;
	ProgressDialog dialog;
	/**
	 * True once the user cancels the progress dialog. The callback then leaves the dialog and the
	 * result alone.
	 */
	boolean isCancelDialog;
	/**
	 * Set by the callback when rsq.error is 1. It makes the next submit log out without sending
	 * anything.
	 */
	boolean isLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_edit_password);
		iniLayout();
	}
	private void iniLayout() {
		TitleUtils.IniTitle(this, "修改密码", null);
		TitleUtils.setSearchImgVisible(this, false);
		oldPwdEdt=(EditText)findViewById(R.id.old_pwd);
		pwdEdt=(EditText)findViewById(R.id.new_pwd);
		newPwdEdt=(EditText)findViewById(R.id.new_pwd2);
	}
	
	public void submit(View view){
		if(isLogin){
			ToastUtils.getToast(this, "恭喜，密码修改成功！请使用新密码重新登录");
			logout();
			finish();
		}else{
			final String oldpassword=oldPwdEdt.getText().toString().trim();
			final String password=pwdEdt.getText().toString().trim();
			final String newpassword=newPwdEdt.getText().toString().trim();
			// trim never returns null, so in practice these checks only test for empty strings.
			if(oldpassword==null||oldpassword.equals("")||password==null||password.equals("")){
				ToastUtils.getToast(this, "请输入原密码和新密码");
			}else if(newpassword==null|| !password.equals(newpassword)){
				ToastUtils.getToast(this, "两次新密码输入不一致");	 
			}else{
				KeyBoardUtils.closeKeybord(newPwdEdt, this);
				isCancelDialog = false;
				if(dialog == null)
					dialog= new ProgressDialog(this);
				dialog. setOnCancelListener( new DialogInterface.OnCancelListener() {
					@Override
				 	public void onCancel (DialogInterface arg0) {
						isCancelDialog = true;
				 	}
				});
				if(!dialog.isShowing())
					dialog.show();
				UserFace userFace=new UserFace(this);
			 	userFace.editPassword(oldpassword, newpassword,  new OnHttpbackLinstener() {
					@Override
					public void onBack(HttpRsq rsq) {
						// Checked before the cancel test, so a cancelled request still records the
						// result.
						if(rsq.error==1){
							isLogin=true;
						}
						if(!isCancelDialog){
							if(dialog.isShowing())
								dialog.dismiss();
							if(requestResult(EditPasswordActivity.this,rsq, null)){
								ToastUtils.getToast(EditPasswordActivity.this, "恭喜，密码修改成功！请使用新密码重新登录");
								logout();
								finish();
							}	 
						}
					}
			 	});
			}
		}
	}
}

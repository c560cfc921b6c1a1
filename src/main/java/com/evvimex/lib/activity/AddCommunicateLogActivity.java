/*
 * Sends one text entry for the bill number taken from the "CommunicateLog" extra through
 * CommunicateLogFace.putCommunicateLog. It shows a cancelable progress dialog while waiting and
 * closes the screen on success.
 */
package com.evvimex.lib.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.face.CommunicateLogFace;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;

public class AddCommunicateLogActivity extends BaseActivity {
	
	private Button btnAdd;
	private EditText etContent;
	private String billno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_communicatelog);
		billno = this.getIntent().getStringExtra("CommunicateLog");
		// A missing extra becomes "", which makes submit stop with a no-data toast.
		if(billno==null)  billno="";
		iniLayout();
	}
	
	private void iniLayout(){
		TitleUtils.IniTitle(this, "添加交流日志", null);
		TitleUtils.setSearchImgVisible(this, false);
		
		btnAdd = (Button)this.findViewById(R.id.btn_Add);
		etContent= (EditText)this.findViewById(R.id.et_content);
		btnAdd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	private boolean isCancelDialog;
	private ProgressDialog dialog;
	
	public void submit(){
		if(TextUtils.isEmpty(billno)){
			ToastUtils.getToast(this, "暂无数据");
			return;
		}
		String content=etContent.getText().toString().trim();
		
		// The text is trimmed first, so input that is only spaces is rejected.
		if(content==null||content.equals("")){
			ToastUtils.getToast(this, "请输入你的交流日志内容");
			return;
		}
		KeyBoardUtils.closeKeybord(etContent, this);
		// Reset before each send so that an earlier cancel does not suppress this response; the
		// listener sets it when the dialog is cancelled.
		isCancelDialog=false;
		if(dialog==null){
			dialog=new ProgressDialog(this);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isCancelDialog=true;
			}
		});
		if(!dialog.isShowing()) dialog.show();
		
		CommunicateLogFace face=new CommunicateLogFace(this);
		face.putCommunicateLog(billno, content, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// After a cancel the response is dropped, the screen stays open and the entry may
				// still have been saved on the server.
				if(!isCancelDialog){
					if(dialog.isShowing()) dialog.dismiss();
					if(requestResult(AddCommunicateLogActivity.this, rsq, null)){
						ToastUtils.getToast(AddCommunicateLogActivity.this, "提交成功，感谢你的交流日志！");
						finish();
					}	
				}
			}
		});
	}
}

/*
 * Sends a complaint for the bill number from the "billno" extra. The user picks one or more
 * complaint targets from six check boxes and writes the complaint text. submit checks, in order,
 * for a bill number, at least one target and non-empty text. It then sends all three through
 * ComplainReplyFace.putComplain behind a cancelable progress dialog and closes on success.
 */
package com.evvimex.lib.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.face.ComplainReplyFace;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

public class AddComplainActivity extends BaseActivity {
	
	private Button btnAdd;
	private EditText etContent;
	private String billno;
	
	/**
	 * Each box's tag holds the value sent to the server for that target; the labels shown are not
	 * sent.
	 */
	private CheckBox cb_projectjingli,cb_projectjianli,cb_shejishi,cb_kefu,cb_product,cb_company;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_complain);
		billno = this.getIntent().getStringExtra("billno");
		if(billno==null)  billno="";
		iniLayout();
	}
	
	private void iniLayout(){
		TitleUtils.IniTitle(this, "添加投诉", null);
		TitleUtils.setSearchImgVisible(this, false);
		
		btnAdd = (Button)this.findViewById(R.id.btn_Add);
		etContent= (EditText)this.findViewById(R.id.et_content);
		
		cb_projectjingli =(CheckBox) findViewById(R.id.cb_projectjingli);
		cb_projectjianli =(CheckBox) findViewById(R.id.cb_projectjianli);
		cb_shejishi =(CheckBox) findViewById(R.id.cb_shejishi);
		cb_kefu = (CheckBox) findViewById(R.id.cb_kefu);
		cb_product = (CheckBox) findViewById(R.id.cb_product);
		cb_company = (CheckBox) findViewById(R.id.cb_company);
		
		btnAdd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	/**
	 * Collects the tags of checked boxes in the fixed order declared above and joins them with
	 * commas. If the first and fourth boxes are checked with tags "1" and "4", the result is
	 * "1,4"; with none checked it is "", which submit rejects.
	 */
	private String getCheckObject(){
		String check="";
		List<String> list=new ArrayList<String>();
		if(cb_projectjingli.isChecked()){
			list.add(cb_projectjingli.getTag().toString());
		}
		if(cb_projectjianli.isChecked()){
			list.add(cb_projectjianli.getTag().toString());
		}
		if(cb_shejishi.isChecked()){
			list.add(cb_shejishi.getTag().toString());
		}
		if(cb_kefu.isChecked()){
			list.add(cb_kefu.getTag().toString());
		}
		if(cb_product.isChecked()){
			list.add(cb_product.getTag().toString());
		}
		if(cb_company.isChecked()){
			list.add(cb_company.getTag().toString());
		}
		for (int i = 0; i < list.size(); i++) {
			if(i==list.size()-1){
				check+=list.get(i);
			}else{
				check+=list.get(i)+",";
			}
		}
		return check;
	}
	
	private boolean isCancelDialog;
	private ProgressDialog dialog;
	
	public void submit(){
		if(TextUtils.isEmpty(billno)){
			ToastUtils.getToast(this, "暂无数据");
			return;
		}
		String checkItem=getCheckObject();
		if(TextUtils.isEmpty(checkItem)){
			ToastUtils.getToast(this, "请选择投诉对象");
			return;
		}
		// Trimmed so that text made only of spaces counts as empty.
		String content=etContent.getText().toString().trim();
		if(content==null||content.equals("")){
			ToastUtils.getToast(this, "请输入你的投诉内容");
			return;
		}
		KeyBoardUtils.closeKeybord(etContent, this);
		// Cleared before each send; the cancel listener below sets it so that a late response
		// neither closes the screen nor shows the success toast.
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
		
		ComplainReplyFace face=new ComplainReplyFace(this);
		face.putComplain(billno, checkItem, content, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// A cancelled wait leaves the form open with its input intact.
				if(!isCancelDialog){
					if(dialog.isShowing()) dialog.dismiss();
					if(requestResult(AddComplainActivity.this, rsq, null)){
						ToastUtils.getToast(AddComplainActivity.this, "提交成功，感谢你的投诉！");
						finish();
					}	
				}
			}
		});
	}
}

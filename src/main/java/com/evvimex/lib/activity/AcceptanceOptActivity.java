/*
 * Records a pass or fail result for one acceptance item that arrives in the intent with its House,
 * shows the photos that belong to it, and submits the result. onCreate reads both extras, falling
 * back to empty objects, then builds the views. Each onResume re-reads local images through
 * ImgFace, and the first resume also fetches server images. Both sources feed matchImgs, which
 * filters by task id and refreshes the grid and counter. submit asks for confirmation, then
 * submitSure validates and sends the result through AcceptanceFace.apply behind a cancelable
 * progress dialog.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ImageAdapter;
import com.evvimex.lib.entity.Acceptance;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.AcceptanceFace;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class AcceptanceOptActivity extends BaseActivity {
	
	private ImageAdapter adapter;
	private TextView imgCnt;
	private ScrollGridView grid;
	private ArrayList<ImgInfo> list;
	private ImageView chkno,chkyes;
	private TextView content;
	/**0未选择；1 不通过；2 通过*/
	private int pass=0;
	private LinearLayout chkNoLayout;
	private House house;
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * True from onCreate until the first onResume has started the server fetch, so coming back
	 * from AddPhotoActivity only re-reads local images.
	 */
	private boolean isFirst;
	private Acceptance acceptance;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.a_add_acceptance);
		Intent intent=getIntent();
		acceptance=(Acceptance)intent.getSerializableExtra("Acceptance");
		if(acceptance==null) acceptance=new Acceptance();
		
		house=(House)intent.getSerializableExtra("House");
		if(house==null) house=new House();
		
		iniLayout();
		isFirst=true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		getImageLocal();
	}
	public void goUpload(View view) {
		Intent intent = new Intent(this,AddPhotoActivity.class);
		// Task id and acceptance id are joined with a comma, e.g. task id T1 and id 5 give "T1,5".
		intent.putExtra("id", acceptance.getTaskid()+","+acceptance.getId());
		intent.putExtra("name", "proCheck");
		intent.putExtra("House", house);
		startActivity(intent);
	}
	
	public void chkNo(View view){
		// Tapping the option that is already selected does nothing; otherwise the other option is
		// cleared and pass becomes 1 (fail).
		if(!chkno.isSelected()){
			chkyes.setSelected(false);
			chkyes.setImageResource(R.drawable.radio_c_nosel);
			
			chkno.setSelected(true);
			chkno.setImageResource(R.drawable.radio_c_sel);
			
			pass=1;
		}
	}
	public void chkYes(View view){
		// Mirror of chkNo: selects pass and sets pass to 2.
		if(!chkyes.isSelected()){
			chkno.setSelected(false);
			chkno.setImageResource(R.drawable.radio_c_nosel);
			
			chkyes.setSelected(true);
			chkyes.setImageResource(R.drawable.radio_c_sel);
			
			pass=2;
		}
	}

	
	private void iniLayout(){
		TitleUtils.IniTitle(this, "验收", null);
		TitleUtils.setSearchImgVisible(this, false);
		
		content=(TextView)this.findViewById(R.id.content);
		chkyes=(ImageView)findViewById(R.id.chkYes);
		chkno=(ImageView)findViewById(R.id.chkNo);
		imgCnt=(TextView)findViewById(R.id.img_count);
		
		chkNoLayout=(LinearLayout)this.findViewById(R.id.chkNo_layout);
		// For appType 1, when the project category is 2, or is 1 with onlyWorkcheck other than 1,
		// the fail option is hidden and pass is preselected. INVISIBLE keeps its space in the
		// layout, and pass is already 2 before the user touches anything.
		if (BaseApplication.appType == 1) {
			if (house.getProjectcategory() == 2 || (house.getProjectcategory() == 1 && acceptance.getOnlyWorkcheck() != 1)) {
				chkNoLayout.setVisibility(View.INVISIBLE);
				chkYes(chkyes);
			}
		}
		
		grid = (ScrollGridView) findViewById(R.id.at_progress_detail_picture_grid);
		adapter = new ImageAdapter(this, 0,12);
		grid.setAdapter(adapter);
	}
	
	private void getImageLocal(){
		// Runs on every resume, so photos added in AddPhotoActivity appear as soon as the user
		// returns.
		ArrayList<ImgInfo> imgs=(ArrayList<ImgInfo>) new ImgFace(this).getLocalAcceptance(acceptance.getId());
		matchImgs(imgs);
		if(isFirst){
			getImgServ();
			isFirst=false;
		}
	}
	
	private void getImgServ(){
		ImgFace face=new ImgFace(this);
		face.getAcceptanceImg(acceptance.getId(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				if(requestResult(AcceptanceOptActivity.this, rsq, list)){
					// Null data still goes through matchImgs, which empties the grid and shows a
					// count of 0. The server result replaces whatever the local read showed.
					if(rsq.data==null){
						matchImgs(null);
					}else{
						ArrayList<ImgInfo> imgs=(ArrayList<ImgInfo>) rsq.data;
						matchImgs(imgs);
					}
				}
			}
		});
	}
	
	private void matchImgs(ArrayList<ImgInfo> imgs){
		// A fresh list on each call means results from local and server are never merged; the most
		// recent call decides what is shown.
		list=new ArrayList<ImgInfo>();
		if (imgs!=null&&imgs.size()>0) {
			for (ImgInfo imgInfo : imgs) {
				// Keeps only images whose oper value equals the task id. With task id T1 and
				// images tagged T1 and T2, one image remains and the counter reads (1).
				if(acceptance.getTaskid().equals(imgInfo.getOperValue()))
					list.add(imgInfo);
			}
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		if (list != null && list.size() > 0) {
			imgCnt.setText("已上传的验收照片("+list.size()+")");
		}else{
			imgCnt.setText("已上传的验收照片(0)");
		}	
	}
	
	/**
	 * Set by the progress dialog's cancel listener so that a response arriving after the user
	 * cancelled changes nothing on screen.
	 */
	boolean isCancelDialog;
	ProgressDialog dialog;
	/**
	 * Set when a submit response has error 1; later submits check it before sending anything.
	 */
	boolean isLogin;
	
	public void submit(View v){
		final ConfirmDialog dialogd=new ConfirmDialog(this, "确定提交验收吗？", "确定", "取消");
		dialogd.show();
		// Not cancelable, so only the confirm or cancel button closes this dialog.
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
	
	private void submitSure(){
		// Checks run in this order: a result must be chosen, a reason is required only for fail
		// (pass 1), then the permission check.
		if(pass==0){
			ToastUtils.getToast(this, "请选择验收结果！");
			return;
		}
		String info=content.getText().toString();
		if(TextUtils.isEmpty(info)&&pass==1){
			ToastUtils.getToast(this, "请填写验收不通过原因！");
			return;
		}
		
		// 检查当前用户是否有权提交验收
		if (BaseApplication.appType == 1) {
			// The empty branch means allowed. appType 1 requires supervisor check status 1 and
			// role status 2; other app types require client check status 1.
			if (acceptance.getSupervisorcheckstatus() == 1 && BaseApplication.currentUser.getRoleStatus() == 2) {
			} else {
				ToastUtils.getToast(this, "你无权完成此项操作！");
				return;
			}
		} else {
			if (acceptance.getClientcheckstatus() == 1) {
			} else {
				ToastUtils.getToast(this, "你无权完成此项操作！");
				return;
			}
		}
		// 已经登陆过
		if(isLogin){
			// When an earlier response set isLogin, this reports success and returns RESULT_OK
			// without sending a new request.
			ToastUtils.getToast(this, "恭喜，验收提交成功！");
			setResult(Activity.RESULT_OK, null);
			finish();
		} else {
			// Cleared before each send so that a cancel from an earlier attempt does not hide this
			// response.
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
			
			OnHttpbackLinstener linstener = new OnHttpbackLinstener() {
				@Override
				public void onBack(HttpRsq rsq) {
					// Recorded before the cancel check, so isLogin is set even when the user has
					// dismissed the dialog.
					if(rsq.error==1){
						isLogin=true;
					}
					if(!isCancelDialog){
						if(dialog.isShowing()) dialog.dismiss();
						if(requestResult(AcceptanceOptActivity.this, rsq, null)){
							ToastUtils.getToast(AcceptanceOptActivity.this, "恭喜，验收提交成功！");
							setResult(Activity.RESULT_OK, null);
							finish();
						}	
					}
				}
			};
			
			AcceptanceFace face=new AcceptanceFace(this);
			// pass > 1 maps 2 to true and 1 to false.
			face.apply(acceptance.getTaskid(), pass>1, info, linstener);
		}
	}
}

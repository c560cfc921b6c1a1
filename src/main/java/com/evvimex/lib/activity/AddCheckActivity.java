/*
 * Collects a patrol entry for the House's bill number: text plus at least five photos. The photos
 * are taken in AddPhotoActivity under the "projectPatrol" key and kept locally. onResume reloads
 * them through LocalImgFace2 each time the screen returns, which drives the grid and counter. On
 * submit, their ids are joined and sent with the text through CheckFace.putCheck. After success,
 * each submitted photo is deleted from local storage before the screen closes.
 */
package com.evvimex.lib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.ImageAdapter;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.entity.ImgInfo;
import com.evvimex.lib.face.CheckFace;
import com.evvimex.lib.face.LocalImgFace2;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.view.ScrollGridView;

import java.util.ArrayList;

public class AddCheckActivity extends BaseActivity {
	
	/**
	 * This name is handed to AddPhotoActivity and also used for every LocalImgFace2 read and
	 * delete, so photos taken there are found here only while all of these uses agree.
	 */
	public static final String key="projectPatrol";
	private Button btnAdd;
	private EditText etContent;
	private TextView tv_upload;
	private TextView tv_upload_pic_num;
	private ArrayList<ImgInfo> listPic;
	private ScrollGridView gvPic;
	private ImageAdapter adapter;
	private House house;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_add_check);
		house = (House)this.getIntent().getSerializableExtra("House");
		if(house==null)  house=new House();
		iniLayout();
	}
	
	private void iniLayout(){
		TitleUtils.IniTitle(this, "添加巡检", null);
		TitleUtils.setSearchImgVisible(this, false);
		
		btnAdd = (Button)this.findViewById(R.id.btn_Add);
		etContent= (EditText)this.findViewById(R.id.et_content);
		
		tv_upload = (TextView)this.findViewById(R.id.tv_upload);
		tv_upload_pic_num = (TextView)this.findViewById(R.id.tv_upload_pic_num);
		
		gvPic = (ScrollGridView)this.findViewById(R.id.at_progress_detail_picture_grid);
	    adapter=new ImageAdapter(this, 0, 12);
	    gvPic.setAdapter(adapter);
		
		btnAdd.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getLocal();
	}
	
	public void goUpload(View view) {
		// Without a bill number the tap does nothing, since photos could not be keyed.
		if(!TextUtils.isEmpty(house.getBillno())){
			Intent intent = new Intent(this,AddPhotoActivity.class);
			intent.putExtra("id", house.getBillno());
			intent.putExtra("name", key);
			intent.putExtra("House", house);
			this.startActivity(intent);
		}
	}
	
	private void getLocal(){
		LocalImgFace2 face=new LocalImgFace2(this);
		listPic=(ArrayList<ImgInfo>)face.getList(house.getBillno(),key );
		// When nothing is stored, listPic is still replaced but the adapter keeps whatever list it
		// last received.
		if (listPic!=null&&listPic.size()>0) {
			adapter.setList(listPic);
			adapter.notifyDataSetChanged();
		}
	    updateCount();
	}
	
	private void updateCount(){
		// With no photos, the counter and upload label keep their layout text; they change only
		// once at least one photo exists.
		if (listPic!=null&&listPic.size()>0) {
			tv_upload_pic_num.setText("已上传巡检照片("+listPic.size()+")");
			tv_upload.setText("补传照片");
		}
	}
	
	/**
	 * Joins photo ids with '#', e.g. ids 3, 7 and 9 give "3#7#9"; an empty list gives "".
	 */
	private String getPicIds(){
		StringBuffer sBuffer=new StringBuffer();
		if (listPic!=null&&listPic.size()>0) {
			   for(int j=0;j<listPic.size();j++){
				   if(j==listPic.size()-1){
					   sBuffer.append(listPic.get(j).getId());
				   }else{
					   sBuffer.append(listPic.get(j).getId()+"#");
				   }
				}
		 }
		return sBuffer.toString();
	}
	
	private boolean isCancelDialog;
	private ProgressDialog dialog;
	
	public void submit(){
		if(TextUtils.isEmpty(house.getBillno())){
			ToastUtils.getToast(this, "暂无数据");
			return;
		}
		String content=etContent.getText().toString().trim();
		// At least five photos are required; the text itself may be empty.
		if(listPic.size()<5){
			ToastUtils.getToast(this, "请至少上传5张图片");
			return;
		}
		KeyBoardUtils.closeKeybord(etContent, this);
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
		
		CheckFace face=new CheckFace(this);
		face.putCheck(house.getBillno(), content, getPicIds(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// When the user cancelled the progress dialog, the response is ignored and the
				// local photos are kept.
				if(!isCancelDialog){
					if(dialog.isShowing()) dialog.dismiss();
					if(requestResult(AddCheckActivity.this, rsq, null)){
						// Each submitted photo is removed by bill number, key and file path, so
						// the next visit starts with an empty list.
						for (int i = 0; i < listPic.size(); i++) {
							LocalImgFace2 face2=new LocalImgFace2(AddCheckActivity.this);
							face2.delete(house.getBillno(), key, listPic.get(i).getFilepath());
						}
						ToastUtils.getToast(AddCheckActivity.this, "提交成功，感谢你的巡检！");
						finish();
					}	
				}
			}
		});
	}
}

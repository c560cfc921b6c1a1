/*
 * Login screen where the user picks a branch area from a popup picker and enters a name and
 * password. submit sends these to the server through UserFace. Areas come from the local store, or
 * from the server only when that list is empty, and the saved area code preselects its entry. On
 * success the IM login runs and MainActivity opens. On a network error the input is checked
 * against the saved area, name and password hash for offline entry.
 */
package com.evvimex.worklib.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.KeyBoardUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.entity.Area;
import com.evvimex.lib.face.AreaFace;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.UtilsString;
import com.evvimex.lib.view.NumberPicker;
import com.evvimex.worklib.R;

import java.util.List;

public  class  LoginActivity extends com.evvimex.lib.activity.LoginActivity {
	private LinearLayout root;
	private Button loginBtn;
	private EditText nameEdt,pwdEdt;
	private TextView areaTxt;
	private ImageView areaImg;
	PopupWindow mPopupWindow=null;
	View popupView;
	NumberPicker numberPicker;
	List<Area> arealist;
	private Area currentArea;
	/**
	 * Set by any successful reply, even after the dialog was cancelled, so the next submit skips
	 * the form and opens MainActivity directly.
	 */
	boolean isLogin;
	ProgressDialog dialog;
	/**
	 * Set by the dialog's cancel listener and reset on each submit; while it is true, the login
	 * reply neither dismisses the dialog nor navigates, though the request still runs.
	 */
	boolean isCancelDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.a_login);
		isLogin=false;
		iniLayout();
		iniPopupwindow();
		getAreas();
	}
    
	@Override
	protected void onStop() {
		// Dismissing the popup and dialog here keeps neither window showing after the screen
		// stops.
		stop();
		super.onStop();
	}
	
	public void submit(View view) {
		if (isLogin) {
			startActivity(new Intent(this,MainActivity.class));
			finish();
		} else {
			final String username = nameEdt.getText().toString().trim();
			final String password = pwdEdt.getText().toString().trim();
			// The area is validated before the name and password: a missing area, null code or
			// empty code ends the submit with a toast.
			if(currentArea==null||currentArea.getCode()==null||currentArea.getCode().equals("") ){
				ToastUtils.getToast(this, "请选择分公司");
				return;
			}else{
				final String area=currentArea.getCode();
				if(username==null||username.equals("")||password==null||password.equals("")){
					ToastUtils.getToast(this, "请输入手机号码和密码");
				}else{
					KeyBoardUtils.closeKeybord(pwdEdt, this);
					isCancelDialog=false;
					// The dialog is created once and reused; its cancel listener is attached again
					// on every submit.
					if(dialog==null){
						dialog=new ProgressDialog(this);
					}
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isCancelDialog=true;
						}
					});
					if(!dialog.isShowing()){
					dialog.show();
					}
					final UserFace  userFace=new UserFace(this);
					userFace.login(area, username, password,new OnHttpbackLinstener() {
						@Override
						public void onBack(HttpRsq rsq) {
							if(rsq.error==1){
								isLogin=true;
							}
							if(!isCancelDialog){
								if(dialog.isShowing()){
									dialog.dismiss();
								}
								
								if (rsq.error==1) {
									imLogin(BaseApplication.currentUser.getEasemobUsername(),
											BaseApplication.currentUser.getEasemobPassword(),
											BaseApplication.currentUser.getOperatorname(), false);
									startActivity(new Intent(LoginActivity.this,MainActivity.class));
									finish();
								}else if(rsq.error==BaseApplication.NETWORKCODE){//网络未连接，尝试离线登录
									String spArea=(String) BaseApplication.getSPObject("spArea", "");
									String spName=(String) BaseApplication.getSPObject("spName", "");
									String spPwd=(String) BaseApplication.getSPObject("spPwd", "");
									// Offline entry needs all three saved values to match, and the
									// typed password is compared as its MD5, so the saved value
									// must be stored in that form.
									if(spArea.equals(area)&&spName.equals(username)&& spPwd.equals(UtilsString.MD5(password))){
										userFace.getLocalUser(spArea, spName, spPwd);
										ToastUtils.getToast(LoginActivity.this, "网络未连接，当前处于离线模式");
										startActivity(new Intent(LoginActivity.this,MainActivity.class));
										finish();
									}else{
										ToastUtils.getToast(LoginActivity.this, "当前网络未连接，请检查网络");	
									}
								}else if(rsq.error==BaseApplication.HASHCODE){
									
								}else{
								    ToastUtils.getToast(LoginActivity.this, ""+rsq.errmsg);
								}
							}
						}
					});
				}
			}
		}
	}
    
    public void numberPickerCancel(View view) {
		mPopupWindow.dismiss();
	}
	
	public void numberPickerOk(View v){
		setAreaTxt(numberPicker.getValue());
		mPopupWindow.dismiss();
	}
	
	public void showPupupWindow(View view) {
		KeyBoardUtils.closeKeybord(pwdEdt, this);
		// Without any areas the popup is not shown at all.
		if(arealist==null||arealist.size()==0){
			return;
		}
		areaImg.setSelected(true);
		if(mPopupWindow==null){
			iniPopupwindow();
		}
		// Picker values 0..n-1 map directly onto arealist positions, with the area names as
		// labels, so numberPickerOk can use the picked value as the list index: three areas give
		// the range 0..2.
		String[] area =new String[arealist.size()];
		for (int i = 0; i < arealist.size(); i++) {
			area[i]=arealist.get(i).getName();
		}
		numberPicker.setDisplayedValues(area);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(area.length-1);
		mPopupWindow.showAtLocation(root, Gravity.CENTER, 0,0);
	}
	  private void stop() {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			if (dialog!=null) {
				dialog.dismiss();
			}

			}
	
	/**
	 * 设置显示值
	 * @param index  当前选择项
	 */
	private void setAreaTxt(int index){
		// The index must lie within arealist; it comes from the picker range or from autoArea's
		// loop.
		currentArea=arealist.get(index);
		areaTxt.setText(currentArea.getName());
	}
	
	private void getAreas(){
		AreaFace areaFace=new AreaFace(this);
		arealist=areaFace.getLocalList();
		// A non-empty local list is used as is; the server is asked only when that list is null or
		// empty.
		if(arealist!=null&&arealist.size()>0){
			autoArea();
			return;
		}else{
			new AreaFace(this).getList(new OnHttpbackLinstener() {
				@Override
				public void onBack(HttpRsq rsq) {
					if(rsq.error==1){
						arealist=(List<Area>)rsq.data;
						autoArea(); 
						
					}else if(rsq.error==BaseApplication.NETWORKCODE){
						if(arealist==null||arealist.size()==0){
							ToastUtils.getToast(LoginActivity.this, ""+rsq.errmsg);
						}	
					}else if(rsq.error==BaseApplication.HASHCODE){
						
					}else{
						ToastUtils.getToast(LoginActivity.this, ""+rsq.errmsg);
					}
				}
			});
		}
	}
	
	private void  autoArea(){
		String spArea=(String) BaseApplication.getSPObject("spArea", "");
		if(spArea!=null&&arealist!=null){
			// The loop does not stop at a match, so if several areas share the saved code, the
			// last one is selected.
			for (int i = 0; i <arealist.size(); i++) {
				if(spArea.equals(arealist.get(i).getCode())){
					setAreaTxt(i);
				}
			}
		}
	}

	
	private void iniLayout() {
		root=(LinearLayout)findViewById(R.id.at_login_root_layout);
		loginBtn =(Button)findViewById(R.id.at_login_btn);
		nameEdt=(EditText)findViewById(R.id.at_login_username_edt);
		pwdEdt =(EditText)findViewById(R.id.at_login_pwd_edt);
		areaTxt=(TextView)findViewById(R.id.at_login_areas_txt);
		areaImg = (ImageView) findViewById(R.id.at_login_areas_state_img);
		String name=(String) BaseApplication.getSPObject("spName","");
		if(name!=null)
		nameEdt.setText(name);
		controlKeyboardLayout(root, loginBtn);
	}
	
	@SuppressLint("InflateParams")
	private void iniPopupwindow(){
		// Runs from onCreate and again from showPupupWindow only when no popup exists, so the
		// popup is built once.
		if(mPopupWindow==null){
			mPopupWindow =new PopupWindow();
			LayoutInflater inflater = LayoutInflater.from(this);
			popupView = inflater.inflate(R.layout.tab_login_areas_popup_layout, null);
			// initPopuWindow replaces the PopupWindow just created with one that holds popupView,
			// so the dismiss listener below attaches to that replacement.
			initPopuWindow(popupView);
			numberPicker=(NumberPicker)popupView.findViewById(R.id.tab_login_area_numview);
			TextView okTxt=(TextView)popupView.findViewById(R.id.tab_login_area_ok_txt);
			okTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numberPickerOk(v);
				}
			});
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					areaImg.setSelected(false);
				}
			});
		}
	}
	
	private void initPopuWindow(View view) {
		// The width is five sixths of the screen: 1080 pixels gives 900.
		mPopupWindow = new PopupWindow(view,KScreen.screenSize.x*5/6, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sheet_choosetime));
		// Outside touch and focus let a tap outside or the back key dismiss the popup, which fires
		// onDismiss and clears the area arrow's selected state.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
	}
	
	
}

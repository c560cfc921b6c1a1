/*
 * Shows a staff member's profile for the "uid" extra, first from the local store and then from the
 * server, both drawn by init. For the signed-in user the page also offers clock-in records, a
 * password change and a new head photo. For anyone else it offers a phone call and a chat when the
 * profile has a number or a chat account. A new head photo comes from the camera or the gallery
 * and passes through ImageClipActivity, then the returned file is uploaded. onActivityResult
 * chains these steps by request code.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.FileCenter;
import com.tallebex.utils.KScreen;
import com.tallebex.utils.PictureUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.UserInfo;
import com.evvimex.lib.face.ImgFace;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.utils.ImageHelper;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.utils.ULog;

import java.io.File;
import java.util.HashMap;

public class UserInfoActivity extends BaseActivity {

	private UserInfo currentUser;
	TextView username;
	ImageView headImg;
	TextView position;
	ImageView sexImg;
	ImageView telImg;
	ImageView mgImg;
	TextView duty;
	TextView info;
	/**
	 * Falls back to "0" when no id is passed.
	 */
	private String uid;
	private LinearLayout optLayout;
	private RelativeLayout signLayout;
	private RelativeLayout passLayout;
	private LinearLayout ll_root;
	private PopupWindow mPopupWindow;
	/**
	 * Fixed when the activity is created, so every camera shot in one instance writes to the same
	 * file, which onActivityResult then hands on.
	 */
	private String path=FileCenter.getCacheTempDir()+"/local/"+"/_photo_"+System.currentTimeMillis()+".jpg";
	/**
	 * Static, so all instances share one set of display settings.
	 */
	static final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
    		//加载中显示的图片
    		.showImageOnLoading(R.drawable.icon_listhead_mid)  
    		//url 或图片为空时显示的图片
    		.showImageForEmptyUri(R.drawable.icon_listhead_mid)  
    		//加载失败时显示的图片
    		.showImageOnFail(R.drawable.icon_listhead_mid)  
    		//缓存在内存
    		.cacheInMemory(true)  
    		// 缓存在sdcard
    		.cacheOnDisk(true)  
    		//加载前重置视图
    		.resetViewBeforeLoading(true)
    		.considerExifParams(false)
    		.bitmapConfig(Bitmap.Config.RGB_565)
    		.build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_user_info);
		uid=getIntent().getStringExtra("uid");
		if(uid==null)
			uid="0";
		iniLayout();
	}
	
	/**
	 * 初始化布局
	 */
	private void iniLayout(){
		TitleUtils.IniTitle(this, "工程人员", null);
		TitleUtils.setSearchImgVisible(this, false);
		username = (TextView) findViewById(R.id.username);
		headImg = (ImageView) findViewById(R.id.head_img);
		position = (TextView) findViewById(R.id.position);
		sexImg = (ImageView) findViewById(R.id.sex);
		telImg = (ImageView) findViewById(R.id.btn_tel);
		mgImg = (ImageView) findViewById(R.id.btn_msg);
		duty = (TextView) findViewById(R.id.duty);
		info = (TextView) findViewById(R.id.info);
		optLayout=(LinearLayout) findViewById(R.id.opt_layout);
		signLayout=(RelativeLayout) findViewById(R.id.sign_layout);
		passLayout=(RelativeLayout) findViewById(R.id.pass_layout);
		ll_root=(LinearLayout) findViewById(R.id.ll_root);
		
		// Built up front so that showPupupWindow normally finds it ready.
		initPopuwidow();
		getLocal();
	}

	private void init() {
		// May run twice, once with cached data and once with the server's, each time overwriting
		// the views and setting the listeners again.
		username.setText(currentUser.getOperatorname());
		position.setText(currentUser.getRoleDesc());
		// An empty duty or intro shows a "no content" text instead of a blank.
		duty.setText(currentUser.getWorkduty().equals("") ? "暂无内容"
				: currentUser.getWorkduty());
		info.setText(currentUser.getIntro().equals("") ? "暂无内容"
				: currentUser.getIntro());
		// Sex code 2 gets the woman icon; any other value gets the man icon.
		if (currentUser.getSex() == 2)
			sexImg.setImageResource(R.drawable.icon_woman);
		else
			sexImg.setImageResource(R.drawable.icon_man);
		// Comparing with the signed-in user's id chooses between the own-profile view and the
		// colleague view.
		if(uid.equals(BaseApplication.currentUser.getUserid())){
			telImg.setVisibility(View.INVISIBLE);
			optLayout.setVisibility(View.VISIBLE);
			mgImg.setVisibility(View.VISIBLE);
			// On the user's own profile the message button becomes the photo button.
			mgImg.setImageResource(R.drawable.aa_btn_photo);
			mgImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPupupWindow();
				}
			});
			signLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes only "User", so SignActivity gets no house id and lists this user's
					// records.
					startActivity(new Intent(UserInfoActivity.this,SignActivity.class).putExtra("User", uid));
				}
			});
			passLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(UserInfoActivity.this,EditPasswordActivity.class));
				}
			});
		}else{
			optLayout.setVisibility(View.GONE);
			// With no mobile number the call button is hidden but keeps its space.
			if(currentUser.getMobtel().equals("")){
				telImg.setVisibility(View.INVISIBLE);
			}else{
				telImg.setVisibility(View.VISIBLE);
				telImg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When getCall returns false the number is reported as invalid in a toast.
						if(!BaseApplication.getCall(UserInfoActivity.this, currentUser.getMobtel()))
							ToastUtils.getToast(UserInfoActivity.this, "号码不正确");
					}
				});
			}
			if(currentUser.getEasemobUsername().equals("")){
				mgImg.setVisibility(View.INVISIBLE);
			}else{
				mgImg.setVisibility(View.VISIBLE);
				mgImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(UserInfoActivity.this,ChatActivity.class).putExtra("userId", currentUser.getEasemobUsername()));
						// Finishing leaves the chat screen in place of this profile.
						finish();
					}
				});
			}
		}
		ULog.e(BaseApplication.currentImgRootPath);
		// The head image loads only when an image root is known. Its URL is that root followed by
		// the profile's head path.
		if(BaseApplication.currentImgRootPath!=null&&!BaseApplication.currentImgRootPath.equals("")){
			ImageLoader.getInstance().displayImage(BaseApplication.currentImgRootPath+currentUser.getHeadImg(), headImg, displayImageOptions, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Replaces the image the loader set with a rounded copy.
					headImg.setImageBitmap(ImageHelper.toRoundBitmap(loadedImage));
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					super.onLoadingCancelled(imageUri, view);
				}
			}, null);
		}
	}
	
	private void getLocal(){
		// A cached profile is shown at once if there is one; getServ runs in either case to
		// refresh it.
		currentUser=new UserFace(this).getLocalInfo(uid);
		if(currentUser!=null)
			init();
		getServ();
	}
	
	private void getServ(){
		new UserFace(this).getInfo(uid, new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// requestResult decides whether the response is usable; only then does a non-null
				// payload replace currentUser and redraw the page.
				if(requestResult(UserInfoActivity.this, rsq, currentUser)){
					if(rsq.data!=null){
						currentUser=(UserInfo) rsq.data;
						init();
					}
					else{
						ToastUtils.getToast(UserInfoActivity.this, "当前暂无数据");
					}
				}
			}
		});
	}
	
	
	
	
	
	/**
	 * 弹出选择窗口
	 */
	private void showPupupWindow(){
		if(mPopupWindow==null){
			initPopuwidow();
		}
		// Dims the whole activity window to 0.4 while the popup shows; the dismiss listener sets
		// it back to 1.
		backgroundAlpha(0.4f);
		mPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0,0);
	}
	
	/**
	 * 初始化图像上传弹窗
	 */
	@SuppressLint("InflateParams")
	private void initPopuwidow() {
		if (mPopupWindow == null) {
			View view=LayoutInflater.from(this).inflate(R.layout.popuwindow_headerimg, null);
			// Five sixths of the screen width, for example 900 pixels on a screen 1080 pixels
			// wide.
			mPopupWindow = new PopupWindow(view, (KScreen.screenSize.x * 5 / 6),LayoutParams.WRAP_CONTENT);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mypop_bg));
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);			
			TextView tv_camera=(TextView) view.findViewById(R.id.tv_camera);
			TextView tv_album=(TextView) view.findViewById(R.id.tv_album);
			tv_camera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent("android.media.action.IMAGE_CAPTURE");
					// Tells the camera to write its image to path; request code 0 marks this case
					// in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(path)));
					startActivityForResult(intent, 0);
					mPopupWindow.dismiss();
				}
			});
			tv_album.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intents=new Intent();
					// Request code 1 marks a gallery pick, whose result Intent carries the image
					// Uri.
					intents.setType("image/*");
					intents.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intents, 1);
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Final step: ImageClipActivity returns the file path under RESULT_KEY, and an empty or
		// missing path uploads nothing. The local path hides the field of the same name.
		if(resultCode==ImageClipActivity.RESULT_CODE&&requestCode==ImageClipActivity.REQUEST_CODE){
			String path=data.getStringExtra(ImageClipActivity.RESULT_KEY);
			if(path!=null&&(!path.equals("")))
			{
				ToastUtils.getToast(this, "正在修改头像,请稍候..");
				upload(path);
			}
		}
		// Forwards the file the camera was told to write to, once the camera took a picture.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			goImageClipActivity(path);
		}
		// The gallery branch and the super call run only when a result Intent came back; the
		// gallery branch does not check resultCode.
		if(data!=null){
			if (requestCode == 1&&data!=null) {
				Uri uri = data.getData();
				goImageClipActivity(uri);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Gallery form: the picked Uri goes as the intent data, and the result comes back under
	 * REQUEST_CODE.
	 */
	private void goImageClipActivity(Uri uri) {
		Intent intent = new Intent(this, ImageClipActivity.class);
		intent.setData(uri);
		startActivityForResult(intent, ImageClipActivity.REQUEST_CODE);
	}
	
	/**
	 * Camera form: the file path goes as the "path" extra, and the result comes back under
	 * REQUEST_CODE.
	 */
	private void goImageClipActivity(String path) {
		Intent intent = new Intent(this, ImageClipActivity.class);
		intent.putExtra("path",path);
		startActivityForResult(intent, ImageClipActivity.REQUEST_CODE);
	}
	
	
	private void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}



	/**
	 * 用户头像修改提交服务器
	 * @param picpath 用户头像地址
	 */
	private void upload(String picpath) {
		// Metadata sent with the file: the image class, the signed-in user's id as owner, empty
		// coordinates and position, and the upload time in milliseconds.
		HashMap<String, Object> headMap=new HashMap<String, Object>();
		headMap.put("clazz", "headImgUser");
		headMap.put("idvalue", BaseApplication.currentUser.getUserid());
		headMap.put("coordinates", "");
		headMap.put("position", "");
		headMap.put("uptime", ""+System.currentTimeMillis());
		ImgFace face=new ImgFace(this);
		face.uploadPics("file",picpath, headMap,true, BaseApplication.getHeadMap(), new OnHttpbackLinstener() {
			@Override
			public void onBack(HttpRsq rsq) {
				// An error value of 1 counts as success, and data then holds the stored image's
				// path relative to the image root.
				if(rsq.error==1){
					try {
						// The tag holds the new image's full URL with a "fav" prefix.
						headImg.setTag("fav"+BaseApplication.currentImgRootPath+rsq.data.toString());
						PictureUtils.loadPicture(UserInfoActivity.this, headImg,BaseApplication.currentImgRootPath+rsq.data.toString(),257);						
						ToastUtils.getToast(UserInfoActivity.this, "修改成功..");
					} catch (Exception e) {
						ToastUtils.getToast(UserInfoActivity.this, "修改失败,请重试..");
						e.printStackTrace();
					}
				}else{
					ToastUtils.getToast(UserInfoActivity.this, ""+rsq.errmsg);
				}
			}
		});
	}
	
	public void goChatMsg(View view){
		// On the user's own profile, or for a colleague without a chat account, only a toast is
		// shown. Otherwise the chat records for that account open as a one-to-one chat.
		if(uid.equals(BaseApplication.currentUser.getUserid())){
			ToastUtils.getToast(this, "当前聊天对象为自己，无聊天记录");
		}else if(currentUser.getEasemobUsername().equals("")){
			ToastUtils.getToast(this, "未能获取员工聊天帐号，请联系信息管理员");
		}else{
			startActivity(new Intent(this, IMMsgActivity.class).putExtra("uid", currentUser.getEasemobUsername()).putExtra("isGroup", false));
		}
		
	}
}

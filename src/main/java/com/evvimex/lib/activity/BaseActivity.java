/*
 * Serves as the shared base for the app's screens. Each instance adds itself to a static activity
 * list in onCreate and removes itself in onDestroy, so closeAllActivity can finish all of them
 * after a double back press or on logout. It also runs the in-app update flow. chkUpdate fetches
 * the version data once and caches it. chkUpdateResult then builds the APK file name, binds the
 * download service and asks the user. The service's result codes set flags on BaseApplication and
 * trigger the install. Other helpers submit a location check-in, turn server error codes into
 * toasts, keep a view above the soft keyboard, and log the chat account in and out.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tallebex.net.HttpRsq;
import com.tallebex.net.OnHttpbackLinstener;
import com.tallebex.utils.CrashHandler;
import com.tallebex.utils.FileCenter;
import com.tallebex.utils.NetWorkUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.House;
import com.evvimex.lib.face.SignFace;
import com.evvimex.lib.face.UserFace;
import com.evvimex.lib.service.DownService;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ProgressDialog;
import com.evvimex.lib.utils.SPUtils;
import com.evvimex.lib.utils.ULog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity {

	/**
	 * Static and shared by every subclass. It is created by the first onCreate, so it exists only
	 * after some activity has been created.
	 */
	private static List<Activity> list;
	private String apkDownURL;//apk下载地址
	/**
	 * Static absolute path of the APK cache directory. initAPKPath sets it, and it is joined with
	 * fileName to locate the downloaded file.
	 */
	public static String path;
	private String fileName;
	/**
	 * Set true by the progress dialog's cancel listener. The network callbacks then neither
	 * dismiss the dialog nor act on the result.
	 */
	private boolean isCancelDialog;//是否点击关闭进度框
	private ProgressDialog dialog;//等待dialog
	private DownService downService;//下载服务
	/**
	 * Taken from the server's "code" entry. It is part of the file name and of the preference key
	 * versionsize_<code>, which stores the expected file length.
	 */
	private String versionCode;
	/**
	 * Stays null until a response with error 1 and non-null data arrives. Once set, chkUpdate
	 * reuses it without another request.
	 */
	private HashMap<String, String> versionData;

	public View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super. onCreate(savedInstanceState);
		if (list == null) {
			list = new ArrayList<Activity>();
		}
		//初始化异常处理
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		addActivity(this);
		// Holds the most recently created screen. The download callback uses it as the Context for
		// its preference write.
		BaseApplication.activity=this;
	}
	/**
	 * Receives the bound download service and installs a result listener on it. Each result is
	 * posted through runOnUiThread before toasts or the install run.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downService = ((DownService.DownBinder) service).getService();
			//回调
			downService
			.setOnResultListener(new DownService.OnResultListener() {

				@Override
				public void onResult(final int result, final File file) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (result) {
							case 1://开始下载
								ULog.e("开始下载...");
								BaseApplication.isDownApk = true;
								break;
							case 2://文件合并完成
								ULog.e("文件合并完成..");
								if(file!=null)
								{
									// Stores the merged file's length under versionsize_<code>.
									// checkAPKFileIsExist later treats the APK as complete only
									// when its length equals this value. The int cast would
									// truncate lengths above Integer.MAX_VALUE.
									SPUtils.put(BaseApplication.activity, "versionsize_"+versionCode, (int)file.length());
								}

								break;
							case 3://下载完成
								if (BaseApplication.isShowNotification) {
									ToastUtils
									.getToast(BaseActivity.this,"下载完成.." );
								}
								BaseApplication.isDownApk = false;
								// downAPK stores isSetUp before starting, so a download-only
								// request ends here without installing.
								if (BaseApplication.isSetUp) {//true安装
									BaseApplication.installNewAPK(file);
								}
								break;
							case 4://下载失败
								if (BaseApplication.isShowNotification) {
									ToastUtils
									.getToast(BaseActivity.this,"下载失败,请重试.." );
								}
								BaseApplication.isDownApk = false;
								break;
							default:
								break;
							}

						}
					});

				}

			});

		}
	};
	@Override
	protected void onDestroy() {
		if (conn != null) {
			try {
				// unbindService throws when this activity never bound the service, which happens
				// when no update was offered. That is why the call is wrapped and the exception
				// only logged.
				unbindService(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Removes this instance so that later closeAllActivity calls skip it.
		list.remove(this);
		super. onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//统计时长
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void addActivity(Activity ts) {
		list.add(ts);
	}
	//这个类中专门有一个static的集合来存放所有的activity
	//通过遍历
	public static void closeAllActivity() {
		// Only calls finish. Entries leave the list later, as each activity reaches onDestroy, so
		// the list is not changed during this loop.
		for (Activity ts : list) {
			if (ts != null) {
				ts.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==KeyEvent. KEYCODE_BACK) {
			// On the main screens the first back press only shows a warning. A second press within
			// five seconds finishes every registered activity. Any other screen simply finishes.
			if (this instanceof MainActivity || this instanceof MainIMActivity) {
				if(isDoubleTouch())
				{
					closeAllActivity();
				}else {
					ToastUtils.getToast(this, "再点一次将退出当前应用");
				}

			}
			else {
				this.finish();
			}
		}
		return false; //默认返回false
	}

	/**
	 * Time in milliseconds of the back press that opened the current window. 0 means no press has
	 * been counted yet.
	 */
	private long backCunt = 0;

	/**
	 * 判断是否是第二次点击
	 */
	public boolean isDoubleTouch(){
		// Example: a press at t=1000 stores 1000 and returns false. A press at t=4000, 3000 ms
		// later, returns true. A press at t=7000 instead, 6000 ms later, restarts the window at
		// 7000 and returns false. backCunt is not reset after a true result.
		boolean isDouble = false;
		if(backCunt == 0){
			backCunt = System.currentTimeMillis();
		}else {
			if(System.currentTimeMillis()-backCunt > 5000){
				backCunt = System.currentTimeMillis();
			}else {
				isDouble = true;
			}
		}
		return isDouble;
	}
	/**
	 * 检查更新
	 */
	public void chkUpdate(final boolean isShow) {
		//之前有请求过就不在需要请求在次获取版本信息
		if(versionData!=null)
		{
			// With cached data there is no request and no progress dialog.
			chkUpdateResult(isShow);
		}
		else {//第一次获取版本信息需要提示框提示
			if(isShow)
			{
				// The progress dialog appears only for user-triggered checks, where isShow is
				// true.
				isCancelDialog = false;
				if (dialog == null) {
					dialog =new ProgressDialog(BaseActivity. this);
				}
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialogInterface) {
						isCancelDialog = true;
					}
				});
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
			UserFace userface=new UserFace(this);
			userface.getVersionUpdate(new OnHttpbackLinstener() {
				@Override
				public void onBack(HttpRsq rsq) {
					// Data is cached only on success. After a failed check, the next call sends
					// the request again.
					if(rsq.error==1&&rsq.data!=null)
					{
						versionData=(HashMap<String, String>) rsq.data;
					}
					if (isShow) {
						// If the user cancelled the progress dialog, the response is dropped
						// without any message.
						if (!isCancelDialog) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							} // 点完关闭进度框之后不进行操作
							// requestResult shows the toast for any failure, so only a success
							// moves on to the result dialog.
							if (requestResult(getApplicationContext(), rsq,
									null)) {
								chkUpdateResult(isShow);
							}
						}
					} else {
						// Silent checks go straight to the result. Without data nothing is shown,
						// because isShow is false.
						chkUpdateResult(isShow);
					}
				}
			});
		}
	}
	/**
	 * 检查更新 --结果处理
	 * @param isShow
	 */
	private void chkUpdateResult(boolean isShow){
		if (versionData!= null) {// 有版本信息，提示下载更新并安装
			// The server text holds literal backslash-r-backslash-n sequences, which become real
			// line breaks here.
			String note = versionData.get("note").replace("\\r\\n", "\n"); // 版本功能说明
			apkDownURL = versionData.get("path").toString(); // APK下载路径
			versionCode = versionData.get("code").toString(); // 版本号
			// Example: code "12" with a path ending in "/app" gives "12_app" followed by
			// apkFileExtension. checkAPKFileIsExist later requires the code to appear in this
			// name.
			fileName = versionCode+"_"+apkDownURL.substring(apkDownURL.lastIndexOf("/")+ 1)+BaseApplication. apkFileExtension;
			initAPKPath();
			final Boolean isExist = checkAPKFileIsExist();
			// A complete earlier download is installed at once, without asking the user.
			if(isExist)
			{
				ULog.e(path+"/" + fileName);
				BaseApplication.installNewAPK(new File(path+"/" + fileName));
			}
			else {
				//服务初始化
				bindServiceInit();
				// The service is bound just before this dialog so that downService can be ready
				// when a button is pressed. downAPK does nothing while the connection has not
				// arrived.
				final ConfirmDialog dialogd = new ConfirmDialog(BaseActivity. this, note, "立即更新", "下次提醒");
				dialogd.show();
				dialogd.setCancelable(false);
				dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

					@Override
					public void doConfirm() {
						dialogd.dismiss();
						if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
							// 如果不是wifi提示用户
							if(NetWorkUtils.isWifi(getApplicationContext()))
							{//wifi
								ULog.e("需要显示通知栏信息");
								BaseApplication.isShowNotification=true;
								//在wifi模式下自动下载
								downAPK(true);
							}
							else {
								// On mobile data the user must confirm again. Continuing also sets
								// isWifiSetUp.
								final ConfirmDialog dialogd = new ConfirmDialog(
										BaseActivity. this,
										getString(R.string.nowifi_mes), "继续下载", "取消下载");
								dialogd.show();
								dialogd.setCancelable(false);
								dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
									@Override
									public void doConfirm() {
										BaseApplication.isShowNotification=true;
										BaseApplication.isWifiSetUp=true;
										dialogd.dismiss();
										downAPK(true);
									}

									@Override
									public void doCancel() {
										// 结束
										if (NetWorkUtils
												.isNetworkAvailable(getApplicationContext())) {
											if(NetWorkUtils.isWifi(getApplicationContext()))
											{//wifi
												// Declining still starts a background download when
												// on Wi-Fi. isSetUp is false in that case, so the
												// file is saved but not installed.
												downAPK(false);
											}
										}
										dialogd.dismiss();
									}
								});
							}
						} else {
							ToastUtils.getToast(BaseActivity.this, getString(R.string.network_unavailable));
						}
					}

					@Override
					public void doCancel() {
						if (NetWorkUtils.isNetworkAvailable(getApplicationContext())) {
							if(NetWorkUtils.isWifi(getApplicationContext()))
							{//wifi
								// Same as the mobile-data dialog's cancel: on Wi-Fi the update
								// downloads silently with no install.
								downAPK(false);
							}
						}
						dialogd.dismiss();
					}
				});
			}

		} else if(isShow){
			// Reached when the check succeeded but returned no data, which is treated as having no
			// newer version.
			ToastUtils.getToast(getApplicationContext(), "当前已是最新版本！");
		}
	}
	/**
	 * 初始化服务
	 */
	private void bindServiceInit(){
		Intent updateIntent = new Intent(BaseActivity. this, DownService.class);
		updateIntent.putExtra("filename", fileName);
		updateIntent.putExtra("filepath", path);
		updateIntent.putExtra("downurl", apkDownURL);
		// The extras give the service the target file name, directory and URL. BIND_AUTO_CREATE
		// creates the service if it is not running.
		bindService(updateIntent, conn, BIND_AUTO_CREATE);
	}
	/**
	 * apk下载更新方法
	 * 根据Wifi状态检查是否需要安装app,是否用通知栏进度显示
	 * isSetUp true下载完成自动安装，false只下载
	 */
	private void  downAPK(Boolean isSetUp){
		if(versionData!=null)
		{
			// The file is checked again because a background download may have finished after the
			// dialog opened.
			Boolean isExist = checkAPKFileIsExist();
			if(isExist)
			{
				if(isSetUp)
				{//自动安装
					BaseApplication.installNewAPK(new File(path+"/" + fileName));
				}
			}
			else {
				if(isSetUp)
				{
					ToastUtils.getToast(this,"正在下载,请稍候..");
				}
				// Stored globally before the download starts, so the service's completion result
				// knows whether to install.
				BaseApplication.isSetUp = isSetUp;
				// isDownApk is set by the service's start result and cleared on completion or
				// failure. A second request during a running download therefore only changes
				// isSetUp.
				if(!BaseApplication.isDownApk){//如果没有开启下载才开始下载
					if(downService!=null)
					{

						downService.startDownload();
					}
				}
			}
		}

	}
	/**
	 * 初始化文件路径
	 */
	private void initAPKPath() {
		// Resolves <cacheDir>/apk under the app's own cache directory. It creates that folder and
		// its temp subfolder, which holds the service's download segments.
		File apkFile = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), BaseApplication.cacheDir + "/apk");
		path = apkFile.getAbsolutePath();
		FileCenter.create(path, true);
		//DownService的分段目录
		FileCenter.create(path + "/temp", true);
	}
	/**
	 * 判断文件是否存在,需要和进步大小进行比对
	 * @return
	 */
	private Boolean checkAPKFileIsExist() {
		//文件是否存在
		Boolean isExist = false;
		try {
			if(versionData!=null)
			{
				File apkFile = new File(path + "/"+ fileName);
				int size= 0;
				size =(int) SPUtils.get(
						getApplicationContext(), "versionsize_"+versionCode, 0);
				if (apkFile != null && apkFile.exists()&& apkFile.getName().contains(versionCode)) {
					// The file counts only if it exists, its name contains the version code, and
					// its length equals the stored size. With no stored size, the default of 0
					// matches only an empty file.
					if(apkFile.length()==size)
					{
						isExist = true;
					}
				}
			}

		} catch (Exception e) {
			// Any exception, for example from the preference cast, leaves the result false.
			e.printStackTrace();
		}
		return isExist;
	}
	/**
	 * 位置打卡
	 * @param house 要打卡的房子
	 * @return false打卡失败 true提交成功
	 */
	public boolean signinSubmit(final House house) {
		// Plain check-in. The distance and coordinates passed here are ignored, because the other
		// overload recomputes them when isMapDoing is false.
		return signinSubmit(house,false,0,0,"0,0");
	}

	/**
	 * 位置打卡
	 * @param house 要打卡的房子
	 * @param isMapDoing 是否是在地图上操作的
	 * @param abnormal 标识
	 * @param distance 距离
	 * @param coordinates 坐标
	 * @return false打卡失败 true提交成功
	 */
	public boolean signinSubmit(final House house,boolean isMapDoing,int abnormal,double distance,String coordinates){
		// Map-driven check-ins use the caller's distance and coordinates as given. Otherwise they
		// come from the current location.
		if (!isMapDoing) {
			//普通打卡重新获取距离
			if (house == null || house.getCoordinates() == null || house.getCoordinates().equals("")) {
				return false;
			}
			LatLng target = BaseApplication.strToLatlng(house.getCoordinates());
			if (target == null || BaseApplication.currentLocation == null) {
				return false;
			}
			// Straight-line distance in meters from the house to the current position. Example: a
			// range of 200 with a distance of 250 rejects the check-in before any request is sent.
			distance = AMapUtils.calculateLineDistance(target, BaseApplication.currentLocation);
			if (distance > house.getRange()) {
				return false;
			}
			// The coordinates are sent as "latitude,longitude".
			coordinates = BaseApplication.currentLocation.latitude + "," + BaseApplication.currentLocation.longitude;
		}
			isCancelDialog = false;
			if (dialog == null) {
				dialog = new ProgressDialog(BaseActivity.this);
			}
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					isCancelDialog = true;
				}
			});
			if (!dialog.isShowing()) {
				dialog.show();
			}
			SignFace sf = new SignFace(this);
			sf.signin(house.getId(), coordinates, abnormal, distance, new OnHttpbackLinstener() {
				@Override
				public void onBack(HttpRsq rsq) {
					if (!isCancelDialog) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (requestResult(getApplicationContext(), rsq, null)) {
							ToastUtils.getToast(getApplicationContext(), "恭喜，打卡成功！");
						}
					}
				}
			});
		// true only means the request was sent. Success is reported later by a toast.
		return true;
	}

	/**
	 * 网络列表请求结果处理
	 *
	 * @param rsq
	 * @param list
	 * @return
	 */
	public <T> boolean requestResult(final Context context,
			HttpRsq rsq, List<T> list) {
		// NETWORKCODE means no connection, and the toast depends on whether cached list data is
		// available for offline mode. HASHCODE is swallowed without a toast, and any other code
		// shows the server's errmsg. Only code 1 returns true.
		if (rsq.error == BaseApplication.NETWORKCODE) {
			if(list!=null&&list.size()>0)
			{
				ToastUtils.getToast(context, "网络未连接，当前处于离线模式");
			}
			else {
				ToastUtils.getToast(context, "当前网络未连接，请检查网络");
			}
		} else if (rsq.error == 1) {
			return true;
		} else if (rsq.error == BaseApplication.HASHCODE) {

		} else {
			ToastUtils.getToast(context, rsq.errmsg);
		}
		return false;
	}

	/**
	 * 网络Do请求结果处理
	 * @param context
	 * @param rsq
	 * @param datas
	 * @return
	 */
	public <T> boolean requestResult(final Context context,
			HttpRsq rsq, T datas) {
		// Same mapping as the list overload, except that any non-null datas counts as offline
		// data.
		if (rsq.error == BaseApplication.NETWORKCODE) {
			if(datas!=null )
			{
				ToastUtils.getToast(context, "网络未连接，当前处于离线模式");
			}
			else {
				ToastUtils.getToast(context, "当前网络未连接，请检查网络");
			}
		} else if (rsq.error == 1) {
			return true;
		} else if (rsq.error == BaseApplication.HASHCODE) {

		} else {
			ToastUtils.getToast(context, rsq.errmsg);
		}
		return false;
	}
	/**
	 * 调整软键盘弹出，某view不被挡
	 * @param root
	 * @param scrollToView
	 */
	protected void controlKeyboardLayout(final View root, final View scrollToView) {
		// The listener runs on every layout pass of root, so the scroll follows the keyboard each
		// time it opens or closes.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				// 获取root在窗体的可视区域
				root.getWindowVisibleDisplayFrame(rect);
				// 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
				int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
				// 若不可视区域高度大于100，则键盘显示
				if (rootInvisibleHeight > 100) {
					int[] location = new int[2];
					// 获取scrollToView在窗体的坐标
					scrollToView.getLocationInWindow(location);
					// 计算root滚动高度，使scrollToView在可见区域的底部
					int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
					root.scrollTo(0, scrollHeight);
				} else {
					// 键盘隐藏
					root.scrollTo(0, 0);
				}
			}
		});
	}



	public void imLogin(final String currentUsername, final String currentPassword, final String truename, final boolean jump){
		// With missing credentials, the code logs out of the chat service and returns without
		// trying to log in.
		if (TextUtils.isEmpty(currentUsername) || TextUtils.isEmpty(currentPassword)) {
			Log.e("imtag", "im帐号错误");
			DemoHXSDKHelper.getInstance().logout(true, null);
			return;
		}
		//判断是否已经登陆
		if(DemoHXSDKHelper.getInstance().isLogined() &&BaseApplication.instance.getUserName().equals(currentUsername)&&BaseApplication.instance.getPassword().equals(currentPassword)){
			// 加载所有会话到内存
			EMGroupManager.getInstance().loadAllGroups();
			// The session already belongs to these credentials, so groups and conversations are
			// reloaded from local storage instead of logging in over the network.
			EMChatManager.getInstance().loadAllConversations();
			Log.e("imtag", "im本地登录成功");
			if(jump)
			{
				ToastUtils.getToast(getApplicationContext(), "im已登录，请重新进入聊天");
				// With jump set, this screen is replaced by the main screen named by
				// mainClassAction.
				startActivity(new Intent(BaseApplication.mainClassAction));
				finish();
			}
			return;
		}
		// Network login. The callbacks arrive asynchronously, and the error paths post their UI
		// work through runOnUiThread.
		EMChatManager.getInstance().login(currentUsername,currentPassword,new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				Log.e("imtag", "im网络登录成功");
				//记录登录信息
				BaseApplication.instance.setUserName(currentUsername);
				// Saving the credentials lets the next call with the same account take the local
				// path above.
				BaseApplication.instance.setPassword(currentPassword);
				try {
					// 加载所有会话到内存

					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();

					//初始化联系人列表
					initializeContacts();

				} catch (Exception e) {
					Log.e("imtag", "im登录成功，获取本地数据失败"+e.toString());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// If loading local data fails, the login is undone, so the session
							// never stays logged in without its groups and contacts.
							DemoHXSDKHelper.getInstance().logout(true,null);
							ToastUtils.getToast(getApplicationContext(), getResources().getString(R.string.login_failure_failed));
						}
					});
					return;
				}
				// A failed nickname update is only logged, and the login still counts as
				// successful.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(truename);
				if (!updatenick) {
					Log.e("imtag", "更新昵称失败");
				}
				if(jump)
				{
					ToastUtils.getToast(getApplicationContext(), "im登录成功，请重新进入聊天界面");
					startActivity(new Intent(BaseApplication.mainClassAction));
					finish();
				}

			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				Log.e("imtag", "im登录失败");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void initializeContacts() {
		// Builds three fixed entries keyed by username: new friends, groups and robot. They are
		// written to the in-memory contact list and to the database. No real contacts are loaded
		// here.
		Map<String, User> userlist = new HashMap<String, User>();
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);

		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"Robot"
		User robotUser = new User();
		String strRobot = getResources().getString(R.string.robot_chat);
		robotUser.setUsername("item_robots");
		robotUser.setNick(strRobot);
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);

		// 存入内存
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	public void logout(){

		// Clears the chat session, the cached user fields, the token header and the stored
		// password. It then opens the login screen before finishing every registered activity.
		DemoHXSDKHelper.getInstance().logout(true,null);
		//清除用户信息
		//清除缓存
		BaseApplication.currentUser = null;
		BaseApplication.currentImgRootPath = null;
		BaseApplication.currentAreaCoordinates = null;
		BaseApplication.setHeadMap("token", "");
		BaseApplication.putSPobject("spPwd", "");
		//回到首页 -- 登录页面
		startActivity(new Intent(BaseApplication.loginClassAction));
		closeAllActivity();
	}
}

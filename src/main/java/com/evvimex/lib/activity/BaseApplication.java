/*
 * Sets up process-wide state when the app starts and offers static helpers the rest of the app
 * calls. onCreate assigns the static instance, builds the shared request-header map, configures
 * ImageLoader caches and initializes the IM helper, in that order. The static helpers cover
 * preferences, phone calls, APK install prompts, image compression and parsing coordinate strings.
 * Static fields hold the current user, location and activity for other screens. Helpers that use
 * instance or headMap need onCreate to have run first.
 */
package com.evvimex.lib.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tallebex.lib.SIniLib;
import com.tallebex.utils.FileCenter;
import com.evvimex.lib.R;
import com.evvimex.lib.entity.User;
import com.evvimex.lib.utils.ConfirmDialog;
import com.evvimex.lib.utils.ImageHelper;
import com.evvimex.lib.utils.SPUtils;
import com.evvimex.lib.utils.ULog;
import com.evvimex.lib.utils.UtilsString;

import java.io.File;
import java.util.HashMap;

/**
 * 应用程序入口
 */
public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate. getSPObject, putSPobject and initIM pass it as the Context, so they
	 * work only after onCreate.
	 */
	public static BaseApplication instance;

	public static final int HASHCODE = -200;
	public static final int NETWORKCODE = -500;


	/** 服务器url（系统属性 lr.rootPath 可指向别的服务器） **/
	public static final String rootPath = System.getProperty("lr.rootPath", "http://203.0.113.1:9005/LinkAgePro/");

	/** 缓存文件夹路径 **/
	public static String cacheDir = ".shj-work";

	public static String apkFileExtension = ".shjwork";

	/**
	 * 是否已下载过apk包
	 */
	public static Boolean isDownApk = false;

	/**
	 * 是否已安装apk
	 */
	public static Boolean isSetUp = false;
	/**
	 * wifi环境下是否已安装apk
	 */
	public static Boolean isWifiSetUp = false;
	/**
	 * wifi环境下是否提示安装apk
	 */
	public static Boolean isShowNotification = false;

	/**
	 * Created in onCreate with version, clientOS, interface and token entries, and getHeadMap adds
	 * clientType. Callers share this one map, so a value written through setHeadMap, such as a
	 * token, shows up in every later getHeadMap result.
	 */
	private static HashMap<String, String> headMap;

	/** 当前用户 **/
	public static User currentUser;

	/** 当前应用appType **/
	public static int appType = 1;

	/** 版本名 */
	public static String versionName = "user";

	/** 客户端类型 */
	public static String clientType = "shjManager";

	/** 接口版本 */
	public static String interfacetype = "2.0";

	/** 当前图片根路径 */
	public static String currentImgRootPath;

	/** 当前定位 */
	public static LatLng currentLocation;

	/** 当前地区经纬度 **/
	public static String currentAreaCoordinates;

	/** 运营区域 **/
	public static final String spAreaKey = "spArea";

	/** 登录账号 **/
	public static final String spCodeKey = "spCode";

	/** 登录密码 **/
	public static final String spPwdKey = "spPwd";

	/** 用户名 **/
	public static final String spNameKey = "spName";

	/**
	 * installNewAPK builds its dialog on this activity and starts the installer from it, so this
	 * must point to a live activity before that call.
	 */
	public static Activity activity;

	/** 登录界面Activity **/
	public static String loginClassAction = "com.evvimex.worklib.activity.LoginActivity";

	/** 主界面Activity **/
	public static String mainClassAction = "com.evvimex.worklib.activity.MainIMActivity";


	/**
	 * 获取Map的headers参数
	 * 
	 * @return
	 */
	public static HashMap<String, String> getHeadMap() {
		// clientType is put again on each call, so a changed static clientType is picked up. The
		// map returned is the shared field itself, so edits made by callers persist.
		headMap.put("clientType", clientType);
		ULog.e(headMap.toString());
		return headMap;
	}

	/**
	 * 设置headerMap值
	 * 
	 */
	public static void setHeadMap(String nameProperty, String value) {
		headMap.put(nameProperty, value);
	}

	/**
	 * 获取SharedPreferences对象
	 * 
	 * @param key
	 * @param object
	 * @return
	 */
	public static Object getSPObject(String key, Object object) {
		return SPUtils.get(instance, key, object);
	}

	/**
	 * 保存对象到SharedPreferences
	 * 
	 * @param key
	 * @param object
	 */
	public static void putSPobject(String key, Object object) {
		SPUtils.put(instance, key, object);
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param phone
	 */
	public static boolean getCall(final Context context, final String phone) {
		// A true result only means the confirm dialog was shown, and the call is placed only if
		// the user confirms. A number rejected by isPhoneNumber shows nothing and returns false.
		if (UtilsString.isPhoneNumber(phone)) {
			final ConfirmDialog dialogd = new ConfirmDialog(context, "确定拨打电话吗？", "确定", "取消");
			dialogd.show();
			dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

				@Override
				public void doConfirm() {
					// ACTION_CALL places the call directly instead of opening the dialer with the
					// number filled in.
					Intent intent = new Intent(Intent.ACTION_CALL);
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					context.startActivity(intent);
					dialogd.dismiss();
				}

				@Override
				public void doCancel() {
					dialogd.dismiss();
				}
			});
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化Sim工具包
		SIniLib.onIniLib(BaseApplication.this);
		ULog.tag = "slantech";
		ULog.isOpen = true;
		// instance must be set before initIM, which hands it to the IM helper. headMap is built
		// here, so getHeadMap and setHeadMap only work after onCreate.
		instance = this;
		headMap = new HashMap<String, String>();
		headMap.put("version", getVersionName());
		headMap.put("clientOS", "android " + Build.VERSION.RELEASE);
		headMap.put("interface", interfacetype);
		// The token starts empty until setHeadMap replaces it.
		headMap.put("token", "");
		initImageLoader();
		//环信
		initIM();
	}

	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 */
	public String getVersionName() {
		PackageInfo packInfo = getPackageInfo();
		// Returns "" when either the package info or its versionName is missing.
		return (packInfo != null && packInfo.versionName != null) ? packInfo.versionName
				: "";
	}

	public int getVersionCode() {
		PackageInfo packInfo = getPackageInfo();
		return (packInfo != null && packInfo.versionCode > 0) ? packInfo.versionCode
				: 0;
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException, and both version getters
	 * check for that null.
	 */
	public PackageInfo getPackageInfo() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo;
	}

	/**
	 * These are the default display options. Placeholder drawables cover loading, an empty URI and
	 * failure. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap
	 * memory. resetViewBeforeLoading clears a recycled view so it does not briefly show its
	 * previous image.
	 */
	public static final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.view_load_s) // resource or
														// drawable
			.showImageForEmptyUri(R.drawable.view_analy_fa_s) // resource or
																// drawable
			.showImageOnFail(R.drawable.view_load_anal_s) // resource or
															// drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.considerExifParams(false)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// The disk cache folder is ".shj-work/imageloader/Cache" inside the app's own cache
		// directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), BaseApplication.cacheDir + "/imageloader/Cache");
		// With LIFO, the most recently requested images, such as rows just scrolled into view,
		// load first. Five threads download, decoded images are limited to 400x400 in memory, and
		// disk cache file names come from the URL's hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(400, 400)
				.diskCacheExtraOptions(400, 400, null).threadPoolSize(5)
				.threadPriority(5)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				// 缓存大小
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100) // 最大文件个数
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.defaultDisplayImageOptions(displayImageOptions).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 安装新的APK
	 * 
	 * @param file
	 */
	public static void installNewAPK(final File file) {
		// setCancelable(false) stops the back key and outside touches from closing the dialog, so
		// only the two buttons dismiss it.
		final ConfirmDialog dialogd = new ConfirmDialog(activity, "新版安装包已下载",
				"马上安装", "下次提醒");
		dialogd.show();
		dialogd.setCancelable(false);
		dialogd.setClicklistener(new ConfirmDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				dialogd.dismiss();
				try {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					// The package-archive MIME type makes the system installer open the downloaded
					// file. Exceptions from starting it are only printed.
					intent.setDataAndType(
							Uri.fromFile(file),
							"application/vnd.android.package-archive");
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doCancel() {
				dialogd.dismiss();

			}
		});
	}

	/**
	 * Compresses the image and saves it under the cache picture folder with the same file name.
	 * For example, "/sdcard/DCIM/a.jpg" gives "/a.jpg", which is appended to getCachePicPath. Any
	 * exception returns "", including a path with no "/", where lastIndexOf gives -1 and substring
	 * throws. Callers should therefore check for an empty result.
	 */
	public static String picCompression(String localUrl, Context context) {
		try {
			Bitmap bm = ImageHelper.picCompression(localUrl);
			String newFileName = localUrl.substring(localUrl.lastIndexOf("/"));
			localUrl = getCachePicPath(context) + newFileName;
			ImageHelper.saveBitmap2SD(bm, localUrl);
		} catch (Exception e) {
			e.printStackTrace();
			localUrl = "";
		}
		return localUrl;
	}

	/**
	 * 获取缓存图片的地址
	 * 
	 * @return
	 */
	public static String getCachePicPath(Context context) {
		// The folder is ".shj-work/cachepic" inside the app's own cache directory. The path goes
		// to FileCenter.create before it is returned.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context,
				BaseApplication.cacheDir + "/cachepic");
		String url = cacheDir.getAbsolutePath();
		FileCenter.create(url, true);
		return url;
	}

	// ---------------------------------环信--------------------------------------

	// demo hxSDKHelper
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	
	/**
	 * Called last in onCreate, after instance has been set.
	 */
	private void initIM() {
		hxSDKHelper.onInit(instance);
	}

	/**
	 * The IM login name and password are held by hxSDKHelper, and these four methods only pass
	 * values through to it.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM, emCallBack);
	}

	public final String PREF_USERNAME = "username";

	/**
	 * 经纬度转换成 LatLng
	 * @param str 以逗号分隔的经纬度字符串
	 * @return
	 */
	public static LatLng strToLatlng(String str){
		
		// The first comma-separated part is the latitude and the second the longitude, so
		// "30.25,120.16" gives LatLng(30.25, 120.16). A null string, fewer than two parts or a
		// non-number is logged and the method returns null.
		LatLng latLng = null;
		try{
			String[] houseLatLngStr = str.split(",");
			latLng = new LatLng(Double.parseDouble(houseLatLngStr[0]), Double.parseDouble(houseLatLngStr[1]));
		}catch(Exception e){
			Log.e("latlng data err", e.toString());
		}
		return latLng;
	}
	/**
	 * 经纬度转换成 LatLonPoint
	 * @param str 以逗号分隔的经纬度字符串
	 * @return
	 */
	public static LatLonPoint strToLonLatlng(String str){
		
		// Parsed the same way as strToLatlng, with the first part as latitude, and returns null
		// when parsing fails.
		LatLonPoint latLng = null;
		try{
			String[] houseLatLngStr = str.split(",");
			latLng = new LatLonPoint(Double.parseDouble(houseLatLngStr[0]), Double.parseDouble(houseLatLngStr[1]));
		}catch(Exception e){
			Log.e("latlongpoint data err", e.toString());
		}
		return latLng;
	}

}

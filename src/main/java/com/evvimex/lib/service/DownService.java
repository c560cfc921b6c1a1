/*
 * Downloads one file over HTTP in fixed-size byte ranges on a worker thread, keeping each range as
 * a numbered temp file so a later run can resume, then merges the ranges into the final file. A
 * client binds with the filepath, filename and downurl extras, reaches the service through
 * DownBinder, may set an OnResultListener, and then calls startDownload. Progress goes to a
 * notification. Completion and failure reach the listener through updateHandler, while the start
 * and merge results are reported straight from the worker thread.
 */
package com.evvimex.lib.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.tallebex.utils.NetWorkUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.activity.BaseApplication;
import com.evvimex.lib.utils.ULog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownService extends Service {
	private String mFileName = "";// 保存的本地文件名
	private String mFilePath;// 保存文件的本地路径
	private String mDownURL = "";// 要下载的文件路径
	/**
	 * Segment length in bytes; being a double, the segment count and byte offsets below are worked
	 * out in floating point and cast back to int.
	 */
	private double mTempFileSize = 512000;// 暂时定义为每个小文件的大小
	private String fileExtension = ".temp";// 下载的临时文件类型
	private String mTempFilePath;// 下载的小文件存放的位置
	private int mTempFileNum;// 文件的个数
	private File mUpdateFile = null;// 下载完成后的文件
	/**
	 * First set to the whole file's length, then overwritten by each segment request with that
	 * response's content length.
	 */
	private long updateTotalSize;// 需要下载的文件总大小

	private NotificationManager updateNotificationManager = null;// 通知对象
	private NotificationCompat.Builder mBuilder = null;// 通知builder
	private int notify_id = 100;
	public static final int Start_Downing = 1;// 下载开始
	public static final int Merge_Finish = 2; // 合并完成
	public static final int Down_Complete = 3; // 下载完成
	public static final int Down_Fail = 4; // 下载失败

	private OnResultListener onResultListener;

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	private void setResult(int result, File file) {
		if (onResultListener != null) {
			onResultListener.onResult(result, file);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		try {
			if (intent != null) {
				mFilePath = TextUtils.isEmpty(intent.getStringExtra("filepath")) ? ""
						: intent.getStringExtra("filepath");
				mFileName = TextUtils.isEmpty(intent.getStringExtra("filename")) ? ""
						: intent.getStringExtra("filename");
				mDownURL = TextUtils.isEmpty(intent.getStringExtra("downurl")) ? ""
						: intent.getStringExtra("downurl");
				// Temp segments go in a "temp" subfolder of the target path; startDownload refuses
				// to run until this has been set here.
				mTempFilePath = mFilePath + "/temp";

				// 创建通知
				updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mBuilder = new NotificationCompat.Builder(this);
				mBuilder.setContentTitle(mFileName).setProgress(100, 0, false)
						.setSmallIcon(R.drawable.ic_launcher);

			}
		} catch (Exception e) {
			ULog.e("DownService onBind 异常----" + e.getLocalizedMessage());
		}
		return new DownBinder();
	}

	public class DownBinder extends Binder {
		public DownService getService() {
			return DownService.this;
		}
	}

	public void startDownload() {
		if (!TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(mFileName)
				&& !TextUtils.isEmpty(mDownURL)
				&& !TextUtils.isEmpty(mTempFilePath)) {
			// 创建通知
			if (BaseApplication.isShowNotification) {
				mBuilder.setContentTitle(mFileName).setSmallIcon(
						R.drawable.ic_launcher);
				mBuilder.setProgress(100, 0, false);
				updateNotificationManager.notify(notify_id, mBuilder.build());
				updateNotificationManager.notify(notify_id, mBuilder.build());
			}
			new Thread(new updateRunnable()).start();// 开线程下载
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Down_Complete:
				setResult(Down_Complete, mUpdateFile);
				if (BaseApplication.isShowNotification) {
					mBuilder.setContentTitle(mFileName)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentText("下载完成..");
					updateNotificationManager.notify(notify_id,
							mBuilder.build());
				}

				stopSelf();
				break;
			case Down_Fail: {
				setResult(Down_Fail, mUpdateFile);
				if (BaseApplication.isShowNotification) {
					mBuilder.setContentTitle(mFileName)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentText("下载失败..");
					updateNotificationManager.notify(notify_id,
							mBuilder.build());
				}
			}
				break;
			default:
				stopSelf();
				break;
			}
		}
	};

	class updateRunnable implements Runnable {
		/**
		 * The message is obtained when the runnable is built but is sent only from the catch
		 * block; success is reported by down once the last segment is merged.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = Down_Complete;
			try {

				updateTotalSize = getRemoteFileSize(mDownURL);// 文件总共大小
				ULog.e("需要下载的文件总大小:" + updateTotalSize);

				// Example: 1,200,000 bytes / 512,000 gives 2.34, cast to 2, and the non-zero
				// remainder adds one, so 3 segments.
				mTempFileNum = (int) (updateTotalSize / mTempFileSize);// 文件个数

				if ((updateTotalSize % mTempFileSize) != 0) {
					mTempFileNum = mTempFileNum + 1;
				}
				ULog.e("需要下载Temp文件的个数:" + mTempFileNum);

				List<File> tempFileList = getTempFiles();// 已经存在的Temp文件

				ULog.e("已经存在的Temp文件个数:" + tempFileList.size());

				// The number of temp files found is taken as the position to resume from, so they
				// must be the leading segments in order; when as many temps exist as segments,
				// nothing is downloaded.
				if (mTempFileNum > tempFileList.size()) {
					if (tempFileList.size() == 0) {// 没有temp文件，直接从0开始下载
						download(0);// 从0开始下载到最后一个文件
					} else {
						int tempCurIndex = tempFileList.size() - 1;// 当前下载的个数
						File lastFile = tempFileList.get(tempCurIndex);

						// A short last file is an interrupted segment and is fetched again at the
						// same index; with two full 512,000-byte files found, the download resumes
						// at index 2.
						if (lastFile.length() < mTempFileSize) { // 大小不够
							lastFile.delete();
							// 从最后一个索引处下载文件
							download(tempCurIndex);
						} else if (lastFile.length() == mTempFileSize) {// 大小相等了，从后一个开始下载
							download(tempCurIndex + 1);
						}
					}
				}

			} catch (Exception e) {
				ULog.e("Runnable 异常----" + e.getLocalizedMessage());
				message.what = Down_Fail;
				updateHandler.sendMessage(message);
			}

		}
	}

	/**
	 * Fetches segments from the given index to the last, in order; isWifiSetUp lifts the Wi-Fi
	 * requirement, otherwise Wi-Fi is checked before each segment starts.
	 */
	private void download(int tempCurIndex) {
		setResult(Start_Downing, mUpdateFile);// 开始下载

		for (int i = tempCurIndex; i < mTempFileNum; i++) {
			if (BaseApplication.isWifiSetUp) {
				// The first failed segment ends the loop and reports the failure; later segments are
				// not attempted.
				if (!down(i)) {
					updateHandler.sendEmptyMessage(Down_Fail);
					return;
				}
			} else {
				// 未开启该设置时只在wifi下下载当前分段，离开wifi即停止并报告失败
				if (!NetWorkUtils.isWifi(this) || !down(i)) {
					updateHandler.sendEmptyMessage(Down_Fail);
					return;
				}
			}
		}
	}

	private Boolean down(int i) {
		// Example with 3 segments: index 1 asks for bytes 512000 to 1023999, while the last index
		// sets endbyte to 0 so downloadUpdateFile sends an open range such as "bytes=1024000-".
		int startbyte = (int) (i * mTempFileSize);

		int endbyte = (int) (startbyte + mTempFileSize - 1);

		if (i == (mTempFileNum - 1)) {
			endbyte = 0;
		}

		File temFile = new File(mTempFilePath, mFileName + "_" + i
				+ fileExtension);

		try {
			// An empty body writes nothing here yet still lets down return true, and fileFilter
			// later ignores that zero-length file.
			if (downloadUpdateFile(mDownURL, startbyte, endbyte, temFile) > 0) {
				ULog.e("第 " + i + " 个文件下载成功");

				if (i == (mTempFileNum - 1)) {// 最后一个下载成功了,开始合并文件
					// The merge takes every non-empty temp file on disk in segment order, which is
					// why the comparator must put index 9 before index 10.
					mergeFile(getTempFiles());

					// 合并完成了
					Message message = updateHandler.obtainMessage();
					message.what = Down_Complete;
					updateHandler.sendMessage(message);
				}

				mBuilder.setContentTitle(mFileName).setSmallIcon(
						R.drawable.ic_launcher);
				// The bar's maximum is the last index, so it is full when the final segment
				// finishes; with a single segment both values are 0.
				mBuilder.setProgress(mTempFileNum - 1, i, false);
				if (BaseApplication.isShowNotification) {
					updateNotificationManager.notify(notify_id,
							mBuilder.build());
				}
			}
		} catch (Exception e) {
			ULog.e("download 异常----" + e.getLocalizedMessage());
			temFile.delete();// 删除临时文件

			return false;
		}
		return true;
	}

	private List<File> getTempFiles() {
		List<File> tempListArray = new ArrayList<File>();
		File tmpDir = new File(mTempFilePath);// 下载读取的临时文件的目录
		File[] tempFileArray = tmpDir.listFiles(fileFilter);// 下载本地临时文件
		if (tempFileArray != null) {
			for (int s = 0; s < tempFileArray.length; s++) {
				tempListArray.add(tempFileArray[s]);
			}
			Collections.sort(tempListArray, new FileComparator());
			return tempListArray;
		} else {
			return tempListArray;
		}
	}

	@SuppressLint("DefaultLocale")
	public FileFilter fileFilter = new FileFilter() {
		@Override
		public boolean accept(File file) {
			// Only non-empty files ending in ".temp" in any letter case whose name starts with the
			// target file name count as segments.
			String tmp = file.getName().toLowerCase();
			if (tmp.endsWith(fileExtension)
					&& file.getName().startsWith(mFileName)
					&& file.length() > 0) {
				return true;
			} else
				return false;
		}
	};

	public class FileComparator implements Comparator<File> {
		public int compare(File file1, File file2) {
			// 按分段序号排序：名称只差序号，短的序号小，等长时按名称
			if (file1.getName().length() != file2.getName().length()) {
				return file1.getName().length() - file2.getName().length();
			} else {
				return file1.getName().compareTo(file2.getName());
			}
		}
	}

	// 合并文件
	private void mergeFile(List<File> list) throws Exception {
		// A null or empty list leaves mUpdateFile unchanged and reports no Merge_Finish.
		if (list != null && list.size() > 0) {
			mUpdateFile = new File(mFilePath, mFileName);
			if (!mUpdateFile.exists()) {
				mUpdateFile.createNewFile();
			}

			// The first segment replaces any earlier content of the file, the others are appended
			// in list order, and each temp file is deleted after it is copied.
			for (int i = 0; i < list.size(); i++) {
				FileInputStream tempFis = null;
				FileOutputStream fos = null;
				try {
					File tempFile = list.get(i);
					tempFis = new FileInputStream(tempFile);
					fos = new FileOutputStream(mUpdateFile, i > 0);

					int readsize = 0;
					byte[] buffer = new byte[4096];

					while ((readsize = tempFis.read(buffer)) > 0) {
						fos.write(buffer, 0, readsize);
					}

					tempFile.delete();
				} finally {
					if (tempFis != null) {
						tempFis.close();
					}

					if (fos != null) {
						fos.close();
					}
				}

			}
			setResult(Merge_Finish, mUpdateFile);// 已经合并完成
		}
	}

	public long getRemoteFileSize(String downloadUrl) throws Exception {
		long fileSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection
					.setRequestProperty("User-Agent", "PacificHttpClient");
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);

			// getContentLength gives -1 when the server sends no length, and the whole answer
			// rests on that header.
			fileSize = httpConnection.getContentLength();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return fileSize;
	}

	public long downloadUpdateFile(String downloadUrl, int startBytes,
			int endBytes, File saveFile) throws Exception {

		// Creating the file ahead is only a convenience; the stream below opens it with append
		// off, so a retried segment replaces its earlier bytes.
		if (!saveFile.exists()) {
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		long totalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;

		URL url = new URL(downloadUrl);
		httpConnection = (HttpURLConnection) url.openConnection();
		httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
		// An endBytes of 0 is the signal from down for the last segment, giving a range that runs
		// to the end of the file.
		if (endBytes > 0) {
			httpConnection.setRequestProperty("RANGE", "bytes=" + startBytes
					+ "-" + endBytes);
		} else {
			httpConnection.setRequestProperty("RANGE", "bytes=" + startBytes
					+ "-");
		}
		httpConnection.setConnectTimeout(10000);
		httpConnection.setReadTimeout(20000);

		updateTotalSize = httpConnection.getContentLength();

		// Only a 206 answer holds the asked range; a 200 with the whole file serves only a download
		// of one segment from byte 0.
		if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
				&& (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK || startBytes > 0 || endBytes > 0)) {
			throw new Exception("fail!");
		}

		is = httpConnection.getInputStream();
		fos = new FileOutputStream(saveFile, false);
		byte buffer[] = new byte[4096];

		int readsize = 0;
		while ((readsize = is.read(buffer)) > 0) {
			fos.write(buffer, 0, readsize);
			totalSize += readsize;
		}

		if (httpConnection != null) {
			httpConnection.disconnect();
		}

		try {
			if (is != null) {
				is.close();
			}

			if (fos != null) {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return totalSize;
	}

	public interface OnResultListener {
		void onResult(int type, File file);
	}
}

package com.evvimex.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evvimex.lib.activity.BaseApplication;

import java.io.File;

/**
 * Compresses a photo into a new file of the picture cache off the UI thread and reports that file
 * on the main thread. The original is left alone; on failure the reported path is null.
 */
public class ImageCompressUtil {

	public interface ProcessImgCallBack {
		void compressSuccess(String imgPath);
	}

	public static void compressImage(final Context context, final String originalPath,
			final ProcessImgCallBack callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				File imgFile = null;
				String path = null;
				try {
					imgFile = File.createTempFile("img", ".jpg", new File(BaseApplication.getCachePicPath(context)));
					ImageHelper.saveBitmap2SD(ImageHelper.picCompression(originalPath), imgFile.getAbsolutePath());
					path = imgFile.getAbsolutePath();
				} catch (Exception | OutOfMemoryError e) {
					if (imgFile != null) {
						imgFile.delete();
					}
					ULog.e("压缩图片失败:" + e);
				}
				final String imgPath = path;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.compressSuccess(imgPath);
					}
				});
			}
		}).start();
	}
}

/*
 * Loads an image from a content Uri or a "path" extra, lets the user crop it, and returns the
 * saved crop's file path to the caller. The title bar's right button runs saveImageTask, which
 * writes the crop as a JPEG off the main thread. A non-empty path is returned under RESULT_KEY
 * with RESULT_CODE, while an empty string means failure and keeps the screen open.
 */
package com.evvimex.lib.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.tallebex.utils.FileCenter;
import com.tallebex.utils.ImageLoader;
import com.tallebex.utils.ToastUtils;
import com.tallebex.utils.ULogger;
import com.evvimex.lib.R;
import com.evvimex.lib.utils.ImageHelper;
import com.evvimex.lib.utils.TitleUtils;
import com.evvimex.lib.utils.Url2Path;
import com.evvimex.lib.view.ClipImageLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageClipActivity extends BaseActivity {
	public static final int REQUEST_CODE = 2001;
	
	public static final String RESULT_KEY = "imageclip_key";
	public static final int RESULT_CODE = 2000;

	private ClipImageLayout mClipImageLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();
		String path = getIntent().getStringExtra("path");
		if (uri == null && path == null) {
			ToastUtils.getToast(this, "图片不存在");
			finish();
		} else {
			Bitmap bitmap = null;
			// A Uri wins over the path extra; the path resolved from it replaces any path that was
			// given.
			if (uri!=null) {
				path = Url2Path.getPath(this, uri);
			}
			
			if (path!=null) {
				bitmap = ImageHelper.picCompression(path);
			}
			
			// Covers both a path that could not be resolved and an image that failed to load; the
			// layout is set only once a bitmap exists.
			if (bitmap==null) {
				ToastUtils.getToast(this, "图片不存在");
				finish();
			}else {
				setContentView(R.layout.aa_activity_image_clip);
				mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
				mClipImageLayout.init(100, bitmap);
				
				TitleUtils.IniTitle(this, "图片裁切", null);
				TitleUtils.setSearchImgVisible(this, false);

				TitleUtils.setRightShow(this, "完成", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						new saveImageTask().execute(mClipImageLayout.clip());
					}
				});
			}
		}
	}

	@SuppressLint("SdCardPath")
	public String saveJpeg(Bitmap bm) {
		
		String savePath = FileCenter.getCacheTempDir()+"/local/";

		File folder = new File(savePath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		// The file name carries the current milliseconds, so successive saves do not overwrite
		// each other.
		savePath = savePath + "/_photo_" + System.currentTimeMillis() + ".jpg";

		FileOutputStream output = null;
		try {
			output = new FileOutputStream(savePath);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, output);
			output.flush();
			
			// The saved bitmap is also put in the memory cache under its file path, so later loads
			// of that path can be served from the cache.
			ImageLoader.getInstance().addBitmapToMemoryCache(savePath, bm);
		} catch (OutOfMemoryError e) {//防止内存溢出用
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					ULogger.e(e);
				}
			}
		}
		System.gc();
		return savePath;
	}

	class saveImageTask extends AsyncTask<Bitmap, Integer, String> {

		@Override
		protected String doInBackground(Bitmap... params) {
			Bitmap bm=params[0];
			// A null crop gives the same empty-string failure as a failed write.
			if(bm!=null){
				return saveJpeg(params[0]);
			}else
				return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(result.equals("")){
				
				ToastUtils.getToast(ImageClipActivity.this,"保存图片失败!");
				
			}else{
				ULogger.i("result:"+result);

				Intent intent = new Intent();
				intent.putExtra(RESULT_KEY, result);
				setResult(RESULT_CODE, intent);
				finish();
			}
		}

	}
}

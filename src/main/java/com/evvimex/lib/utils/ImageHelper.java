/*
 * Static image helpers: reading and rounding delegate to BitmapUtils, and saving writes JPEG at
 * quality 80.
 */
package com.evvimex.lib.utils;

import android.graphics.Bitmap;

import com.tallebex.utils.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

	/** 按比例缩小读取图片，失败返回null */
	public static Bitmap picCompression(String path) {
		return BitmapUtils.picCompression(path);
	}

	/** 以JPEG保存图片 */
	public static void saveBitmap2SD(Bitmap bitmap, String path) throws IOException {
		// Opening the stream creates or empties the file first, so a failed compress leaves an
		// empty or partial file; close runs in finally either way.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return BitmapUtils.toRoundBitmap(bitmap);
	}
}

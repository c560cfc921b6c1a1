/*
 * Bitmap helpers for image files. They shrink images on load, read the EXIF rotation and bake it
 * into the file, crop to a circle, encode to an in-memory JPEG stream, and copy a bitmap's size
 * into layout params. Failures while reading the rotation or rewriting the file are logged through
 * ULogger.
 */
package com.tallebex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {
	/** 压缩后图片的最长边(px) */
	private static final int MAX_SIDE = 1280;

	/**
	 * The whole JPEG is held in a byte array, and quality is passed straight to compress.
	 */
	public static InputStream bitmap2InputStream(Bitmap bm, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}

	/** 按比例缩小读取图片，失败返回null */
	public static Bitmap picCompression(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size until both sides fit within MAX_SIDE. For example, 4000x3000
		// goes 1 → 2 → 4, ending at 1000x750.
		while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		// This second decode returns null when the file can't be decoded.
		return BitmapFactory.decodeFile(path, options);
	}

	/** 读取图片的旋转角度 */
	public static int getBitmapDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations also give 0, as does a missing tag.
			default:
				return 0;
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable file, is logged and treated as 0.
			ULogger.e(e);
			return 0;
		}
	}

	/** 将图片旋转后写回原文件，返回文件路径 */
	public static String rotateBitmapByDegree(int degree, String path) {
		try {
			// Decodes at full size; an OutOfMemoryError here or in the rotated copy is caught
			// below.
			Bitmap bm = BitmapFactory.decodeFile(path);
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			FileOutputStream out = new FileOutputStream(path);
			// Overwrites the original file as a JPEG at quality 100, so the rotation now lives in
			// the pixels.
			rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception | OutOfMemoryError e) {
			ULogger.e(e);
		}
		// The same path is returned whether or not the rewrite worked.
		return path;
	}

	/** 裁剪成圆形图片 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The circle's diameter is the shorter side.
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The circle is drawn first, so SRC_IN then keeps only the bitmap pixels that fall inside
		// it.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centers the source. For example, 400x300 gives size 300 drawn at (-50, 0), so the middle
		// 300 columns show.
		canvas.drawBitmap(bitmap, (size - width) / 2f, (size - height) / 2f, paint);
		return output;
	}

	/** 按图片大小设置控件宽高 */
	public static ViewGroup.LayoutParams BitmapHightAndWidth(Bitmap bitmap, ViewGroup.LayoutParams params) {
		// Mutates and returns the same params object, in pixels.
		params.width = bitmap.getWidth();
		params.height = bitmap.getHeight();
		return params;
	}
}

/*
 * Tries the Uri forms in order: file scheme, document Uris, then other content Uris. getDataColumn
 * reads the MediaStore DATA column and always closes its cursor.
 */
package com.evvimex.lib.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path: file://, MediaStore and DocumentsContract Uris.
 * Returns null when no path can be found.
 */
public class Url2Path {

	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids are split at the colon; an id without one gives a single part and ends
			// in null.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority) && split.length > 1) {
				// For "primary:DCIM/a.jpg", this returns the external storage directory followed
				// by "/DCIM/a.jpg"; the part before the colon is not used.
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
				// The part after the colon is used as the row id in the external images table.
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, args, null);
			// Only the first row is read; no row, a null cursor or a query error gives null, and
			// errors are logged.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			ULog.e("Url2Path:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}

package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/** Part of the small replacement of the photo picker library, which is not available here. */
public class CommonUtils {

	public static int getWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** The file path of a file or MediaStore uri (null if unknown). */
	public static String getPathFromUri(Activity activity, Uri uri) {
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor c = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null)
			return null;
		String path = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return path;
	}
}

/*
 * Reads and writes one private preferences file, choosing int or string storage from the runtime
 * type of the value or the default.
 */
package com.evvimex.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access for String and Integer values; get returns a value of the default's type.
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Any non-Integer is cast to String here, so a Boolean or Long throws
			// ClassCastException; a null value removes the key. apply writes asynchronously.
			editor.putString(key, (String) value);
		}
		editor.apply();
	}

	public static Object get(Context context, String key, Object defaultObject) {
		if (defaultObject instanceof Integer) {
			return sp(context).getInt(key, (Integer) defaultObject);
		}
		// A null default takes this path; a key stored as an int throws ClassCastException when
		// read as a string.
		return sp(context).getString(key, (String) defaultObject);
	}
}

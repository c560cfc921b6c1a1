/*
 * Thin logging wrappers that write every message under one tag.
 */
package com.tallebex.utils;

import android.util.Log;

public class ULogger {
	private static final String TAG = "ULogger";

	public static void d(String msg) {
		// String.valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		// Passes the throwable as well, so its stack trace is logged.
		Log.e(TAG, String.valueOf(e), e);
	}
}

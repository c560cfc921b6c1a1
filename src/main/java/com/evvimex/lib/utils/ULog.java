/*
 * Error logging that stays silent until isOpen is set to true.
 */
package com.evvimex.lib.utils;

import android.util.Log;

public class ULog {
	public static String tag = "ULog";
	public static boolean isOpen = false;

	public static void e(String msg) {
		if (isOpen) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}

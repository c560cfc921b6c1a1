/*
 * Holds the screen size, filled from the application's display metrics, and converts dp to px.
 */
package com.tallebex.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class KScreen {
	/** 屏幕宽高(px) */
	public static Point screenSize = new Point();

	/**
	 * Until this runs, screenSize stays 0x0.
	 */
	public static void initialize(Application app) {
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		screenSize.set(dm.widthPixels, dm.heightPixels);
	}

	public static int dip2px(Context context, float dpValue) {
		// Adds 0.5 before truncating so the result rounds: 10 dp at density 2.75 gives 27.5 + 0.5,
		// which becomes 28.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

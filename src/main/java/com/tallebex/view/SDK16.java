/*
 * Posts the runnable to run on the view's next animation frame, an API 16 call.
 */
package com.tallebex.view;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
